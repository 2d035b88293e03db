package com.umeng.socialize.media;

/**
 * Stand-in for UMeng's social SDK (WeChat sign-in and share), which is not served: it keeps the
 * members that the app calls and answers from this machine, without WeChat.
 */
public class UMWeb {
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
