/*
 * Sets up a CollapsingToolbarLayout with a fixed title and a Toolbar carrying a title, subtitle
 * and launcher logo, then installs that Toolbar as the support action bar.
 */
package com.gardarel.live;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class BehaviorTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behavior_test);
        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar_layout);
        collapsingToolbarLayout.setTitle("CollapsingToolbarLayout");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("这里是Title");
        toolbar.setSubtitle("这里是子标题");
        toolbar.setLogo(R.mipmap.ic_launcher);
        // The title, subtitle and logo are set on the Toolbar before it becomes the action bar.
        setSupportActionBar(toolbar);
    }
}
