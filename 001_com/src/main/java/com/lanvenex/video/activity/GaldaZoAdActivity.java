/*
 * Hosts an AdFragment as an ad page and, when the ad ends with a value other than null or 2,
 * returns the ad's JSON and banner lifetime to the caller as RESULT_OK.
 */
package com.lanvenex.video.activity;

import ad.AdData;

import android.content.Intent;

import com.lanvenex.video.widget.AdFragment;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;

/**
 * 外部拉起时的启动页广告
 */
public class GaldaZoAdActivity extends BaseRealtimeAdActivity<AdFragment> {

    @Override
    protected Class<AdFragment> getViewModelClass() {
        return AdFragment.class;
    }

    @Override
    protected void onAdResumeEnd(Integer param) {
        // No result is set when param is null or 2, or when the view model has no ad data. Any
        // result is set before super.onAdResumeEnd runs.
        if (param != null && param != 2) {
            AdData adData = getViewModel().getAdData();
            if (adData != null) {
                Intent intent = new Intent();
                intent.putExtra("ad_params", adData.toJson());
                intent.putExtra("ad_time", adData.bannerTimelife);
                setResult(RESULT_OK, intent);
            }
        }
        super.onAdResumeEnd(param);
    }

    @Override
    public int getActionId() {
        return 0;
    }

    @Override
    public String getPageExtra() {
        return null;
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
