package com.umeng.socialize.bean;

/**
 * Stand-in for UMeng's social SDK (WeChat sign-in and share), which is not served: it keeps the
 * members that the app calls and answers from this machine, without WeChat.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE
}
