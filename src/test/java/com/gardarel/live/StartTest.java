/*
 * Starts the app from its launch intent under Robolectric, once without a session and once through
 * openHome, checking which screen each leaves showing.
 */
package com.gardarel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.gardarel.live.manager.AnchorManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {
    @Test
    public void launcherShowsTheLoginButtonsWithoutASession() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.gardarel.live");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, launch).setup().get();
        // After the checkLogin request and a further idle, no screen may have been started and the
        // index keeps both login buttons with their labels.
        idleUntil(() -> received("checkLogin", null, null));
        idleAWhile();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        Button login = index.findViewById(R.id.btn_login);
        Button wxLogin = index.findViewById(R.id.btn_wx_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals("账号登录", login.getText().toString());
        assertEquals("微信登录", wxLogin.getText().toString());
    }

    @Test
    public void aLiveSessionOpensHome() throws Throwable {
        // With a session the home screen shows the logged-in anchor and its pager.
        HomeActivity home = openHome().get();
        assertEquals("小红", AnchorManager.shareAnchorManager().getAnchorDO().nickname);
        assertTrue(home.findViewById(R.id.viewpage).isShown());
    }
}
