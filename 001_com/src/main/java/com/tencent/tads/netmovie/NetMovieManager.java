package com.tencent.tads.netmovie;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import org.json.JSONObject;

public class NetMovieManager {


    public static Object VIEW_MARK_ID;  // TYPE?  // ColorParser.setTag(adView, NetMovieManager.VIEW_MARK_ID, key);

    public static void stopDetectAdOnScreen(View view) {
    }  // NetMovieManager.stopDetectAdOnScreen(adView);

    public static void effectExposureReport(JSONObject jSONObject) {
    }  // NetMovieManager.effectExposureReport(extralData);

    public static void originExposureReport(JSONObject jSONObject) {
    }  // NetMovieManager.originExposureReport(extralData);

    public static Object VIEW_TYPE_ID;  // TYPE?  // ViewTagHook.setTag(renderingView, NetMovieManager.VIEW_TYPE_ID, 1);

    public static boolean isDebug() {
        return false;
    }  // if (NetMovieManager.isDebug()) {

    public static Object VIEW_AD_INFO_ID;  // TYPE?  // ViewTagHook.setTag(view, NetMovieManager.VIEW_AD_INFO_ID, adInfo);

    public static void updateAdInfoIfCan(JSONObject jSONObject, View view1) {
    }  // NetMovieManager.updateAdInfoIfCan(mOrder, view);

    public static void onFocusChanged(ViewGroup viewGroup, View view1, boolean enabled2) {
    }  // NetMovieManager.onFocusChanged(mContainer, view, false);

    public static void adClickedReport(JSONObject jSONObject, int value1, int value2) {
    }  // NetMovieManager.adClickedReport(clickReportUrl, clickX, clickY);

    public static void onAdClick(View view) {
    }  // NetMovieManager.onAdClick(adView);

    public static void setPlayIconResource(View view, Drawable drawable1) {
    }  // NetMovieManager.setPlayIconResource(adView, defStyleDrawable);

    public static void setLightAnimatorDrawable(View view, LightAnimDrawable lightAnimDrawable1) {
    }  // NetMovieManager.setLightAnimatorDrawable(adLayout, new LightAnimDrawable(pica));
}
