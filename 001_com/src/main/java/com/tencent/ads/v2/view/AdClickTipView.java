/*
 * Builds a tap-hint overlay for an ad and switches it between two layouts. If
 * adItem.isVipCommend() is true, init adds a single static image and sets mode 1. Otherwise it
 * builds a rounded container holding an icon and a one-line tip text, and sets mode 0. In mode 0
 * with expandable set, taps toggle the text between expanded and collapsed: ExpandAnimation and
 * CollapseAnimation resize it as fractions of textWidth, and HideTipTask collapses it after
 * hideDelayMs. Without expandable, taps go to the caller's listener and ClickTipTouchListener
 * gives press feedback. Call setExpandable before setTipText and show, because both choose texts
 * and measure widths based on that flag.
 */
package com.tencent.ads.v2.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.utility.Utils;

public class AdClickTipView extends LinearLayout {
    private static final String TAG = AdClickTipView.class.getSimpleName();

    /**
     * Whether the tip text is shown at full width. toggleTip, ClickTipClickListener and
     * HideTipTask flip it, and show resets it to true for expandable tips.
     */
    boolean expanded = true;
    /**
     * 0 for the icon-and-text container and 1 for the single-image layout; init sets it, and show
     * and setTipText branch on it.
     */
    int mode;

    /**
     * When true, taps expand or collapse the text instead of reaching userClickListener, and the
     * press colors are skipped.
     */
    boolean expandable;
    int textMargin;
    int endMargin;
    int iconMargin;
    int tipHeight;
    int iconHeight;
    /**
     * Natural width of the tip text in pixels. The animations scale the text's layout width
     * between 0 and this value, so it must be measured before expandTip or collapseTip runs.
     */
    int textWidth;
    private AdItem adItem;
    String defaultTip = "轻触视频，了解更多";
    String downloadTip = "轻触视频，下载APP";
    String openAppTip = "轻触视频，打开APP";
    /**
     * Delay before HideTipTask auto-collapses an expanded tip.
     */
    long hideDelayMs = 5000;

    ImageView tipIcon;
    TextView tipText;

    ShapeDrawable shapeBackground;
    /**
     * Caller's listener; ClickTipClickListener forwards taps to it only when the tip is not
     * expandable.
     */
    View.OnClickListener userClickListener;

    public AdClickTipView(Context context, final AdItem adItem) {
        super(context);
        // Sizes are given in dp and truncated to whole pixels, e.g. 36 dp at density 3.0 gives a
        // tipHeight of 108. They must be set before init, which uses them for the corner radii and
        // the child layouts.
        float sDensity = AdCoreUtils.sDensity;
        textMargin = (int) (14.0f * sDensity);
        endMargin = (int) (14.0f * sDensity);
        iconMargin = (int) (5.0f * sDensity);
        tipHeight = (int) (36.0f * sDensity);
        iconHeight = (int) (30.0f * sDensity);
        init(context, adItem);
    }

    final void collapseTip() {
        // Cancels any running expand animation so that two animations do not write the text width
        // in turn.
        tipText.clearAnimation();
        Animation localAnimation = new CollapseAnimation(this);
        localAnimation.setDuration(500L);
        tipText.startAnimation(localAnimation);
    }

    final void expandTip() {
        tipText.clearAnimation();
        Animation localAnimation = new ExpandAnimation(this);
        localAnimation.setDuration(500L);
        tipText.startAnimation(localAnimation);
        // Schedules the auto-collapse; callers remove earlier posts first, so only one is pending.
        tipText.postDelayed(hideRunnable, hideDelayMs);
    }

    public void refresh(final AdItem adItem) {
        // Drops the old children so init can rebuild them for the new AdItem, which may switch
        // between the two modes.
        removeAllViews();
        init(this.getContext(), adItem);
    }

    public void setExpandable(boolean enable) {
        expandable = enable;
    }

    public void show() {
        // Image-only mode just fades in to 90% opacity, because it has no text to expand.
        if (mode == 1) {
            Animation localAnimation = new AlphaAnimation(0.0f, 0.9f);
            localAnimation.setDuration(500);
            startAnimation(localAnimation);
            setVisibility(View.VISIBLE);
        } else {
            // Cancels an auto-collapse left over from a previous show so it cannot collapse the
            // freshly shown tip early.
            tipText.removeCallbacks(hideRunnable);
            tipText.clearAnimation();
            if (expandable) {
                expanded = true;
                showExpandedState();
                // measure(0, 0) passes UNSPECIFIED specs, so the text reports its natural
                // single-line width, which becomes the target for later animations.
                tipText.measure(0, 0);
                textWidth = tipText.getMeasuredWidth();
                tipText.postDelayed(hideRunnable, hideDelayMs);
            } else {
                showCollapsedState();
            }
            Animation localAnimation = new AlphaAnimation(0.0f, 0.9f);
            localAnimation.setDuration(500L);
            startAnimation(localAnimation);
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Non-expandable look: the icon is hidden, the text has endMargin on both sides, and its
     * height is fixed at tipHeight.
     */
    private void showCollapsedState() {
        shapeBackground.getPaint().setColor(-1073778688);
        tipIcon.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tipHeight);
        layoutParams.leftMargin = endMargin;
        layoutParams.rightMargin = endMargin;
        tipText.setLayoutParams(layoutParams);
        tipText.setGravity(Gravity.CENTER);
        invalidate();
    }

    /**
     * Shows the icon and picks the long text. downloadTip is used only for a download ad whose
     * text is already downloadTip or the short label that setTipText maps to it. openAppTip
     * follows the same rule for open-app ads, and every other case gets defaultTip.
     */
    private void showExpandedState() {
        shapeBackground.getPaint().setColor(-2147483648);
        tipIcon.setVisibility(View.VISIBLE);
        tipText.clearAnimation();
        String currTipTest = tipText.getText().toString();
        if (adItem != null && adItem.isDownloadAd()
                && ("下载应用".equals(currTipTest) || downloadTip.equals(currTipTest))) {
            setTipText(downloadTip);
        } else if (adItem != null && adItem.isOpenAppEnable()
                && ("打开APP".equals(currTipTest)|| openAppTip.equals(currTipTest))) {
            setTipText(openAppTip);
        } else {
            setTipText(defaultTip);
        }
        final LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tipHeight);
        // The text gets no left margin because the icon's iconMargin already separates it from the
        // container edge.
        layout.leftMargin = 0;
        layout.rightMargin = endMargin;
        tipText.setGravity(Gravity.CENTER);
        tipText.setLayoutParams(layout);
        LayoutParams tmpLayout = (LinearLayout.LayoutParams) tipIcon.getLayoutParams();
        tmpLayout.leftMargin = iconMargin;
        tipIcon.setLayoutParams(tmpLayout);
        invalidate();
    }

