/*
 * Installs a custom window title on an activity, shows the given text in it and makes its back
 * button trigger the activity's back handling.
 */
package com.gardarel.live.view;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gardarel.live.R;

public class CustomTitleBar {
    private Activity mActivity;

    public void getTitleBar(Activity activity, String title)
    {
        mActivity = activity;

        // Android requires this feature request before any setContentView, so calling getTitleBar
        // after the activity has set its content throws.
        activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        activity.setContentView(R.layout.layout_title);
        activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_title);

        TextView titleTextView = (TextView) activity.findViewById(R.id.titlebar_title);
        titleTextView.setText(title);

        ImageButton titleBackBtn = (ImageButton) activity.findViewById(R.id.bt_back);
        titleBackBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the stored activity, so the listener acts on whichever activity last called
                // getTitleBar.
                mActivity.onBackPressed();
            }
        });
    }
}
