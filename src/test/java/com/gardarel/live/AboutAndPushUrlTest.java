/*
 * Robolectric tests of the about screen and the push-url screen, run against the test server
 * through AppTestBase. Each test opens screens the way the app does and clicks views. It then
 * checks the started activity and its intent extras, a dialog, the snackbar text, or which
 * requests reached the server.
 */
package com.gardarel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardarel.live.bundle.LiveBundle;
import com.gardarel.live.model.LiveDO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AboutAndPushUrlTest extends AppTestBase {
    @Test
    public void aboutClearsTheCacheAndLogsOutClosingHomeToo() throws Throwable {
        HomeActivity home = openHome().get();
        home.findViewById(R.id.btn_about).performClick();
        AboutActivity about = next(AboutActivity.class).get();
        assertEquals("关于", ((TextView) about.findViewById(R.id.title_text)).getText().toString());
        ((ListView) about.findViewById(R.id.listview_about)).performItemClick(null, 0, 0);
        // The cache-clearing reply comes back on another thread, so the test idles the main looper
        // until a snackbar appears before reading its text.
        idleUntil(() -> snackbar(about) != null);
        assertEquals("缓存已清除", snackbar(about));

        ((ListView) about.findViewById(R.id.listview_logout)).performItemClick(null, 0, 0);
        // Logging out must close both the about screen and Home. loggedIn then asks the API
        // directly to confirm the session has ended.
        idleUntil(() -> about.isFinishing() && home.isFinishing());
        assertFalse(loggedIn());
    }

    /**
     * Builds a fresh push screen, types the url and taps start, without going through Home.
     */
    private PushUrlActivity push(String url) {
        PushUrlActivity push = Robolectric.buildActivity(PushUrlActivity.class).setup().get();
        ((EditText) push.findViewById(R.id.push_url)).setText(url);
        push.findViewById(R.id.btn_start_live).performClick();
        return push;
    }

    @Test
    public void aPushUrlOfAKnownRoomOpensItsLive() throws Throwable {
        openHome().get().findViewById(R.id.btn_push).performClick();
        PushUrlActivity push = next(PushUrlActivity.class).get();
        // For this url the test expects the live screen of room 13, with the url passed through
        // unchanged in the extras.
        String url = "rtmp://live.camhost.example/camera/13_k13";
        ((EditText) push.findViewById(R.id.push_url)).setText(url);
        push.findViewById(R.id.btn_start_live).performClick();
        ActivityController<LiveActivity> live = next(LiveActivity.class);
        assertEquals(url, live.getIntent().getStringExtra(LiveBundle.URL));
        assertEquals("直播13", ((LiveDO) live.getIntent().getSerializableExtra(LiveBundle.LIVE_DO)).name);
        live.pause().stop().destroy();
    }

    @Test
    public void aMalformedPushUrlShowsTheErrorDialog() {
        // This url differs from the accepted one only in its http scheme. It is rejected on the
        // device: the error dialog shows and no getLiveInfo request reaches the server.
        push("http://live.camhost.example/camera/13_k13");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("推流地址不正确", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(received("getLiveInfo", null, null));
    }

    @Test
    public void aPushUrlOfNoRoomShowsTheServersInfo() {
        // The url is well formed but names no room, so the server answers with an info message
        // shown in the snackbar and no activity starts.
        PushUrlActivity push = push("rtmp://live.camhost.example/camera/999_x");
        idleUntil(() -> snackbar(push) != null);
        assertEquals("直播不存在", snackbar(push));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void aPushUrlOnTheClipboardFillsTheField() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", "rtmp://live.camhost.example/camera/13_k13"));
        // The screen reads the clipboard while it is being set up, so the url must be on the
        // clipboard before the activity is built.
        PushUrlActivity push = Robolectric.buildActivity(PushUrlActivity.class).setup().get();
        assertEquals("rtmp://live.camhost.example/camera/13_k13", ((EditText) push.findViewById(R.id.push_url)).getText().toString());
    }
}
