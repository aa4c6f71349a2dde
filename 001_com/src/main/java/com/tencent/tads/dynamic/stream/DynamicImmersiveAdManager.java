/*
 * Links a stream ad view to its dynamic immersive ad through a view tag and routes lifecycle calls
 * to that ad. Binding either reuses an already tagged view or builds a new dynamic view, falling
 * back to a native one. Exposure, key, unbind and release calls resolve the ad through the tag and
 * do nothing for an untagged view.
 */
package com.tencent.tads.dynamic.stream;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.immersive.NativeImmersiveAdView;
import com.tencent.tads.stream.OnStreamAdInflatedListener;
import com.tencent.tads.utility.ViewIdManager;
import com.tencent.tads.view.interfaces.IStreamAdPlayer;

import jq.ColorParser;

import org.json.JSONObject;

public class DynamicImmersiveAdManager {

    /**
     * View Tag
     */
    public static final int VIEW_TAG_DYNAMIC_AD = ViewIdManager.nextViewId();

    /**
     * The native view is built and filled synchronously and handed to the listener. No player is
     * set here; when the listener comes from onBind, it attaches the player.
     */
    public static void createNativeImmersiveAdView(final Context context, JSONObject adInfo,
            OnStreamAdInflatedListener listener) {
        AdLogger.info("DynamicImmersiveAdManager", "createNativeImmersiveAdView");
        NativeImmersiveAdView nativeImmersiveAdView = new NativeImmersiveAdView(context);
        nativeImmersiveAdView.updateAdInfo(adInfo);
        if (listener != null) {
            listener.onAdInflated(nativeImmersiveAdView);
        }
    }

    public static DynamicImmersiveAd getDynamicImmersiveAd(View view) {
        // The instanceof test also rejects a missing tag or a tag of another type, so both give
        // null.
        if (view == null || !(ColorParser.getViewTag(view, VIEW_TAG_DYNAMIC_AD) instanceof DynamicImmersiveAd)) {
            return null;
        }
        return (DynamicImmersiveAd) ColorParser.getViewTag(view, VIEW_TAG_DYNAMIC_AD);
    }

    public static void onBind(final Context context, ViewGroup parent, View view, JSONObject adInfo,
            final IStreamAdPlayer player, final OnStreamAdInflatedListener listener) {
        AdLogger.info("DynamicImmersiveAdManager", "onBind");

        // A tagged view only needs its player refreshed. An untagged one is rebuilt, and the
        // wrapper attaches the player once the new view is inflated.
        DynamicImmersiveAd immersiveAd = getDynamicImmersiveAd(view);
        if (immersiveAd != null) {
            immersiveAd.setPlayer(player);
        } else {
            updateAdInfo(context, view, adInfo, new DynamicImmersiveAdManager$1(listener, player));
        }
    }

    public static void onExposure(View view, String etup) {
        DynamicImmersiveAd immersiveAd = getDynamicImmersiveAd(view);
        if (immersiveAd != null) {
            immersiveAd.onExposure(etup);
        }
    }

    public static boolean onKeyEvent(View adView, int keyCode, KeyEvent keyEvent) {
        // keyEvent must be non-null, since its action is read here before any check.
        AdLogger.info("DynamicImmersiveAdManager", "onKeyEvent, keyCode: "
                + keyCode + ", keyEvent: " + keyEvent.getAction());
        if (adView == null) {
            return false;
        }

        DynamicImmersiveAd dynamicImmersiveAd = getDynamicImmersiveAd(adView);
        if (dynamicImmersiveAd != null) {
            return dynamicImmersiveAd.handleDynamicKeyEvent(keyEvent.getAction(), keyCode);
        }

        return false;
    }

    public static void onRelease(View view) {
        AdLogger.info("DynamicImmersiveAdManager", "onRelease");

        // The ad is read before the tag is cleared; clearing first would leave nothing to release.
        DynamicImmersiveAd immersiveAd = getDynamicImmersiveAd(view);
        if (view != null) {
            // With the tag cleared, later calls on this view find no ad and become no-ops, and a
            // following bind treats the view as fresh.
            ColorParser.setViewTag(view, VIEW_TAG_DYNAMIC_AD, null);
        }

        if (immersiveAd != null) {
            immersiveAd.release();
        }
    }

    public static void onUnBind(View view) {
        AdLogger.info("DynamicImmersiveAdManager", "onUnBind");

        DynamicImmersiveAd immersiveAd = getDynamicImmersiveAd(view);
        if (immersiveAd != null) {
            immersiveAd.onUnBind();
        }
    }

    public static void updateAdInfo(final Context context, View view,
            JSONObject adInfo, final OnStreamAdInflatedListener listener) {
        AdLogger.info("DynamicImmersiveAdManager", "updateAdInfo");

        DynamicImmersiveAd dynamicImmersiveAd = getDynamicImmersiveAd(view);
        // An untagged view is detached from its parent and not reused; the replacement view
        // reaches the caller only through the listener.
        if (dynamicImmersiveAd == null) {
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            dynamicImmersiveAd = new DynamicImmersiveAd();
        }

        // If the ad info allows a dynamic view, creation reports back through the callback, which
        // may still fall back to native. Otherwise a native view is built at once.
        if (dynamicImmersiveAd.canShowDynamicView(adInfo)) {
            dynamicImmersiveAd.showDynamicView(context, adInfo, null,
                    new DynamicImmersiveAdManager$2(dynamicImmersiveAd, listener, context, adInfo));
        } else {
            AdLogger.info("DynamicImmersiveAdManager", "disable show immersive dynamic view.");
            createNativeImmersiveAdView(context == null ? AdCoreUtils.CONTEXT : context, adInfo, listener);
        }
    }
}
