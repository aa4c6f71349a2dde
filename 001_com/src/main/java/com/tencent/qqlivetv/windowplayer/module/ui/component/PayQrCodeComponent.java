/*
 * Draws a payment card made of a row with title, subtitle and description, two price lines, a 400
 * by 400 QR image, and a mask layer with its own title and subtitle. Content arrives as LiveData
 * from a PayQrCodeDataSource and is observed only after bindLifecycle is given an owner. Each text
 * setter updates one drawable, sets needsLayout and invalidates. onMeasure fixes the frame, QR,
 * mask and border bounds and then runs layoutViews. onPreDraw reruns layoutViews only while
 * needsLayout is set. The view fields are assigned from outside the class, by PayQrCodeStateHelper
 * on attach, and onCreate dereferences them without null checks.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import android.graphics.Rect;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.LiveDataUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.QrMaskInfo;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;
import pay.panel.ui.PayPanelHelper;

/**
 * 支付面板二维码组件
 */
public class PayQrCodeComponent extends TVBaseComponent {
    private static final String TAG = "PayQrCodeComponent";

    // 资源布局
    // 布局：二维码尺寸为400 * 400
    private static final int BG_INSET = 8;

    // MediaTitle
    private static final int TITLE_GAP = 8;
    /**
     * Shared bottom edge of the title row. Each row element's top is this value minus its own
     * height, so taller text grows upward.
     */
    private static final int TITLE_BOTTOM = 81;
    /**
     * Used as the title's width cap when the title flag is true, as the fixed width of both price
     * lines, and as the initial max width of both mask texts.
     */
    private static final int MAX_WIDTH_TITLE = 465;
    private static final int MAX_LINES_TITLE = 2;

    // MediaSubTitle
    private static final int MAX_LINES_SUBTITLE = 1;

    // MediaDetailTitle
    private static final int MAX_LINES_DESCRIPTION = 1;

    // 价格
    private static final int MAX_LINES_PRICE = 1;
    /**
     * The price block is centred vertically between this top line and PRICE_BOTTOM_MARGIN above
     * the bottom edge.
     */
    private static final int PRICE_TOP = 545;
    private static final int PRICE_BOTTOM_MARGIN = 36;

    //QrImage
    private static final int QR_IMG_W = 400;
    /**
     * Together with the fixed top of 113 in onMeasure, the QR image spans 113 to 513 vertically.
     */
    private static final int QR_IMG_H = 400;

    //MaskTitle
    private static final int MARGIN_TOP = 10;

    // 视图
    MarqueeTextDrawable titleView;
    MarqueeTextDrawable subtitleView;
    MarqueeTextDrawable descriptionView;
    MarqueeTextDrawable priceView;
    MarqueeTextDrawable priceTipView;
    ImageComponent qrImageView;
    ImageComponent backgroundImage;
    ImageComponent shadowImage;
    ImageComponent glowImage;

    /**
     * These four mask elements are shown and hidden together by setMaskVisible and start hidden
     * after onCreate.
     */
    ImageComponent maskImage;
    ImageComponent qrBorderImage;
    MarqueeTextDrawable maskTitleView;
    MarqueeTextDrawable maskSubtitleView;

    /**
     * Fixed at construction. It supplies every LiveData stream and the root View used to load the
     * QR image.
     */
    private final PayQrCodeDataSource dataSource;
    /**
     * The owner whose observers are currently attached. bindLifecycle compares against it to skip
     * a rebind to the same owner and to remove the old observers.
     */
    private LifecycleOwner lifecycleOwner;

    /**
     * Set by setTextValue and updateTitleLayout, and cleared at the end of layoutViews. onPreDraw
     * relays out only while it is true.
     */
    private boolean needsLayout;


    /**
     * bindLifecycle calls each getter again both to remove and to add observers. Each getter
     * should return the same LiveData instance every time, or removeObservers misses the earlier
     * observers.
     */
    public interface PayQrCodeDataSource {

        /**
         * Only loadQrImage uses this view, as the load target; a null value skips the load.
         */
        View getView();

        LiveData<CharSequence> getTitle();

        LiveData<String> getSubtitle();

        LiveData<String> getDescription();

        LiveData<String> getPrice();

        LiveData<String> getPriceTip();

        LiveData<String> getQrImageUrl();

        LiveData<QrMaskInfo> getMaskInfo();

        LiveData<Boolean> getTitleFlag();
    }

