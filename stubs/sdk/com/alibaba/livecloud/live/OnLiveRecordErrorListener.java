package com.alibaba.livecloud.live;

/**
 * Stand-in for Alibaba's live recorder (camera, encoder and RTMP push), which is not served: no
 * camera and no push, it only keeps what it is told.
 */
public interface OnLiveRecordErrorListener {
    void onError(int errorCode);
}
