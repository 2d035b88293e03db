/*
 * Receives broadcasts and logs the logout and list-refresh actions, then hands every action string
 * to an optional listener set through setBroadcastListener.
 */
package com.gardarel.live.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GardarelReceiver extends BroadcastReceiver {
    IBroadcastMessageListener m_iListener;

    public void setBroadcastListener(IBroadcastMessageListener listener) {
        m_iListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(ConstantUtils.MSG_LOGOUT)) {
            Log.d("Gardarel", "退出登陆");
        }
        else if(intent.getAction().equals(ConstantUtils.MSG_REFRESH_HOME_LIST)) {
            Log.d("Gardarel", "刷新列表");
        }

        // Unknown actions are passed on too; with no listener set, the broadcast produces only the
        // log line, if there is one.
        if(m_iListener != null) {
            m_iListener.onBroadcastMessage(intent.getAction());
        }
    }

    public interface IBroadcastMessageListener {
        void onBroadcastMessage(String action);
    }
}
