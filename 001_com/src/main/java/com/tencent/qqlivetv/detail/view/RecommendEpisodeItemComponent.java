package com.tencent.qqlivetv.detail.view;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.viewconvert.CommonLocalViewConvert;

import layout.ComponentLayout;

/**
 * Recommended episode card (view types 42 to 45): the episode picture on the left with its bottom
 * tag over it, and on the right the title and the recommend reason, led by the reason icon. The
 * title and reason each have a plain and a highlighted text element; a selected card shows the
 * highlighted ones. The elements are handed in by RecommendEpisodeItemBinder.
 */
public class RecommendEpisodeItemComponent extends BaseComponent {

    private static final int TEXT_GAP = 16;
    private static final int ICON_SIZE = 32;

    ImageComponent posterView;
    ImageComponent borderView;
    ImageComponent checkView;
    ImageComponent indexView;
    ImageComponent focusMarkView;
    MarqueeTextDrawable titleView;
    MarqueeTextDrawable titleHighlightView;
    MarqueeTextDrawable subtitleView;
    MarqueeTextDrawable subtitleHighlightView;

    // Card size and picture width in design units, from the view type's spec sizes.
    private int cardWidth = 324;
    private int cardHeight = 116;
    private int pictureWidth = 116;
    // Size of the bottom tag drawn over the picture.
    private int tagWidth;
    private int tagHeight;
    private boolean selected = false;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(posterView, checkView, focusMarkView, indexView, titleView, titleHighlightView,
                subtitleView, subtitleHighlightView, borderView);

        posterView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
        borderView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
        setFocusedElement(borderView);

        initText(titleView, 28.0F, R.color.ui_color_white_100);
        initText(titleHighlightView, 28.0F, R.color.ui_color_orange_100);
        initText(subtitleView, 24.0F, R.color.ui_color_white_60);
        initText(subtitleHighlightView, 24.0F, R.color.ui_color_orange_100);
        updateTextVisibility();
    }

    private static void initText(MarqueeTextDrawable text, float size, int colorId) {
        text.setTextSizeDesign(size);
        text.setMaxLines(1);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextColor(DrawableGetter.getColor(colorId));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthSpec, heightSpec, changed, layoutSize);
        final int w = cardWidth;
        final int h = cardHeight;
        layoutSize.set(w, h);

        posterView.setVisibleBounds(0, 0, w, h);
        borderView.setVisibleBounds(-20, -20, w + 20, h + 20);
        checkView.setVisibleBounds(0, 0, pictureWidth, h);
        focusMarkView.setVisibleBounds(0, h - tagHeight, tagWidth, h);

        // Title on the upper half of the text column, reason (with its icon) on the lower half.
        final int textLeft = pictureWidth + TEXT_GAP;
        final int textWidth = Math.max(0, w - textLeft - TEXT_GAP);
        layoutText(titleView, textLeft, textWidth, h / 2, true);
        layoutText(titleHighlightView, textLeft, textWidth, h / 2, true);

        int reasonLeft = textLeft;
        if (indexView.hasDrawable()) {
            indexView.setVisibleBounds(textLeft, h / 2 + 4, textLeft + ICON_SIZE, h / 2 + 4 + ICON_SIZE);
            reasonLeft += ICON_SIZE + 8;
        } else {
            indexView.setVisibleBounds(0, 0, 0, 0);
        }
        final int reasonWidth = Math.max(0, w - reasonLeft - TEXT_GAP);
        layoutText(subtitleView, reasonLeft, reasonWidth, h / 2, false);
        layoutText(subtitleHighlightView, reasonLeft, reasonWidth, h / 2, false);
    }

    /**
     * Places text in a column of the given width, resting on the middle line when above it, or
     * hanging from it when below.
     */
    private static void layoutText(MarqueeTextDrawable text, int left, int width, int middle, boolean above) {
        text.setMaxWidthDesign(width);
        final int th = text.getHeightDesign();
        final int tw = Math.min(text.getWidthDesign(), width);
        final int top = above ? middle - 4 - th : middle + 4;
        text.setVisibleBounds(left, top, left + tw, top + th);
    }

    private void updateTextVisibility() {
        titleView.setVisible(!selected);
        subtitleView.setVisible(!selected);
        titleHighlightView.setVisible(selected);
        subtitleHighlightView.setVisible(selected);
    }

    public void setTitle(String title) {
        titleView.setTextIfChanged(title);
        titleHighlightView.setTextIfChanged(title);
        requestLayout();
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setTextIfChanged(subtitle);
        subtitleHighlightView.setTextIfChanged(subtitle);
        requestLayout();
    }

    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            updateTextVisibility();
            invalidate();
        }
    }

    /**
     * Sizes the card from the spec sizes of the view type: width, height and picture width.
     */
    public void setStyle(int viewType) {
        final int[] sizes = CommonLocalViewConvert.getSpecSizes(viewType);
        if (sizes[0] > 0 && sizes[1] > 0) {
            cardWidth = sizes[0];
            cardHeight = sizes[1];
            pictureWidth = sizes[2];
            requestLayout();
        }
    }

    /**
     * Size of the bottom tag picture loaded into the focus mark view.
     */
    public void setItemSize(int width, int height) {
        tagWidth = width;
        tagHeight = height;
        requestLayout();
    }

    public ImageComponent getCheckView() {
        return checkView;
    }

    public ImageComponent getIndexView() {
        return indexView;
    }

    public ImageComponent getFocusMarkView() {
        return focusMarkView;
    }
}