    /**
     * Only stores the source; nothing is observed until bindLifecycle receives a non-null owner.
     */
    public PayQrCodeComponent(PayQrCodeDataSource dataSource) {
        this.dataSource = dataSource;

    }

    private void setTitleText(CharSequence text) {
        setTextValue(titleView, text);
    }

    private void setSubtitleText(String text) {
        setTextValue(subtitleView, text);
    }

    private void setDescriptionText(String text) {
        setTextValue(descriptionView, text);
    }

    /**
     * Price and price tip go through the highlighting path, while title, subtitle and description
     * are set as plain text.
     */
    private void setPriceText(String text) {
        setHighlightedText(priceView, text);
    }

    private void setPriceTipText(String text) {
        setHighlightedText(priceTipView, text);
    }

    /**
     * Without a root view, the QR image keeps its current content and only a warning is logged.
     * Otherwise the URL goes to the Glide helper unchanged, with qrImageView passed in two
     * argument positions.
     */
    private void loadQrImage(String url) {
        View rootView = dataSource.getView();
        if (rootView == null) {
            TVCommonLog.w(TAG, "load qr img: view is null");
            return;
        }
        GlideServiceHelper.getGlideService().into(rootView, url, qrImageView, qrImageView);
    }

    /**
     * Example row: with design width 600, title 200, subtitle 100 and description 80, titleGap is
     * 8 and totalAvailW is 116. actualTotalW is 396 and titleX is 102. The subtitle box runs from
     * 310 to 418, so it includes the trailing gap, and the description runs from 418 to 498.
     */
    private void layoutViews() {
        {
            // 标题+子标题+描述
            int titleGap = subtitleView.getWidthDesign() > 0 ? TITLE_GAP : 0;
            int subtitleW = subtitleView.getWidthDesign();
            int totalAvailW = subtitleW + 2 * titleGap;
            int titleW = titleView.getWidthDesign();
            int descriptionW = descriptionView.getWidthDesign();
            int actualTotalW = titleW + descriptionW + totalAvailW;
            int titleX = (getDesignWidth() - actualTotalW) / 2;
            int titleY = TITLE_BOTTOM - titleView.getHeightDesign();
            titleView.setVisibleBounds(titleX, titleY, titleX + titleW, TITLE_BOTTOM);
            // The subtitle box is offset by the difference between its first-line descent and the
            // title's, moving it down when the 70 size subtitle has the larger descent. This lines
            // up the text lines rather than the box bottoms.
            int subTitleDelta = subtitleView.getLineDescentDesign(0) - titleView.getLineDescentDesign(0);
            int subTitleX = titleX + titleW + titleGap;
            int subTitleY = TITLE_BOTTOM - subtitleView.getHeightDesign() + subTitleDelta;
            subtitleView.setVisibleBounds(subTitleX, subTitleY, titleX + titleW + totalAvailW, TITLE_BOTTOM + subTitleDelta);
            int descriptionX = titleX + titleW + totalAvailW;
            descriptionView.setVisibleBounds(descriptionX, TITLE_BOTTOM - descriptionView.getHeightDesign(), descriptionX + descriptionW, TITLE_BOTTOM);
        }
        {
            // 价格
            int priceH = priceView.getHeightDesign();
            int pricetipsH = priceTipView.getHeightDesign();
            // The tip adds its height plus a 6-unit gap only when it is non-zero.
            int totalH = priceH + (pricetipsH > 0 ? pricetipsH + 6 : 0);
            int priceX = (getDesignWidth() - MAX_WIDTH_TITLE) / 2;
            int priceY = (getDesignHeight() - PRICE_BOTTOM_MARGIN - PRICE_TOP - totalH) / 2 + PRICE_TOP;
            priceView.setVisibleBounds(priceX, priceY, priceX + MAX_WIDTH_TITLE, priceY + priceH);
            // The tip always gets bounds. When its height is 0 it becomes a zero-height box 6
            // units below the price.
            priceTipView.setVisibleBounds(priceX, priceY + priceH + 6, priceX + MAX_WIDTH_TITLE, priceY + priceH + 6 + pricetipsH);
        }
        // The mask text band uses the background's horizontal extent and the QR image's vertical
        // extent. It therefore relies on the bounds onMeasure sets before calling layoutViews.
        layoutMask(new Rect(backgroundImage.getVisibleLeft(), qrImageView.getVisibleTop(), backgroundImage.getVisibleRight(),
                qrImageView.getVisibleBottom()));

        // The flag is cleared only after every bound has been set, so a text change made later in
        // the frame flags a new layout.
        needsLayout = false;
    }

