package com.gardarel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gardarel.live.manager.AnchorManager;
import com.gardarel.live.utils.NetworkRequest;
import com.gardarel.server.LiveServer;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** Runs the app under Robolectric against the server replacement on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static LiveServer server;

    /** What a thread of the app threw and nothing caught, as it would end the app's process. */
    private static volatile Throwable crash;

    @After
    public void noThreadCrashed() {
        assertNull(crash);
    }

    @Before
    public void startServer() throws Exception {
        crash = null;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
        if (server == null) {
            server = new LiveServer(0, 0);
            System.setProperty("gardarel.api.scheme", "http://");
            System.setProperty("gardarel.api.domain", server.apiDomain());
            System.setProperty("gardarel.chat.url", server.chatUrl());
            System.setProperty("gardarel.test.url", "http://" + server.apiDomain() + "/index.php?g=home&m=test&a=test");
        }
        server.reset();
        AnchorManager.shareAnchorManager().clear();
    }

    /** Runs the main looper until the condition holds, for replies from other threads. */
    protected static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Idles a little longer, for what must not happen. */
    protected static void idleAWhile() {
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    protected static boolean received(String action, String key, String value) {
        for (Map<String, String> q : server.requests) {
            if (action.equals(q.get("a")) && (key == null || value.equals(q.get(key)))) {
                return true;
            }
        }
        return false;
    }

    /** Asks the API synchronously, with xUtils' cookies, as the app's requests go. */
    protected static String ask(String module, String action, String... params) throws Throwable {
        RequestParams request = new RequestParams(NetworkRequest.SCHEME + NetworkRequest.DOMAIN + "/index.php?g=Gardarel&m=" + module + "&a=" + action);
        for (int i = 0; i < params.length; i += 2) {
            request.addQueryStringParameter(params[i], params[i + 1]);
        }
        return x.http().getSync(request, String.class);
    }

    protected static boolean loggedIn() throws Throwable {
        return ask("Public", "checkLogin").contains("\"status\":1");
    }

    /** The activity that the app started last, created and resumed. */
    protected static <T extends Activity> ActivityController<T> next(Class<T> type) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        idleUntil(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Logs an anchor in through the API and opens Home the way the app does, through IndexActivity. */
    protected static ActivityController<HomeActivity> openHome(String mobile, String password) throws Throwable {
        ask("Public", "login", "mobile", mobile, "password", password);
        Robolectric.buildActivity(IndexActivity.class).setup();
        return next(HomeActivity.class);
    }

    protected static ActivityController<HomeActivity> openHome() throws Throwable {
        return openHome("13800000001", "123456");
    }

    /** The text of the snackbar that the screen shows, or null. */
    protected static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
