/*
 * Singleton that routes immersive-ad lifecycle calls either to a NativeImmersiveAdView itself or
 * to DynamicImmersiveAdManager for any other view. Bind and update store the ad JSON as a view
 * tag. They also wrap inflation listeners so inflated views are marked and registered for
 * on-screen exposure detection. Key events go first to a per-view SecretViewController cached as a
 * tag, using trigger strategies built once; keys it does not consume go to the native or dynamic
 * handler. Unbinding detaches the view and stops exposure detection.
 */
package com.tencent.tads.immersive;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tencent.adcore.strategy.AdStrategyEntry;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.dynamic.stream.DynamicImmersiveAdManager;
import com.tencent.tads.netmovie.NetMovieManager;
import com.tencent.tads.policy.SecretViewController;
import com.tencent.tads.stream.OnStreamAdInflatedListener;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.utility.ViewIdManager;
import com.tencent.tads.view.interfaces.IStreamAdPlayer;

import java.util.ArrayList;

import jq.ColorParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImmersiveAdManager {

    /**
     * Tag id under which each ad view caches its SecretViewController, so the same controller sees
     * every key event of that view.
     */
    private static final int ID_SECRET_VIEW_CONTROLLER = ViewIdManager.nextViewId();
    /**
     * Built lazily on the first non-null key event and shared by all ad views.
     */
    private ArrayList<AdStrategyEntry> mTriggerStrategies;


    /**
     * Tag id for the ad info JSONObject, written by onBind and updateAdInfo and read back by the
     * aid provider.
     */
    public  static final int ID_AD_INFO_JSON = ViewIdManager.nextViewId();

    /**
     * Exposure callbacks go to the view's own report for native views and to
     * DynamicImmersiveAdManager for all others.
     */
    public final NetMovieManager.IExposureListener mExposureListener = new NetMovieManager.IExposureListener() {
        @Override
        public void onExposure(View view, String exposureType) {
            AdLogger.info("ImmersiveAdManager", "onExposure, exposureType: " + exposureType + ", view: " + view);
            if (view instanceof NativeImmersiveAdView) {
                ((NativeImmersiveAdView) view).doExposureReport(exposureType);
            } else {
                DynamicImmersiveAdManager.onExposure(view, exposureType);
            }
        }
    };

    /**
     * The returned listener tags the inflated view with key (the ad info JSON), starts on-screen
     * detection, and adds an attach-state listener before forwarding to originalListener. A null
     * view skips registration but is still forwarded.
     */
    private OnStreamAdInflatedListener createOnStreamAdInflatedListenerWrapper(final Object key, final OnStreamAdInflatedListener originalListener) {
        return new OnStreamAdInflatedListener() {
            @Override
            public void onAdInflated(View adView) {
                if (adView != null) {
                    ColorParser.setTag(adView, NetMovieManager.VIEW_MARK_ID, key);
                    NetMovieManager.detectAdOnScreenIfCan(key, adView, mExposureListener);
                    View.OnAttachStateChangeListener stateChangeListener =  NetMovieManager.getAttachStateChangeListener(adView, mExposureListener);
                    adView.addOnAttachStateChangeListener(stateChangeListener);
                }
                if (originalListener != null) {
                    originalListener.onAdInflated(adView);
                }
            }
        };
    }

    /**
     * Returns null for a null view. Otherwise tid is always null, and aid is read at call time
     * from the tag, so it reflects the latest stored ad info.
     */
    private SecretViewController.AidTidProvider getCreatorParamFetcher(final View adView) {
        if (adView == null) {
            return null;
        }
        return new SecretViewController.AidTidProvider() {
            @Override
            public String getTid() {
                return null;
            }

            @Override
            public String getAid() {
                // "order" holds JSON array text. For example, [{"long_aid":"123"}] yields "123"; a
                // missing order, an empty array, or a parse error yields null.
                Object adInfo = ColorParser.getTag(adView, ID_AD_INFO_JSON);
                if (adInfo instanceof JSONObject) {
                    String order = ((JSONObject)adInfo).optString("order");
                    if (!TextUtils.isEmpty(order)) {
                        try {
                            JSONArray orderArray = new JSONArray(order);
                            if (orderArray.length() > 0) {
                                JSONObject firstOrder = orderArray.optJSONObject(0);
                                if (firstOrder != null) {
                                    return firstOrder.optString("long_aid");
                                }
                            }
                        } catch (Exception e) {
                            AdLogger.error("ImmersiveAdManager", "getAid", e);
                        }
                    }
                }
                return null;
            }

            @Override
            public ViewGroup getParent() {
                ViewParent parent = adView.getParent();
                return parent instanceof ViewGroup ? (ViewGroup) parent : null;
            }

            @Override
            public ViewGroup.LayoutParams getLayoutParams() {
                return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        };
    }

    public static ImmersiveAdManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 创建短视频源
     */
    public IShortVideoSource createShortVideoSource(Context context) {
        return new DefaultShortVideoSource(context);
    }


    /**
     * adContainer and adView must be non-null, because the log lines dereference both. In the
     * native branch the view updates itself and originalListener is not invoked here; the dynamic
     * branch receives the wrapped listener.
     */
    void onBind(Context context, ViewGroup adContainer, View adView,
                JSONObject adInfoJson, IStreamAdPlayer streamAdPlayer,
                OnStreamAdInflatedListener originalListener) {
        AdLogger.info("ImmersiveAdManager", "onBind, adView: " + adView +
                ", player: " + streamAdPlayer + ", container: " + adContainer +
                ", isAttached: " + (adContainer.getParent() != null));
        AdLogger.info("ImmersiveAdManager", "adView is attached: " + (adView.getParent() != null));

        if (adView instanceof NativeImmersiveAdView) {
            // 广告基础信息更新
            ((NativeImmersiveAdView) adView).updateAdInfo(adInfoJson);
            ((NativeImmersiveAdView) adView).setPlayer(streamAdPlayer);
        } else {
            DynamicImmersiveAdManager.onBind(context, adContainer, adView, adInfoJson,
                    streamAdPlayer,
                    createOnStreamAdInflatedListenerWrapper(adInfoJson, originalListener));
        }

        // 这里设置key监听
        adView.setOnKeyListener(new ImmersiveAdOnKeyEvent(adView));

        // Set after delegating, so later aid lookups and key events see this adInfoJson.
        ColorParser.setTag(adView, ID_AD_INFO_JSON, adInfoJson);
    }

    /**
     * Returns false when the view or event is null. Otherwise the secret controller decides first,
     * and only unconsumed keys reach the native or dynamic handler.
     */
    boolean onKeyEvent(View adView, int keyCode, KeyEvent event) {
        AdLogger.info("ImmersiveAdManager", "onKeyEvent, int code: " + keyCode);
        if(null != event && null != adView) {
            if (mTriggerStrategies == null) {
                mTriggerStrategies = SecretViewController.createStrategies(22);
            }
            SecretViewController controller = null;
            int id = ID_SECRET_VIEW_CONTROLLER;
            // The first key event on a view creates and caches the controller; later events reuse
            // it.
            Object controllerObj = ColorParser.getTag(adView, id);
            if (controllerObj instanceof SecretViewController) {
                controller = (SecretViewController) controllerObj;
            } else {
                controller = new SecretViewController(getCreatorParamFetcher(adView));
                ColorParser.setTag(adView, id, controller);
            }
            if (controller.onKeyEvent(keyCode, event.getAction(), mTriggerStrategies)) {
                // 按键已被触发策略消费
                return true;
            }

            if (adView instanceof NativeImmersiveAdView) {
                return ((NativeImmersiveAdView) adView).onKeyEvent(keyCode, event);
            } else {
                return DynamicImmersiveAdManager.onKeyEvent(adView, keyCode, event);
            }
        }
        return false;
    }

    void onRelease(ViewGroup adContainer, View adView) {
        AdLogger.info("ImmersiveAdManager", "onRelease");
        // The key listener is cleared first, so a released view no longer forwards keys to
        // onKeyEvent.
        if (adView != null) {
            adView.setOnKeyListener(null);
            if (adView instanceof NativeImmersiveAdView) {
                ((NativeImmersiveAdView) adView).onRelease();
            } else {
                DynamicImmersiveAdManager.onRelease(adView);
            }
        }
    }

    void onUnBind(ViewGroup adContainer, View adView) {
        AdLogger.info("ImmersiveAdManager", "onUnBind, view: " + adView);
        if (adView == null) {
            return;
        }

        // The view is detached before its handler's unbind runs, and exposure detection is stopped
        // last.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        if (adView instanceof NativeImmersiveAdView) {
            ((NativeImmersiveAdView) adView).onUnBind();
        } else {
            DynamicImmersiveAdManager.onUnBind(adView);
        }

        NetMovieManager.stopDetectAdOnScreen(adView);
    }

    /**
     * A native view already exists, so its wrapper runs immediately, registering exposure
     * detection and calling inflatedListener synchronously. The dynamic path hands the wrapper to
     * DynamicImmersiveAdManager instead. A null view goes down the dynamic path and skips the tag.
     */
    void updateAdInfo(Context context, View adView, JSONObject adInfoJson, final OnStreamAdInflatedListener inflatedListener) {
        AdLogger.info("ImmersiveAdManager", "updateAdInfo, adView: " + adView + ", adInfo: " + adInfoJson);
        if (adView instanceof NativeImmersiveAdView) {
            AdLogger.info("ImmersiveAdManager", "update native ad view adInfo");
            // 原生视图更新数据
            ((NativeImmersiveAdView) adView).updateAdInfo(adInfoJson);
            OnStreamAdInflatedListener wrapperListener = createOnStreamAdInflatedListenerWrapper(adInfoJson,
                    inflatedListener);
            wrapperListener.onAdInflated(adView);
        } else {
            // 动态视图更新数据
            DynamicImmersiveAdManager.updateAdInfo(context, adView, adInfoJson,
                    createOnStreamAdInflatedListenerWrapper(adInfoJson, inflatedListener));
        }
        if (adView != null) {
            ColorParser.setTag(adView, ID_AD_INFO_JSON, adInfoJson);
        }
    }

    void updateContainer(final ViewGroup viewGroup, final View adView) {
        AdLogger.info("ImmersiveAdManager", "updateContainer, viewGroup: " + viewGroup + ", adView: " + adView);
        // Posted to the UI thread because it changes the view hierarchy and focus.
        AdTaskMgr.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    boolean shouldAdd = true;
                    // There are three cases. A view under a different parent is removed and
                    // re-added here. A view already under viewGroup stays put. A parentless view
                    // is added, but only when viewGroup is non-null.
                    if (adView.getParent() != null && adView.getParent() != viewGroup) {
                        ((ViewGroup)adView.getParent()).removeView(adView);
                        shouldAdd = true;
                    } else if (adView.getParent() != null) {
                        shouldAdd = false;
                    }
                    AdLogger.info("ImmersiveAdManager", "shouldAdd: " + shouldAdd);
                    if (viewGroup != null && shouldAdd) {
                        AdLogger.info("ImmersiveAdManager", "add adview to container");
                        viewGroup.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    // Focus and the key listener are applied in every case, even when no add
                    // happened.
                    TadUtil.requestFocus(adView);
                    // 这里设置key监听
                    adView.setOnKeyListener(new ImmersiveAdOnKeyEvent(adView));
                }
            }
        });

    }

    private ImmersiveAdManager() {
    }

    private static class Holder {
        public static final ImmersiveAdManager INSTANCE = new ImmersiveAdManager();
    }

    /**
     * 沉浸式广告key事件监听
     */
    static class ImmersiveAdOnKeyEvent implements View.OnKeyListener {

        private View adView;

        public ImmersiveAdOnKeyEvent(View adView) {
            this.adView = adView;
            if (adView != null) {
                adView.setOnKeyListener(this);
            }
        }

        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            boolean onKey = ImmersiveAdManager.getInstance().onKeyEvent(this.adView, i, keyEvent);
            AdLogger.info("ImmersiveAdManager", "onKey, keyCode: " + i + ", action: " + keyEvent.getAction());
            return onKey;
        }
    }
}