    /**
     * Every measure pass recomputes all fixed bounds from the current design size and then runs a
     * full layoutViews, which also clears needsLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean sizeChanged, ComponentLayout.LayoutSize size) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, sizeChanged, size);

        int w = getDesignWidth(), h = getDesignHeight();
        // Example with a 600 by 700 design size: the background spans 8 to 592 horizontally and 8
        // to 692 vertically.
        backgroundImage.setVisibleBounds(BG_INSET, BG_INSET, w - BG_INSET, h - BG_INSET);
        shadowImage.setVisibleBounds(0, 0, w, h);
        // The glow extends 52 units past every edge. onCreate registers it as the focused element
        // and the shadow as the unfocused one.
        glowImage.setVisibleBounds(-52, -52, w + 52, h + 52);
        // Centres the 400 wide QR image horizontally; with width 600 its left edge is 100 and its
        // right edge 500.
        int qrImgLeft = (w - QR_IMG_W) / 2;
        qrImageView.setVisibleBounds(qrImgLeft, 113, qrImgLeft + QR_IMG_W, 113 + QR_IMG_H);
        // The mask image covers the background's width from the background's top down to the QR
        // image's top edge.
        maskImage.setVisibleBounds(backgroundImage.getVisibleLeft(), backgroundImage.getVisibleTop(), backgroundImage.getVisibleRight(),
                qrImageView.getVisibleTop());
        // The border sits 2 units outside the QR image on every side.
        qrBorderImage.setVisibleBounds(qrImageView.getVisibleLeft() - 2, qrImageView.getVisibleTop() - 2, qrImageView.getVisibleRight() + 2, qrImageView.getVisibleBottom() + 2);
        layoutViews();
    }

    /**
     * Works on an Android View passed by the caller, not on this component's drawables.
     */
    private void applyTransform(View view, float sx, float sy, int tx, int ty) {
        view.setScaleX(sx);
        view.setScaleY(sy);
        view.setTranslationX(tx);
        view.setTranslationY(ty);
    }

    /**
     * Text setters only flag and invalidate, so several content changes before one draw cost a
     * single layoutViews call.
     */
    @Override
    public void onPreDraw() {
        super.onPreDraw();
        if (needsLayout) {
            layoutViews();
        }
    }

    /**
     * Null or empty text clears the view instead of reaching the highlight helper. Any other text
     * is highlighted using the PAY_HIGHLIGHT_TEXT and PAY_PRICE_TEXT colour resources, with 0 as
     * the last argument.
     */
    private void setHighlightedText(MarqueeTextDrawable view, String text) {
        if (TextUtils.isEmpty(text)) {
            setTextValue(view, null);
        } else {
            CharSequence charSequence = TvVideoUtils.highlightSpannableWithColorRes(text, ResourceIds.PAY_HIGHLIGHT_TEXT, ResourceIds.PAY_PRICE_TEXT, 0);
            setTextValue(view, charSequence);
        }
    }

    /**
     * A null mask info clears both mask texts. Otherwise PayPanelHelper builds the title and the
     * subtitle from the same info, passing true for each.
     */
    private void setMaskText(QrMaskInfo text) {
        if (text == null) {
            maskTitleView.setTextIfChanged(null);
            maskSubtitleView.setTextIfChanged(null);
        } else {
            setTextValue(maskTitleView, PayPanelHelper.buildQrMaskTitle(text, true));
            setTextValue(maskSubtitleView, PayPanelHelper.buildQrMaskSubtitle(text, true));
        }
    }

    /**
     * A value that LiveDataUtils.isTrue accepts caps the title at MAX_WIDTH_TITLE and ends it with
     * an ellipsis. Any other value removes the cap with -1 and turns ellipsizing off; either way
     * the row is relaid out on the next draw.
     */
    private void updateTitleLayout(Boolean value) {
        if (LiveDataUtils.isTrue(value)) {
            titleView.setMaxWidthDesign(MAX_WIDTH_TITLE);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            titleView.setMaxWidthDesign(-1);
            titleView.setEllipsize(null);
        }
        needsLayout = true;
        invalidate();
    }

    /**
     * A null view returns without flagging layout. For any other view, layout is marked dirty and
     * the component invalidated even when setTextIfChanged found the same text.
     */
    private void setTextValue(MarqueeTextDrawable view, CharSequence text) {
        if (view == null) {
            return;
        }

        view.setTextIfChanged(text);
        this.needsLayout = true;
        invalidate();
    }


