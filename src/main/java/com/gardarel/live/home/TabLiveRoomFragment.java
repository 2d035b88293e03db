/*
 * Home tab showing the anchor's avatar and nickname in a header above a two-tab pager of live room
 * lists, plus buttons that open the about, new live room and push URL screens. onAttach keeps the
 * HomeActivity, which onCreateView needs for the support fragment manager and which the click
 * handlers use as the context for their intents. A static Handler lets other code fade the header:
 * the message's what value is read as a percentage of opacity, and the title background is set to
 * the opposite amount.
 */
package com.gardarel.live.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gardarel.live.AboutActivity;
import com.gardarel.live.HomeActivity;
import com.gardarel.live.NewLiveRoomActivity;
import com.gardarel.live.PushUrlActivity;
import com.gardarel.live.R;
import com.gardarel.live.manager.AnchorManager;
import com.gardarel.live.model.AnchorDO;

public class TabLiveRoomFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach; the host activity must be a HomeActivity or the cast there fails.
     */
    HomeActivity m_homeActivity;
    Button mBtnNewLive;
    View mView;
    LinearLayout m_layout_header;
    LinearLayout mTitleBg;

    /**
     * Static so other classes can post to it; each onCreateView replaces it and onDestroyView
     * clears it.
     */
    public static Handler mHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_tab_live_room, container, false);

        // Read from the AnchorManager singleton; its headimgurl and nickname fill the header, so
        // an anchor must already be present when this view is created.
        AnchorDO anchorDO = AnchorManager.shareAnchorManager().getAnchorDO();
        // m_homeActivity is set in onAttach, which runs before onCreateView. The pager pages
        // are support fragments, so they go into the activity's support manager, because this is a
        // platform Fragment.
        LiveRoomPageViewAdapter pagerAdapter = new LiveRoomPageViewAdapter(m_homeActivity.getSupportFragmentManager(), mView.getContext());
        ViewPager viewPager = (ViewPager)mView.findViewById(R.id.viewpage);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout)mView.findViewById(R.id.tablayout);
        // The tab labels come from the pager adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // In fixed mode both tabs share the full width.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        SimpleDraweeView draweeView = (SimpleDraweeView) mView.findViewById(R.id.image_view_head);
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        // Assumes the drawee in the layout already has rounding params, since they are changed
        // here and must be set back on the hierarchy to take effect.
        RoundingParams roundingParams = hierarchy.getRoundingParams();
        roundingParams.setBorder(ContextCompat.getColor(mView.getContext(), R.color.bg_gray),1.0f);
        roundingParams.setRoundAsCircle(true);
        hierarchy.setRoundingParams(roundingParams);
        draweeView.setImageURI(anchorDO.headimgurl);
        TextView textViewName = (TextView)mView.findViewById(R.id.textview_name);
        // home_label_name is a format string whose placeholder receives the anchor's nickname.
        String roomName = String.format(mView.getContext().getResources().getString(R.string.home_label_name), anchorDO.nickname);
        textViewName.setText(roomName);

        m_layout_header = (LinearLayout)mView.findViewById(R.id.layout_header);
        mTitleBg = (LinearLayout) mView.findViewById(R.id.title_bg);
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A what of 40 gives the header alpha 0.4 and the title background 0.6; a what of
                // 100 shows only the header.
                float alpha = msg.what / 100.0f;
                Log.e("alpha", msg.what + ":" + alpha);
                m_layout_header.setAlpha(alpha);
                mTitleBg.setAlpha(1 - alpha);
                // At exactly 0 the header is made invisible, so it keeps its layout space but
                // receives no touches.
                if (msg.what == 0) {
                    m_layout_header.setVisibility(View.INVISIBLE);
                } else {
                    m_layout_header.setVisibility(View.VISIBLE);
                }
            }
        };

        mBtnNewLive = (Button)mView.findViewById(R.id.btn_new_live);
        mBtnNewLive.setOnClickListener(this);

        Button btnAbout = (Button)mView.findViewById(R.id.btn_about);
        btnAbout.setOnClickListener(this);

        //推流地址
        ImageButton btnPush = (ImageButton)mView.findViewById(R.id.btn_push);
        btnPush.setOnClickListener(_btnPushOnClick);

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the static field stops senders from reaching the views of a destroyed layout;
        // senders must check it for null.
        mHandler = null;
    }

    @Override
    public void onAttach(Activity activity){
        // Kept before the view is created, because onCreateView needs its support fragment
        // manager.
        m_homeActivity = (HomeActivity)activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // Handles only the about and new-live buttons; the push button has its own listener.
        switch (v.getId()) {
            case R.id.btn_about: {
                Intent intentAbout = new Intent(m_homeActivity, AboutActivity.class);
                startActivity(intentAbout);
            }
            break;

            case R.id.btn_new_live: {
                Intent intentNewLive = new Intent(m_homeActivity, NewLiveRoomActivity.class);
                startActivity(intentNewLive);
            }
            break;
        }
    }

    /**
     * Opens the push URL screen, using the attached HomeActivity as the intent's context.
     */
    private final View.OnClickListener _btnPushOnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Intent intentPushUrl = new Intent(m_homeActivity, PushUrlActivity.class);
            startActivity(intentPushUrl);
        }
    };
}
