package com.tencent.qqlivetv.detail.view;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import java.util.ArrayList;
import java.util.List;

import layout.ComponentLayout;

/**
 * Intro header of a knowledge cover. First row: the lead text (score), a divider and the trailing
 * text, followed by the tag pictures. Second row: the first display role's name and role. Third
 * row: the description. The glow is drawn while focused. The reporter elements belong to the
 * reporters row, which this header does not fill. The elements are handed in by
 * KnowledgeHeaderIntroBinder; tag pictures are added and removed here.
 */
public class KnowledgeHeaderIntroWithReportersComponent extends BaseComponent {

    private static final int PADDING = 32;
    private static final int GAP = 16;
    private static final int DIVIDER_WIDTH = 2;

    ImageComponent backgroundImage;
    ImageComponent glowImage;
    MarqueeTextDrawable primaryLabel;
    MarqueeTextDrawable secondaryLabel;
    ImageComponent dividerView;
    MarqueeTextDrawable leadLabel;
    MarqueeTextDrawable trailingLabel;
    MarqueeTextDrawable reporterNameLabel;
    MarqueeTextDrawable reporterRoleLabel;
    MarqueeTextDrawable sourceLabel;
    ImageComponent reporterAvatar;
    MarqueeTextDrawable reporterNamesLabel;

    private final List<ImageComponent> tagViews = new ArrayList<>();
    private final List<SquareTag> tags = new ArrayList<>();
    private boolean compact = false;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundImage, glowImage, leadLabel, dividerView, trailingLabel, primaryLabel, secondaryLabel,
                sourceLabel, reporterAvatar, reporterNameLabel, reporterRoleLabel, reporterNamesLabel);
        setFocusedElement(glowImage);

        initText(leadLabel, 32.0F, 1);
        initText(trailingLabel, 28.0F, 1);
        initText(primaryLabel, 28.0F, 1);
        initText(secondaryLabel, 28.0F, 1);
        initText(sourceLabel, 28.0F, 2);
        dividerView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
        // The reporters row is not filled by this header.
        reporterAvatar.setVisible(false);
        reporterNameLabel.setVisible(false);
        reporterRoleLabel.setVisible(false);
        reporterNamesLabel.setVisible(false);
    }

    private static void initText(MarqueeTextDrawable text, float size, int lines) {
        text.setTextSizeDesign(size);
        text.setMaxLines(lines);
        text.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthSpec, heightSpec, changed, layoutSize);
        final int w = getWidth();
        final int h = getHeight();
        final int rowGap = compact ? GAP / 2 : GAP;
        backgroundImage.setVisibleBounds(0, 0, w, h);
        glowImage.setVisibleBounds(-20, -20, w + 20, h + 20);
        final int maxWidth = Math.max(0, w - PADDING * 2);

        // First row: lead | trailing, then the tags.
        int x = PADDING;
        int top = PADDING;
        x = placeInRow(leadLabel, x, top, maxWidth);
        final int rowHeight = Math.max(leadLabel.getHeightDesign(), trailingLabel.getHeightDesign());
        if (leadLabel.hasText() && trailingLabel.hasText()) {
            dividerView.setVisible(true);
            dividerView.setVisibleBounds(x + GAP, top + 4, x + GAP + DIVIDER_WIDTH, top + rowHeight - 4);
            x += GAP * 2 + DIVIDER_WIDTH;
        } else {
            dividerView.setVisible(false);
        }
        x = placeInRow(trailingLabel, x, top, PADDING + maxWidth - x);
        for (int i = 0; i < tagViews.size(); i++) {
            SquareTag tag = tags.get(i);
            int tagTop = top + (rowHeight - tag.height) / 2;
            tagViews.get(i).setVisibleBounds(x + GAP, tagTop, x + GAP + tag.width, tagTop + tag.height);
            x += GAP + tag.width;
        }

        // Second row: role name and role.
        top += rowHeight + rowGap;
        int nx = placeInRow(primaryLabel, PADDING, top, maxWidth);
        placeInRow(secondaryLabel, nx + GAP, top, PADDING + maxWidth - nx - GAP);
        top += Math.max(primaryLabel.getHeightDesign(), secondaryLabel.getHeightDesign()) + rowGap;

        // Third row: the description.
        sourceLabel.setMaxWidthDesign(maxWidth);
        sourceLabel.setVisibleBounds(PADDING, top, PADDING + sourceLabel.getWidthDesign(), top + sourceLabel.getHeightDesign());
    }

    /**
     * Lays the text out from x at the given top within the width; returns the right edge.
     */
    private static int placeInRow(MarqueeTextDrawable text, int x, int top, int width) {
        text.setMaxWidthDesign(Math.max(0, width));
        final int tw = text.hasText() ? text.getWidthDesign() : 0;
        text.setVisibleBounds(x, top, x + tw, top + text.getHeightDesign());
        return x + tw;
    }

    /**
     * A compact header uses half the gap between its rows.
     */
    public void setCompact(boolean compact) {
        if (this.compact != compact) {
            this.compact = compact;
            requestLayout();
        }
    }

    public void setPrimaryAndSecondaryText(String primary, String secondary) {
        primaryLabel.setTextIfChanged(primary);
        secondaryLabel.setTextIfChanged(secondary);
        requestLayout();
    }

    public void setLeadText(String text) {
        leadLabel.setTextIfChanged(text);
        requestLayout();
    }

    public void setTitle(String text) {
        sourceLabel.setTextIfChanged(text);
        requestLayout();
    }

    public void setTrailingText(String text) {
        trailingLabel.setTextIfChanged(text);
        requestLayout();
    }

    /**
     * Adds a picture for the tag after the last one and returns it, for the caller to load the
     * tag picture into. It is drawn at the tag's size.
     */
    public ImageComponent addTag(SquareTag tag) {
        ImageComponent view = ImageComponent.obtain();
        addElement(view);
        tagViews.add(view);
        tags.add(tag);
        requestLayout();
        return view;
    }

    public void clearTags() {
        for (ImageComponent view : tagViews) {
            removeElement(view);
            ImageComponent.recycle(view);
        }
        tagViews.clear();
        tags.clear();
        requestLayout();
    }
}