    /**
     * Both mask texts get the band width as their max width, replacing the value set in onCreate.
     * Example: band top 113, height 400, title 60 and subtitle 40 give totalH 110 and startY 113 +
     * 145 = 258. The title then spans 258 to 318 and the subtitle 328 to 368.
     */
    protected void layoutMask(Rect bounds) {
        int maxWidth = bounds.width();
        int titleH = maskTitleView.getHeightDesign();
        int subtitleH = maskSubtitleView.getHeightDesign();
        maskTitleView.setMaxWidthDesign(maxWidth);
        maskSubtitleView.setMaxWidthDesign(maxWidth);
        // When there is no subtitle, only the title height is counted, so the lone title is
        // centred in the band.
        int totalH = titleH + (subtitleH > 0 ? (subtitleH + MARGIN_TOP) : 0);
        int startY = bounds.top + (bounds.height() - totalH) / 2;
        maskTitleView.setVisibleBounds(bounds.left, startY, bounds.right, startY + titleH);
        maskSubtitleView.setVisibleBounds(bounds.left, startY + titleH + MARGIN_TOP, bounds.right, startY + titleH + MARGIN_TOP + subtitleH);
    }

    /**
     * Returns false and leaves the view untouched when both scales are already 1, even if a
     * translation remains. Otherwise it resets scale to 1 and translation to 0 and returns true.
     */
    public boolean resetScale(View view) {
        if (view.getScaleX() == 1f && view.getScaleY() == 1f) return false;
        applyTransform(view, 1f, 1f, 0, 0);
        return true;
    }

    /**
     * Does nothing when the parent is not a View. Otherwise it scales by 1.4 and translates the
     * view so its box is centred in the parent. Example: parent 1000 wide, view 400 wide at left
     * 100 gives dx = 300 - 100 = 200.
     */
    public void scaleUp(View view) {
        ViewParent parent = view.getParent();
        if (!(parent instanceof View)) {
            return;
        }

        View parentView = (View) parent;
        float sx = 1.4f;
        float sy = 1.4f;
        // 平移到父视图中心
        int dx = (parentView.getWidth() - view.getWidth()) / 2 - view.getLeft();
        int dy = (parentView.getHeight() - view.getHeight()) / 2 - view.getTop();
        applyTransform(view, sx, sy, dx, dy);
    }

    /**
     * Binding the same owner again is a no-op. A null owner only detaches the old observers.
     */
    public void bindLifecycle(LifecycleOwner owner) {
        if (owner == lifecycleOwner) return;

        // Every observer is removed from the old owner before rebinding.
        if (lifecycleOwner != null) {
            dataSource.getTitle().removeObservers(lifecycleOwner);
            dataSource.getSubtitle().removeObservers(lifecycleOwner);
            dataSource.getDescription().removeObservers(lifecycleOwner);
            dataSource.getPrice().removeObservers(lifecycleOwner);
            dataSource.getPriceTip().removeObservers(lifecycleOwner);
            dataSource.getQrImageUrl().removeObservers(lifecycleOwner);
            dataSource.getMaskInfo().removeObservers(lifecycleOwner);
            dataSource.getTitleFlag().removeObservers(lifecycleOwner);
        }

        lifecycleOwner = owner;
        // A null owner stops here, leaving every stream unobserved until another owner is bound.
        if (lifecycleOwner == null) return;

        // LiveData delivers each stream's current value once the owner is active, so every setter
        // runs at least once for streams that hold a value.
        dataSource.getTitle().observe(lifecycleOwner, this::setTitleText);
        dataSource.getSubtitle().observe(lifecycleOwner, this::setSubtitleText);
        dataSource.getDescription().observe(lifecycleOwner, this::setDescriptionText);

        dataSource.getPrice().observe(lifecycleOwner, this::setPriceText);
        dataSource.getPriceTip().observe(lifecycleOwner, this::setPriceTipText);
        dataSource.getQrImageUrl().observe(lifecycleOwner, this::loadQrImage);
        dataSource.getMaskInfo().observe(lifecycleOwner, this::setMaskText);
        dataSource.getTitleFlag().observe(lifecycleOwner, this::updateTitleLayout);
    }

    /**
     * Records the last setMaskVisible argument. onDestroy resets it to false without touching the
     * four elements.
     */
    private boolean maskVisible = false;

