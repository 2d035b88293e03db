package com.gardarel.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.gardarel.live.manager.AnchorManager;
import com.gardarel.live.utils.NetworkRequest;
import com.gardarel.server.LiveServer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** Runs the app under Robolectric against the server replacement on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static LiveServer server;

    @Before
    public void startServer() throws Exception {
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
            shadowOf(Looper.getMainLooper()).idle();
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

    /** Starts a session through the API, as the login screen does; xUtils keeps its cookie. */
    protected static void login(String mobile, String password) throws Throwable {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        x.http().getSync(new RequestParams(NetworkRequest.buildUrl("Gardarel", "Public", "login", params)), String.class);
    }

    /** The activity that the given one started last, created and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in as the first anchor and opens Home the way the app does, through IndexActivity. */
    protected static HomeActivity openHome() throws Throwable {
        login("13800000001", "123456");
        return next(Robolectric.buildActivity(IndexActivity.class).setup().get(), HomeActivity.class);
    }
}
