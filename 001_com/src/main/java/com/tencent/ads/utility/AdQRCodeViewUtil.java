/*
 * Builds, styles and places a one-line "back key closes" ticker label and animates a QR code frame
 * inside a FrameLayout. Ticker views come from createTickerView or createDefaultTickerView. They
 * are then styled and placed either by applyTickerStyle, from QRCodeViewManager's offsets, or by
 * layoutBackText, from a corner ad's anchor close location scaled against a 1920x1080 layout. The
 * QR frame's scale animation and the scan-line loop are kept as view tags under two generated ids,
 * so each new start ends the previous animator and stopQRCodeScanAnimation cancels and clears
 * them. One static pending Runnable holds a deferred pre-roll QR display until
 * showPreRollPendingQRCodeView runs it once.
 */
package com.tencent.ads.utility;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AnchorCloseLocation;
import com.tencent.ads.legonative.widget.LNImageView;
import com.tencent.ads.service.AdConfigManager;
import com.tencent.ads.v2.normalad.qrcode.QRCodeViewManager;
import com.tencent.ads.view.supercorner.CornerAdData;
import com.tencent.tads.utility.ViewIdManager;

public class AdQRCodeViewUtil {
    /**
     * Tag keys generated by ViewIdManager, under which the running scan ValueAnimator and frame
     * AnimatorSet are stored on their views so later calls can find them to end or cancel.
     */
    private static final int valueAnimatorTagId = ViewIdManager.nextViewId();
    private static final int animatorSetTagId = ViewIdManager.nextViewId();
    // 待显示的前贴二维码逻辑，调用showPreRollPendingQRCodeView时执行
    private static Runnable preRollPendingRunnable;

    /**
     * The ticker is anchored bottom-left when qrConfig is null or its location is 1, and
     * bottom-right otherwise; its margins are filled in later by applyTickerStyle to match that
     * side.
     */
    public static TextView createTickerView(Context context, FrameLayout contentView, AdTickerInfo.AdQRConfig qrConfig) {
        final ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((FrameLayout.LayoutParams) layoutParams).gravity = getGravityForLocation(qrConfig, Gravity.BOTTOM);
        return addTickerView(context, contentView, (FrameLayout.LayoutParams) layoutParams);
    }

    /**
     * Drops any pending runnable without running it, so a later showPreRollPendingQRCodeView does
     * nothing.
     */
    public static void releasePreRollPendingQRCodeViewRunnable() {
        AdLogger.debug("AdQRCodeViewUtil", "releasePreRollPendingQRCodeViewRunnable");
        AdQRCodeViewUtil.preRollPendingRunnable = null;
    }

    /**
     * Replaces any earlier pending runnable; only the last one set is run by
     * showPreRollPendingQRCodeView.
     */
    public static void setPreRollPendingQRCodeViewRunnable(Runnable preRollPendingRunnable) {
        AdLogger.debug("AdQRCodeViewUtil", "setPreRollPendingQRCodeViewRunnable");
        AdQRCodeViewUtil.preRollPendingRunnable = preRollPendingRunnable;
    }

    /**
     * No gravity is set here, so FrameLayout places the ticker at its default top-start corner
     * until margins move it.
     */
    public static TextView createDefaultTickerView(Context context, FrameLayout contentView) {
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return addTickerView(context, contentView, layoutParams);
    }

    /**
     * Returns null and adds nothing when context or contentView is null, so callers must handle a
     * null ticker. Text, size and background are left to applyTickerStyle or layoutBackText.
     */
    private static TextView addTickerView(Context context, FrameLayout contentView, FrameLayout.LayoutParams layoutParams) {
        if (context == null || contentView == null) {
            return null;
        }
        TextView tvTicker = new TextView(context);
        tvTicker.setSingleLine();
        tvTicker.setGravity(Gravity.CENTER);
        tvTicker.setTextColor(Color.WHITE);
        contentView.addView(tvTicker, layoutParams);
        return tvTicker;
    }

