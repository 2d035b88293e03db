/*
 * Runs the anchor's live broadcast screen. It reads push and encoder settings from the launching
 * intent and builds a recorder configuration map. Once camera and microphone permission and a
 * preview surface are both present, it prepares the camera preview and starts pushing to the URL.
 * A websocket delivers room messages to a main-thread Handler, which turns them into gift banners,
 * chat lines and audience counts. The same Handler redraws the elapsed-time label from a
 * one-second Timer that starts when the recorder reports connection status 2. Pause stops and
 * resets the recorder, resume prepares it again and destroy releases it, while buttons and touch
 * gestures adjust flash, camera, focus, zoom, sharing and ending.
 */
package com.gardarel.live;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.livecloud.live.AlivcMediaRecorder;
import com.alibaba.livecloud.live.AlivcMediaRecorderFactory;
import com.alibaba.livecloud.live.OnLiveRecordErrorListener;
import com.alibaba.livecloud.live.OnNetworkStatusListener;
import com.alibaba.livecloud.live.OnRecordStatusListener;
import com.alibaba.livecloud.model.AlivcWatermark;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.gardarel.live.bundle.LiveBundle;
import com.gardarel.live.live.ChatListFragment;
import com.gardarel.live.live.PresentFragment;
import com.gardarel.live.live.PresentQueue;
import com.gardarel.live.manager.AnchorManager;
import com.gardarel.live.model.AnchorDO;
import com.gardarel.live.model.BaseDO;
import com.gardarel.live.model.LiveDO;
import com.gardarel.live.model.WSBaseDO;
import com.gardarel.live.model.WSLoginDO;
import com.gardarel.live.model.WSLogoutDO;
import com.gardarel.live.model.WSPresentDO;
import com.gardarel.live.utils.LSWebSocket;
import com.gardarel.live.utils.NetworkRequest;
import com.gardarel.live.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the delegate of each gift banner, so a banner can report its own timeout, and as the
 * data listener passed to the requests this screen sends.
 */
public class LiveActivity extends AppCompatActivity implements PresentFragment.IPresentViewDelegate, NetworkRequest.IDataListener {
    private ToggleButton btn_live_push;
    private ImageButton mBtnOpenFlash;
    private ImageButton mBtnCloseFlash;
    private ImageButton mBtnCamera;
    private ImageButton mBtnFace;
    private ImageButton mBtnClose;
    private ImageButton mBtnShare;
    /**
     * Set from the holder in surfaceCreated or after permission is granted, and cleared in
     * surfaceDestroyed; onResume prepares the recorder only while it is non-null.
     */
    private Surface mPreviewSurface;
    private String pushUrl;                     //推流URL

    /**
     * Passed unchanged to the recorder as "output-resolution".
     */
    private int resolution;                     //视频分辨率
    /**
     * Bitrates arrive from the intent in thousands and are multiplied by 1000 before going into
     * the configuration map.
     */
    private int initBitrate;                    //初始码率
    private int maxBitrate;                     //最大码率
    private int bestBitrate;
    private int minBitrate;                     //最小码率
    private int frameRate;                      //帧率
    private boolean screenOrientation; //true:横屏  false:竖屏
    /**
     * Copied into the configuration map as "camera-facing"; the value 1 also turns on recorder
     * flag 1 when preview starts.
     */
    private int cameraFrontFacing;
    private AlivcWatermark mWatermark;
    private TextView textViewRecTime;
    private TextView textViewHeaderNumber;
    /**
     * Comes from the intent as a serialized extra; its id is sent with the close and share
     * requests and put into the share link.
     */
    LiveDO mLiveDO;
    /**
     * Shared instance taken from LSWebSocket; it is given the Handler before it connects, so no
     * message can arrive without a receiver.
     */
    LSWebSocket lsWebSocket;

