/*
 * Full-screen standby ad view that rotates images from a StandbyAdLoader in an ImageSwitcher and
 * lays hint overlays on top. The constructor shows the first image and posts the first rotation
 * message. StandbyMessageHandler then swaps in later images and updates currentDrawable, tadOrder
 * and the tips. A confirm, enter or play/pause key press while the confirm tip is visible reports
 * a click, stops rotation and opens the order through a scheme handler, an external browser or the
 * in-app landing page. The request listener is told about jumps and the end of play. Detaching
 * stops the handler, releases the loader and may schedule a preload of the next standby ad.
 */
package com.tencent.tads.standby;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tencent.adcore.service.ServiceConfig;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.tads.data.StandbyAdLoader;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.ITadOrder;
import com.tencent.tads.main.ITadView;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.report.AdReportSender;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.service.SplashConfigManager;
import com.tencent.tads.splash.AdLandingPageActivity;
import com.tencent.tads.utility.DrawableHelper;
import com.tencent.tads.view.TadServiceHandler;

public class StandbyView extends FrameLayout implements ViewSwitcher.ViewFactory, ITadView {

    /**
     * Holds the ImageSwitcher. It is added to this view only when the first drawable exists.
     */
    private FrameLayout container = null;
    ImageSwitcher imageSwitcher = null;
    private TadServiceHandler serviceHandler = AppAdConfig.getInstance().getAdServiceHandler();
    /**
     * The handler compares this by reference to tell whether the loader returned a new image.
     */
    Drawable currentDrawable = null;
    private LinearLayout confirmTipLayout = null;
    private LinearLayout backTipLayout = null;
    private ImageView tipImageView = null;
    /**
     * Order of the image on screen, updated with each new drawable. The tip visibility and the
     * click handling read it.
     */
    ITadOrder tadOrder = null;
    private IAdUtil.ITadRequestListener requestListener;

    StandbyAdLoader adLoader;

