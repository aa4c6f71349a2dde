/*
 * Hosts a full-screen page whose content is rendered by a DynamicRewardCenter into one container
 * FrameLayout, with a spinning loading image shown until rendering reports success or failure. On
 * success the rendered view is added and the loading view removed; on failure an error page with
 * the error code is shown, and a confirm key press on it rebuilds the loading view and renders
 * again. Any other key event is first offered to the rendered view's script, and the UI thread
 * waits up to one second for its answer. A local broadcast receiver, registered in onCreate and
 * removed in onDestroy, closes the page once the service handler reports VIP status.
 */
package com.tencent.tads.reward;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.utility.Utils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.ams.hippo.quickjs.android.JSBoolean;
import com.tencent.ams.hippo.quickjs.android.JSFunction;
import com.tencent.ams.hippo.quickjs.android.JSValue;
import com.tencent.ams.mosaic.jsengine.JSEngine;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.tads.dynamic.utils.DynamicViewUtils;
import com.tencent.tads.report.ReporterFactory;
import com.tencent.tads.reward.dynamic.DynamicRewardCenter;
import com.tencent.tads.reward.utils.RewardUtil;
import com.tencent.tads.utility.DrawableHelper;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.view.CommonAdServiceHandler;
import com.tencent.tads.view.TadServiceHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jq.ColorParser;

public class RewardCenterActivity extends Activity {
    private static final String TAG = "RewardCenterActivity";
    /**
     * Local broadcast action that makes the page re-check VIP status; it is registered and
     * unregistered through LocalBroadcastManager on the application context.
     */
    private static final String VIP_INFO_BROADCAST_ACTION = "ad_broadcast_login_vip_info_change";
    public FrameLayout mContainerView;
    /**
     * Rendered content view; once non-null, dispatchKeyEvent routes key events to its script.
     */
    public View mDynamicView;
    /**
     * Error page currently shown; non-null turns the confirm key into a retry in dispatchKeyEvent,
     * and removeErrorView resets it to null.
     */
    public View mLoadErrorView;
    /**
     * Starts empty and is filled from the launching intent in onCreate only when a VR reporter is
     * available; the renderer reads it through the ParamFetcher and preRender.
     */
    public String mPageSource = "";
    private DynamicRewardCenter mDynamicRewardCenter;
    private ObjectAnimator mLoadingAnimator;
    private View mLoadingView;

