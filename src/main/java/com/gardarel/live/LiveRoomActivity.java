/*
 * Lays out a live-room page with tabs bound to a ViewPager, a circular bordered avatar loaded by
 * Fresco, and a header whose opacity follows messages sent to the static mHandler. Each message's
 * what field is a percentage converted into alpha, and 0 hides the header. mHandler exists only
 * between onCreate and onDestroy, so senders must check it for null.
 */
package com.gardarel.live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gardarel.live.home.LiveRoomPageViewAdapter;

public class LiveRoomActivity extends AppCompatActivity {
    /**
     * Header whose opacity and visibility mHandler changes.
     */
    LinearLayout m_layout_header;

    /**
     * Static, assigned in onCreate and cleared in onDestroy; each message carries the header's
     * opacity as a percentage in msg.what.
     */
    public static Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_room);

        //ViewPage
        LiveRoomPageViewAdapter pagerAdapter = new LiveRoomPageViewAdapter(getSupportFragmentManager(), LiveRoomActivity.this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpage);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // setupWithViewPager creates one tab per adapter page and keeps the tab selection and the
        // page in sync.
        tabLayout.setupWithViewPager(viewPager);
        //设置MODE_FIXED，标签不再具有滚动的特效
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        //DraweeView
        SimpleDraweeView headDraweeView = (SimpleDraweeView) findViewById(R.id.image_view_head);
        GenericDraweeHierarchy hierarchy =  headDraweeView.getHierarchy();
        RoundingParams params = hierarchy.getRoundingParams();
        params.setBorder(ContextCompat.getColor(this, R.color.bg_gray),1f);//设置边颜色，宽度
        // Rounds the image as a circle and draws a 1px gray border around it.
        params.setRoundAsCircle(true);
        hierarchy.setRoundingParams(params);
        headDraweeView.setImageURI("http://media.example/v/Data/upload/cloud/201611/937770344/image/201612/5847fabb62611.jpg");

        //背景渐变
        m_layout_header = (LinearLayout) findViewById(R.id.layout_header);

        // Created on the main thread in onCreate, so handleMessage runs on the UI thread and may
        // touch views.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Percentage to alpha, e.g. what = 40 gives 0.4f and what = 100 gives 1.0f; values
                // outside 0–100 are not clamped.
                float alpha = msg.what/100f;
                Log.e("alpha", msg.what + ":" + alpha);
                m_layout_header.setAlpha(alpha);
                // At 0 the header is also made INVISIBLE, which still keeps its layout space.
                if(msg.what == 0){
                    m_layout_header.setVisibility(View.INVISIBLE);
                }
                else{
                    m_layout_header.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static reference stops messages from reaching this destroyed activity's
        // views and lets the activity be collected.
        mHandler = null;
    }
}