    /**
     * Places the ticker just above the QR code. The bottom margin is QRCodeViewManager's Y plus
     * 338 (the frame height that updateQRCodePosition also scales from) plus a 20 gap, all
     * converted with getValueRelativeTo1080P against w. For example, Y = 100 gives 458 before
     * conversion. The X offset goes to the left or right margin, matching the gravity chosen in
     * createTickerView.
     */
    public static void applyTickerStyle(int w, TextView tvTicker, AdTickerInfo.AdQRConfig qrConfig) {
        if (tvTicker == null) return;
        tvTicker.setText("广告 | 按【返回键】关闭");
        final FrameLayout.LayoutParams layoutParams = applyTickerLayout(w, tvTicker);
        if (layoutParams == null) return;
        layoutParams.bottomMargin = AdCoreUtils.getValueRelativeTo1080P(w, QRCodeViewManager.getInstance().getY() + 338 + 20);
        setMarginForLocation(qrConfig, layoutParams, AdCoreUtils.getValueRelativeTo1080P(w, QRCodeViewManager.getInstance().getX()));
    }

    /**
     * Fallback placement used by layoutBackText when corner-ad data is missing. It copies the
     * anchor's left margin and puts the ticker 48 1080p-relative units above the anchor's top
     * margin. It does nothing when the anchor is null.
     */
    private static void copyTickerPosition(int w, TextView tvTicker, FrameLayout.LayoutParams anchor) {
        if (tvTicker == null || anchor == null) return;
        final FrameLayout.LayoutParams layoutParams = applyTickerLayout(w, tvTicker);
        if (layoutParams == null) return;
        layoutParams.leftMargin = anchor.leftMargin;
        layoutParams.topMargin = anchor.topMargin - AdCoreUtils.getValueRelativeTo1080P(w, 48);
    }

