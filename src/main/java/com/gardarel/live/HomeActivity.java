/*
 * Hosts the home screen's two tabs, live room and me, as fragments inside ly_content. Tabs switch
 * by hiding every fragment and showing or adding the chosen one in a single transaction. The live
 * fragment is created in onCreate and the me fragment on its first click; both carry tags so they
 * can be found again after recreation. A receiver registered in onCreate finishes the activity on
 * ConstantUtils.MSG_LOGOUT. Each resume sends a local refresh broadcast, and back press asks for
 * confirmation before sending a logout request, whose status-1 reply clears the anchor and
 * finishes.
 */
package com.gardarel.live;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardarel.live.home.TabLiveRoomFragment;
import com.gardarel.live.home.TabMeFragment;
import com.gardarel.live.manager.AnchorManager;
import com.gardarel.live.model.AnchorDO;
import com.gardarel.live.model.BaseDO;
import com.gardarel.live.utils.ConstantUtils;
import com.gardarel.live.utils.NetworkRequest;
import com.gardarel.live.utils.GardarelReceiver;

public class HomeActivity extends AppCompatActivity implements NetworkRequest.IDataListener, View.OnClickListener, GardarelReceiver.IBroadcastMessageListener {

    /**
     * Shows the label of the selected tab; onClick copies the clicked TextView's text into it.
     */
    private TextView txt_topbar;
    /**
     * 直播室
     */
    private TextView txt_live;

    /**
     * 我
     */
    private TextView txt_me;

    private FrameLayout ly_content;

    /**
     * Stays null until the me tab is first clicked or the fragment is restored by its "me" tag.
     */
    private TabMeFragment fgMe;
    private TabLiveRoomFragment fgLive;
    private FragmentManager fManager;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    GardarelReceiver gardarelReceiver;

    /**
     * Uses the global registerReceiver because AboutActivity sends MSG_LOGOUT with sendBroadcast,
     * not through LocalBroadcastManager.
     */
    private void registerBroadcast(){
        gardarelReceiver = new GardarelReceiver();
        gardarelReceiver.setBroadcastListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConstantUtils.MSG_LOGOUT);
        registerReceiver(gardarelReceiver,intentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //去除ActionBar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_home);

        fManager = getFragmentManager();
        bindViews();

        // 默认显示直播室
        FragmentTransaction fTransaction = fManager.beginTransaction();

        // After a recreation the framework has restored the tabs; they are reused, not added again.
        fgMe = (TabMeFragment) fManager.findFragmentByTag("me");
        fgLive = (TabLiveRoomFragment) fManager.findFragmentByTag("live");
        // 隐藏全部Fragment
        hideAllFragment(fTransaction);
        // On first creation fgMe and fgLive are still null, so the hide call above hides nothing.
        if (fgLive == null) {
            // The "live" tag lets findFragmentByTag recover this fragment when the activity is
            // recreated.
            fgLive = new TabLiveRoomFragment();
            fTransaction.add(R.id.ly_content, fgLive, "live");
        } else {
            fTransaction.show(fgLive);
        }

        fTransaction.commit();

        registerBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this relies on onCreate having completed.
        unregisterReceiver(gardarelReceiver);
    }

    @Override
    public void onResume(){
        super.onResume();
        //发送广播，刷新页面
        Intent intent = new Intent(ConstantUtils.MSG_REFRESH_HOME_LIST);
        // A local broadcast reaches only receivers registered through LocalBroadcastManager; it
        // fires on every resume, including the first one after onCreate.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void bindViews() {
        txt_topbar = (TextView) findViewById(R.id.txt_topbar);
        txt_live = (TextView) findViewById(R.id.txt_live);
        txt_me = (TextView) findViewById(R.id.txt_me);
        ly_content = (FrameLayout) findViewById(R.id.ly_content);
        txt_live.setOnClickListener(this);
        txt_me.setOnClickListener(this);
        // Marks the live tab as selected to match the fragment that onCreate shows.
        txt_live.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Hide and show go into one transaction so they are applied together on commit.
        FragmentTransaction fTransaction = fManager.beginTransaction();
        hideAllFragment(fTransaction);
        setSelected();
        v.setSelected(true);
        // The cast is valid because onClick is only registered on the two tab TextViews.
        txt_topbar.setText(((TextView) v).getText());
        switch (v.getId()) {
            case R.id.txt_live:
                // fgLive is never null here: onCreate always either finds it or adds it.
                fTransaction.show(fgLive);
                break;
            case R.id.txt_me:
                if (fgMe == null) {
                    fgMe = new TabMeFragment();
                    // Tagged "me" so onCreate can recover and hide it after recreation.
                    fTransaction.add(R.id.ly_content, fgMe, "me");
                } else {
                    fTransaction.show(fgMe);
                }
                break;
        }
        fTransaction.commit();
    }

    /**
     * Clears both tabs before onClick marks the clicked one, so exactly one tab is selected.
     */
    private void setSelected(){
        txt_live.setSelected(false);
        txt_me.setSelected(false);
    }

    /**
     * 隐藏Fragment
     * @param fragmentTransaction
     */
    private void hideAllFragment(FragmentTransaction fragmentTransaction){
        if(fgMe != null)fragmentTransaction.hide(fgMe);
        if(fgLive != null)fragmentTransaction.hide(fgLive);
    }

    @Override
    public void onBroadcastMessage(String msg) {
        // The receiver passes on the action string; only logout is handled.
        if(msg.equals(ConstantUtils.MSG_LOGOUT)){
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back press does not finish directly; it asks for confirmation, and only the logout reply
        // closes the activity.
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(HomeActivity.this);
        String message = getResources().getString(R.string.home_dialog_logout_message);
        normalDialog.setTitle("");
        normalDialog.setMessage(message);
        normalDialog.setPositiveButton(R.string.home_dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reply arrives in this activity's onData under the logout protocol
                        // tag.
                        NetworkRequest<AnchorDO> request = new NetworkRequest<AnchorDO>(HomeActivity.this, AnchorDO.class, "Gardarel", "Public", "logout");
                        request.doRequest(NetworkRequest.REQUEST_TYPE_DATA, R.string.protocol_gardarel_public_logout);
                    }
                });
        normalDialog.setNegativeButton(R.string.home_dialog_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }

    @Override
    public void onData(BaseDO dataObject, BaseDO dataList, int type) {
        if(type == R.string.protocol_gardarel_public_logout){

            // Unlike AboutActivity, this path sends no MSG_LOGOUT broadcast; it clears the anchor
            // and finishes. Any status other than 1 leaves the screen open.
            if(dataObject.status == 1){
                AnchorManager.shareAnchorManager().clear();
                this.finish();
            }
        }
    }
}
