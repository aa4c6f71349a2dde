/*
 * Holds one ad's report info and sends its exposure, close and click reports through
 * AdExposureUtils when a view calls in. The constructor parses the ad's report string into a JSON
 * object once, and onClick sends that object with the ad's size. Focus changes are ignored.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

import app.ad.AdExposureUtils;
import com.lanvenex.video.data.jce.tvVideoComm.AdReportInfo;
import com.lanvenex.video.kit.AutoDesignUtils;

import org.json.JSONObject;

public class AdViewModelCallback implements FocusClickListener {
    private String tag = "";
    private final int id;
    private final AdReportInfo adReportInfo;
    private final JSONObject reportData;
    private final String adUrl;

    public AdViewModelCallback(int targetId, String tag, String adUrl, AdReportInfo reportInfo) {
        this.id = targetId;
        // The tag joins the target id and the caller's tag: id 7 and tag "x" give
        // "AdViewModelCallback_7_x".
        this.tag = "AdViewModelCallback_" + id + "_" + tag;
        this.adReportInfo = reportInfo;
        this.adUrl = adUrl;
        // A null report string yields an empty JSON object, so onClick always has an object to
        // send.
        this.reportData = (reportInfo.adReportData != null) ? new JSONObject(reportInfo.adReportData) : new JSONObject();
    }

    public int getId() {
        return id;
    }

    public void reportExposure(View view) {
        AdExposureUtils.reportSecondExposure(this.adUrl, this.adReportInfo);
    }

    public void reportClose(View view) {
        AdExposureUtils.reportFirstExposure(this.adUrl, this.adReportInfo);
    }

    @Override
    public void onClick(View view) {
        int width =  adReportInfo.width;
        int height =  adReportInfo.height;

        // The size is measured from the view only when the report info carries none (both 0),
        // converting pixels to design pixels.
        if (view != null && width == 0 && height == 0) {
            width =  AutoDesignUtils.px2designpx(view.getWidth());
            height =  AutoDesignUtils.px2designpx(view.getHeight());
        }
        AdExposureUtils.reportAdClick(reportData, width, height);

    }

    @Override
    public void onFocusChanged(View view, boolean gainFocus) {

    }
}
