/*
 * Poster loop variant whose only text is a small label drawn near the bottom: a background, an
 * optional 24x24 icon and a one-line title capped at 260 wide. layoutTitle sizes the background to
 * the measured title, and setLabelText shows or hides all three nodes together.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.util.DrawableGetter;

/**
 * 只有图片的组件
 */
public class PosterLoopOnlyPicComponent extends PosterLoopComponent {
    DrawableNode labelBgView;
    DrawableNode leftIconView;
    TextNode titleView;

    @Override
    public void onBind() {
        super.onBind();

        addElement(contentElement, this.labelBgView, this.leftIconView, this.titleView);

        titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        titleView.setTextSize(24);
        titleView.setMaxWidth(260);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        labelBgView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_label_bg_gray));
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
    }

    protected void onSizeChanged(int l, int t) {
        super.onSizeChanged(l, t);
    }

    protected void layoutTitle(int l, int t, int r) {
        super.layoutTitle(l, t, r);
        int titleWidth = titleView.getTextWidth();
        int titleHeight = titleView.getTextHeight();


        // y is the label's center line, placed so the title's bottom sits 24 above t. Example: t
        // 300 and a title 100 by 32 with an icon give y 260, icon 248 to 272, title x 62 to 162,
        // and background x 16 to 178, y 236 to 284.
        int y = t - 24 - titleHeight / 2;
        leftIconView.setDesignRect(32, y - 12, 32 + 24, y + 12);//icon 24x24
        // The background is the title width plus 16 padding on each side; an icon adds 30 and
        // pushes the title right by the same amount.
        int labelBgWidth = titleWidth + 32;
        int titleLeft = 32;
        if (leftIconView.hasDrawable()) {
            labelBgWidth += 30;
            titleLeft += 30;
        }

        titleView.setDesignRect(titleLeft, y - titleHeight / 2, titleLeft + titleWidth, titleHeight / 2 + y);
        labelBgView.setDesignRect(16, y - (titleHeight + 16) / 2, labelBgWidth + 16, y + (titleHeight + 16) / 2);
    }

    protected int getContentHeight() {
        return getHeight();
    }

    @Override
    public void setTitle(CharSequence text) {
        // Adds a redraw after the base title update.
        super.setTitle(text);
        invalidate();
    }

    public void setLabelText(CharSequence text) {
        CharSequence oldText = titleView.getText();
        // Equal text, null against null included, returns before any visibility or redraw work.
        if (TextUtils.equals(text, oldText)) {
            return;
        }

        titleView.setText(text);
        if (TextUtils.isEmpty(text)) {
            labelBgView.setVisible(false);
            titleView.setVisible(false);
            leftIconView.setVisible(false);
        } else {
            labelBgView.setVisible(true);
            titleView.setVisible(true);
            leftIconView.setVisible(true);
            // labelBoundary may changed
            if (labelBgView.hasDrawable()) {
                invalidate();
            }
        }
    }

    public void setLabelIcon(Drawable leftIcon) {
        leftIconView.setDrawable(leftIcon);
        // Redraws only when the background has a drawable, the same condition setLabelText uses.
        if (labelBgView.hasDrawable()) {
            invalidate();
        }
    }

    public void setLabelBackground(Drawable backgroundColor) {
        labelBgView.setDrawable(backgroundColor);
        invalidate();
    }

    protected boolean isLabelEnabled() {
        return true;
    }
}
