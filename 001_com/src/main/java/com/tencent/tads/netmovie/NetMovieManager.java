package com.tencent.tads.netmovie;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.tencent.tads.dynamic.stream.DynamicNetMovieAdManager;
import org.json.JSONObject;

/**
 * Net movie (poster) ads shown on the app's video posters: their view tags, exposure and clicks.
 */
public class NetMovieManager {

    /**
     * Told when an ad view has been on screen long enough to count.
     */
    public interface IExposureListener {

        void onExposure(View view, String exposureType);
    }

    /**
     * Told the size a dynamic ad view wants (width, height), or null.
     */
    public interface IGetSizeCallback {

        void onResult(Object result);
    }


    /**
     * View tag key.
     */
    public static final int VIEW_MARK_ID = 0x7f7a0001;

    public static void stopDetectAdOnScreen(View view) {
    }

    public static void effectExposureReport(JSONObject jSONObject) {
    }

    public static void originExposureReport(JSONObject jSONObject) {
    }

    /**
     * View tag key.
     */
    public static final int VIEW_TYPE_ID = 0x7f7a0002;

    public static boolean isDebug() {
        return false;
    }

    /**
     * View tag key.
     */
    public static final int VIEW_AD_INFO_ID = 0x7f7a0003;

    /**
     * A native tile takes the ad info itself; a dynamic view gets it as JSON text.
     */
    public static void updateAdInfoIfCan(JSONObject jSONObject, View view1) {
        if (jSONObject == null || view1 == null) {
            return;
        }
        if (view1 instanceof AbsNativeNetMovieAdView) {
            ((AbsNativeNetMovieAdView) view1).updateAdInfo(jSONObject);
        } else {
            DynamicNetMovieAdManager.getInstance().updateAdInfo(view1, jSONObject.toString());
        }
    }

    public static void onFocusChanged(ViewGroup viewGroup, View view1, boolean enabled2) {
        if (view1 instanceof AbsNativeNetMovieAdView) {
            ((AbsNativeNetMovieAdView) view1).onAdFocusChanged(enabled2);
        } else if (view1 != null) {
            DynamicNetMovieAdManager.getInstance().onFocusChanged(viewGroup, view1, enabled2);
        }
    }

    public static void adClickedReport(JSONObject jSONObject, int value1, int value2) {
    }

    public static void onAdClick(View view) {
    }

    public static void setPlayIconResource(View view, Drawable drawable1) {
        if (view instanceof AbsNativeNetMovieAdView) {
            ((AbsNativeNetMovieAdView) view).setPlayIcon(drawable1);
        } else if (view != null) {
            DynamicNetMovieAdManager.getInstance().setPlayIconResource(view, drawable1);
        }
    }

    public static void setLightAnimatorDrawable(View view, LightAnimDrawable lightAnimDrawable1) {
        if (view instanceof AbsNativeNetMovieAdView) {
            ((AbsNativeNetMovieAdView) view).setLightAnimatorDrawable(lightAnimDrawable1);
        } else if (view != null) {
            DynamicNetMovieAdManager.getInstance().setLightAnimatorDrawable(view, lightAnimDrawable1);
        }
    }
}