    /**
     * The four mask elements always switch together.
     */
    public void setMaskVisible(boolean visible) {
        maskVisible = visible;
        maskImage.setVisible(visible);
        qrBorderImage.setVisible(visible);
        maskTitleView.setVisible(visible);
        maskSubtitleView.setVisible(visible);
    }

    public boolean isMaskVisible() {
        return maskVisible;
    }

    /**
     * Expects every view field to be assigned already, since each one is dereferenced directly.
     * The mask group is added in a separate addElement call after the main elements.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundImage, shadowImage, glowImage, titleView, subtitleView, descriptionView, priceView,
                qrImageView, priceTipView);
        addElement(maskImage, qrBorderImage, maskTitleView, maskSubtitleView);
        setFocusedElement(glowImage);
        setUnfocusedElement(shadowImage);
        // Title and description use size 32, while the subtitle uses size 70 with fake bold. That
        // size difference is why layoutViews aligns their descents.
        titleView.setTextSizeDesign(32f);

        subtitleView.setTextSizeDesign(70f);
        subtitleView.setFakeBold(true);
        descriptionView.setTextSizeDesign(32f);
        titleView.setMaxLines(MAX_LINES_TITLE);
        subtitleView.setMaxLines(MAX_LINES_SUBTITLE);
        descriptionView.setMaxLines(MAX_LINES_DESCRIPTION);

        priceView.setTextSizeDesign(24f);
        priceView.setMaxLines(MAX_LINES_PRICE);
        priceView.setMaxWidthDesign(MAX_WIDTH_TITLE);
        // Both price lines are centred in the fixed MAX_WIDTH_TITLE box that layoutViews gives
        // them, and are ellipsized when longer.
        priceView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        priceView.setEllipsize(TextUtils.TruncateAt.END);

        priceTipView.setTextSizeDesign(24f);
        priceTipView.setMaxLines(MAX_LINES_PRICE);
        priceTipView.setMaxWidthDesign(MAX_WIDTH_TITLE);
        priceTipView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        priceTipView.setEllipsize(TextUtils.TruncateAt.END);


        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.PAY_TITLE_TEXT));
        subtitleView.setTextColor(DrawableGetter.getColor(ResourceIds.PAY_HIGHLIGHT_TEXT));
        descriptionView.setTextColor(DrawableGetter.getColor(ResourceIds.PAY_TITLE_TEXT));
        priceView.setTextColor(DrawableGetter.getColor(ResourceIds.PAY_PRICE_TEXT));
        priceTipView.setTextColor(DrawableGetter.getColor(ResourceIds.PAY_PRICE_TEXT));

        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.BACKGROUND));
        shadowImage.setDrawable(DrawableGetter.getDrawable(R.drawable.SHADOW));
        glowImage.setDrawable(DrawableGetter.getDrawable(R.drawable.GLOW));

        maskTitleView.setTextColor(DrawableGetter.getColor(ResourceIds.PAY_MASK_TEXT));
        maskTitleView.setTextSizeDesign(46f);
        maskTitleView.setMaxLines(3);
        maskTitleView.setEllipsize(TextUtils.TruncateAt.END);
        // This width is only a starting cap; layoutMask replaces it with the band width on every
        // layout.
        maskTitleView.setMaxWidthDesign(MAX_WIDTH_TITLE);
        maskTitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        maskTitleView.setAlignment(Layout.Alignment.ALIGN_CENTER);
        maskTitleView.setSpacingAddDesign(6f);

        maskSubtitleView.setTextColor(DrawableGetter.getColor(ResourceIds.PAY_MASK_TEXT));
        maskSubtitleView.setTextSizeDesign(32f);
        maskSubtitleView.setMaxLines(3);
        maskSubtitleView.setEllipsize(TextUtils.TruncateAt.END);
        maskSubtitleView.setMaxWidthDesign(MAX_WIDTH_TITLE);
        maskSubtitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        maskSubtitleView.setAlignment(Layout.Alignment.ALIGN_CENTER);
        // The mask and border drawables come from getDrawable, while the frame images above come
        // from DrawableGetter.
        maskImage.setDrawable(getDrawable(ResourceIds.OVERLAY_COLOR));
        qrBorderImage.setDrawable(getDrawable(ResourceIds.QR_BORDER));
        // The mask group starts hidden and maskVisible starts false.
        setMaskVisible(false);
    }

    /**
     * Only the visibility flag is reset here; the drawables keep their last state.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        maskVisible = false;
    }

}
