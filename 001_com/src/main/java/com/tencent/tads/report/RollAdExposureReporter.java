/*
 * Roll ad reporter that adds an enumerateCode parameter, set to the stored index, to every
 * internal report before passing it to the parent.
 */
package com.tencent.tads.report;

import android.view.View;

import com.tencent.tads.utility.TadUtil;

/**
 * 贴片广告曝光上报
 */
public class RollAdExposureReporter extends RollAdReporter {

    /**
     * Stays 0 until setIndex is called.
     */
    private int index;

    @Override
    public boolean reportInternal(int reportType, String[] CKeys, String[] CValues, String ADKey, boolean chlid) {
        // The key and its value are appended in matching calls, so the two arrays stay paired.
        CKeys = TadUtil.join(CKeys, TadUtil.stringArray("enumerateCode"));
        CValues = TadUtil.join(CValues, TadUtil.stringArray(index));
        return super.reportInternal(reportType, CKeys, CValues, ADKey, chlid);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public RollAdExposureReporter(int loid, View adView) {
        super(loid, adView);
    }
}
