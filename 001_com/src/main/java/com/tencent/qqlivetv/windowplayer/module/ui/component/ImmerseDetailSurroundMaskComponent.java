/*
 * Masks a component sized by its parent and picks one of two layouts from that size. When the
 * component is larger than 1480 by 836, the top-right 1480x836 area is framed as content. A solid
 * dark fill covers the strip to its left, and a top-to-bottom gradient fills everything below row
 * 836. The left and bottom image masks frame that area's left and bottom edges. Otherwise only the
 * two image masks are shown, placed along the component's own left and bottom edges. The choice is
 * made again on every measure pass.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.lanvenex.video.R;
import layout.ComponentLayout;
import com.lanvenex.video.hive.node.DrawableNode;
import app.shapes.GradientBuilder;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

public class ImmerseDetailSurroundMaskComponent extends TVBaseComponent {
    DrawableNode leftMaskView;
    DrawableNode bottomMaskView;
    DrawableNode gradientView;
    DrawableNode backgroundView;

    @Override
    public void onCreate() {
        super.onCreate();
        leftMaskView.setDrawable(leftMaskDrawable());
        bottomMaskView.setDrawable(bottomMaskDrawable());
        backgroundView.setDrawable(backgroundDrawable());
        gradientView.setDrawable(gradientDrawable());
        addElement(backgroundView, gradientView, leftMaskView, bottomMaskView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize params) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, params);

        int componentWidth = Math.max(0, View.MeasureSpec.getSize(widthMeasureSpec));
        int componentHeight = Math.max(0, View.MeasureSpec.getSize(heightMeasureSpec));
        params.setMeasuredSize(componentWidth, componentHeight);

        layoutMasks(componentWidth, componentHeight);
    }

    private void layoutMasks(int componentWidth, int componentHeight) {
        // 只在尺寸大于 1480*836 时才增加黑边效果
        boolean fullSizeEnough = componentWidth > 1480 && componentHeight > 836;
        if (fullSizeEnough) {
            layoutLargeScreen(componentWidth, componentHeight);
        } else {
            layoutSmallScreen(componentWidth, componentHeight);
        }
    }

    private void layoutLargeScreen(int componentWidth, int componentHeight) {
        // Worked example at width 1920: the fill spans x 0..440 and the content area spans x
        // 440..1920. The left mask covers x 440..670, the bottom mask covers rows 676..836, and
        // the gradient takes rows 836 to the bottom.
        backgroundView.setBounds(0, 0, componentWidth - 1480, 836);
        gradientView.setBounds(0, 836, componentWidth, componentHeight);
        leftMaskView.setBounds(componentWidth - 1480, 0, componentWidth - 1480 + 230, 836);
        bottomMaskView.setBounds(componentWidth - 1480, 676, componentWidth, 836);

        gradientView.setVisible(true);
        backgroundView.setVisible(true);
    }

    private void layoutSmallScreen(int componentWidth, int componentHeight) {
        leftMaskView.setBounds(0, 0, 230, componentHeight);
        bottomMaskView.setBounds(0, componentHeight - 160, componentWidth, componentHeight);

        // The fill and gradient are hidden, not resized. They keep their last large-screen bounds
        // but do not draw until the large layout sets them visible again.
        gradientView.setVisible(false);
        backgroundView.setVisible(false);
    }

    private Drawable leftMaskDrawable() {
        return DrawableGetter.getDrawable(R.drawable.left_mask);
    }

    private Drawable bottomMaskDrawable() {
        return DrawableGetter.getDrawable(R.drawable.btm_mask);
    }

    private Drawable backgroundDrawable() {
        return new ColorDrawable(0xFF0D1426);
    }

    private Drawable gradientDrawable() {
        return new GradientBuilder(new int[]{0xFF0D1426, 0xFF131C38}, new float[]{0f, 1f}, GradientDrawable.Orientation.TOP_BOTTOM);
    }

    public boolean isStaticContent() {
        return true;
    }
}