    /**
     * Receives websocket messages (WS_MSG_ON_DATA) and the per-second timer ticks (MSG_TIMER_TASK),
     * and runs them on the main thread.
     */
    static Handler mHandler;
    /**
     * Message code for the elapsed-time tick; it only needs to differ from
     * LSWebSocket.WS_MSG_ON_DATA, because both codes arrive at the same Handler.
     */
    private static final int MSG_TIMER_TASK = 100;
    TimerTask mTimeTaskPerSecond;
    Timer mTimer;
    /**
     * Tracks the gift banners on screen by key and hands out the slot index, 0 or 1, for a new
     * banner.
     */
    private PresentQueue mPresentQueue;
    private ChatListFragment mChatListFragment;

    /**
     * Gate for starting preview and push; surfaceCreated does nothing and _startPreview keeps
     * polling while it is false.
     */
    private boolean mHasPermission = false;
    /**
     * Polling interval in milliseconds for _startPreview while permission is still missing.
     */
    private final int PERMISSION_DELAY = 100;
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final String[] permissionManifest = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    private SurfaceView _CameraSurface;
    /**
     * Settings that every prepare call hands to the recorder. The "camera-facing" entry is
     * rewritten after each camera switch, so a prepare on resume reopens the camera last chosen.
     */
    private Map<String, Object> mConfigure = new HashMap<>();

    private AlivcMediaRecorder mMediaRecorder;


    /**
     * Zero until surfaceChanged reports a size; tap-to-focus is ignored while either value is
     * zero, which also keeps it from dividing by zero.
     */
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    /**
     * Zoom level kept between pinch gestures, starting at 1.0 and stored in the range 1.0 to 1.9
     * when a gesture ends.
     */
    private float mCameraScale;
    /**
     * Finger span when the current pinch began; each zoom step is measured relative to it.
     */
    private float mPreSpan;
    /**
     * True once a push has been started; onPause reads it to stop the push, and onSessionAttach
     * reads it to start the push again.
     */
    private boolean isRecording = false;
    /**
     * Seconds of live time, incremented on the Timer thread and formatted on the main thread.
     */
    private int mRecTime;
    /**
     * Set once the first push error dialog is shown and never cleared, so later errors do not
     * stack more dialogs before the screen finishes.
     */
    private boolean mDialogIsShow;

    private GestureDetector mDetector;
    private ScaleGestureDetector mScaleDetector;

    /**
     * Mirrors whether recorder flag 8 is set by the flash buttons; the two flash buttons show or
     * hide according to it.
     */
    private boolean mFlashStatus = false;
    /**
     * Mirrors whether recorder flag 1 is currently set, so the face button knows whether to add or
     * remove it.
     */
    private boolean mFaceStatus = false;

