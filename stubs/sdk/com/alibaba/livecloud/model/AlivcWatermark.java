package com.alibaba.livecloud.model;

/**
 * Stand-in for Alibaba's live recorder (camera, encoder and RTMP push), which is not served: no
 * camera and no push, it only keeps what it is told.
 */
public class AlivcWatermark {
    public String url;
    public int paddingX;
    public int paddingY;
    public int site;

    public static class Builder {
        private final AlivcWatermark mWatermark = new AlivcWatermark();

        public Builder watermarkUrl(String url) {
            mWatermark.url = url;
            return this;
        }

        public Builder paddingX(int paddingX) {
            mWatermark.paddingX = paddingX;
            return this;
        }

        public Builder paddingY(int paddingY) {
            mWatermark.paddingY = paddingY;
            return this;
        }

        public Builder site(int site) {
            mWatermark.site = site;
            return this;
        }

        public AlivcWatermark build() {
            return mWatermark;
        }
    }
}
