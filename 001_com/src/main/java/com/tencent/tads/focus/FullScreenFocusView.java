/*
 * A full-screen focus ad view that adds click handling and service reporting to
 * FullScreenFocusAdView. showAd hands registerCallback to a high-priority worker. On the first
 * call only, registerCallback loads the cover animation, schedules message 101 to reveal the click
 * and skip hints at the order's click-show time, and posts FocusViewSetupTask to the handler. The
 * lifecycle overrides report start and end by ad id to the app's service handler when one is set.
 * handleCustomMessage serves codes 100 (landing-page retry) and 101 (hint reveal) ahead of the
 * shared message handler.
 */
package com.tencent.tads.focus;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.tads.data.FullScreenFocusAdLoader;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.ITadView;
import com.tencent.tads.service.AdConfig2;
import com.tencent.tads.utility.DrawableHelper;

public class FullScreenFocusView extends FullScreenFocusAdView implements ITadView {

    /**
     * Looping click-cover animation; null until loadCoverAnimation succeeds, and null again after
     * onAdExposed.
     */
    AnimationDrawable coverAnimation;
    FrameLayout.LayoutParams coverLayoutParams;
    /**
     * Created by FocusViewSetupTask; while it is null, registerCallback loads the cover animation.
     */
    View clickCoverView = null;
    /**
     * Makes registerCallback run its body at most once per view.
     */
    private boolean started = false;
    /**
     * Cleared by unregisterRequestListener; while it is null, clicks treat the home page as ready.
     */
    IAdUtil.ITadRequestListener requestListener2;

    /**
     * Reports a user-ended run, with true as the second argument, before the base skip handling.
     */
    @Override
    protected void onUserSkip() {
        if (AppAdConfig.getInstance().getAdServiceHandler() != null && adLoader != null) {
            AppAdConfig.getInstance().getAdServiceHandler().reportEndById(adLoader.getId(), true , "" , "");
        }
        super.onUserSkip();
    }

    /**
     * Reports the end with false, the same flag finishAd uses, before the base jump handling.
     */
    @Override
    protected void onAdJump() {
        if (AppAdConfig.getInstance().getAdServiceHandler() != null && adLoader != null) {
            AppAdConfig.getInstance().getAdServiceHandler().reportEndById(adLoader.getId(), false , "" , "");
        }
        super.onAdJump();
    }

    /**
     * After base recycling, onAdExposed stops and drops the cover animation.
     */
    @Override
    protected void recycleAd() {
        super.recycleAd();
        onAdExposed();
    }

    public FullScreenFocusView(Context context, FullScreenFocusAdLoader fullScreenFocusAdLoader, IAdUtil.ITadRequestListener iTadRequestListener) {
        super(context, fullScreenFocusAdLoader, iTadRequestListener);
        requestListener2 = iTadRequestListener;
    }

    /**
     * Called from a worker thread by showAd; once started is set, later calls return at once.
     */
    protected void registerCallback() {
        if(started) {
            return;
        }
        started = true;
        if (canClick()) {
            if (clickCoverView == null) {
                loadCoverAnimation();
            }
            if (adLoader != null && adLoader.getClickShowTime() > 0) {
                // Uses order.clickShowTime directly as the first delay; message 101 then polls
                // playback until it reaches getClickShowTime.
                handler.sendEmptyMessageDelayed(101, adLoader.getOrder().clickShowTime);
            }
        }
        // View setup runs on the handler's looper rather than on the worker thread.
        handler.post(new FocusViewSetupTask(this));
    }

    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Clears the cover image, then stops and drops the animation; a second call does nothing
     * because coverAnimation is already null.
     */
    protected void onAdExposed() {
        if(coverAnimation != null) {
            if(clickCoverView != null && clickCoverView instanceof ImageView) {
                ((ImageView) clickCoverView).setImageBitmap(null);
            }
            AdLogger.debug("OttFullScreenFocusAdView", "recycle:click view");
            coverAnimation.stop();
            coverAnimation = null;
        }
    }

