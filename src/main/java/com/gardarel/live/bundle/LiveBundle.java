/*
 * Fluent builder that gathers push settings and copies them into Intent extras addressed to
 * LiveActivity. Each setter stores one field and returns this, so calls chain in any order, and
 * fields never set keep Java defaults (null, 0, false). build makes a new Intent on every call and
 * leaves the builder unchanged, using the public key constants as extra names.
 */
package com.gardarel.live.bundle;

import android.content.Context;
import android.content.Intent;

import com.gardarel.live.LiveActivity;
import com.gardarel.live.model.LiveDO;

public class LiveBundle {

    /**
     * Extra names shared with the reading side, so any change here must be matched where the
     * extras are read. The bitrate keys use hyphens while the others use underscores.
     */
    public static final String URL = "url";
    public static final String FRONT_CAMERA_FACING = "front_camera_face";
    public static final String VIDEO_RESOLUTION = "video_resolution";
    public static final String SCREENORIENTATION = "screen_orientation";

    public static final String WATERMARK_PATH = "watermark_path";
    public static final String WATERMARK_DX = "watermark_dx";
    public static final String WATERMARK_DY = "watermark_dy";
    public static final String WATERMARK_SITE = "watermark_site";

    public static final String BEST_BITRATE = "best-bitrate";
    public static final String MIN_BITRATE = "min-bitrate";
    public static final String MAX_BITRATE = "max-bitrate";
    public static final String INIT_BITRATE = "init-bitrate";
    public static final String FRAME_RATE = "frame-rate";

    public static final String LIVE_DO = "live_DO";


    String rtmpUrl;
    boolean isPortrait;
    int videoResolution;
    String watermarkUrl;
    int dx;
    int dy;
    int site;
    int cameraFacing;

    int bestBitrate;
    int minBitrate;
    int maxBitrate;
    int initBitrate;
    int frameRate;

    LiveDO liveDO;

    public LiveBundle rtmpUrl(String url){
        rtmpUrl = url;
        return this;
    }

    public LiveBundle videoResolution(int videoResolution){
        this.videoResolution = videoResolution;
        return this;
    }

    public LiveBundle portrait(boolean isPortrait){
        this.isPortrait = isPortrait;
        return this;
    }

    public LiveBundle cameraFacing(int cameraFacing){
        this.cameraFacing = cameraFacing;
        return this;
    }

    public LiveBundle watermarkUrl(String watermarkUrl){
        this.watermarkUrl = watermarkUrl;
        return this;
    }

    /**
     * dx, dy and site go out under WATERMARK_DX, WATERMARK_DY and WATERMARK_SITE, beside the
     * watermark path.
     */
    public LiveBundle dx(int dx){
        this.dx = dx;
        return this;
    }
    public LiveBundle dy(int dy){
        this.dy = dy;
        return this;
    }
    public LiveBundle site(int site){
        this.site = site;
        return this;
    }

    public LiveBundle bestBitrate(int bitrate){
        this.bestBitrate = bitrate;
        return this;
    }

    public LiveBundle minBitrate(int bitrate){
        this.minBitrate = bitrate;
        return this;
    }

    public LiveBundle maxBitrate(int bitrate){
        this.maxBitrate = bitrate;
        return this;
    }

    public LiveBundle initBitrate(int bitrate){
        this.initBitrate = bitrate;
        return this;
    }

    public LiveBundle frameRate(int frame){
        this.frameRate = frame;
        return this;
    }

    public LiveBundle liveDO(LiveDO _liveDO){
        this.liveDO = _liveDO;
        return this;
    }

    /**
     * The context supplies the package for the explicit LiveActivity component. Every field is
     * written even if never set, so the reader gets default values rather than missing extras.
     */
    public Intent build(Context context){
        Intent intent = new Intent(context, LiveActivity.class);

        intent.putExtra(URL, rtmpUrl);
        intent.putExtra(VIDEO_RESOLUTION, videoResolution);
        // LiveActivity reads this extra as true = landscape.
        intent.putExtra(SCREENORIENTATION, !isPortrait);
        intent.putExtra(FRONT_CAMERA_FACING, cameraFacing);

        intent.putExtra(WATERMARK_PATH, watermarkUrl);
        intent.putExtra(WATERMARK_DX, dx);
        intent.putExtra(WATERMARK_DY, dy);
        intent.putExtra(WATERMARK_SITE, site);

        intent.putExtra(BEST_BITRATE, bestBitrate);
        intent.putExtra(MIN_BITRATE, minBitrate);
        intent.putExtra(MAX_BITRATE, maxBitrate);
        intent.putExtra(INIT_BITRATE, initBitrate);
        intent.putExtra(FRAME_RATE, frameRate);

        // This resolves to the Serializable or Parcelable overload of putExtra, so LiveDO must
        // implement one of them; a null liveDO is stored as a null extra.
        intent.putExtra(LIVE_DO, liveDO);

        return intent;
    }
}
