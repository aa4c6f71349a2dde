/*
 * Draws a header item that shows a centred, ellipsized title when unfocused, and a marquee copy of
 * the same text over a background when focused. A thin selection bar on the left shows when the
 * item is selected. Text colours come from focusTextColor and selectedTextColor, which onInit sets
 * and updateTextColor applies after layout, focus changes and state changes. setTitle fills both
 * text nodes and requests a new layout so the centring is recomputed.
 */
package com.tencent.qqlivetv.arch.component;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

public class VipH424HeaderTextCenterComponent extends TVBaseComponent {

    DrawableNode backgroundView;
    DrawableNode selectionView;
    TextNode titleText;
    TextNode scrollText;
    DrawableNode gradientView;

    /**
     * The setters only store these values, which take effect at the next updateTextColor call;
     * they are zeroed on reset and set again in onInit.
     */
    private int focusTextColor;
    private int selectedTextColor;

    @Override
    public void onInit() {
        super.onInit();
        setUnFocusElement(gradientView, titleText);
        setFocusedElement(backgroundView, scrollText);
        setSelectedElement(selectionView);
        addElement(backgroundView, scrollText, gradientView, titleText, selectionView);
        titleText.setTextSize(36f);
        titleText.setMaxLines(1);
        // The title is capped at 238 units and ellipsized, while scrollText has no width cap and
        // scrolls instead.
        titleText.setMaxWidth(238);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        scrollText.setTextSize(36f);
        scrollText.setMaxLines(1);
        scrollText.setMarqueeRepeatLimit(-1);
        scrollText.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        gradientView.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_vip_h424_header));
        backgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_vip));
        selectionView.setDrawable(DrawableGetter.getDrawable(R.drawable.vip_h424_header_item_selected));
        titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        setFocusTextColor(DrawableGetter.getColor(R.color.ui_color_vip_black));
        setSelectedTextColor(DrawableGetter.getColor(R.color.ui_color_gold_100));

    }

    @Override
    protected void onReset() {
        super.onReset();
        focusTextColor = 0;
        selectedTextColor = 0;
    }

    @Override
    protected void onLayoutChanged(int left, int top, boolean sizeChanged, ComponentLayout.LayoutSize elementChanges) {
        super.onLayoutChanged(left, top, sizeChanged, elementChanges);

        int width = getWidth();
        int height = getHeight();

        // The focused background extends 20 units beyond each edge.
        backgroundView.setDesignRect(-20, -20, width + 20, height + 20);

        gradientView.setDesignRect(0, 0, width, height);

        // The title is centred both ways from its measured size; for example, width 300 and title
        // 238 give paddingLeft 31.
        int paddingLeft = (width - titleText.getMeasuredWidth()) / 2;
        int paddingTop = (height - titleText.getMeasuredHeight()) / 2;

        titleText.setDesignRect(paddingLeft, paddingTop,
                paddingLeft + titleText.getMeasuredWidth(), paddingTop + titleText.getMeasuredHeight());

        // The clamp affects only scrollText, placed after the title. scrollText spans from
        // paddingLeft to width - paddingLeft, so it keeps at least 10 units on each side.
        if (paddingLeft < 10) {
            paddingLeft = 10;
        }

        scrollText.setDesignRect(paddingLeft, paddingTop,
                width - paddingLeft, paddingTop + scrollText.getMeasuredHeight());

        // The selection bar is 6 units wide at the left edge and runs the full height.
        selectionView.setDesignRect(0, 0, 6, height);

        updateTextColor();
    }

    public void setTitle(String text) {
        // The text also becomes the content description, and both nodes get it so the focused and
        // unfocused views match.
        setContentDescription(text);
        titleText.setText(text);
        scrollText.setText(text);
        requestInnerSizeChanged();
    }

    public void setFocusTextColor(int color) {
        this.focusTextColor = color;
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
    }

    public DrawableNode getSelectionView() {
        return selectionView;
    }

    public void setSelectionDrawable(Drawable drawable) {
        selectionView.setDrawable(drawable);
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);
        updateTextColor();
    }

    @Override
    public boolean onStateChanged(int[] rect, SparseBooleanArray focuses) {
        // Colours are updated before the inherited state handling runs.
        updateTextColor();
        return super.onStateChanged(rect, focuses);
    }

    private void updateTextColor() {
        // Each branch changes only the node shown in that state, so while focused titleText keeps
        // its last colour.
        if (isFocused()) {
            scrollText.setFakeBold(false);
            scrollText.setTextColor(focusTextColor);
        } else if (isSelected()) {
            titleText.setFakeBold(false);
            titleText.setTextColor(selectedTextColor);
        } else {
            titleText.setFakeBold(false);
            titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        }
    }
}