    public StandbyView(Context context, StandbyAdLoader loader, IAdUtil.ITadRequestListener requestListener) {
        super(context);

        container = new FrameLayout(context);
        this.requestListener = requestListener;
        adLoader = loader;
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageSwitcher = new ImageSwitcher(context);
        container.addView(imageSwitcher, layoutParams);
        imageSwitcher.setFactory(this);

        // Both slides move horizontally by the screen height in pixels: new images enter from the
        // left and old ones leave to the right.
        Animation animationIn = new TranslateAnimation(-AdCoreUtils.sHeight, 0, 0, 0);
        animationIn.setDuration(SplashConfigManager.getInstance().getStandbyAnimation());
        imageSwitcher.setInAnimation(animationIn);
        Animation animationOut = new TranslateAnimation(0, AdCoreUtils.sHeight, 0, 0);
        animationOut.setDuration(SplashConfigManager.getInstance().getStandbyAnimation());
        imageSwitcher.setOutAnimation(animationOut);

        // Field initializers run before the constructor body, so handler is already set here. The
        // tick is posted first and is withdrawn below if there is no image.
        handler.sendEmptyMessageDelayed(1, SplashConfigManager.getInstance().getStandbyInterval());
        Drawable drawable = loader.moveToNextandGetImgResource(true);
        currentDrawable = drawable;
        if (drawable != null) {
            imageSwitcher.setImageDrawable(drawable);
            addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tadOrder = loader.getTadOrder();
            // The confirm tip must exist before updateTipVisibility, which skips a null
            // confirmTipLayout.
            addConfirmTip();
            updateTipVisibility();
            // The back tip is never hidden or updated after it is added, and it exists only when
            // the feature is enabled.
            if (AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.StandByBackTip)) {
                addBackTip();
            }
        } else {
            handler.removeMessages(1);
            // With no first image, the listener gets the end callback at once and the view stays
            // empty.
            notifyAdPlayEnd();
        }
    }

    private void notifyAdJump() {
        AdLogger.debug("StandbyView", "onAdJump");
        if (null != tadOrder && tadOrder instanceof TadOrder) {
            // Delayed reporting is done only for orders that are TadOrder instances.
            AdReportSender.reportOrderDelayed((TadOrder) tadOrder, 955);
        }

        AdLogger.debug("StandbyView", "onAdJump");

        if (requestListener != null) {
            requestListener.onTadJump();
        }
        AdLogger.debug("StandbyView", "onAdJump finish");
    }

    @Override
    public View makeView() {
        // Factory used by the ImageSwitcher for its child views, each a full-size ImageView with a
        // black background behind the image.
        ImageView ivw = new ImageView(getContext());
        ivw.setBackgroundColor(Color.BLACK);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ivw.setLayoutParams(lp);
        return ivw;
    }

    /**
     * Bound to the main looper, so rotation ticks run on the UI thread. It is set to null on
     * detach, so code here checks it before use.
     */
    Handler handler = new StandbyMessageHandler(this, Looper.getMainLooper());

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // The loader is released on every detach. A new standby ad is preloaded after the
        // configured wait only while standby is switched on.
        adLoader.release();
        if (SplashConfigManager.getInstance().isStandby()) { // 开关打开时才预加载
            TadManager.preloadStandByAdWithDelay(SplashConfigManager.getInstance().getStandbyWait());
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Returns true only when the key is consumed. tadOrder becomes non-null only on paths that
        // have already created confirmTipLayout.
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if (tadOrder != null && tadOrder instanceof TadOrder) {
                if (confirmTipLayout.getVisibility() == VISIBLE) {
                    handleAdClick((TadOrder)tadOrder);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void requestDismiss() {
    }

    @Override
    public void unregisterRequestListener() {
        requestListener = null;
    }

    public void addConfirmTip() {
        // Every size goes through getValueRelativeTo1080P with sWidth, so the design values 24,
        // 30, 4 and 60 scale with the screen width.
        int scaledValue = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, 24);
        LinearLayout.LayoutParams confirmLayoutLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int textSize = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, 30);
        int padding = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, 4);
        confirmTipLayout = new LinearLayout(getContext());
        // Starts hidden; updateTipVisibility shows it only for orders that can be clicked.
        confirmTipLayout.setVisibility(View.GONE);
        confirmTipLayout.setPadding(scaledValue, 0, scaledValue, 0);
        confirmTipLayout.setGravity(Gravity.CENTER);
        // Translucent black rounded background whose corner radius equals the horizontal padding.
        confirmTipLayout.setBackgroundDrawable(DrawableHelper.createRoundRectDrawable(0xbf000000, scaledValue));

        TextView tipLeftTextView = new TextView(getContext());
        tipLeftTextView.setText("按");
        tipLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tipLeftTextView.setTextColor(0x7fffffff);
        confirmTipLayout.addView(tipLeftTextView, confirmLayoutLp);

        LinearLayout.LayoutParams confirmMidLayoutLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmMidLayoutLp.leftMargin = padding;
        confirmMidLayoutLp.rightMargin = padding;
        // The middle part is drawn in orange, while the text on either side uses half-transparent
        // white.
        SpannableString spannable = new SpannableString("【确定键】");
        spannable.setSpan(new ForegroundColorSpan(0xffff7000), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tipMidTextView = new TextView(getContext());
        tipMidTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tipMidTextView.setText(spannable);
        confirmTipLayout.addView(tipMidTextView, confirmMidLayoutLp);

        LinearLayout.LayoutParams confirmRightLayoutLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tipRightTextView = new TextView(getContext());
        tipRightTextView.setText("了解更多");
        tipRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tipRightTextView.setTextColor(0x7fffffff);
        confirmTipLayout.addView(tipRightTextView, confirmRightLayoutLp);

        int viewHeight = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, 60);
        // Fixed scaled height with wrapped width, placed at the bottom-right inside the safe
        // margins.
        LayoutParams layoutParamsConfirm = new LayoutParams(LayoutParams.WRAP_CONTENT, viewHeight);
        layoutParamsConfirm.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParamsConfirm.bottomMargin = AdCoreUtils.getVerticalSafeMargin(AdCoreUtils.sWidth);
        layoutParamsConfirm.rightMargin = AdCoreUtils.getHorizontalSafeMargin(AdCoreUtils.sWidth);
        addView(confirmTipLayout, layoutParamsConfirm);

        // If the asset is missing, tipImageView stays null and updateTipVisibility leaves it
        // alone.
        Bitmap imageBitmap = AdCoreUtils.bitmapFromAssets("images/ad_standby_tip.png");
        if (imageBitmap == null) {
            return;
        }
        // The image is scaled from the bitmap's own pixel size in the same way as the other design
        // values.
        int imageHeight = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, imageBitmap.getHeight());
        int imageWidth = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, imageBitmap.getWidth());
        tipImageView = new ImageView(getContext());
        tipImageView.setImageBitmap(imageBitmap);
        LayoutParams layoutParamsTip = new LayoutParams(imageWidth, imageHeight);
        layoutParamsTip.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParamsTip.bottomMargin = AdCoreUtils.getVerticalSafeMargin(AdCoreUtils.sWidth);
        layoutParamsTip.leftMargin = AdCoreUtils.getHorizontalSafeMargin(AdCoreUtils.sWidth);
        addView(tipImageView, layoutParamsTip);
    }

    public void addBackTip() {
        int scaledValue = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, 24);
        LinearLayout.LayoutParams backLayoutLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int textSize = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, 30);
        int padding = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, 4);
        backTipLayout = new LinearLayout(getContext());
        backTipLayout.setPadding(scaledValue, 0, scaledValue, 0);
        backTipLayout.setGravity(Gravity.CENTER);
        backTipLayout.setBackgroundDrawable(DrawableHelper.createRoundRectDrawable(0xbf000000, scaledValue));

        TextView backLeftTextView = new TextView(getContext());
        backLeftTextView.setText("按");
        backLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        backLeftTextView.setTextColor(0x7fffffff);
        backTipLayout.addView(backLeftTextView, backLayoutLp);

        LinearLayout.LayoutParams backMidLayoutLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        backMidLayoutLp.leftMargin = padding;
        backMidLayoutLp.rightMargin = padding;
        SpannableString backSpannable = new SpannableString("【返回键】");
        backSpannable.setSpan(new ForegroundColorSpan(0xffff7000), 0, backSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView backMidTextView = new TextView(getContext());
        backMidTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        backMidTextView.setText(backSpannable);
        backTipLayout.addView(backMidTextView, backMidLayoutLp);

        LinearLayout.LayoutParams backRightLayoutLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView backRightTextView = new TextView(getContext());
        backRightTextView.setText("关闭广告");
        backRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        backRightTextView.setTextColor(0x7fffffff);
        backTipLayout.addView(backRightTextView, backRightLayoutLp);

        int viewHeight = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sWidth, 60);
        LayoutParams layoutParamsBack = new LayoutParams(LayoutParams.WRAP_CONTENT, viewHeight);
        // Gravity RIGHT with the default top alignment puts this tip at the top-right, opposite
        // the confirm tip.
        layoutParamsBack.gravity = Gravity.RIGHT;
        layoutParamsBack.topMargin = AdCoreUtils.getVerticalSafeMargin(AdCoreUtils.sWidth);
        layoutParamsBack.rightMargin = AdCoreUtils.getHorizontalSafeMargin(AdCoreUtils.sWidth);
        addView(backTipLayout, layoutParamsBack);
    }

    /**
     * Does nothing beyond logging once unregisterRequestListener has cleared the listener.
     */
    public void notifyAdPlayEnd() {
        AdLogger.debug("StandbyView", "onAdPlayEnd");
        if (requestListener != null) {
            requestListener.onTadEnd(false);
        }
        AdLogger.debug("StandbyView", "onAdPlayEnd finish");
    }

    /**
     * The confirm tip needs a non-empty order that is not a user item and has a URL. The tip image
     * needs the same except the URL. Visibility is set only when it changes.
     */
    public void updateTipVisibility() {
        if (confirmTipLayout != null) {
            int visibility = View.GONE;
            if (tadOrder != null && !tadOrder.isEmpty() && !tadOrder.isUserItem()
                    && !TextUtils.isEmpty(((TadOrder) tadOrder).url)) {
                visibility = View.VISIBLE;
            }
            if (confirmTipLayout.getVisibility() != visibility) {
                confirmTipLayout.setVisibility(visibility);
            }
        }
        if (tipImageView != null) {
            int visibility = View.GONE;
            if (tadOrder != null && !tadOrder.isEmpty() && !tadOrder.isUserItem()) {
                visibility = View.VISIBLE;
            }
            if (tipImageView.getVisibility() != visibility) {
                tipImageView.setVisibility(visibility);
            }
        }
    }

    private void handleAdClick(TadOrder order) {
        if (order == null) {
            return;
        }

        // The click is reported first, then rotation stops so the clicked image stays on screen.
        // openInBrowser restarts rotation if no browser is found.
        AdReportSender.reportClick(order);

        if (handler != null) {
            handler.removeMessages(1);
        }
        int openSchemeType = order.openSchemeType;
        // For scheme types 1 and 2 the listener is told about the jump before the URI is handled,
        // so it hears of the jump even if handleIntentUri throws.
        if (openSchemeType == 1|| openSchemeType == 2) {
            try {
                notifyAdJump();
                AdLogger.error("StandbyView", "getOpenSchemeType: " + order.openSchemeType);
                serviceHandler.handleIntentUri(getContext(), order.getSchemeData());
            } catch (Throwable e) {
                AdLogger.error("Splash Click ERROR: " + e);
            }
        } else {
            AdLogger.error("StandbyView", "jumpToAdLandingPage: " + order.url);
            jumpToLandingPage(order.url);
        }
    }


    private void jumpToLandingPage(String url) {
        if (ServiceConfig.getInstance().getMode() == 0
                && !AdCoreUtils.isIntercepted(url)) { // 屏蔽的用兜底页打开，其他用自有浏览器打开
            openInBrowser(url);
        } else {
            notifyAdJump();
            try {
                Intent intent = new Intent(getContext(), AdLandingPageActivity.class);
                // NEW_TASK is required to start an activity from a context that is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("AD_LANDING_PAGE_URL", url);
                // The loader id is passed under the extra key exactly as spelled here.
                String adOder = adLoader.getId();
                intent.putExtra("AD_LANDING_PAGE_OERDER", adOder);
                intent.putExtra("original_from", false);
                ContextOptimizer.startActivity(getContext(), intent);
            } catch (Throwable e) {
                // A failed launch is reported with the embed mode as displayid. The listener has
                // already been told of the jump.
                String[] keys = new String[]{"displayid"};
                String[] values = new String[]{String.valueOf(AdManager.getInstance().getEmbedMode())};
                SplashReporter.getInstance2().fillDp3(30501, keys, values);
            }
        }
    }

    private void openInBrowser(String url) {
        // A null URL does nothing, and rotation stays stopped because handleAdClick already
        // removed the tick.
        if (url != null) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                // ContextOptimizer swallows a failed start, so a missing handler is found here.
                if (intent.resolveActivity(getContext().getPackageManager()) == null) {
                    // Throwing here sends a missing browser into the same catch as a real
                    // ActivityNotFoundException.
                    throw new ActivityNotFoundException(url);
                }
                ContextOptimizer.startActivity(getContext(), intent);
                // The jump is reported only after the browser launch has been requested.
                notifyAdJump();
            } catch (ActivityNotFoundException e) {
                // 本地没有浏览器可以打开url跳转
                AdLogger.error("StandbyView", "openInBrowser failed: " + e);
                if (handler != null) {
                    // Restarts rotation that handleAdClick stopped, so the ad carries on when the
                    // URL cannot be opened.
                    handler.sendEmptyMessageDelayed(1, SplashConfigManager.getInstance().getStandbyInterval());
                }
            }
        }
    }
}
