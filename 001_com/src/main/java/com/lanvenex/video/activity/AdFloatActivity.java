package com.lanvenex.video.activity;

import android.os.Bundle;

import com.lanvenex.video.widget.FloatAdFragment;

/**
 * 浮层广告页面: hosts FloatAdFragment, which takes the launch canvas ad, shows it and finishes this
 * activity when there is no ad, its image fails to load, it is clicked or its countdown ends.
 */
public class AdFloatActivity extends TvBaseBackActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Placed in android.R.id.content, as AdSplashActivity places its splash ad fragment.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new FloatAdFragment())
                .commitAllowingStateLoss();
    }
}