    /**
     * The new-task flag lets a context that is not an activity start this screen.
     */
    public static void startActivity(Context context, LiveBundle builder) {
        Intent intent = builder.build(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        // Starts each session at no zoom, matching the lower bound that the pinch handlers clamp
        // to.
        mCameraScale = 1.0f;

        // Must run before the orientation is set and before the websocket is created, because both
        // read fields filled from the intent.
        _getExtraData();
        setRequestedOrientation(screenOrientation ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The Handler must exist before setHandler below, otherwise websocket messages would have
        // no receiver.
        createHandler();
        lsWebSocket = LSWebSocket.shareLSWebSocket();
        lsWebSocket.setHandler(mHandler);
        lsWebSocket.createWebSocket(mLiveDO);
        lsWebSocket.connect();


        btn_live_push = (ToggleButton)findViewById(R.id.toggle_live_push);
        btn_live_push.setOnCheckedChangeListener(_PushOnCheckedChange);
        ToggleButton btn_mute = (ToggleButton) findViewById(R.id.toggle_mute);
        btn_mute.setOnCheckedChangeListener(_MuteOnCheckedChange);
        mBtnOpenFlash = (ImageButton) findViewById(R.id.btn_flash_open);
        mBtnOpenFlash.setOnClickListener(_btnFlashOnClick);
        mBtnCloseFlash = (ImageButton) findViewById(R.id.btn_flash_close);
        mBtnCloseFlash.setOnClickListener(_btnFlashOnClick);
        mBtnCamera = (ImageButton) findViewById(R.id.btn_camera);
        mBtnCamera.setOnClickListener(_btnCameraOnClick);
        mBtnFace = (ImageButton) findViewById(R.id.btn_face);
        mBtnFace.setOnClickListener(_btnFaceOnClick);
        mBtnClose = (ImageButton) findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(_btnCloseOnClick);
        mBtnShare = (ImageButton) findViewById(R.id.btn_share);
        mBtnShare.setOnClickListener(_btnShareOnClick);

        // Fills the header with the current anchor's avatar, drawn as a circle with a one-pixel
        // gray border, and nickname.
        AnchorDO anchorDO = AnchorManager.shareAnchorManager().getAnchorDO();
        SimpleDraweeView draweeView = (SimpleDraweeView) findViewById(R.id.image_view_head);
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();

        RoundingParams roundingParams = hierarchy.getRoundingParams();
        roundingParams.setBorder(ContextCompat.getColor(this, R.color.bg_gray), 1.0f);
        roundingParams.setRoundAsCircle(true);
        hierarchy.setRoundingParams(roundingParams);

        draweeView.setImageURI(anchorDO.headimgurl);

        TextView textViewHeaderName = (TextView) findViewById(R.id.header_name);
        textViewHeaderName.setText(anchorDO.nickname);
        textViewRecTime = (TextView) findViewById(R.id.textview_rec_time);
        textViewHeaderNumber = (TextView) findViewById(R.id.header_number);

        // Adds the chat fragment with its container hidden; the first chat message makes it
        // visible.
        createChat();
        mPresentQueue = new PresentQueue();
        mRecTime = 0;
        mDialogIsShow = false;

        // The recorder's status, network and error listeners are wired here and again in
        // onRequestPermissionsResult, where the recorder is rebuilt, so both places must stay in
        // step.
        mMediaRecorder = AlivcMediaRecorderFactory.createMediaRecorder();
        mMediaRecorder.init(this);
        mMediaRecorder.setOnRecordStatusListener(mRecordStatusListener);
        mMediaRecorder.setOnNetworkStatusListener(mOnNetworkStatusListener);
        mMediaRecorder.setOnRecordErrorListener(mOnErrorListener);

        _CameraSurface = (SurfaceView) this.findViewById(R.id.camera_surface);
        _CameraSurface.getHolder().addCallback(_CameraSurfaceCallback);
        _CameraSurface.setOnTouchListener(mOnTouchListener);

        // Both detectors are fed from the surface's touch listener: the gesture detector handles
        // tap-to-focus and the scale detector handles pinch-zoom.
        mDetector = new GestureDetector(_CameraSurface.getContext(), mGestureListener);
        mScaleDetector = new ScaleGestureDetector(_CameraSurface.getContext(), mScaleGestureListener);


        mConfigure.put("camera-facing", cameraFrontFacing);
        mConfigure.put("max-zoom-level", 3);
        mConfigure.put("output-resolution", resolution);
        // For example, a max bitrate of 800 from the intent becomes 800000 in the map.
        mConfigure.put("max-video-bitrate", maxBitrate * 1000);
        mConfigure.put("best-bitrate", bestBitrate * 1000);
        mConfigure.put("min-video-bitrate", minBitrate * 1000);
        mConfigure.put("initial-video-bitrate", initBitrate * 1000);
        // Landscape sessions tell the recorder the display is rotated by 90 degrees, portrait by
        // 0.
        mConfigure.put("display-rotation", screenOrientation ? 90 : 0);
        mConfigure.put("exposure-compensation", -1);
        mConfigure.put("watermark", mWatermark);
        mConfigure.put("frame-rate", frameRate);

        // Before Android M, permissions are granted at install time, so no runtime request is
        // needed and the gate opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            _permissionCheck();
        } else {
            mHasPermission = true;
        }

        // Created last, yet only the Handler's chat branch posts it, and that runs after onCreate
        // returns.
        delayHideChat = new Runnable() {
            @Override
            public void run() {
                setChatVisible(false);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch the surface does not exist yet, so preview starts from surfaceCreated
        // instead; on later resumes this prepares again after onPause reset the recorder.
        if (mPreviewSurface != null) {
            mMediaRecorder.prepare(mConfigure, mPreviewSurface);
            Log.d("AlivcMediaRecorder", " onResume==== isRecording =" + isRecording + "=====");
        }
    }

    @Override
    protected void onPause() {
        // The push is stopped and the recorder reset, but isRecording keeps its value, so after
        // resume onSessionAttach can start the push again.
        if (mMediaRecorder != null) {
            if (isRecording) {
                mMediaRecorder.stopRecord();
            }
            mMediaRecorder.reset();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder is released, the websocket closed and the clock stopped only here, so all
        // three outlive pause and resume.
        mMediaRecorder.release();
        lsWebSocket.disconnect();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }


    /**
     * If the intent has no extras, every field keeps its default of zero, false or null.
     */
    private void _getExtraData() {
        Bundle extraDatas = getIntent().getExtras();
        if (extraDatas != null) {
            this.pushUrl                = extraDatas.getString(LiveBundle.URL);
            this.resolution             = extraDatas.getInt(LiveBundle.VIDEO_RESOLUTION);
            this.screenOrientation      = extraDatas.getBoolean(LiveBundle.SCREENORIENTATION);
            this.cameraFrontFacing      = extraDatas.getInt(LiveBundle.FRONT_CAMERA_FACING);

            this.mWatermark             = new AlivcWatermark.Builder()
                    .watermarkUrl(extraDatas.getString(LiveBundle.WATERMARK_PATH))
                    .paddingX(extraDatas.getInt(LiveBundle.WATERMARK_DX))
                    .paddingY(extraDatas.getInt(LiveBundle.WATERMARK_DY))
                    .site(extraDatas.getInt(LiveBundle.WATERMARK_SITE))
                    .build();
            this.minBitrate = extraDatas.getInt(LiveBundle.MIN_BITRATE);
            this.maxBitrate = extraDatas.getInt(LiveBundle.MAX_BITRATE);
            this.bestBitrate = extraDatas.getInt(LiveBundle.BEST_BITRATE);
            this.initBitrate = extraDatas.getInt(LiveBundle.INIT_BITRATE);
            this.frameRate = extraDatas.getInt(LiveBundle.FRAME_RATE);
            mLiveDO = (LiveDO) extraDatas.getSerializable(LiveBundle.LIVE_DO);
        }
    }

    /**
     * Retries itself every PERMISSION_DELAY milliseconds until mHasPermission turns true, then
     * prepares the recorder with the configuration map and the current surface.
     */
    private void _startPreview(final SurfaceHolder holder) {
        if (!mHasPermission) {
            // retry until the permission has been granted
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    _startPreview(holder);
                }
            }, PERMISSION_DELAY);
        } else {
            mMediaRecorder.prepare(mConfigure, mPreviewSurface);
            // Uses the view's measured size here; surfaceChanged later replaces it with the
            // reported surface size.
            mMediaRecorder.setPreviewSize(_CameraSurface.getMeasuredWidth(), _CameraSurface.getMeasuredHeight());
            // Same rule as the camera switch: facing 1 also gets flag 1, which the face button then
            // sees as on.
            if((Integer)mConfigure.get("camera-facing") == 1) {
                mMediaRecorder.addFlag(1);
                mFaceStatus = true;
            }
        }
    }

    /**
     * Asks for the whole list at once if any one permission is missing; if all are already
     * granted, the gate opens without a prompt.
     */
    private void _permissionCheck() {
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        for (String permission : permissionManifest) {
            if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionCheck = PackageManager.PERMISSION_DENIED;
            }
        }

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissionManifest, PERMISSION_REQUEST_CODE);
        } else {
            mHasPermission = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Both camera and microphone must be granted; with anything less the user sees an
            // error dialog whose button closes the screen.
            if (permissions.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // surfaceCreated ran earlier while permission was missing and did nothing. So the
                // recorder is released and rebuilt here, and preview and push start directly instead
                // of waiting for another surface callback.
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = AlivcMediaRecorderFactory.createMediaRecorder();
                mMediaRecorder.init(this);
                mMediaRecorder.setOnRecordStatusListener(mRecordStatusListener);
                mMediaRecorder.setOnNetworkStatusListener(mOnNetworkStatusListener);
                mMediaRecorder.setOnRecordErrorListener(mOnErrorListener);

                mMediaRecorder.addFlag(1);
                mFaceStatus = true;

                _CameraSurface = (SurfaceView) this.findViewById(R.id.camera_surface);
                _CameraSurface.getHolder().addCallback(_CameraSurfaceCallback);
                _CameraSurface.setOnTouchListener(mOnTouchListener);

                mHasPermission = true;
                // Uses the same steps as surfaceCreated: keep the screen on, take the surface,
                // start preview, then push and mark recording.
                final SurfaceHolder holder = _CameraSurface.getHolder();
                holder.setKeepScreenOn(true);
                mPreviewSurface = holder.getSurface();
                _startPreview(holder);
                Log.d("gardarel", "startRecord==========" + pushUrl);
                mMediaRecorder.startRecord(pushUrl);
                isRecording = true;



            } else {
                AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
                normalDialog.setTitle(R.string.live_error);
                normalDialog.setMessage(R.string.live_alert_auth);
                normalDialog.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                normalDialog.show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shows a gift on screen: a gift with the same key adds its count to the existing banner,
     * while any other gift takes a slot and replaces whatever banner was in it.
     */
    private void createPresentView(String name, WSPresentDO wsPresentDO) {
        // The banner's own key, so repeats of the same gift from the same sender add to one combo
        // instead of opening a new view.
        String presentKey = PresentFragment.presentKey(name, wsPresentDO);
        PresentFragment presentView    = mPresentQueue.getPresentViewWithName(presentKey);
        if(presentView == null) {
            // The slot index chooses the container below: 0 goes to the first present area and any
            // other index to the second.
            int index                   = mPresentQueue.getValidPosition();
            PresentFragment presentViewOld = mPresentQueue.getPresentViewWithPos(index);
            if(presentViewOld != null) {
                // The old banner is cleared, dropped from the queue by its key and detached, so
                // the queue and the screen agree before the new banner takes its slot.
                presentViewOld.clear();
                mPresentQueue.removePresentView(presentViewOld.mKey);
                presentViewOld.removeFromParent();
            }

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            PresentFragment presentViewNew = PresentFragment.newInstance(name, index, wsPresentDO);
            presentViewNew.setInterface(this);
            mPresentQueue.addPresentView(presentViewNew);
            if(index == 0) {
                transaction.add(R.id.present_content1,  presentViewNew);
            } else {
                transaction.add(R.id.present_content2,  presentViewNew);
            }
            transaction.commit();
        } else {
            presentView.addCombo(wsPresentDO.count);
        }
    }

    @Override
    public void presentViewOnTimeOut(PresentFragment presentView) {
        mPresentQueue.removePresentView(presentView.mKey);
    }

    private void createHandler() {
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // 处理WebSocket消息与计时器消息
                if(msg.what == LSWebSocket.WS_MSG_ON_DATA) {
                    String strData = (String) msg.obj;
                    // Every frame is parsed twice: once as the base type to read its type field,
                    // then again as the specific message class; frames of other types are ignored.
                    WSBaseDO baseDO = new Gson().fromJson(strData,  WSBaseDO.class);
                    String type     = baseDO.type;

                    if(type.equals("liveSendPresent")) {
                        WSPresentDO wsPresentDO = new Gson().fromJson(strData,  WSPresentDO.class);
                        createPresentView(wsPresentDO.from_memberDetail.nickname, wsPresentDO);
                    } else if(type.equals("say")){
                        mChatListFragment.addChatMessage(strData);
                        setChatVisible(true);

                        // Removing the pending hide before posting it again means chat stays
                        // visible until 5 seconds after the latest message; for example, messages
                        // at 0 s and 3 s hide the chat at 8 s.
                        mHandler.removeCallbacks(delayHideChat);
                        mHandler.postDelayed(delayHideChat, 5000);
                    } else if(type.equals("login")){
                        WSLoginDO wsLoginDO = new Gson().fromJson(strData,  WSLoginDO.class);
                        // Login and logout frames both carry the current online count, which
                        // simply replaces the header number.
                        textViewHeaderNumber.setText(String.valueOf(wsLoginDO.online_num));
                    } else if(type.equals("logout")){
                        WSLogoutDO wsLogoutDO = new Gson().fromJson(strData,  WSLogoutDO.class);
                        textViewHeaderNumber.setText(String.valueOf(wsLogoutDO.online_num));
                    }
                } else if(msg.what == MSG_TIMER_TASK) {
                    // Formats mRecTime as it is when the message is handled.
                    textViewRecTime.setText(Utils.timeFormatted(mRecTime));
                }

            }
        };
    }

    private void createChat() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        mChatListFragment = ChatListFragment.newInstance(mLiveDO);
        transaction.add(R.id.chat_content, mChatListFragment);
        transaction.commit();

        // Hides the chat container straight after adding the fragment, so the screen opens without
        // an empty chat area.
        setChatVisible(false);
    }

    private void setChatVisible(boolean bShow) {
        View chatContent = findViewById(R.id.chat_content);
        chatContent.setVisibility(bShow ? View.VISIBLE:View.GONE);
    }

    Runnable delayHideChat;

    /**
     * Shows the push error with its numeric code in brackets; confirming the dialog closes the
     * screen.
     */
    private void showNormalDialog(int errorCode){
        if(!mDialogIsShow) {
            AlertDialog.Builder normalDialog =
                    new AlertDialog.Builder(LiveActivity.this);
            String message = getResources().getString(R.string.live_error_push);
            normalDialog.setTitle(R.string.live_error);
            normalDialog.setMessage(message + "("+ errorCode +")");
            normalDialog.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            normalDialog.show();
            mDialogIsShow = true;
        }
    }


    /**
     * surface状态回调
     */
    private final SurfaceHolder.Callback _CameraSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Without permission nothing happens here; onRequestPermissionsResult starts preview
            // and push itself once permission arrives.
            if (mHasPermission) {
                holder.setKeepScreenOn(true);
                mPreviewSurface = holder.getSurface();
                _startPreview(holder);
                Log.d("gardarel", "startRecord==========" + pushUrl);
                mMediaRecorder.startRecord(pushUrl);
                isRecording = true;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Stores the size that tap-to-focus divides by when it turns touch points into
            // fractions.
            if(mMediaRecorder != null) {
                mMediaRecorder.setPreviewSize(width, height);
                mPreviewWidth = width;
                mPreviewHeight = height;
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mMediaRecorder != null) {
                // Clearing the surface first keeps onResume from preparing the recorder with a
                // surface that no longer exists.
                mPreviewSurface = null;
                mMediaRecorder.stopRecord();
                mMediaRecorder.reset();
            }
        }
    };

    /**
     * 推流开关回调
     */
    private final CompoundButton.OnCheckedChangeListener _PushOnCheckedChange
            = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mMediaRecorder != null) {
                if (isChecked) {
                    try {
                        mMediaRecorder.startRecord(pushUrl);
                        // isRecording makes onSessionAttach restart the push and onPause stop it.
                        // A push that failed to start leaves it false.
                        isRecording = true;
                    } catch (Exception e) {
                    }
                } else {
                    // Clearing the flag stops onSessionAttach from restarting the push.
                    mMediaRecorder.stopRecord();
                    isRecording = false;
                }
            }
        }
    };

    /**
     * 切换前后置摄像头
     */
    private final CompoundButton.OnCheckedChangeListener _CameraOnCheckedChange
            = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // switchCamera returns the facing now in use; storing it keeps later prepare calls on
            // the same camera.
            int currFacing = mMediaRecorder.switchCamera();
            if (currFacing == 1) {
                mMediaRecorder.addFlag(1);
            }
            mConfigure.put("camera-facing", currFacing);
        }
    };

    /**
     * 闪关灯控制开关
     */
    private final CompoundButton.OnCheckedChangeListener _FlashOnCheckedChange
            = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Adds recorder flag 8 when checked and removes it when unchecked.
            if (isChecked) {
                mMediaRecorder.addFlag(8);
            } else {
                mMediaRecorder.removeFlag(8);
            }
        }
    };

    private final CompoundButton.OnCheckedChangeListener _MuteOnCheckedChange
            = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    };

    /**
     * 摄像头切换按钮
     */
    private final View.OnClickListener _btnCameraOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the new facing is stored; this button does not change flag 1 or mFaceStatus.
            int currFacing = mMediaRecorder.switchCamera();
            mConfigure.put("camera-facing", currFacing);
        }
    };

    private final View.OnClickListener _btnFlashOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips the stored state first; exactly one of the two flash buttons stays visible,
            // showing the action the next click will take.
            mFlashStatus = !mFlashStatus;
            if(mFlashStatus) {
                mMediaRecorder.addFlag(8);
            } else {
                mMediaRecorder.removeFlag(8);
            }
            mBtnOpenFlash.setVisibility(mFlashStatus ? View.INVISIBLE : View.VISIBLE);
            mBtnCloseFlash.setVisibility(!mFlashStatus ? View.INVISIBLE : View.VISIBLE);

        }
    };

    private final View.OnClickListener _btnFaceOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Adds or removes recorder flag 1 to match the stored state, then flips that state.
            if(mFaceStatus) {
                mMediaRecorder.removeFlag(1);
            } else {
                mMediaRecorder.addFlag(1);
            }
            mFaceStatus = !mFaceStatus;
        }
    };

    private final View.OnClickListener _btnCloseOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder normalDialog =
                    new AlertDialog.Builder(LiveActivity.this);
            String message = getResources().getString(R.string.live_alert_message_close);
            normalDialog.setTitle(R.string.live_alert_title_close);
            normalDialog.setMessage(message);
            // The positive button only closes the screen; the negative one first sends doSaveLive
            // with live_status "3" for this live id.
            normalDialog.setPositiveButton(R.string.live_alert_btn_pause,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            normalDialog.setNegativeButton(R.string.live_alert_btn_stop,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NetworkRequest networkRequest = new NetworkRequest(LiveActivity.this, null, "Gardarel", "Index", "doSaveLive");
                        networkRequest.addParam("id", mLiveDO.id);
                        networkRequest.addParam("live_status", "3");
                        networkRequest.doRequest(NetworkRequest.REQUEST_TYPE_DATA, R.string.protocol_gardarel_index_doSaveLive);
                        finish();
                    }
                });

            // 显示
            normalDialog.show();
        }
    };
    private final View.OnClickListener _btnShareOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The share card links to a web page for this live id and uses the live's cover, name
            // and description; a finished share is reported in umShareListener.onResult.
            String url = "http://live.example/p//Gardarel/Home/live?id=" + mLiveDO.id;
            UMImage image = new UMImage(LiveActivity.this, mLiveDO.cover_url);//网络图片

            UMWeb web = new UMWeb(url);
            web.setTitle(mLiveDO.name);//标题
            web.setThumb(image);  //缩略图
            web.setDescription(mLiveDO.description);//描述
            // Offers three share targets in the share panel, all handled by umShareListener.
            new ShareAction(LiveActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .withMedia(web)
                .setCallback(umShareListener)
                .open();

        }
    };


    private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {

            // Converts the tap to fractions of the preview; for example, a tap at (540, 960) on a
            // 1080 by 1920 preview focuses at (0.5, 0.5).
            if(mPreviewWidth > 0 && mPreviewHeight > 0) {
                float x = motionEvent.getX() / mPreviewWidth;
                float y = motionEvent.getY() / mPreviewHeight;
                mMediaRecorder.focusing(x, y);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }
    };

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Every event goes to both detectors, and returning true keeps the gesture stream
            // coming to this view.
            mDetector.onTouchEvent(motionEvent);
            mScaleDetector.onTouchEvent(motionEvent);
            return true;
        }
    };

    private ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Zoom grows by the relative change in span; for example, with mPreSpan 200, a span of
            // 300 and mCameraScale 1.0, stretch is 0.5 and zoom becomes 1.5, clamped to 1.0 to
            // 1.9.
            float currentSpan = scaleGestureDetector.getCurrentSpan();
            float stretch = (currentSpan - mPreSpan) / mPreSpan;

            float scale = mCameraScale + stretch;
            scale = Math.max(Math.min(scale, 1.9f), 1);
            mMediaRecorder.setZoom(scale);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            // Returning true accepts the gesture, so onScale and onScaleEnd follow.
            mPreSpan = scaleGestureDetector.getCurrentSpan();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            // Stores the final zoom using the same arithmetic and clamp as onScale, so the next
            // pinch starts from the level shown on screen.
            float currentSpan = scaleGestureDetector.getCurrentSpan();
            float stretch = (currentSpan - mPreSpan) / mPreSpan;
            mCameraScale = mCameraScale + stretch;
            mCameraScale = Math.min(mCameraScale, 1.9f);
            mCameraScale = Math.max(mCameraScale, 1.0f);
        }
    };

    private OnRecordStatusListener mRecordStatusListener = new OnRecordStatusListener() {

        @Override
        public void onDeviceAttach() {

        }

        @Override
        public void onDeviceAttachFailed(int facing) {

        }

        @Override
        public void onSessionAttach() {
            // Starts the push again when a session attaches after the recorder was reset, as long
            // as a push was running and a URL exists; it also recenters focus on each attach.
            if (isRecording && !TextUtils.isEmpty(pushUrl)) {
                mMediaRecorder.startRecord(pushUrl);
            }
            mMediaRecorder.focusing(0.5f, 0.5f);
        }

        @Override
        public void onSessionDetach() {

        }

        @Override
        public void onDeviceDetach() {

        }

        @Override
        public void onIllegalOutputResolution() {

        }
    };

    private OnNetworkStatusListener mOnNetworkStatusListener = new OnNetworkStatusListener() {

        @Override
        public void onNetworkBusy() {
            Log.d("gardarel", "onNetworkBusy======");
        }

        @Override
        public void onNetworkFree() {

        }

        @Override
        public void onConnectionStatusChange(int status) {
            Log.d("gardarel", "onConnectionStatusChange status = " + status);
            // Starts the clock only on the first status 2. Later status changes, even within its
            // first second, do not start another timer.
            if (status == 2 && mTimer == null) {
                // The first tick fires one second after status 2 and then every second; each tick
                // sends a redraw message before adding one to mRecTime.
                mTimeTaskPerSecond = new TimerTask() {
                    @Override
                    public void run() {

                        Message message = new Message();
                        message.what = MSG_TIMER_TASK;
                        message.obj = System.currentTimeMillis();
                        mHandler.sendMessage(message);
                        mRecTime++;
                    }
                };
                // The Timer runs on its own thread, so the label is updated through the Handler,
                // and onDestroy cancels the Timer.
                mTimer = new Timer();
                mTimer.schedule(mTimeTaskPerSecond,1000,1000);
            }
        }

        @Override
        public boolean onNetworkReconnectFailed() {
            // Returns false for every failed reconnect and does nothing else.
            return false;
        }
    };

    int errorCount = 0;

    private OnLiveRecordErrorListener mOnErrorListener = new OnLiveRecordErrorListener() {

        @Override
        public void onError(int errorCode) {
            Log.d("GardaRel", "errorCode = " + errorCode);
            // Only these five error codes raise the blocking dialog; all other codes are only
            // logged.
            switch (errorCode) {
                case -110:
                case -104:
                case -32:
                case -12:
                case -5:
                    showNormalDialog(errorCode);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onData(BaseDO dataObject, BaseDO dataList, int type) {

    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享成功之后的操作
            NetworkRequest networkRequest = new NetworkRequest(LiveActivity.this, AnchorDO.class, "Gardarel", "Home", "doAddWxShareRecord");
            networkRequest.addParam("obj_id", mLiveDO.id);
            networkRequest.doRequest(NetworkRequest.REQUEST_TYPE_DATA, R.string.protocol_gardarel_home_doAddWxShareRecord);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The toast shows the failure message from the share library after the failure text.
            Toast.makeText(LiveActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(LiveActivity.this, "取消了", Toast.LENGTH_LONG).show();

        }
    };



}
