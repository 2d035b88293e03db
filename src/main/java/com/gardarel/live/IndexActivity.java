/*
 * Serves as the entry screen. onCreate asks the server whether a session exists, and on status 1
 * it stores the returned anchor and opens HomeActivity. The user can also open LoginActivity, or
 * sign in with WeChat through UMShareAPI: the button shows a loading dialog, getPlatformInfo
 * returns tokens to umAuthListener, and onComplete sends them in a doWxLoginForApp request. That
 * reply reaches onData, which closes the dialog and either stores the anchor and opens the home
 * screen or toasts the server's info text. Back press sends the user to the launcher instead of
 * finishing.
 */
package com.gardarel.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.gardarel.live.manager.AnchorManager;
import com.gardarel.live.model.AnchorDO;
import com.gardarel.live.model.BaseDO;
import com.gardarel.live.utils.DialogLoading;
import com.gardarel.live.utils.LSWebSocket;
import com.gardarel.live.utils.NetworkRequest;

import java.util.Map;

public class IndexActivity extends AppCompatActivity implements NetworkRequest.IDataListener {

    LSWebSocket lsWebSocket;

    /**
     * Set in onCreate; umAuthListener's toasts depend on it.
     */
    private Context mContext;
    /**
     * Assigned when the WeChat button is pressed, then closed in onError, onCancel or the
     * doWxLoginForApp branch of onData.
     */
    private Dialog mLoadingDialog;

    /**
     * Receives the result of getPlatformInfo for WeChat.
     */
    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            NetworkRequest<AnchorDO> request = new NetworkRequest<AnchorDO>(IndexActivity.this, AnchorDO.class, "Gardarel", "Auth", "doWxLoginForApp");
            // Server parameter names differ from some map keys: refresh_token is read from
            // "refreshToken" and unionid from "uid".
            request.addParam("openid", map.get("openid"));
            request.addParam("access_token", map.get("access_token"));
            request.addParam("expires_in", map.get("expires_in"));
            request.addParam("refresh_token", map.get("refreshToken"));
            request.addParam("unionid", map.get("uid"));
            request.doRequest(NetworkRequest.REQUEST_TYPE_DATA, R.string.protocol_gardarel_auth_doWxLoginForApp);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(mContext, "失败：" + throwable.getMessage(), Toast.LENGTH_LONG).show();
            // On error or cancel the loading dialog closes here. On success it stays open until
            // the server's reply reaches onData, whatever its status.
            DialogLoading.closeDialog(mLoadingDialog);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();
            DialogLoading.closeDialog(mLoadingDialog);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result of the WeChat authorisation activity to UMShareAPI so it can call
        // umAuthListener.
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_index);

        mContext = this;

        Button btn = (Button) findViewById(R.id.btn_login);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                startActivity(intent);
            }
        });
        //微信登录
        Button btnWxLogin = (Button) findViewById(R.id.btn_wx_login);
        btnWxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before the auth call so it covers the whole round trip: WeChat
                // authorisation and then the server login.
                mLoadingDialog = DialogLoading.showWaitDialog(IndexActivity.this, "加载中...", false, true);
                UMShareAPI.get(mContext).getPlatformInfo(IndexActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
            }
        });

        // Runs on every creation; if no session exists, nothing happens in onData and the login
        // buttons stay on screen.
        NetworkRequest<AnchorDO> request = new NetworkRequest<AnchorDO>(this, AnchorDO.class, "Gardarel", "Public", "checkLogin");
        request.doRequest(NetworkRequest.REQUEST_TYPE_DATA, R.string.protocol_gardarel_public_checkLogin);
    }

    @Override
    public void onData(BaseDO dataObject, BaseDO dataList, int type) {
        if(type == R.string.protocol_gardarel_public_checkLogin){
            // Status 1 means the server found an active session; any other status is ignored
            // silently.
            if(dataObject.status == 1){
                // Assumes the payload of a status-1 reply is an AnchorDO; the stored anchor is
                // what AboutActivity and HomeActivity later clear on logout.
                AnchorDO anchorDO = (AnchorDO) dataObject.data;
                AnchorManager.shareAnchorManager().setAnchorDO(anchorDO);
                Intent intent = new Intent(getBaseContext(), HomeActivity.class);
                startActivity(intent);
            }
        }
        else if(type == R.string.protocol_gardarel_auth_doWxLoginForApp){
            // Closed before the status check so the dialog closes on failure as well as on
            // success.
            DialogLoading.closeDialog(mLoadingDialog);
            if(dataObject.status == 1){
                AnchorDO anchorDO = (AnchorDO) dataObject.data;
                AnchorManager.shareAnchorManager().setAnchorDO(anchorDO);
                Intent intent = new Intent(getBaseContext(), HomeActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(mContext, "失败：" + dataObject.info, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Opens the launcher home screen as a new task, so this activity stays in the back stack
        // instead of finishing.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

}
