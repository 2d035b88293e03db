package com.alibaba.livecloud.live;

import android.content.Context;
import android.view.Surface;

import java.util.Map;

/**
 * Stand-in for Alibaba's live recorder (camera, encoder and RTMP push), which is not served: no
 * camera and no push, it only keeps what it is told.
 */
public class AlivcMediaRecorder {
    public static final int CONNECTED = 2;

    public boolean prepared;
    public boolean recording;
    public boolean released;
    public String pushUrl;
    public int flags;
    public int facing;
    public float zoom = 1.0f;
    public float focusX;
    public float focusY;
    public OnRecordStatusListener recordStatusListener;
    public OnNetworkStatusListener networkStatusListener;
    public OnLiveRecordErrorListener errorListener;

    public void init(Context context) {
    }

    /**
     * Keeps the facing, and tells the status listener that a session is attached.
     */
    public void prepare(Map<String, Object> configure, Surface surface) {
        facing = (Integer) configure.get("camera-facing");
        prepared = true;
        if (recordStatusListener != null) {
            recordStatusListener.onSessionAttach();
        }
    }

    public void setPreviewSize(int width, int height) {
    }

    /**
     * Pushes to the URL once prepared, and tells the network listener that it is connected.
     */
    public void startRecord(String url) {
        if (!prepared) {
            throw new IllegalStateException("not prepared");
        }
        pushUrl = url;
        recording = true;
        if (networkStatusListener != null) {
            networkStatusListener.onConnectionStatusChange(CONNECTED);
        }
    }

    public void stopRecord() {
        recording = false;
    }

    public void reset() {
        recording = false;
        prepared = false;
    }

    public void release() {
        reset();
        released = true;
    }

    public int switchCamera() {
        facing = 1 - facing;
        return facing;
    }

    public void addFlag(int flag) {
        flags |= flag;
    }

    public void removeFlag(int flag) {
        flags &= ~flag;
    }

    public void focusing(float x, float y) {
        focusX = x;
        focusY = y;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setOnRecordStatusListener(OnRecordStatusListener listener) {
        recordStatusListener = listener;
    }

    public void setOnNetworkStatusListener(OnNetworkStatusListener listener) {
        networkStatusListener = listener;
    }

    public void setOnRecordErrorListener(OnLiveRecordErrorListener listener) {
        errorListener = listener;
    }
}
