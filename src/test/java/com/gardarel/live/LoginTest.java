/*
 * Logs in from the index screen under Robolectric, by mobile and password or by WeChat, and checks
 * which screen follows, which anchor the manager holds and which dialog, snackbar or toast shows.
 * WeChat accounts come from system properties set per test and cleared after each, and openLogin
 * fills the form and submits it, leaving the result to the caller.
 */
package com.gardarel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;

import com.gardarel.live.manager.AnchorManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
    private LoginActivity openLogin(String mobile, String password) {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.findViewById(R.id.btn_login).performClick();
        LoginActivity login = next(LoginActivity.class).get();
        ((EditText) login.findViewById(R.id.login_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void accountLoginOpensHomeWithTheAnchor() throws Throwable {
        // A right password reaches home with the server's anchor in the manager and the login
        // screen finishing.
        LoginActivity login = openLogin("13800000001", "123456");
        next(HomeActivity.class);
        assertEquals("小红", AnchorManager.shareAnchorManager().getAnchorDO().nickname);
        assertTrue(login.isFinishing());
        assertTrue(loggedIn());
    }

    @Test
    public void aWrongPasswordShowsTheServersInfoAndStays() throws Throwable {
        // A refused password must show the server's own info text in a snackbar and leave no
        // activity started and no anchor kept.
        LoginActivity login = openLogin("13800000001", "000000");
        idleUntil(() -> snackbar(login) != null);
        assertEquals("手机号或密码错误", snackbar(login));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertNull(AnchorManager.shareAnchorManager().getAnchorDO());
    }

    @After
    public void forgetWeChatAccount() {
        // Cleared after every test so a WeChat account set by one test cannot reach the next.
        System.clearProperty("umeng.wx.openid");
        System.clearProperty("umeng.wx.unionid");
    }

    @Test
    public void weChatLoginShowsTheLoadingDialogAndOpensHome() throws Throwable {
        // Both ids set: the tap must show a ProgressDialog at once, then reach home with a
        // doWxLoginForApp request carrying this unionid, and the dialog must be closed.
        System.setProperty("umeng.wx.openid", "wx-openid-2");
        System.setProperty("umeng.wx.unionid", "wx-unionid-2");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.findViewById(R.id.btn_wx_login).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        next(HomeActivity.class);
        assertTrue(received("doWxLoginForApp", "unionid", "wx-unionid-2"));
        assertEquals("阿强", AnchorManager.shareAnchorManager().getAnchorDO().nickname);
        assertFalse(loading.isShowing());
    }

    @Test
    public void aWeChatAccountWithNoAnchorClosesTheDialogAndSaysWhy() {
        // Only an openid here, for an account bound to no anchor: the dialog closes and a toast
        // gives the reason, with no screen started.
        System.setProperty("umeng.wx.openid", "wx-openid-9");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.findViewById(R.id.btn_wx_login).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        idleUntil(() -> !loading.isShowing());
        assertEquals("失败：该微信没有绑定主播", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void weChatErrorClosesTheLoadingDialog() {
        // No properties at all: the dialog must close without any doWxLoginForApp request reaching
        // the server.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.findViewById(R.id.btn_wx_login).performClick();
        idleAWhile();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(received("doWxLoginForApp", null, null));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
