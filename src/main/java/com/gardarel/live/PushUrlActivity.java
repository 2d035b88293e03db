/*
 * Collects an RTMP push address, checks it against one fixed pattern, and turns the digits
 * captured after the camera path segment into a live id. The start button sends that id through a
 * NetworkRequest with this activity as listener. onData matches the reply by its request-type
 * resource id and, on status 1, fills a LiveBundle from the returned LiveDO and opens the live
 * screen. At creation the field is pre-filled from the clipboard when the clip matches the same
 * pattern. Input that fails the check only shows a dialog.
 */
package com.gardarel.live;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.gardarel.live.bundle.LiveBundle;
import com.gardarel.live.model.BaseDO;
import com.gardarel.live.model.LiveDO;
import com.gardarel.live.utils.NetworkRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushUrlActivity extends AppCompatActivity implements NetworkRequest.IDataListener {
    EditText mPushUrl;

    private CoordinatorLayout snackerContainer;

    private final View.OnClickListener _btnStartOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String strPushUrl = mPushUrl.getText().toString();
            //正则
            String pattern = "^rtmp://live.camhost.example/camera/(\\d+)_?.*$";
            Pattern compiledPattern = Pattern.compile(pattern);
            // Pattern.matches tests the whole text, then the compiled pattern's matcher pulls out
            // group 1. For an address whose path is camera/42_hd, group 1 is "42", and that string
            // is sent as the id.
            boolean isMatch = Pattern.matches(pattern, strPushUrl);

            if(!isMatch){
                showErrorDialog();
            } else {
                Matcher matcher = compiledPattern.matcher(strPushUrl);
                if(matcher.find()){
                    if(matcher.groupCount() == 1){
                        String liveId = matcher.group(1);
                        getLiveInfo(liveId);
                    } else {
                        showErrorDialog();
                    }
                } else {
                    showErrorDialog();
                }
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_url);
        //returen button;
        ImageButton btnReturn = (ImageButton)findViewById(R.id.title_back);
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button btnStart = (Button)findViewById(R.id.btn_start_live);
        btnStart.setOnClickListener(_btnStartOnClick);

        mPushUrl = (EditText)findViewById(R.id.push_url);

        snackerContainer = (CoordinatorLayout) findViewById(R.id.push_snack_container);
        //粘帖值
        // 从剪切板获取粘贴数据
        ClipboardManager clipboardManager = (ClipboardManager)getBaseContext().getSystemService(CLIPBOARD_SERVICE);
        if  (clipboardManager.hasPrimaryClip()) {

            // The clip is trimmed before matching and copied into the field only when it is
            // non-empty and matches, so any other clipboard content leaves the field as the layout
            // sets it.
            String strClip = clipboardManager.getText().toString().trim();
            if(! strClip.isEmpty()){

                String pattern = "^rtmp://live.camhost.example/camera/(\\d+)_?.*$";
                boolean isMatch = Pattern.matches(pattern, strClip);
                if(isMatch){
                    mPushUrl.setText(strClip);
                }

            }

        }

    }

    /**
     * The request-type resource id passed to doRequest is the value onData compares against, so
     * the two must stay in step; the id goes out as the "id" parameter.
     */
    private void getLiveInfo(String liveId){
        NetworkRequest<LiveDO> request = new NetworkRequest<>(this, LiveDO.class, "Gardarel", "Home", "getLiveInfo");
        request.addParam("id", liveId);
        request.doRequest(NetworkRequest.REQUEST_TYPE_DATA, R.string.protocol_gardarel_home_getLiveInfo, snackerContainer);
    }

    @Override
    public void onData(BaseDO dataObject, BaseDO dataList, int type) {
        // Replies with another type, or with a status other than 1, are dropped with no message to
        // the user.
        if (type == R.string.protocol_gardarel_home_getLiveInfo && dataObject.status == 1){
            LiveDO liveDO = (LiveDO)dataObject.data;
            // All four bitrate settings get liveDO.rate, so one rate is used throughout. The
            // address is read again from the field at reply time, not taken from the value checked
            // on click. Portrait is chosen only when liveDO.type is 1.
            LiveBundle builder = new LiveBundle()
                    .cameraFacing(0)
                    .dx(14)
                    .dy(14)
                    .site(1)
                    .rtmpUrl(mPushUrl.getText().toString())
                    .videoResolution(LiveDO.getVideoResolutionWithType(liveDO.clarity))
                    .portrait(liveDO.type == 1)
                    .watermarkUrl("")
                    .minBitrate(liveDO.rate)
                    .maxBitrate(liveDO.rate)
                    .frameRate(liveDO.frame)
                    .initBitrate(liveDO.rate)
                    .bestBitrate(liveDO.rate)
                    .liveDO(liveDO);

            LiveActivity.startActivity(getBaseContext(), builder);
        }
    }

    /**
     * The OK listener is empty; AlertDialog dismisses itself after a button click, so the dialog
     * only informs.
     */
    private void showErrorDialog(){
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        String message = getResources().getString(R.string.push_url_dialog_message);
        normalDialog.setTitle("");
        normalDialog.setMessage(message);
        normalDialog.setPositiveButton(R.string.push_url_btn_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }
}
