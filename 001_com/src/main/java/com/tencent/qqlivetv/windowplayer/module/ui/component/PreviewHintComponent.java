/*
 * Shows a preview hint: a focus shadow that spreads past the component, a centred title near the
 * bottom, and at most one direction arrow in a bottom corner. Text and direction can be set before
 * the child nodes exist. They are stored in fields, applied in onCreate, and from then on pushed
 * straight to the nodes. Each measure pass fixes the size first, then lays out the focus, arrows
 * and title from that size.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.lanvenex.video.R;
import layout.ComponentLayout;
import com.lanvenex.video.hive.node.DrawableNode;
import com.lanvenex.video.hive.node.TextNode;
import com.lanvenex.video.ui.view.component.TVBaseComponent;

public class PreviewHintComponent extends TVBaseComponent {

    DrawableNode focusView;
    TextNode titleView;
    DrawableNode forwardArrow;
    DrawableNode backwardArrow;

    /**
     * The sign alone picks the arrow: positive shows forward, negative shows backward, and zero
     * shows neither.
     */
    private String text = null;
    private int direction = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // add child to component
        addElement(focusView, titleView, forwardArrow, backwardArrow);

        // set text view attrs
        titleView.setTextSize(28.0f);
        titleView.setTextColor(loadColor(R.color.ui_color_white_100));
        titleView.setText(text);
        titleView.setGravity(Gravity.CENTER);

        // set bg view attrs
        focusView.setDrawable(loadDrawable(R.drawable.common_view_focus_shadow_normal));
        forwardArrow.setDrawable(loadDrawable(R.drawable.preview_forward));
        backwardArrow.setDrawable(loadDrawable(R.drawable.preview_backward));

        forwardArrow.setVisible(direction > 0);
        backwardArrow.setVisible(direction < 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize params) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, params);

        // measureSize runs first because the three layout steps after it size the children from
        // getWidth() and getHeight().
        measureSize(widthMeasureSpec, heightMeasureSpec, params);
        layoutFocus();
        layoutArrows();
        layoutTitle();
    }

    private void layoutTitle() {
        // The title is exactly one text line tall and ends 8 above the bottom edge. It spans the
        // full width, so centre gravity centres it across the component.
        titleView.setBounds(0, getHeight() - 8 - titleView.getTextHeight(), getWidth(), getHeight() - 8);
    }

    /**
     * 测量组件尺寸
     */
    private void measureSize(int widthMeasureSpec, int heightMeasureSpec, ComponentLayout.LayoutSize params) {
        int componentWidth = Math.max(0, View.MeasureSpec.getSize(widthMeasureSpec));
        int componentHeight = Math.max(0, View.MeasureSpec.getSize(heightMeasureSpec));
        params.setMeasuredSize(componentWidth, componentHeight);
    }

    private void layoutFocus() {
        // The shadow extends 60 beyond every edge, so it draws outside the component's own bounds.
        focusView.setBounds(-60, -60, getWidth() + 60, getHeight() + 60);
    }

    private void layoutArrows() {
        int padding = 8;
        // Each arrow is 31 wide and 25 tall, inset 8 from its bottom corner. For a 300x200
        // component the backward arrow is at x 8..39 and the forward arrow at x 261..292, both at
        // y 167..192.
        backwardArrow.setBounds(padding, getHeight() - padding - 25, padding + 31, getHeight() - padding);
        forwardArrow.setBounds(getWidth() - padding - 31, getHeight() - padding - 25, getWidth() - padding, getHeight() - padding);
    }


    public void setText(String newText) {
        // The comparison is null-safe and skips unchanged text, so a node is updated only on a
        // real change.
        if (TextUtils.equals(text, newText)) {
            return;
        }
        text = newText;
        // A null node means onCreate has not run yet; the stored text is applied there.
        if (titleView != null) {
            titleView.setText(newText);
        }
    }

    public void showForward() {
        // Only the sign of the value is read, so the extreme integers just mark forward and
        // backward.
        setDirection(Integer.MAX_VALUE);
    }

    public void showBackward() {
        setDirection(Integer.MIN_VALUE);
    }

    public void resetDirection() {
        setDirection(0);
    }

    /**
     * The value is stored first, so if the arrows are still null it is applied when onCreate runs.
     */
    private void setDirection(int direction) {
        this.direction = direction;
        if (forwardArrow != null) {
            forwardArrow.setVisible(this.direction > 0);
        }
        if (backwardArrow != null) {
            backwardArrow.setVisible(this.direction < 0);
        }
    }
}
