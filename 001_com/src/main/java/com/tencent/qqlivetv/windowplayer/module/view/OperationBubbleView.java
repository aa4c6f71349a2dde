/*
 * Shows a promotional bubble over the player in two layouts, one for the full-screen window and
 * one for the small window, each built as a list of canvas nodes bound into its own HiveView. A
 * call to show builds both layouts from one DetailBubbleInfo, makes this view visible, picks the
 * layout (and the seek bar state) for the window type, and then slides the matching layout in from
 * the right. onWindowTypeChanged can switch layouts later without rebuilding them. hide cancels
 * any slide, resets the offsets and removes the view. The visible flag follows show and hide, not
 * the Android visibility of the children.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.lanvenex.svideo.R;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import app.score.NetworkImageNode;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.node.CanvasNode;
import com.lanvenex.video.ui.node.ViewNode;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.util.SpanUtils;
import com.tencent.qqlivetv.model.detail.DetailBubbleInfo;
import app.item.CardLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.dashdecoratebar.DashDecorateSeekBar;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.PlayerModuleListener;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants.WindowType;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作引导气泡.
 */
public class OperationBubbleView extends AutoConstraintLayout implements ModuleView<PlayerModuleListener> {
    private static final String TAG = "OperationBubbleView";
    private Presenter presenter;
    private HiveView fullBubbleView;
    private HiveView smallBubbleView;
    private PlayerModuleListener moduleListener;
    /**
     * Set true by showAnimated and false by hide; onWindowTypeChanged does not touch it, so it
     * stays true even when a window type hides both layouts.
     */
    private boolean visible = false;
    /**
     * Animators of the last slide; cancelAnimations stops a running one before a new slide or on
     * hide.
     */
    private ObjectAnimator fullAnimator = null;
    private ObjectAnimator smallAnimator = null;
    private DashDecorateSeekBar seekBar;

    public OperationBubbleView(Context context) {
        super(context);
    }

    public OperationBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OperationBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both HiveViews must exist in the inflated layout, because show and onWindowTypeChanged use
     * them without null checks.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        fullBubbleView = (HiveView) findViewById(R.id.full_bubble);
        smallBubbleView = (HiveView) findViewById(R.id.small_bubble);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    /**
     * Looks the seek bar up on first use and caches it; if the layout has no seek_bar the field
     * stays null and the lookup repeats on each call, which is why every caller checks for null.
     */
    private DashDecorateSeekBar getSeekBar() {
        if (seekBar == null) {
            seekBar = findViewById(R.id.seek_bar);
        }
        return seekBar;
    }

