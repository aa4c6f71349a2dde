/*
 * Shows an immersive ad as a dynamic view through DynamicImmersiveAd, or falls back to a
 * NativeImmersiveAdView when that is not possible. A view is linked to its DynamicImmersiveAd by a
 * view tag keyed by VIEW_TAG_DYNAMIC_AD. updateAdInfo sets that tag, getDynamicImmersiveAd reads
 * it and onRelease clears it. onUnBind, onKeyEvent and onExposure only forward to the tagged ad
 * and do nothing for untagged views.
 */
package com.tencent.tads.dynamic;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.tads.main.SLog;
import jq.ColorParser;
import com.tencent.tads.immersive.NativeImmersiveAdView;
import com.tencent.tads.stream.OnStreamAdInflatedListener;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.utility.ViewIdUtil;
import com.tencent.tads.view.interfaces.IStreamAdPlayer;

import org.json.JSONObject;
import com.tencent.tads.dynamic.stream.DynamicImmersiveAd;

public class DynamicImmersiveAdManager {
    private static final String TAG = "DynamicImmersiveAdManager";
    /**
     * Key of the view tag that links a dynamic ad view to its DynamicImmersiveAd; it is generated
     * once when the class loads, so every call uses the same key.
     */
    public static final int VIEW_TAG_DYNAMIC_AD = ViewIdUtil.generateViewId();

