package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for UMeng's social SDK (WeChat sign-in and share), which is not served: it keeps the
 * members that the app calls and answers from this machine, without WeChat.
 */
public class ShareAction {
    private SHARE_MEDIA[] mDisplayList;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Shares at once to the first platform of the display list.
     */
    public void open() {
        mListener.onStart(mDisplayList[0]);
        mListener.onResult(mDisplayList[0]);
    }
}
