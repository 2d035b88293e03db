/*
 * Keeps a LinearLayout at the app bar's current Y inside a CoordinatorLayout. On each app bar
 * move, it sends a collapse percentage to the handler held statically by TabLiveRoomFragment.
 */
package com.gardarel.live.behavior;

import android.content.Context;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.gardarel.live.R;
import com.gardarel.live.home.TabLiveRoomFragment;

public class LinearLayoutBehavior extends CoordinatorLayout.Behavior<LinearLayout> {

    Context mContext;

    /**
     * CoordinatorLayout needs this two-argument constructor to create a behavior that is named in
     * layout XML.
     */
    public LinearLayoutBehavior(Context context, AttributeSet attrs){
        super (context, attrs);
        mContext = context;
    }


    //是否依赖头部
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, LinearLayout child, View dependency) {

        return dependency instanceof AppBarLayout; //只定义头布局改变时，底部做什么变化。
    }

    //依赖View改变时回调
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, LinearLayout child, View dependency) {

        Toolbar toolbar = (Toolbar) parent.findViewById(R.id.toolbar);

        TabLayout tabLayout = (TabLayout)parent.findViewById(R.id.tablayout);

        View imageView = parent.findViewById(R.id.imageview);
        // Example: an image height of 600 and a toolbar height of 150 give maxHeight 450. An app
        // bar Y of -225 then gives ratio 0.5 and msg.what 50, Y 0 gives 100, and Y -450 gives 0.
        int maxHeight = imageView.getHeight() - toolbar.getHeight();

        Message msg = new Message();

        float ratio =  Math.abs(dependency.getY()/(maxHeight));
        Log.d("Gardarel", "ratio = "+ratio);

        msg.what = Math.abs((int)((1-ratio)*100));

        // mHandler is static and is null while that fragment has no view.
        if(TabLiveRoomFragment.mHandler != null) {
            TabLiveRoomFragment.mHandler.sendMessage(msg);
        }

        // The child follows the app bar's Y, and returning true tells CoordinatorLayout that the
        // child moved.
        child.setY(dependency.getY());

        return true;
    }
}
