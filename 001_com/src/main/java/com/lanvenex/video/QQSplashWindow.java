/*
 * Shows a full-screen, non-focusable overlay window during startup and decides when to tear it
 * down. The constructor inflates a layout chosen by the config type and registers for local
 * splash-update broadcasts. show adds the window and, for type 0, asks SplashManager for a cover;
 * the cover is inflated into a ViewStub on the UI thread and its load result comes back through
 * onSplashManagerLoad. Teardown goes through checkDestroySplash, which calls destroy after 500 ms
 * once startup is marked finished or ad-only mode is on, no cover is within its minimum display
 * time and no target is loading. destroy either removes the window at once or fades it out first;
 * either way it notifies the destroy listener and detaches from SplashManager.
 */
package com.lanvenex.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.advertisement.ADProxy;
import com.tencent.qqlivetv.model.advertisement.StatusbarAdData;
import app.cover.SplashCover;
import app.splash.SplashUtils;
import com.tencent.qqlivetv.model.splash.SplashManager;
import com.tencent.qqlivetv.model.stat.StatUtil;

import java.util.Properties;

public class QQSplashWindow implements SplashManager.OnSplashManagerLoadListener {

    public interface OnDestroyListener {
        void onDestroy();
    }

    private WindowManager mWindowManager;
    private LayoutInflater mLayoutInflater;
    /**
     * Selects behavior: 4 shows nothing and signals destroy after 200 ms, 0 and 5 use the loading
     * layout, other values use the main layout with a logo, and only 0 requests a splash cover.
     */
    private int mSplashConfigType;
    private boolean mIsGaldaZo;
    private boolean mIsGoHomePage;
    private Context mContext;
    /**
     * Only consulted for config type 0, to decide whether a cover is requested.
     */
    private boolean mCanShowSplash = true;
    /**
     * True from the moment a type-1 cover is being shown until its minimum display timer fires;
     * while it is set, checkDestroySplash will not tear the window down.
     */
    public boolean mIsShowingSplash = false;
    /**
     * Set by destroySplashContent, and one of the two conditions that let checkDestroySplash go on
     * to destroy.
     */
    private boolean mInisFinished = false;
    public ViewStub mSplashContainer;
    public SplashCover mShowingSplash;
    private boolean mIsShowAd = false;
    public StatusbarAdData mStatusbarAdData;
    /**
     * While true, checkDestroySplash keeps the window; setTargetLoading sets it and
     * notifyTargetFinish clears it.
     */
    private boolean mTagetLoading = false;
    /**
     * Guards addView and removeView, so the root is handed to the WindowManager only when it is
     * not already added, and removed only when it is.
     */
    private boolean mIsShow = false;
    private WindowManager.LayoutParams mLayoutParams;
    private View mRoot;
    public View mSplashLayout;
    public Handler mUIHandler;
    public OnDestroyListener mOnQQSplashWindowDestroyListener;
    /**
     * Set from show's argument; when true, it stands in for mInisFinished in the destroy
     * condition.
     */
    private boolean mIsNeedShowAd = false;
    /**
     * Cached SplashUtils stop-service state, refreshed in onSplashManagerLoad; while it is true
     * the cover timer is not started and the window waits for the update broadcast.
     */
    public boolean mIsAppStopService;


