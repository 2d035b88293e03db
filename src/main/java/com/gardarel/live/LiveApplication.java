/*
 * Initializes the Fresco image pipeline and the xUtils runtime once at process start, before any
 * activity uses them.
 */
package com.gardarel.live;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.xutils.x;

public class LiveApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        x.Ext.init(this);
    }
}
