package com.gardarel.live;

import com.facebook.soloader.SoLoader;

/** Robolectric's stand-in for LiveApplication: Fresco's native loader has no libraries here. */
public class TestLiveApplication extends LiveApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