    @Override
    public void setOnClickListener(OnClickListener onclickListener) {
        if (onclickListener != null) {
            // Installs the internal listener instead of the caller's so that expandable taps can
            // toggle the tip; the caller's listener is kept for the non-expandable case.
            super.setOnClickListener(clickListener);
            userClickListener = onclickListener;
        } else {
            super.setOnClickListener(null);
        }
    }

    /**
     * Created during field initialization, before the constructor body runs init.
     */
    private View.OnClickListener clickListener = new ClickTipClickListener(this);

    private void init(Context context, final AdItem adItem) {
        this.adItem = adItem;
        if (adItem != null && adItem.isVipCommend()) {
            ImageView probe = new ImageView(context);
            probe.setImageDrawable(Utils.drawableFromAssets("images/ad_recommendation.png",AdCoreUtils.sDensity / 3.0F));
            addView(probe);
            mode = 1;
        } else {
            LinearLayout container = new LinearLayout(context);
            container.setGravity(Gravity.CENTER);
            container.setOrientation(LinearLayout.HORIZONTAL);
            int m = this.tipHeight;
            // The eight values are the x and y radius of each of the four corners, all set to
            // tipHeight.
            RoundRectShape localRoundRectShape = new RoundRectShape(new float[]{m, m, m, m, m, m, m, m}, null, null);
            shapeBackground = new ShapeDrawable(localRoundRectShape);
            shapeBackground.getPaint().setColor(-2147483648);
            shapeBackground.getPaint().setStyle(Paint.Style.FILL);
            container.setBackgroundDrawable(shapeBackground);

            tipIcon = new ImageView(context);
            // The icon stays hidden until showExpandedState makes it visible.
            tipIcon.setVisibility(View.GONE);
            setIconPressed(false);
            LinearLayout.LayoutParams iconLayout = new LinearLayout.LayoutParams(this.tipHeight, iconHeight);
            iconLayout.leftMargin = iconMargin;
            container.addView(tipIcon, iconLayout);
            // Errors while creating the text are logged, and the container is still added.
            try {
                tipText = new TextView(context);
                tipText.setTextColor(-1);
                tipText.setTextSize(1, 14.0F);
                tipText.setSingleLine();
                LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textLayout.leftMargin = textMargin;
                textLayout.rightMargin = textMargin;
                container.addView(tipText, textLayout);
            } catch (Throwable t) {
                AdLogger.e(TAG, t);
            }
            addView(container);
            mode = 0;
        }
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);
        // Touch feedback is wired only for the container layout; each init call from refresh
        // installs a new listener.
        if (mode == 0) {
            setOnTouchListener(new ClickTipTouchListener(this));
        }
    }

    /**
     * Shared by show, expandTip, toggleTip and ClickTipClickListener, which post and remove this
     * same instance on tipText.
     */
    Runnable hideRunnable = new HideTipTask(AdClickTipView.this);

    public void setIconPressed(boolean paramBoolean) {
        // Returns early while no icon exists, as after the image-only branch of a first init.
        if (tipIcon == null) {
            return;
        }
        if (paramBoolean) {
            tipIcon.setImageDrawable(Utils.drawableFromAssets("images/ad_click_tips_pressed.png", AdCoreUtils.sDensity / 3.0F));
        } else {
            tipIcon.setImageDrawable(Utils.drawableFromAssets("images/ad_click_tips.png", AdCoreUtils.sDensity / 3.0F));
        }
    }

    public void setTipText(String tipText) {
        // Image-only mode has no tip text to set.
        if (mode == 1) {
            return;
        }
        // For expandable tips, the short labels are swapped for the longer downloadTip or
        // openAppTip texts.
        if (expandable) {
            if ("下载应用".equals(tipText)) {
                tipText = downloadTip;
            } else if ("打开APP".equals(tipText)) {
                tipText = openAppTip;
            }
        }
        this.tipText.setText(tipText);
        if (expandable) {
            // Height is fixed at tipHeight and width is left UNSPECIFIED (spec 0), so textWidth
            // becomes the text's natural width at the container's height.
            int height = View.MeasureSpec.makeMeasureSpec(this.tipHeight, View.MeasureSpec.EXACTLY);
            this.tipText.measure(0, height);
            this.tipText.setGravity(Gravity.CENTER);
            textWidth = this.tipText.getMeasuredWidth();
        }
        invalidate();
    }

    public void toggleTip() {
        // Mirrors ClickTipClickListener's expandable branch for callers that toggle the tip from
        // code.
        tipText.removeCallbacks(hideRunnable);
        if (expanded) {
            collapseTip();
            expanded = false;
        } else {
            expandTip();
            expanded = true;
        }
    }
}
