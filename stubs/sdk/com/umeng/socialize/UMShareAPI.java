package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for UMeng's social SDK (WeChat sign-in and share), which is not served: it keeps the
 * members that the app calls and answers from this machine, without WeChat.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Signs in with the account of the system properties umeng.wx.openid, umeng.wx.access_token,
     * umeng.wx.expires_in, umeng.wx.refresh_token and umeng.wx.unionid; with no openid set it
     * reports an error.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String openid = System.getProperty("umeng.wx.openid");
        if (openid == null) {
            listener.onError(platform, 0, new IllegalStateException("no WeChat account set"));
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("openid", openid);
        data.put("access_token", System.getProperty("umeng.wx.access_token", ""));
        data.put("expires_in", System.getProperty("umeng.wx.expires_in", "7200"));
        data.put("refreshToken", System.getProperty("umeng.wx.refresh_token", ""));
        data.put("uid", System.getProperty("umeng.wx.unionid", ""));
        listener.onComplete(platform, 0, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