    /**
     * A view that is already tagged only gets the new player. Otherwise the ad is rebuilt through
     * updateAdInfo, and on inflation the caller's listener runs first, then the player is set on
     * whichever kind of view came back.
     */
    public static void onBind(Context context, ViewGroup stageView, final View immersiveAdView, final JSONObject adInfo,
                              final IStreamAdPlayer player, final OnStreamAdInflatedListener listener){
        SLog.i(TAG, "onBind");
        DynamicImmersiveAd immersiveAd = getDynamicImmersiveAd(immersiveAdView);
        if(immersiveAd != null){
            // 已经显示，直接绑定播放器
            immersiveAd.setPlayer(player);
        }
        else{
            // 需要重新显示
            updateAdInfo(context, immersiveAdView, adInfo, new OnStreamAdInflatedListener() {
                @Override
                public void onAdInflated(View adView) {
                    if(listener != null){
                        listener.onAdInflated(adView);
                    }
                    if(adView instanceof NativeImmersiveAdView){
                        // 沉浸式兜底
                        ((NativeImmersiveAdView) adView).setPlayer(player);
                    }else{
                        // This finds the ad because updateAdInfo tags the new view before calling
                        // this listener.
                        DynamicImmersiveAd dynamicView = getDynamicImmersiveAd(adView);
                        if(dynamicView != null){
                            dynamicView.setPlayer(player);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reuses the ad tagged on immersiveAdView, or else detaches that view from its parent and
     * starts a new ad. If the ad can show adInfo dynamically, the result comes through the create
     * listener; otherwise, or on failure, a native view is built. Either way listener gets the
     * view to use, which may not be immersiveAdView.
     */
    public static void updateAdInfo(Context context, View immersiveAdView, JSONObject adInfo, final OnStreamAdInflatedListener listener) {
        SLog.i(TAG, "updateAdInfo");

        DynamicImmersiveAd immersiveAd = getDynamicImmersiveAd(immersiveAdView);
        if(immersiveAd == null){
            // 没有动态创意，新建一个
            if (immersiveAdView != null && immersiveAdView.getParent() != null) {
                ((ViewGroup) immersiveAdView.getParent()).removeView(immersiveAdView);
            }
            immersiveAd= new DynamicImmersiveAd();
        }
        if (immersiveAd != null && immersiveAd.canShowDynamicView(adInfo)) {
            final DynamicImmersiveAd createdAd = immersiveAd;
            immersiveAd.showDynamicView(context, adInfo, null, new DynamicAdManager.DynamicAdCreateListener() {
                @Override
                public void onDynamicViewCreateSuccess(View view) {
                    SLog.i("DynamicImmersiveAdManager", "onDynamicViewCreateSuccess, view: " + view);
                    // The tag must be set before the listener runs, so that callers such as onBind
                    // can find the ad on the returned view.
                    ColorParser.setTag(view, VIEW_TAG_DYNAMIC_AD, createdAd);
                    if (listener != null) {
                        listener.onAdInflated(view);
                    }
                }

                @Override
                public void onDynamicViewCreateFailed(int errorCode) {
                    SLog.i("DynamicImmersiveAdManager", "onDynamicViewCreateFailed, errorCode: " + errorCode);
                    // 再试兜底
                    createNativeImmersiveAdView(context == null ? TadUtil.CONTEXT : context, adInfo, listener);
                }
            });
        } else {
            SLog.i(TAG, "disable show immersive dynamic view.");
            // 直接显示兜底
            createNativeImmersiveAdView(context == null ? TadUtil.CONTEXT : context, adInfo, listener);
        }
    }

    /**
     * Builds the fallback view and hands it straight to listener; it is never tagged, so the
     * forwarding methods below ignore it.
     */
    public static void createNativeImmersiveAdView(Context context, JSONObject adInfo, final OnStreamAdInflatedListener listener) {
        SLog.i(TAG, "createNativeImmersiveAdView");
        NativeImmersiveAdView nativeImmersiveAdView = new NativeImmersiveAdView(context);
        nativeImmersiveAdView.updateAdInfo(adInfo);
        if (listener != null) {
            listener.onAdInflated(nativeImmersiveAdView);
        }
    }

    /**
     * 沉浸式广告View被回收的时候调用，不要做释放操作
     */
    public static void onUnBind(View immersiveAdView){
        SLog.i(TAG, "onUnBind");
        DynamicImmersiveAd immersiveAd = getDynamicImmersiveAd(immersiveAdView);
        if(immersiveAd != null){
            immersiveAd.onUnBind();
        }
    }

    /**
     * 沉浸式广告view不要再使用的时候调用，销毁动态创意等资源
     */
    public static void onRelease(View immersiveAdView){
        SLog.i(TAG, "onRelease");
        DynamicImmersiveAd immersiveAd = getDynamicImmersiveAd(immersiveAdView);
        // The ad was read before the tag is cleared, so it can still be released; clearing first
        // would leave it unreachable.
        if(immersiveAdView != null){
            ColorParser.setTag(immersiveAdView, VIEW_TAG_DYNAMIC_AD, null);
        }
        if(immersiveAd != null) {
            immersiveAd.release();
        }
    }

    /**
     * Returns true only when a tagged ad handles the key, passing the event action first and then
     * the key code.
     */
    public static boolean onKeyEvent(View immersiveAdView, int keyCode, KeyEvent event){
        SLog.i(TAG, "onKeyEvent, keyCode: " + keyCode + ", keyEvent: " + event.getAction());
        if (immersiveAdView == null) {
            return false;
        }
        DynamicImmersiveAd immersiveAd = getDynamicImmersiveAd(immersiveAdView);
        if(immersiveAd != null){
            return immersiveAd.handleDynamicKeyEvent(event.getAction(), keyCode);
        }
        return false;
    }

    public static void onExposure(View immersiveAdView, String posId){
        DynamicImmersiveAd immersiveAd = getDynamicImmersiveAd(immersiveAdView);
        if(immersiveAd != null){
            immersiveAd.onExposure(posId);
        }
    }

    /**
     * Returns null for a null view, a missing tag or a tag of another type.
     */
    public static DynamicImmersiveAd getDynamicImmersiveAd(View view){
        DynamicImmersiveAd immersiveAd = null;
        if(view != null){
            Object object = ColorParser.getTag(view, VIEW_TAG_DYNAMIC_AD);
            if (object instanceof DynamicImmersiveAd) {
                immersiveAd = (DynamicImmersiveAd) object;
            }
        }
        return immersiveAd;
    }
}
