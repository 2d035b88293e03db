package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for UMeng's social SDK (WeChat sign-in and share), which is not served: it keeps the
 * members that the app calls and answers from this machine, without WeChat.
 */
public class UMImage {
    public UMImage(Context context, String url) {
    }
}