    /**
     * 展示气泡
     *
     * @param bubbleInfo 气泡数据
     * @param type       当前窗口类型
     */
    public void show(DetailBubbleInfo bubbleInfo, WindowType type) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "show() called cid: " + bubbleInfo.cid + ", windowType: " + type.name());
        }
        String bkgUrl = bubbleInfo.imageUrl;
        String tittle = bubbleInfo.title;
        String fullSubTitle = bubbleInfo.fullSubtitle;
        String smallSubTitle = bubbleInfo.smallSubtitle;
        String tips = bubbleInfo.hint;

        // Both layouts are built on every show, so a later window type switch needs only
        // visibility changes, not new data.
        final CardLayout fullBundle = buildFullCanvasBundle(bkgUrl, tittle, fullSubTitle, tips);
        ViewNode.bindView(fullBubbleView, fullBundle);

        final CardLayout smallBundle = buildSmallCanvasBundle(bkgUrl, tittle, smallSubTitle);
        ViewNode.bindView(smallBubbleView, smallBundle);

        // This view is made visible and the right layout chosen before the slide starts, so the
        // animator drives a child that is already shown. bubbleInfo and type must be non-null:
        // fields are read directly and the switch in onWindowTypeChanged throws
        // NullPointerException on a null enum.
        setVisibility(VISIBLE);
        onWindowTypeChanged(type);
        showAnimated(type);
    }

    /**
     * resetTranslation runs first and sets both offsets to 0, so the xTo read just after is 0 and
     * the full layout moves from 750 to 0 px over 1000 ms (the small one from 350). Other window
     * types start no animator but still set the flag to true.
     */
    private void showAnimated(WindowType windowType) {
        cancelAnimations();
        resetTranslation();

        if (windowType == WindowType.FULL) {
            final float xTo = fullBubbleView.getTranslationX();
            fullAnimator = createTranslationAnimator(fullBubbleView, 750, xTo, 1000);
            fullAnimator.start();
        } else if (windowType == WindowType.SMALL) {
            final float xTo = smallBubbleView.getTranslationX();
            smallAnimator = createTranslationAnimator(smallBubbleView, 350, xTo, 1000);
            smallAnimator.start();
        }
        visible = true;
    }

    /**
     * Puts both layouts back at offset 0; called before a new slide and on hide so a cancelled
     * animation does not leave a layout shifted to the side.
     */
    private void resetTranslation() {
        if (smallBubbleView != null) {
            smallBubbleView.setTranslationX(0);
        }
        if (fullBubbleView != null) {
            fullBubbleView.setTranslationX(0);
        }
    }

    /**
     * Stops a slide that is still running so a new one does not compete with it for translationX;
     * an animator that already finished stays in its field until the next slide replaces it.
     */
    private void cancelAnimations() {
        if (fullAnimator != null && fullAnimator.isRunning()) {
            fullAnimator.cancel();
            fullAnimator = null;
        }
        if (smallAnimator != null && smallAnimator.isRunning()) {
            smallAnimator.cancel();
            smallAnimator = null;
        }
    }

    /**
     * Animates the view's translationX property by name; AccelerateInterpolator makes the slide
     * start slowly and speed up toward xTo.
     */
    private ObjectAnimator createTranslationAnimator(View targetView, float xFrom, float xTo, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "translationX", xFrom, xTo);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(duration);
        return animator;
    }

    /**
     * 隐藏气泡
     */
    public void hide() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "hide() called");
        }
        // Same cancel-then-reset order as showAnimated, so the next show starts from offset 0.
        cancelAnimations();
        resetTranslation();
        setVisibility(GONE);
        visible = false;
    }

    /**
     * Reports the flag set by show and hide, not the View visibility.
     */
    public boolean isBubbleVisible() {
        return visible;
    }

    public View getFullBubbleView() {
        return fullBubbleView;
    }

    /**
     * Maps current/duration onto 0..getMax() of the seek bar: 30 of 120 with a max of 100 gives
     * 25. It updates only while the bar is VISIBLE, which onWindowTypeChanged allows only for
     * FULL. A duration of 0 makes the double division infinite or NaN, which the int cast turns
     * into Integer.MAX_VALUE or 0.
     */
    public void setSeekProgressRatio(double current, double duration) {
        DashDecorateSeekBar seekBar = getSeekBar();
        if (seekBar != null && seekBar.getVisibility() == VISIBLE) {
            final int progress = (int) ((current / duration) * seekBar.getMax());
            seekBar.setProgress(progress);
        }
    }

    /**
     * The full layout is a 731 x 339 card with nodes added in this order: background, cover image,
     * title, subtitle, button, hint. The button sits before the hint in the list yet is sized from
     * it through child 5, so the hint must stay at index 5.
     */
    private CardLayout buildFullCanvasBundle(String imageUrl, String title, String subTitle, String tips) {
        List<CanvasNode> list = new ArrayList<>();
        list.add(CanvasNode.create(OperationBubbleView::buildFullBubbleBackground));
        list.add(CanvasNode.create((context, location) -> buildFullBubbleImage(imageUrl, context, location)));
        list.add(CanvasNode.create((context, location) -> buildFullBubbleTitle(title, context, location)));
        list.add(CanvasNode.create((context, location) -> buildFullBubbleSubtitle(subTitle, context, location)));
        list.add(CanvasNode.create(OperationBubbleView::buildFullBubbleButton));
        list.add(CanvasNode.create((context, location) -> buildFullBubbleHint(tips, context, location)));
        return new CardLayout(731, 339, list);
    }

    /**
     * The background spans y 6 to 333 of the 339-px card, so the cover image, which starts at y 0,
     * reaches above its top edge.
     */
    private static CanvasDrawableElement buildFullBubbleBackground(Context context, ViewNode location) {
        CanvasDrawableElement rootBkg = new CanvasDrawableElement();
        rootBkg.setDrawable(DrawableGetter.getDrawable(R.drawable.video_pop_pay_cover));
        rootBkg.setRect(0, 6, 731, 6 + 327);
        return rootBkg;
    }

    /**
     * The cover image is 175 x 245 at x 74, center-cropped, with the rounded drawable set as its
     * default drawable before the URL.
     */
    private static NetworkImageNode buildFullBubbleImage(String imageUrl, Context context, ViewNode location) {
        NetworkImageNode image = NetworkImageNode.obtain();
        image.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        image.setRect(74, 0, 74 + 175, 245);
        image.setDefaultDrawable(DrawableGetter.getDrawable(R.drawable.bg_settings_rounded));
        image.setImageUrl(imageUrl);
        return image;
    }

    /**
     * One 36-px line, ellipsized past 368 px. The left edge of 279 (205 + 74) is the image's left
     * plus 205, which is 30 px right of the image's right edge at 249. The rect width follows the
     * measured text capped at 368, so a 500-px title gets right = 279 + 368 = 647.
     */
    private static CanvasTextElement buildFullBubbleTitle(String title, Context context, ViewNode location) {
        CanvasTextElement titleTextElement = new CanvasTextElement();
        titleTextElement.setMaxLines(1);
        titleTextElement.setEllipsize(TextUtils.TruncateAt.END);
        titleTextElement.setTextSize(36.0f);
        titleTextElement.setTextColor(DrawableGetter.getColor(R.color.text_on_dark_color));
        titleTextElement.setMaxWidth(368);
        titleTextElement.setText(title);

        final int textHeight = titleTextElement.getTextHeight();
        final int textWidth = titleTextElement.getTextWidth();

        final int left = 205 + 74;
        final int top = 71 + 2;
        final int right = left + Math.min(textWidth, 368);
        final int bottom = top + textHeight;
        titleTextElement.setRect(left, top, right, bottom);
        titleTextElement.getTextHeight();
        return titleTextElement;
    }

    /**
     * Same left edge and 368-px cap as the title, but 28-px text at top 131. The text comes from
     * SpanUtils.highlight with a gray color and a tips color.
     */
    private static CanvasTextElement buildFullBubbleSubtitle(String subtitle, Context context, ViewNode location) {
        CanvasTextElement subtitleTextElement = new CanvasTextElement();
        subtitleTextElement.setMaxLines(1);
        subtitleTextElement.setEllipsize(TextUtils.TruncateAt.END);
        subtitleTextElement.setTextSize(28.0f);
        subtitleTextElement.setMaxWidth(368);
        subtitleTextElement.setText(
            SpanUtils.highlight(subtitle, DrawableGetter.getColor(R.color.color_gray_text), DrawableGetter.getColor(R.color.tips_time_color)));

        final int textHeight = subtitleTextElement.getTextHeight();
        final int textWidth = subtitleTextElement.getTextWidth();

        final int left = 205 + 74;
        final int top = 129 + 2;
        final int right = left + Math.min(textWidth, 368);
        final int bottom = top + textHeight;
        subtitleTextElement.setRect(left, top, right, bottom);
        subtitleTextElement.getTextHeight();
        return subtitleTextElement;
    }

    /**
     * With a hint 100 px wide and 28 px high: top = 339 - (94 + 28 + 28 + 20) = 169 and right =
     * 279 + 100 + 80 + 20 = 479. The button then spans x 259..479 and y 169..265, and the hint (x
     * 319..419, y 203..231) sits 60 px in from each side. When there is no hint node, a width of 0
     * and a height of 28 are used.
     */
    private static CanvasDrawableElement buildFullBubbleButton(Context context, ViewNode location) {
        final CanvasDrawableElement button = new CanvasDrawableElement();
        button.setDrawable(DrawableGetter.getDrawable(R.drawable.common_56_button_normal));
        // the button is sized around the hint text node (index 5)
        CanvasNode textElement = location.getChild(5);
        int buttonTextWidth = textElement == null ? 0 : textElement.getWidth();
        int buttonTextHeight = textElement == null ? 28 : textElement.getHeight();

        button.setRect(259, 339 - (94 + buttonTextHeight + 28 + 20), 279 + buttonTextWidth + 80 + 20, 265);
        return button;
    }

    /**
     * One 28-px line capped at 284 px, with no ellipsis. The bottom is fixed at 231 and the top is
     * 339 - (height + 108), so a 28-px line gets top 203, exactly one line high. The left of 319
     * is 60 px inside the button's left edge of 259.
     */
    private static CanvasTextElement buildFullBubbleHint(String tips, Context context, ViewNode location) {
        CanvasTextElement hintTextElement = new CanvasTextElement();
        hintTextElement.setMaxLines(1);
        hintTextElement.setTextColor(DrawableGetter.getColor(R.color.text_on_dark_color));
        hintTextElement.setTextSize(28.0f);
        hintTextElement.setMaxWidth(284);
        hintTextElement.setText(tips);

        final int textWidth = hintTextElement.getTextWidth();
        final int textHeight = hintTextElement.getTextHeight();

        final int left = 319;
        final int top = 339 - (textHeight + 108);
        final int right = left + Math.min(textWidth, 284);
        final int bottom = 231;
        hintTextElement.setRect(left, top, right, bottom);
        hintTextElement.getTextHeight();
        return hintTextElement;
    }

    /**
     * The small layout is a 321 x 144 card with background, cover, title and subtitle only; it has
     * no button or hint, so no node reads a sibling by index.
     */
    private CardLayout buildSmallCanvasBundle(String imageUrl, String title, String subTitle) {
        List<CanvasNode> list = new ArrayList<>();
        list.add(CanvasNode.create(OperationBubbleView::buildSmallBubbleBackground));
        list.add(CanvasNode.create((context, location) -> buildSmallBubbleImage(imageUrl, context, location)));
        list.add(CanvasNode.create((context, location) -> buildSmallBubbleTitle(title, context, location)));
        list.add(CanvasNode.create((context, location) -> buildSmallBubbleSubtitle(subTitle, context, location)));
        return new CardLayout(321, 144, list);
    }

    /**
     * The background spans y 4 to 144, the card's bottom, leaving the cover's top at y 0 above it.
     */
    private static CanvasDrawableElement buildSmallBubbleBackground(Context context, ViewNode location) {
        CanvasDrawableElement rootBkg = new CanvasDrawableElement();
        rootBkg.setDrawable(DrawableGetter.getDrawable(R.drawable.video_small_pop_pay_cover));
        rootBkg.setRect(0, 4, 321, 4 + 140);
        return rootBkg;
    }

    /**
     * A 92 x 128 cover at x 16, with the same crop and default drawable as the full layout.
     */
    private static NetworkImageNode buildSmallBubbleImage(String imageUrl, Context context, ViewNode location) {
        NetworkImageNode image = NetworkImageNode.obtain();
        image.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        image.setRect(16, 0, 16 + 92, 128);
        image.setDefaultDrawable(DrawableGetter.getDrawable(R.drawable.bg_settings_rounded));
        image.setImageUrl(imageUrl);
        return image;
    }

    /**
     * The title starts at (124, 52), which is 16 px right of the image edge at 108. It is one
     * 26-px line ellipsized past 183 px, so right is at most 124 + 183 = 307, inside the 321-px
     * card.
     */
    private static CanvasTextElement buildSmallBubbleTitle(String title, Context context, ViewNode location) {
        CanvasTextElement titleTextElement = new CanvasTextElement();
        titleTextElement.setMaxLines(1);
        titleTextElement.setEllipsize(TextUtils.TruncateAt.END);
        titleTextElement.setTextSize(26.0f);
        titleTextElement.setTextColor(DrawableGetter.getColor(R.color.text_on_dark_color));
        titleTextElement.setMaxWidth(183);
        titleTextElement.setText(title);

        final int textHeight = titleTextElement.getTextHeight();
        final int textWidth = titleTextElement.getTextWidth();

        final int left = 124;
        final int top = 52;
        final int right = left + Math.min(textWidth, 183);
        final int bottom = top + textHeight;
        titleTextElement.setRect(left, top, right, bottom);
        titleTextElement.getTextHeight();
        return titleTextElement;
    }

    /**
     * The subtitle starts at (124, 91) with 22-px text and the same highlight colors and 183-px
     * cap as the title.
     */
    private static CanvasTextElement buildSmallBubbleSubtitle(String subtitle, Context context, ViewNode location) {
        CanvasTextElement subtitleTextElement = new CanvasTextElement();
        subtitleTextElement.setMaxLines(1);
        subtitleTextElement.setEllipsize(TextUtils.TruncateAt.END);
        subtitleTextElement.setTextSize(22.0f);
        subtitleTextElement.setMaxWidth(183);
        subtitleTextElement.setText(
            SpanUtils.highlight(subtitle, DrawableGetter.getColor(R.color.color_gray_text), DrawableGetter.getColor(R.color.tips_time_color)));

        final int textHeight = subtitleTextElement.getTextHeight();
        final int textWidth = subtitleTextElement.getTextWidth();

        final int left = 124;
        final int top = 91;
        final int right = left + Math.min(textWidth, 183);
        final int bottom = top + textHeight;
        subtitleTextElement.setRect(left, top, right, bottom);
        subtitleTextElement.getTextHeight();
        return subtitleTextElement;
    }

    @Override
    public void onWindowTypeChanged(WindowType windowType) {
        switch (windowType) {
        case FULL:
            fullBubbleView.setVisibility(VISIBLE);
            smallBubbleView.setVisibility(GONE);
            if (getSeekBar() != null) {
                getSeekBar().setVisibility(VISIBLE);
            }
            break;
        case SMALL:
            fullBubbleView.setVisibility(GONE);
            smallBubbleView.setVisibility(VISIBLE);
            if (getSeekBar() != null) {
                getSeekBar().setVisibility(INVISIBLE);
            }
            break;
        default:
            fullBubbleView.setVisibility(GONE);
            smallBubbleView.setVisibility(GONE);
            if (getSeekBar() != null) {
                getSeekBar().setVisibility(GONE);
            }
            break;
        }
    }

    @Override
    public void setModuleListener(PlayerModuleListener moduleListener) {
        this.moduleListener = moduleListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = moduleListener != null ? moduleListener.dispatchKeyEvent(event) : false;
        return handled || super.dispatchKeyEvent(event);
    }
}