    /**
     * Only the VIP-change action is acted on, and only when the service handler exists and reports
     * VIP; finish is posted to the UI thread through AdTaskMgr, and any other action is just
     * logged.
     */
    private final BroadcastReceiver mAdEventReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
            {
                return;
            }
            String action = intent.getAction();
            AdLogger.i(TAG, "receive broadcast:" + action);
            if (VIP_INFO_BROADCAST_ACTION.equals(action)) {
                CommonAdServiceHandler adService = CommonAdServiceHandler.getInstance();
                if (adService != null && adService.isVip()) {
                    AdTaskMgr.runOnUIThread(() -> {
                        finish();
                        AdLogger.i(TAG, "SVIP status, finish activity");
                    });
                }
            }
        }
    };

    /**
     * 填充加载 View
     */
    private View fillLoadingView(FrameLayout parentView) {
        // The overlay fills the parent with the same dark background as the container, so nothing
        // beneath it shows until removeLoadingView detaches it.
        FrameLayout contentView = new FrameLayout(this);
        FrameLayout.LayoutParams rootContentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(rootContentParams);
        contentView.setBackgroundColor(0xff101010);
        parentView.addView(contentView, rootContentParams);
        // Icon side is 128 on a 1080-pixel-high reference, scaled to the current absolute screen
        // height; the same value is used for width and height to keep it square.
        int imageWidth = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sAbsHeight, 128);
        ImageView imageView = new ImageView(this);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(imageWidth, imageWidth);
        Utils.setImageFromAssets(imageView, "images/icon_dynamic_loading.png");
        // Rotates the icon a full turn every 1.5 seconds with no end; the animator is kept in a
        // field so removeLoadingView can cancel it.
        mLoadingAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0.0F, 360.0F);
        mLoadingAnimator.setDuration(1500L);
        mLoadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mLoadingAnimator.start();
        imageParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        contentView.addView(imageView, imageParams);
        return contentView;
    }

    private void registerVipInfoBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(VIP_INFO_BROADCAST_ACTION);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mAdEventReceiver, intentFilter);
    }

    /**
     * Clearing the field as well as detaching the view stops dispatchKeyEvent from treating the
     * confirm key as a retry.
     */
    private void removeErrorView() {
        TadUtil.safeRemoveChildView(mLoadErrorView);
        mLoadErrorView = null;
    }

    /**
     * 触发 动效中心渲染
     */
    private void renderDynamicView(String type) {
        // Reports the render trigger; type is "1" when called from onCreate and "2" when called
        // from retryLoading.
        ReporterFactory.getInstance().fillDp3(36051, TadUtil.stringArray("custom"), TadUtil.stringArray(type));
        /**
         * 先释放当前实例
         */
        if (mDynamicRewardCenter != null) {
            mDynamicRewardCenter.onRelease();
        }
        // A queued pre-rendered instance is reused if present; otherwise a new instance is
        // pre-rendered with the current page source before doRender runs.
        DynamicRewardCenter preDynamicRewardCenter = DynamicRewardCenter.pollPreDynamicRewardCenter();
        if (preDynamicRewardCenter != null) {
            mDynamicRewardCenter = preDynamicRewardCenter;
        } else {
            mDynamicRewardCenter = new DynamicRewardCenter();
            mDynamicRewardCenter.preRender(mPageSource);
        }
        // The fetcher reads mPageSource and mContainerView at call time, so it returns whatever
        // values those fields hold when the renderer asks.
        mDynamicRewardCenter.setParamFetcher(new DynamicRewardCenter.ParamFetcher() {

            @Override
            public Activity getActivity() {
                return RewardCenterActivity.this;
            }
            @Override
            public String getPageSource() {
                return mPageSource;
            }
            @Override
            public ViewGroup getParentView() {
                return mContainerView;
            }
        });
        mDynamicRewardCenter.doRender(new DynamicRewardCenter.RenderCallback() {

            @Override
            public void onRenderSuccess(View dynamicView) {
                // View changes are posted to the UI thread; a null view is ignored, which leaves
                // the loading overlay on screen.
                AdTaskMgr.runOnUIThread(() -> {
                    if (dynamicView != null) {
                        AdLogger.i(TAG, "attach dynamic view");
                        mDynamicView = dynamicView;
                        // The content is added above the loading overlay, the overlay is then
                        // removed, and only after that is the script told the root view is
                        // attached.
                        mContainerView.addView(dynamicView, new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        removeLoadingView();
                        DynamicViewUtils.callJsFunction(dynamicView, "onRootViewAttached");
                    }
                });
            }

            @Override
            public void onRenderFailure(int errorType) {
                ReporterFactory.getInstance().fillDp3(36052, TadUtil.stringArray("errortype"), TadUtil.stringArray(errorType));
                AdLogger.w(TAG, "onRenderFailure:" + errorType);
                /**
                 * 直接展示错误页面
                 */
                AdTaskMgr.runOnUIThread(() -> {
                    // Storing the error page enables the confirm-key retry; the loading overlay is
                    // removed after the error page is already in place, so the screen is never
                    // left blank.
                    mLoadErrorView = fillErrorView(mContainerView, errorType);
                    removeLoadingView();
                });
            }
        });
    }

    /**
     * Order matters: the old error page goes first, then a fresh loading overlay is added, then
     * rendering restarts, which releases the current renderer before taking a new one.
     */
    private void retryLoading() {
        removeErrorView();
        mLoadingView = fillLoadingView(mContainerView);
        renderDynamicView("2");
    }

    /**
     * Broadcasts a reset intent each time this page consumes key input.
     */
    private void sendSSResetAction() {
        Intent intent = new Intent("com.lanvenex.video.screensaver.reset");
        ContextOptimizer.sendBroadcast(this, intent);
    }

    private void unregisterVipInfoBroadcastReceiver() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mAdEventReceiver);
    }

    /**
     * 重写 dispatchKeyEvent
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        /**
         * 如果有错误页面并且确认键抬起，则重试
         */
        if (event == null) {
            // A null event goes straight to the default handling without touching the error page
            // or the script.
            return super.dispatchKeyEvent(event);
        }
        // Retry needs the error page to be showing and fires only on key release of DPAD center or
        // enter, so one press triggers a single retry.
        if (mLoadErrorView != null
                && event.getAction() == KeyEvent.ACTION_UP
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            retryLoading();
            sendSSResetAction();
            return true;
        } else if (mDynamicView != null) {
            /**
             * js 消费事件
             */
            int action = event.getAction();
            int keyCode = event.getKeyCode();
            // The one-element array and the latch let the script callback pass its answer back to
            // this method and signal when it is done.
            final boolean[] isHandled = {false};
            CountDownLatch countDownLatch = new CountDownLatch(1);
            // The script receives keyCode then action; only a JSBoolean result can mark the event
            // handled, and any other result leaves it unhandled.
            DynamicViewUtils.callJsFunction(mDynamicView, "dispatchKeyEvent", new Object[]{keyCode, action},
                    new JSEngine.JsFunctionCallListener() {
                        @Override
                        public void onSuccess(JSFunction function, JSValue result) {
                            if (result instanceof JSBoolean) {
                                isHandled[0] = ((JSBoolean) result).getBoolean();
                                AdLogger.i(TAG, "dispatchKeyEvent isHandled[0]:" + isHandled[0]);
                            }
                            countDownLatch.countDown();
                        }

                        @Override
                        public void onFail(JSFunction function) {
                            isHandled[0] = false;
                            AdLogger.i(TAG, "dispatchKeyEvent onFail");
                            countDownLatch.countDown();
                        }
                    });
            try {
                // 等待异步执行完毕
                boolean await = countDownLatch.await(1000, TimeUnit.MILLISECONDS);
                AdLogger.i(TAG, "dispatchKeyEvent countDownLatch:" + await);
            } catch (Exception e) {
                AdLogger.e(TAG, "dispatchKeyEvent", e);
            }
            if (isHandled[0]) {
                sendSSResetAction();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 填充错误页面
     */
    public View fillErrorView(FrameLayout parentView, int errorType) {
        // Sizes are given for a 1920x1080 reference and scaled to the current screen, the button
        // width by absolute width and everything else by absolute height.
        FrameLayout contentView = new FrameLayout(this);
        FrameLayout.LayoutParams rootContentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(rootContentParams);
        contentView.setBackgroundColor(0xff101010);
        parentView.addView(contentView, rootContentParams);

        // Elements are stacked only by top margin from the top of the page, for example image at
        // 260, message at 620, error code at 680 and button at 740 on the 1080 reference, so a
        // change to one size may need the later margins shifted.
        int imageWidth = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sAbsHeight, 320);
        int retryBtnWidth = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 260);
        int retryBtnHeight = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sAbsHeight, 80);
        int imageTopMargin = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sAbsHeight, 260);
        int desTopMargin = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sAbsHeight, 620);
        int errCodeTopMargin = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sAbsHeight, 680);
        int retryBtnTopMargin = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sAbsHeight, 740);
        int radius = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sAbsHeight, 40);

        ImageView imageView = new ImageView(this);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(imageWidth, imageWidth);
        imageParams.topMargin = imageTopMargin;
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(imageParams);
        Utils.setImageUrl(imageView, "https://cdn.example/video/ad_profile/ott_page_load_error.png");
        contentView.addView(imageView, imageParams);

        TextView desTextView = new TextView(this);
        FrameLayout.LayoutParams desParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        desParams.topMargin = desTopMargin;
        desParams.gravity = Gravity.CENTER_HORIZONTAL;
        desTextView.setLayoutParams(desParams);
        desTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sAbsHeight, 40));
        desTextView.setTypeface(null, Typeface.BOLD);
        desTextView.setGravity(Gravity.CENTER);
        desTextView.setText("哎呀~加载失败");
        desTextView.setTextColor(0xffffffff);
        contentView.addView(desTextView, desParams);

        TextView errCodeTextView = new TextView(this);
        FrameLayout.LayoutParams errCodeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        errCodeParams.topMargin = errCodeTopMargin;
        errCodeParams.gravity = Gravity.CENTER_HORIZONTAL;
        errCodeTextView.setLayoutParams(errCodeParams);
        errCodeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sAbsHeight, 32));
        errCodeTextView.setTypeface(null, Typeface.BOLD);
        errCodeTextView.setGravity(Gravity.CENTER);
        // Shows the errorType passed to onRenderFailure, for example type 3 gives "错误码:3".
        errCodeTextView.setText("错误码:" + errorType);
        errCodeTextView.setTextColor(0xffffffff);
        contentView.addView(errCodeTextView, errCodeParams);

        // The retry button is a styled TextView with no click listener; retry is triggered only by
        // the confirm key in dispatchKeyEvent.
        TextView retryButton = new TextView(this);
        FrameLayout.LayoutParams retryButtonParams = new FrameLayout.LayoutParams(retryBtnWidth, retryBtnHeight);
        retryButtonParams.topMargin = retryBtnTopMargin;
        retryButtonParams.gravity = Gravity.CENTER_HORIZONTAL ;
        retryButton.setLayoutParams(retryButtonParams);
        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sAbsHeight, 40));
        retryButton.setText("刷新试试");
        retryButton.setTextColor(0xff101010);
        retryButton.setGravity(Gravity.CENTER);
        retryButton.setBackgroundDrawable(DrawableHelper.createRoundRectDrawable(0xffffffff, radius));
        contentView.addView(retryButton, retryButtonParams);
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // 准备容器
        mContainerView = new FrameLayout(this);
        // 上报
        renderDynamicView("1");
        ViewGroup.LayoutParams windowParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContainerView.setLayoutParams(windowParams);
        setContentView(mContainerView);
        mContainerView.setBackgroundColor(0xff101010);
        // The loading overlay is added after rendering has started; whichever render callback runs
        // first removes it through removeLoadingView.
        mLoadingView = fillLoadingView(mContainerView);
        CommonAdServiceHandler adServiceHandler = CommonAdServiceHandler.getInstance();
        if (adServiceHandler != null && adServiceHandler.getVrReporter() != null) {
            TadServiceHandler.VrReporter vrReporter = adServiceHandler.getVrReporter();
            vrReporter.setPageId(this, "page_ad_middle_turn");
            // The page source is read from the intent only when a VR reporter exists; otherwise it
            // keeps its empty initial value.
            mPageSource = RewardUtil.getPageSourceFromIntent(getIntent());
            Map<String, String> map = new HashMap<>();
            map.put("page_source", mPageSource);
            vrReporter.setPageParams(this, map);
        }
        // Logs each focus change in the window, adding the text when the newly focused view is a
        // TextView.
        ColorParser.getDecorView(getWindow()).getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                String text = "";
                if (newFocus instanceof TextView) {
                    text = ((TextView)newFocus).getText().toString();
                }
                AdLogger.i(TAG, "oldFocus:" + oldFocus + ", newFocus:" + newFocus + ", text:" + text);
            }
        });
        // Reports page entry together with the page source as resolved above.
        ReporterFactory.getInstance().fillDp3(36050, TadUtil.stringArray("custom"), TadUtil.stringArray(mPageSource));
        registerVipInfoBroadcastReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the renderer held from the last render, then stops listening for VIP changes.
        if (mDynamicRewardCenter != null) {
            mDynamicRewardCenter.onRelease();
        }
        unregisterVipInfoBroadcastReceiver();
    }

    public void removeLoadingView() {
        // Both the overlay and its animator are cleared, so a later call only passes null to the
        // removal helper and skips the cancel.
        TadUtil.safeRemoveChildView(mLoadingView);
        mLoadingView = null;
        if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
            mLoadingAnimator = null;
        }
    }

    @Override
    public void onUserInteraction() {
        // The monitor is told about each user interaction before the default handling runs.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