    /**
     * Message 1 makes FocusMessageHandler call finishAd.
     */
    @Override
    public void requestDismiss() {
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void unregisterRequestListener() {
        AdLogger.debug("OttFullScreenFocusAdView", "unregisterRequestListener");
        requestListener2 = null;
    }

    /**
     * Builds a repeating four-frame animation at 200 ms per frame from asset images scaled by
     * screen width over 1080, for example 0.5 on a 540-pixel-wide screen. Frames that fail to load
     * are skipped, and an exception leaves coverAnimation unchanged.
     */
    private void loadCoverAnimation() {
        try {
            AnimationDrawable animationDrawable = new AnimationDrawable();
            animationDrawable.setOneShot(false);
            Drawable drawable;
            float scale = AdCoreUtils.sWidth * 1.0f / 1080;
            drawable = AdCoreUtils.drawableFromAssets("images/ad_tv_splash_click_cover1.png", scale, false);
            if (drawable != null) {
                animationDrawable.addFrame(drawable, 200);
            }
            drawable = AdCoreUtils.drawableFromAssets("images/ad_tv_splash_click_cover2.png", scale, false);
            if (drawable != null) {
                animationDrawable.addFrame(drawable, 200);
            }
            drawable = AdCoreUtils.drawableFromAssets("images/ad_tv_splash_click_cover3.png", scale, false);
            if (drawable != null) {
                animationDrawable.addFrame(drawable, 200);
            }
            drawable = AdCoreUtils.drawableFromAssets("images/ad_tv_splash_click_cover4.png", scale, false);
            if (drawable != null) {
                animationDrawable.addFrame(drawable, 200);
            }
            coverAnimation = animationDrawable;
        } catch (Throwable throwable) {
            AdLogger.error("OttFullScreenFocusAdView", throwable);
        }
        AdLogger.debug("OttFullScreenFocusAdView", "resource loaded");
    }

    @Override
    protected boolean showFsFocusVideoAd() {
        boolean showRet = super.showFsFocusVideoAd();
        if (showRet && AppAdConfig.getInstance().getAdServiceHandler() != null && adLoader != null) {
            AppAdConfig.getInstance().getAdServiceHandler().reportStartById(adLoader.getId(),0 , adLoader.getType() , adLoader.getDefaulTimeLife());
        }

        return showRet;
    }

    @Override
    protected void releasePlayer() {
        AdLogger.debug("OttFullScreenFocusAdView", "releasePlayerResource");
        handler.removeMessages(101);
        super.releasePlayer();
    }

    @Override
    protected void finishAd() {
        super.finishAd();
        if (AppAdConfig.getInstance().getAdServiceHandler() != null && adLoader != null) {
            AppAdConfig.getInstance().getAdServiceHandler().reportEndById(adLoader.getId(), false , "" , "");
        }
    }

    @Override
    public void showAd() {
        super.showAd();
        WorkThreadManager.getInstance().getHighPriorityExecutor().execute(this::registerCallback);
    }

    /**
     * Returning true for codes 100 and 101 makes FocusMessageHandler skip its own switch.
     */
    @Override
    protected boolean handleCustomMessage(Message message) {
        if (message == null) {
            return false;
        }
        AdLogger.debug("OttFullScreenFocusAdView", "handle fs focus ad message:" + message.what);
        switch (message.what) {
            case 100: {
                // Keeps re-posting 100 each click-retry interval until the listener is gone or the
                // home page is ready, then opens the landing page with the time since start.
                if(requestListener2 != null && !requestListener2.isHomeReady()) {
                    handler.sendEmptyMessageDelayed(100, AdConfig2.getInstance().getClickRetryInterval());
                } else {
                    long l = currentTimeMillis() - startTimeMillis;
                    jumpToAdLandingPage(adLoader.getUrl(), 0.0f, 0.0f,l);
                }
                return true;
            }
            case 101: {
                // pos and clickTime stay -1 when unknown, and either unknown value shows the hints
                // at once. Otherwise it polls every 200 ms: pos 3000 with clickTime 5000 re-posts,
                // while pos 5000 shows the hints.
                int pos = -1;
                if(mediaPlayer != null) {
                    try {
                        pos = mediaPlayer.getCurrentPosition();
                    } catch (Exception e){
                        AdLogger.error("OttFullScreenFocusAdView", e);
                    }
                }
                int clickTime = -1;
                if(adLoader != null) {
                    clickTime = adLoader.getClickShowTime();
                }
                AdLogger.debug("OttFullScreenFocusAdView", "handle MSG_SHOW_CLICK_SKIP, pos:" + pos + ",time:" + clickTime);
                if(pos == -1 || clickTime == -1 || pos >= clickTime) {
                    showClickAndSkipButton(AdCoreUtils.sHeight, AdCoreUtils.sWidth);
                } else {
                    handler.sendEmptyMessageDelayed(101, 200);
                }
                return true;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Lays out a centred OK-key button below a 720-unit image area, with the right-key close hint
     * beneath it; every size is scaled from 1080p units via getValueRelativeTo1080P on the height
     * argument.
     */
    public void showClickAndSkipButton(int width, int height) {
        AdLogger.debug("OttFullScreenFocusAdView", "showClickAndSkipButton:width" + width + ",height:" + height);
        int spaceLargeY = AdCoreUtils.getValueRelativeTo1080P(height, 92);
        int buttonHeight = AdCoreUtils.getValueRelativeTo1080P(height, 72);
        int smallTextSize = AdCoreUtils.getValueRelativeTo1080P(height, 36);
        int spaceSmallY = AdCoreUtils.getValueRelativeTo1080P(height, 40);
        int imageHeight = AdCoreUtils.getValueRelativeTo1080P(height, 720);
        int bigTextSize = AdCoreUtils.getValueRelativeTo1080P(height, 16);
        int smallTextSizeX = AdCoreUtils.getValueRelativeTo1080P(height, 14);
        int radius = AdCoreUtils.getValueRelativeTo1080P(height, 55);
        int buttonWidth = AdCoreUtils.getValueRelativeTo1080P(height, 347);

        FrameLayout.LayoutParams buttonLP = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
        // Centres horizontally: for width 1920 and a buttonWidth of 347, leftMargin is 960 - 173 =
        // 787.
        buttonLP.leftMargin = width / 2 - buttonWidth / 2;
        // In 1080p units the button top is 92 + 720 + 40 = 852, and the close hint sits one button
        // height plus 36 below it.
        buttonLP.topMargin = spaceLargeY + imageHeight + spaceSmallY;
        buttonLP.gravity = Gravity.TOP | Gravity.LEFT;

        FrameLayout.LayoutParams skipLP = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
        skipLP.leftMargin = buttonLP.leftMargin;
        skipLP.topMargin = buttonLP.topMargin + buttonHeight + smallTextSize;
        skipLP.gravity = Gravity.TOP | Gravity.LEFT;

        TextView jumpTextView = new TextView(context);
        jumpTextView.setText("按【OK键】查看详情");

        // With no open-scheme data, the OK hint is hidden and the close hint moves up into its
        // slot.
        if (TextUtils.isEmpty(adLoader.getOpenSchemeData())) {
            jumpTextView.setVisibility(INVISIBLE);
            skipLP.topMargin = buttonLP.topMargin;
        }
        jumpTextView.setTextColor(Color.WHITE);
        jumpTextView.setTextSize(bigTextSize);
        jumpTextView.setGravity(Gravity.CENTER);
        jumpTextView.setBackgroundDrawable(DrawableHelper.createRoundRectDrawable(0xffff4433, radius));
        // Click style 1 shows this button; style 0 uses the corner cover from FocusViewSetupTask.
        if (adLoader != null && adLoader.getClickStyle() == 1) {
            this.addView(jumpTextView, buttonLP);
        }

        TextView skipTextView = new TextView(context);
        skipTextView.setText("按【右键】，关闭广告");
        skipTextView.setTextColor(Color.WHITE);
        skipTextView.setTextSize(smallTextSizeX);
        skipTextView.setGravity(Gravity.CENTER);
        // The close hint is added only for skip style 1.
        if (adLoader != null && adLoader.getSkipStyle() == 1) {
            this.addView(skipTextView, skipLP);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Always declines; keys are handled by the OnKeyListener set in FocusViewSetupTask.
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

}