    /**
     * Shared base style: a 266x44 rounded rectangle with a radius of 4 and 22-unit text, all
     * converted against w. The fill 0x99000000 is black with alpha 0x99, which is 153/255, about
     * 60% opaque. When the view already has FrameLayout params, they are resized in place and
     * returned for the caller to set margins on.
     */
    private static FrameLayout.LayoutParams applyTickerLayout(int w, TextView tvTicker) {
        if (tvTicker == null) return null;
        GradientDrawable gradientDrawable = new GradientDrawable();
        //实现矩形
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        //设置尺寸
        gradientDrawable.setSize(AdCoreUtils.getValueRelativeTo1080P(w, 266), AdCoreUtils.getValueRelativeTo1080P(w, 44));
        //设置圆角
        gradientDrawable.setCornerRadius(AdCoreUtils.getValueRelativeTo1080P(w, 4));
        //填充颜色-半透明黑色
        gradientDrawable.setColor(0x99000000);
        // setBackground exists only from API 16 (JELLY_BEAN); older versions need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tvTicker.setBackground(gradientDrawable);
        } else {
            tvTicker.setBackgroundDrawable(gradientDrawable);
        }
        //设置字体大小
        tvTicker.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdCoreUtils.getValueRelativeTo1080P(w, 22));
        FrameLayout.LayoutParams layoutParams;
        if (tvTicker.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            layoutParams = (FrameLayout.LayoutParams) tvTicker.getLayoutParams();
            //设置大小
            layoutParams.width = AdCoreUtils.getValueRelativeTo1080P(w, 266);
            layoutParams.height = AdCoreUtils.getValueRelativeTo1080P(w, 44);
        } else {
            layoutParams = new FrameLayout.LayoutParams(AdCoreUtils.getValueRelativeTo1080P(w, 266), AdCoreUtils.getValueRelativeTo1080P(w, 44));
        }
        return layoutParams;
    }

    /**
     * Places the ticker over the close location described by the corner ad's anchor info, scaled
     * to the actual view. Missing corner data, a missing close location, or a zero w or h falls
     * back to copyTickerPosition. A null anchorParams with valid data removes the ticker instead.
     */
    public static void layoutBackText(int w, int h, FrameLayout.LayoutParams anchorParams, TextView tvTicker, CornerAdData cornerAdData) {
        if (tvTicker == null) return;
        tvTicker.setText("广告 | 按【返回键】关闭");
        if (cornerAdData == null || w == 0 || h == 0 || cornerAdData.getAnchorInfo() == null || cornerAdData.getAnchorInfo().getCloseLocation() == null) {
            copyTickerPosition(w, tvTicker, anchorParams);
            return;
        }
        if (anchorParams == null) {
            Utils.removeView(tvTicker);
            return;
        }
        AnchorCloseLocation closeLocation = cornerAdData.getAnchorInfo().getCloseLocation();
        final float sourceWidth = cornerAdData.getViewWidth();
        final float sourceHeight = cornerAdData.getViewHeight();
        // sourceWidth over design width is the ratio of the shown ad size to its design size.
        // multiX and multiY compare that ratio with a 1920x1080 canvas.
        final double targetWidth = cornerAdData.getAnchorInfo().getDesignWidth() != 0 ? sourceWidth / cornerAdData.getAnchorInfo().getDesignWidth() : h;
        final double targetHeight = cornerAdData.getAnchorInfo().getDesignHeight() != 0 ? sourceHeight / cornerAdData.getAnchorInfo().getDesignHeight() : w;
        final double multiY = targetHeight / AdCoreUtils.getValueRelativeTo1080P(w, 1080);
        final double multiX = targetWidth / AdCoreUtils.getValueRelativeTo1080P(w, 1920);
        // Zero factors would later be divisors (sourceWidth / multiX, tickerWidth / multi), so
        // layout stops here and the view keeps its old style.
        if (multiY == 0 || multiX == 0) return;
        // The smaller factor is used so the ticker fits both axes. For example, multiX 0.5 and
        // multiY 0.6 give multi 0.5, and the width becomes half of the converted 319.
        final double multi = Math.min(multiX, multiY);
        GradientDrawable gradientDrawable = new GradientDrawable();
        //实现矩形
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        final int tickerWidth = (int) (AdCoreUtils.getValueRelativeTo1080P(w, 319) * multi);
        final int tickerHeight = (int) (AdCoreUtils.getValueRelativeTo1080P(w, 60) * multi);
        //设置尺寸
        gradientDrawable.setSize(tickerWidth, tickerHeight);
        //设置圆角
        gradientDrawable.setCornerRadius((int) (AdCoreUtils.getValueRelativeTo1080P(w, 5) * multi));
        //填充颜色-半透明黑色
        gradientDrawable.setColor(0x99000000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tvTicker.setBackground(gradientDrawable);
        } else {
            tvTicker.setBackgroundDrawable(gradientDrawable);
        }
        //设置字体大小
        tvTicker.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdCoreUtils.getValueRelativeTo1080P(w, (int) (multi * 28.0)));
        FrameLayout.LayoutParams layoutParams;
        if (tvTicker.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            layoutParams = (FrameLayout.LayoutParams) tvTicker.getLayoutParams();
            //设置大小
            layoutParams.width = tickerWidth;
            layoutParams.height = tickerHeight;
        } else {
            layoutParams = new FrameLayout.LayoutParams(tickerWidth, tickerHeight);
        }
        // Close-location fields are fractions of a 1920x1080 layout, with Double.MIN_VALUE marking
        // an unset side. Left wins over right, and if both are unset left stays 0. The right case
        // measures back from the right edge: layout width sourceWidth / multiX, minus the right
        // offset, minus the ticker width restored to layout units.
        int left = 0;
        if (closeLocation.left != Double.MIN_VALUE) {
            left = AdCoreUtils.getValueRelativeTo1080P(w, (int) (closeLocation.left*1920));
        }else if (closeLocation.right != Double.MIN_VALUE){
            left = (int) (sourceWidth / multiX - AdCoreUtils.getValueRelativeTo1080P(w, (int) (closeLocation.right*1920)) - tickerWidth / multi);
        }
        int leftMargin = 0;
        // When multiX > multiY, the content is height-limited and centred horizontally, so the
        // offset is taken from the centre and scaled by multi. For example, sourceWidth 1000,
        // multiX 1, multiY 0.5 (multi 0.5) and left 200 give 500 + (200 - 500) * 0.5 = 350.
        // Otherwise left is scaled directly by multiX.
        if (multiX > multiY){
            leftMargin = (int) (sourceWidth/2.0f + (left - sourceWidth/ multiX/2) *(multi));
        }else {
            leftMargin = (int) (left*multiX);
        }
        // Offsets are relative to the anchor view, so the anchor's own left margin is added.
        layoutParams.leftMargin = anchorParams.leftMargin + leftMargin;
        AdLogger.info("AdQRCodeViewUtil","layoutBackText anchorParams.width:" + anchorParams.width + " anchorParams.leftMargin:" + anchorParams.leftMargin +" params.leftMargin:"+layoutParams.leftMargin);
        int top = 0;
        // Vertical placement mirrors the horizontal case: top wins over bottom, and if both are
        // unset top stays 0.
        if (closeLocation.top != Double.MIN_VALUE) {
            top = AdCoreUtils.getValueRelativeTo1080P(w, (int) (closeLocation.top*1080));
        }else if (closeLocation.bottom != Double.MIN_VALUE){
            top = (int) (sourceHeight / multiY - AdCoreUtils.getValueRelativeTo1080P(w, (int) (closeLocation.bottom*1080)) - tickerHeight / multi);
        }
        int topMargin = 0;
        // The axes swap roles here: when multiX > multiY, the vertical axis is scaled directly;
        // otherwise it is centred around sourceHeight / 2.
        if (multiX > multiY){
            topMargin = (int) (top*(multiY));
        }else {
            topMargin = (int) (sourceHeight/2.0f + (top - sourceHeight/ multiY/2) *(multi));
        }
        layoutParams.topMargin = anchorParams.topMargin + topMargin ;
        AdLogger.info("AdQRCodeViewUtil","layoutBackText anchorParams.height:" + anchorParams.height + " anchorParams.topMargin:" + anchorParams.topMargin +" params.topMargin:"+layoutParams.topMargin);
    }

    /**
     * The parameter named bottom is simply the vertical gravity that gets ORed with a side; a null
     * config or location 1 means left.
     */
    private static int getGravityForLocation(AdTickerInfo.AdQRConfig qrConfig, int bottom) {
        if (qrConfig == null || qrConfig.location == 1) {
            return bottom | Gravity.LEFT;
        }
        return bottom | Gravity.RIGHT;
    }

    /**
     * Only one margin is written, so the opposite side keeps whatever value it already had.
     */
    private static void setMarginForLocation(AdTickerInfo.AdQRConfig qrConfig, FrameLayout.LayoutParams layoutParams, int pixels) {
        if (layoutParams == null) return;
        if (qrConfig == null || qrConfig.location == 1) {
            layoutParams.leftMargin = pixels;
        } else {
            layoutParams.rightMargin = pixels;
        }
    }
    /**
     * Synchronized so two concurrent callers cannot both run the runnable. It runs at most once
     * and is then cleared.
     */
    public static synchronized void showPreRollPendingQRCodeView() {
        AdLogger.debug("AdQRCodeViewUtil", "showPreRollPendingQRCodeView");
        if (AdQRCodeViewUtil.preRollPendingRunnable != null) {
            AdQRCodeViewUtil.preRollPendingRunnable.run();
            AdQRCodeViewUtil.preRollPendingRunnable = null;
        }
    }

    /**
     * Acts only when QRCodeViewManager reports a non-empty rect and getWindowMode returns 0 for
     * the container's size; otherwise the frame is left as it is.
     */
    public static void updateQRCodePosition(FrameLayout mQRCodeFrame, ViewGroup mQRCodeContainerView, AdTickerInfo.AdQRConfig qrConfig) {
        final Rect rect = QRCodeViewManager.getInstance().getRect();
        if (rect == null || rect.isEmpty() || mQRCodeContainerView == null || mQRCodeFrame == null) return;
        if (AdCoreUtils.getWindowMode(mQRCodeContainerView.getWidth(), mQRCodeContainerView.getHeight()) != 0) return;
        AdLogger.debug("AdQRCodeViewUtil", "updateQRCodePosition" + rect.toString());

        // Ending the previous set jumps it to its final values, so two scale animations never run
        // on the frame at once.
        Object animationObj = mQRCodeFrame.getTag(animatorSetTagId);
        if (animationObj instanceof AnimatorSet) {
            ((AnimatorSet) animationObj).end();
        }
        final AnimatorSet animationSet = new AnimatorSet();
        mQRCodeFrame.setTag(animatorSetTagId, animationSet);

        // A pivot of (0,0) makes the frame grow from its top-left corner, keeping that corner in
        // place.
        mQRCodeFrame.setPivotY(0);
        mQRCodeFrame.setPivotX(0);
        // Scale is relative to a 240x338 frame; for example, a 360x507 rect gives 1.5 on both
        // axes. Each run animates from 1, not from the current scale.
        final float scaleX = rect.width() / 240f;
        final float scaleY = rect.height() / 338f;
        animationSet.playTogether(
                ObjectAnimator.ofFloat(mQRCodeFrame, "scaleX", 1, scaleX).setDuration(500),
                ObjectAnimator.ofFloat(mQRCodeFrame, "scaleY", 1, scaleY).setDuration(500));
        animationSet.start();

        // These margins are converted against the container height, unlike the ticker, which uses
        // w.
        final int h = mQRCodeContainerView.getHeight();
        final int ticketBottomMargin = AdCoreUtils.getValueRelativeTo1080P(h, QRCodeViewManager.getInstance().getY());
        final int qrCodeLeftMargin = AdCoreUtils.getValueRelativeTo1080P(h, QRCodeViewManager.getInstance().getX());
        if (mQRCodeFrame.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mQRCodeFrame.getLayoutParams();
            layoutParams.bottomMargin = ticketBottomMargin;
            // A null qrConfig puts the X offset on the left margin, the same result as
            // setMarginForLocation's null branch.
            if (qrConfig == null) {
                layoutParams.leftMargin = qrCodeLeftMargin;
            } else {
                setMarginForLocation(qrConfig, layoutParams, qrCodeLeftMargin);
            }
            // Setting the params again requests a new layout so the changed margins take effect.
            mQRCodeFrame.setLayoutParams(layoutParams);
        }
    }

    /**
     * The scan line is 240x8, starts 244 units up from the bottom (converted against the container
     * height) and slides down repeatedly. Its 192 translation is raw pixels and is not converted.
     */
    public static void startQRCodeScanAnimation(LNImageView qrCodeScanPic, ViewGroup mQRCodeContainerView) {
        AdLogger.debug("AdQRCodeViewUtil", "qrCodeScanAnimation");
        if (qrCodeScanPic == null || mQRCodeContainerView == null) return;

        final int h = mQRCodeContainerView.getHeight();
        final int picBottomMargin = AdCoreUtils.getValueRelativeTo1080P(h, 244);
        final int picWidth = AdCoreUtils.getValueRelativeTo1080P(h, 240);
        final int picHeight = AdCoreUtils.getValueRelativeTo1080P(h, 8);
        if (qrCodeScanPic.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            final FrameLayout.LayoutParams picLayoutParams = (FrameLayout.LayoutParams) qrCodeScanPic.getLayoutParams();
            picLayoutParams.width = picWidth;
            picLayoutParams.height = picHeight;
            picLayoutParams.bottomMargin = picBottomMargin;
        }

        // Ending the previous animator keeps one scan loop per view.
        Object valueAnimatorObj = qrCodeScanPic.getTag(valueAnimatorTagId);
        if (valueAnimatorObj instanceof ValueAnimator) {
            ((ValueAnimator) valueAnimatorObj).end();
        }
        final ValueAnimator valueAnimator = ObjectAnimator.ofFloat(qrCodeScanPic, "translationY", 0, 192);
        qrCodeScanPic.setTag(valueAnimatorTagId, valueAnimator);

        // The duration comes from AdConfigManager; RESTART makes each cycle jump back to
        // translation 0.
        valueAnimator.setDuration(AdConfigManager.getInstance().getQrCodeScanDuration());
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.start();
    }

    /**
     * Either argument may be null. Cancel leaves the views at their current animated values, and
     * clearing the tags stops a later start from touching finished animators.
     */
    public static void stopQRCodeScanAnimation(FrameLayout mQRCodeFrame, LNImageView qrCodeScanPic) {
        if (qrCodeScanPic != null) {
            Object valueAnimatorObj = qrCodeScanPic.getTag(valueAnimatorTagId);
            if (valueAnimatorObj instanceof ValueAnimator) {
                ((ValueAnimator) valueAnimatorObj).cancel();
                qrCodeScanPic.setTag(valueAnimatorTagId, null);
            }
        }
        if (mQRCodeFrame != null) {
            Object animationObj = mQRCodeFrame.getTag(animatorSetTagId);
            if (animationObj instanceof AnimatorSet) {
                ((AnimatorSet) animationObj).cancel();
                mQRCodeFrame.setTag(animatorSetTagId, null);
            }
        }
    }
}