    /**
     * Reacts only when the cached state says stopped and SplashUtils now says running: it records
     * the new state, closes the splash and notifies the destroy listener, so a window held open by
     * a stopped service gets released.
     */
    private BroadcastReceiver mSplashUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (TextUtils.equals(action, "splash_update_action")) {
                TVCommonLog.isDebug();

                boolean isAppStopService = SplashUtils.getInstance().isAppStopService();

                if (mIsAppStopService && !isAppStopService) {
                    mIsAppStopService = isAppStopService;
                    checkDestroySplash(false, true);
                    if (mOnQQSplashWindowDestroyListener != null) {
                        mOnQQSplashWindowDestroyListener.onDestroy();
                    }
                }
            }

        }
    };

    public QQSplashWindow(Context context, boolean galdaZoTo, boolean showSplash, boolean isToHomepage,
                          String jumpToUrl, int type) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mLayoutInflater = LayoutInflater.from(context);
        mCanShowSplash = showSplash;
        mIsGaldaZo = galdaZoTo;
        mIsGoHomePage = isToHomepage;
        mSplashConfigType = type;
        // A no-argument Handler binds to the Looper of the constructing thread, so every delayed
        // step below runs on that thread.
        mUIHandler = new Handler();
        IntentFilter filter = new IntentFilter();
        filter.addAction("splash_update_action");
        // Unregistered in removeView, which does so even when the window was never added.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mSplashUpdateReceiver, filter);
        initUI();
    }


    private void initUI() {
        TVCommonLog.isDebug();

        if (mSplashConfigType == 5 || mSplashConfigType == 0) {
            mRoot = mLayoutInflater.inflate(R.layout.layout_main_loading_activity, null);
            mSplashContainer = (ViewStub) mRoot.findViewById(R.id.splash_layout);
        } else {
            mRoot = mLayoutInflater.inflate(R.layout.layout_main_activity, null);
            ViewStub logoLayout = (ViewStub) mRoot.findViewById(R.id.logo);
            View logoView = logoLayout.inflate();
            // For every type other than 0 and 5 the logo stub is inflated; TvBaseHelper only
            // decides whether it is visible.
            logoView.setVisibility(TvBaseHelper.isSplashShowLogo() ? View.VISIBLE : View.GONE);
            mSplashContainer = (ViewStub) mRoot.findViewById(R.id.splash_layout);
        }

        mLayoutParams = new WindowManager.LayoutParams();

        mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        // FLAG_NOT_FOCUSABLE keeps key focus away from this overlay, so input goes to the window
        // beneath it while the splash is up.
        mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    public void show(boolean isAdShowOnly) {
        TVCommonLog.i("QQSplashWindow", "hsj show mSplashConfigType=" + mSplashConfigType + ", mIsGaldaZo=" + mIsGaldaZo + ", mIsGoHomePage=" + mIsGoHomePage);
        // Type 4 adds no window and never sets mIsNeedShowAd; it only calls the destroy listener
        // after 200 ms.
        if (mSplashConfigType == 4) {
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mOnQQSplashWindowDestroyListener != null) {
                        mOnQQSplashWindowDestroyListener.onDestroy();
                    }
                }
            }, 200);
            return;
        }
        mIsNeedShowAd = isAdShowOnly;
        // Types 1, 2, 3 and 5 show the static layout without a cover; any type not listed here
        // leaves the window unshown.
        if (mSplashConfigType == 0 || mSplashConfigType == 1 || mSplashConfigType == 2 || mSplashConfigType == 3 || mSplashConfigType == 5) {
            addView();
            if (mSplashConfigType == 0 && mCanShowSplash) {
                showSplash();
            }
        }
    }

    public void addView() {
        if (!mIsShow) {
            mIsShow = true;
            mWindowManager.addView(mRoot, mLayoutParams);
        }
    }

    public boolean isShow() {
        return mIsShow;
    }

    public boolean isShowStopServiceSplash() {
        return mIsAppStopService;
    }

    public void removeView() {
        // The receiver is unregistered before the shown check, so this step also runs when the
        // window was never added.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mSplashUpdateReceiver);
        if (mIsShow) {
            mIsShow = false;
            try {
                // A failing removal is logged and swallowed; mIsShow is already false, so no later
                // call retries it.
                mWindowManager.removeView(mRoot);
            } catch (Throwable t) {
                TVCommonLog.e("QQSplashWindow", t.getMessage());
            }
        }
    }

    private void showSplash() {
        SplashManager.getInstance().showSplash(mSplashGetCoverListener);
    }


    /**
     * SplashManager answers on its splash thread, with null when there is no cover; the cover is
     * shown on the UI thread.
     */
    private SplashManager.OnSplashShowCallback mSplashGetCoverListener = new SplashManager.OnSplashShowCallback() {
        @Override
        public void onCallback(final SplashCover coverInfo) {
            if (coverInfo == null) {
                TVCommonLog.i("SPLASH", "SplashGetCover null");
                return;
            }
            if (mUIHandler != null) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCoverReady(coverInfo);
                    }
                });
            }
        }

        // Only type-1 covers are displayed. The stub is inflated once and the view reused, since a
        // ViewStub cannot be inflated a second time. This window is registered as load listener
        // before the image load starts, so onSplashManagerLoad can receive its result.
        private void onCoverReady(SplashCover coverInfo) {
            mShowingSplash = coverInfo;
            if (mShowingSplash.getType() == 1) {
                if (mSplashContainer != null) {
                    if (mSplashLayout == null) {
                        mSplashLayout = mSplashContainer.inflate();
                    }
                    if (mSplashLayout != null && mUIHandler != null) {
                        mIsShowingSplash = true;
                        ImageView img = (ImageView) mSplashLayout.findViewById(R.id.splash_cover_img);
                        SplashManager.getInstance().setOnSplashManagerLoadListener(QQSplashWindow.this);
                        SplashManager.getInstance().setSplashImageContent(mShowingSplash, img, mUIHandler);
                    }
                }
            }
        }

    };

    private Runnable mRemoveViewRunnable = new Runnable() {
        @Override
        public void run() {
            QQSplashWindow.this.removeView();
        }
    };

    /**
     * Restarts the 3-second removal timer: any pending removal is cancelled first so only one is
     * queued, and onSplashManagerLoad also cancels it once a cover has loaded.
     */
    private void delayRemoveView() {
    	mUIHandler.removeCallbacks(mRemoveViewRunnable);
    	mUIHandler.postDelayed(mRemoveViewRunnable, 3000);
    }

    /**
     * Marks startup as finished and rechecks; because isCloseSplash is false, an unmet condition
     * leaves the window in place.
     */
    public void destroySplashContent() {
        TVCommonLog.i("QQSplashWindow", "destroySplashContent.");
        mInisFinished = true;
        checkDestroySplash(false, false);
    }

    public void notifyTargetFinish() {
        TVCommonLog.i("QQSplashWindow", "notifyTargetFinish.");
        mTagetLoading = false;
        checkDestroySplash(false, false);
    }

    /**
     * Only stores the flag; a later notifyTargetFinish is what clears it and rechecks teardown.
     */
    public void setTargetLoading(boolean targetLoading) {
        TVCommonLog.i("QQSplashWindow", "setTargetLoading.");
        mTagetLoading = targetLoading;
    }

    public void destroy(boolean hasAnimation) {
        TVCommonLog.isDebug();
        // The ad exit path wins whenever ad data with content is present, and it ignores
        // hasAnimation.
        if (mIsShowAd) {
            if (mStatusbarAdData != null && !TextUtils.isEmpty(mStatusbarAdData.content)) {
                doAnimationForAd();
                return;
            }
        }

        // Both branches end with the listener called, SplashManager's load listener cleared and
        // the window removed; the animated branch does this after the fade.
        if (!hasAnimation) {
            if (mOnQQSplashWindowDestroyListener != null) {
                mOnQQSplashWindowDestroyListener.onDestroy();
            }
            SplashManager.getInstance().setOnSplashManagerLoadListener((SplashManager.OnSplashManagerLoadListener) null);
            removeView();
        } else {
            doAnimationNormal();
        }
    }

    @Override
    public void onSplashManagerLoad(int code) {
        TVCommonLog.i("QQSplashWindow", "onSplashManagerLoad.mIsShowingSplash=" + mIsShowingSplash + ",loadStatus=" + code + ", mIsAppStopService=" + mIsAppStopService);
        // Any code other than 0, a missing cover or a stopped service clears mIsShowingSplash at
        // once, which opens the gate in checkDestroySplash for the next check.
        if (code == 0) {
            mIsAppStopService = SplashUtils.getInstance().isAppStopService();
            if (mShowingSplash != null && !mIsAppStopService) {
                int mintime = mShowingSplash.getMinShowTime();
                // The minimum time is forced into 2 to 10 seconds, with 3 as the fallback: 1 gives
                // 3, 5 stays 5 and 12 gives 3, and the timer then waits mintime * 1000 ms.
                if (mintime < 2
                        || mintime > 10) {
                    mintime = 3;
                }
                TVCommonLog.i("QQSplashWindow", "onSplashManagerLoad.mintime=" + mintime);
                if (mintime > 0) {
                	// A pending delayed removal is dropped, so the window stays for the cover's
                	// full minimum time.
                	mUIHandler.removeCallbacks(mRemoveViewRunnable);
                    mUIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIsShowingSplash = false;
                            // Passing isCloseSplash as true means that if startup has not finished
                            // yet, the window is removed right away instead of waiting.
                            checkDestroySplash(false, true);
                        }
                    }, mintime * 1000);

                    // Reports a splash show event carrying the cover URL and the display time in
                    // seconds.
                    Properties p = new NullableProperties();
                    p.put("url", mShowingSplash.getUrl());
                    p.put("timespan", mIsAppStopService ? -1 : mintime);

                    UniformStatData data = StatUtil.getInitedStatData();
                    data.setElementData(UniformStatConstants.Page.PAGE_QQ_LIVE_TV.pageName,
                            UniformStatConstants.Module.MODULE_SPLASH.name, null, null, null, null);
                    StatUtil.setUniformStatData(data, p, null, "show", null);
                    StatUtil.reportUAStream(data);
                } else {
                    mIsShowingSplash = false;
                }
            } else {
                mIsShowingSplash = false;
            }
        } else {
            mIsShowingSplash = false;
        }
    }

    public void setOnQQSplashWindowDestroyListener(OnDestroyListener listener) {
        mOnQQSplashWindowDestroyListener = listener;
    }

    public void checkDestroySplash(final boolean hasAnimation, boolean isCloseSplash) {
        TVCommonLog.i("QQSplashWindow", "checkDestroySplash.mInisFinished=" + mInisFinished + ",mIsShowingSplash=" + mIsShowingSplash
                + ",mIsAppStopService=" + mIsAppStopService + ", mTagetLoading=" + mTagetLoading
                + ", isCloseSplash=" + isCloseSplash + ", hasAnimation=" + hasAnimation + ", mIsAdShowOnly=" + mIsNeedShowAd);
        // Example: after destroySplashContent, with no cover showing and no target loading,
        // destroy runs 500 ms later; if a cover is still within its minimum time, nothing happens
        // unless isCloseSplash asks for immediate removal.
        if ((mInisFinished || mIsNeedShowAd) && !mIsShowingSplash && !mTagetLoading) {
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    destroy(hasAnimation);
                }
            }, 500);
        } else if (isCloseSplash) {
            // This path hides the cover and removes the window without calling the destroy
            // listener or clearing SplashManager's load listener.
            if (mSplashLayout != null) {
                mSplashLayout.setVisibility(View.GONE);
            }
            removeView();
        }

    }

    private void doAnimationNormal() {
        TVCommonLog.i("QQSplashWindow", "doAnimationNormal");
        AlphaAnimation al = new AlphaAnimation(1.0f, 0.0f);
        // setFillAfter keeps the root transparent after the 500 ms fade until the posted removal
        // runs.
        al.setFillAfter(true);
        al.setDuration(500);
        al.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                TVCommonLog.isDebug();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                TVCommonLog.isDebug();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TVCommonLog.isDebug();
                // Teardown is posted rather than run inside the animation callback, so it happens
                // on a later pass of the UI loop.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnQQSplashWindowDestroyListener != null) {
                            mOnQQSplashWindowDestroyListener.onDestroy();
                        }
                        SplashManager.getInstance().setOnSplashManagerLoadListener((SplashManager.OnSplashManagerLoadListener) null);
                        removeView();
                    }
                });
            }
        });
        if (mRoot != null) {
            mRoot.clearAnimation();
            mRoot.startAnimation(al);
        }
    }

    private void doAnimationForAd() {
        TVCommonLog.i("QQSplashWindow", "doAnimationForAd");
        // Shrinks the root to nothing around its center while moving it left by 10% of its width
        // and up by 45% of its height, all over 500 ms.
        Animation sa = new ScaleAnimation(
                1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        Animation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.1f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.45f);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(sa);
        set.addAnimation(ta);

        set.setDuration(500);
        set.setFillAfter(true);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener is notified first, and the window is removed 10 ms later, after the
                // splash container is hidden when ad data exists.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnQQSplashWindowDestroyListener != null) {
                            mOnQQSplashWindowDestroyListener.onDestroy();
                        }
                        SplashManager.getInstance().setOnSplashManagerLoadListener((SplashManager.OnSplashManagerLoadListener) null);
                    }
                });
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mStatusbarAdData != null) {
                            if (mSplashContainer != null) {
                                mSplashContainer.setVisibility(View.GONE);
                            }
                        }
                        removeView();
                    }
                }, 10);
            }
        });

        if (mRoot != null) {
            mRoot.startAnimation(set);
        }
    }

    /**
     * Hands the serialized status-bar ad and its extra to ADProxy, but only when ad mode is on and
     * data is present.
     */
    public void closeSplashAferAnimation() {
        TVCommonLog.i("QQSplashWindow", "SplashAD,closeSplashAferAnimation.mIsShowAd=" + mIsShowAd);
        if (mIsShowAd) {
            if (mStatusbarAdData != null) {
                String dataString = mStatusbarAdData.toDataString();
                TVCommonLog.i("QQSplashWindow", "SplashAD,dataString = " + dataString);
                ADProxy.showSplashAd(dataString, mStatusbarAdData.extra);
            }
        }
    }
}
