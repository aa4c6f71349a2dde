/*
 * Shows a block of rounded, faint white rectangles as placeholder elements. setPlaceholders swaps
 * in a new list of canvas-and-rect pairs, frees the old canvases, and draws the new ones. onCreate
 * draws whatever list is already stored, and onDestroy recycles every canvas and empties the list.
 * Nothing is drawn unless the component is both created and available.
 */
package com.tencent.qqlivetv.arch.yjview.fakeloading;

import layout.ComponentLayout;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.canvas.DrawableCanvas;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import java.util.ArrayList;
import java.util.List;

public class ImmerseMenuPlaceholderComponent extends BaseComponent {

    /**
     * Each entry pairs a canvas with the rect it is drawn into, and the list owns those canvases
     * until they are released or recycled.
     */
    private List<PlaceholderItem> placeholderItems = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        refreshPlaceholders();
    }

    @Override
    protected void onMeasure(int l, int t, boolean focusFrameChanged, ComponentLayout.LayoutSize focusPositionMatrix) {
        super.onMeasure(l, t, focusFrameChanged, focusPositionMatrix);
        // The measured size is fixed at 1920 by 554 whatever the incoming layout gives, so the
        // placeholder block always takes that area.
        focusPositionMatrix.setMeasuredSize(1920, 554);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleItems();
    }

    private void refreshPlaceholders() {
        // Items stored while the component is not yet created are not drawn here; the call in
        // onCreate draws them later.
        if (isCreated() && isAvailable()) {
            for (PlaceholderItem item : placeholderItems) {
                drawPlaceholder(item.canvas, item.rect);
            }
        }
    }

    private void drawPlaceholder(DrawableCanvas view, Rect clipRect) {
        view.setRoundType(RoundType.ALL);
        // All four corners are rounded with one radius, taken from the design border width
        // constant.
        view.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        view.setDrawable(new ColorDrawable(DrawableGetter.getColor(R.color.ui_color_white_10)));
        view.setDesignRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
        // The canvas is added as an element each time it is drawn.
        addElement(view);
    }

    /**
     * The canvases are recycled and removed from the list, so a later setPlaceholders does not
     * release them again.
     */
    private void recycleItems() {
        for (PlaceholderItem item : placeholderItems) {
            item.canvas.recycle();
        }
        placeholderItems.clear();
    }

    public void setPlaceholders(List<FakeLoadingItem> items) {
        if (items != null && isAvailable()) {
            // A null list or an unavailable component leaves the current placeholders untouched;
            // otherwise the old canvases go back through DrawableCanvas.release before the list is
            // rebuilt.
            if (!placeholderItems.isEmpty()) {
                for (PlaceholderItem item : placeholderItems) {
                    DrawableCanvas.release(item.canvas);
                }
                placeholderItems.clear();
            }
            for (FakeLoadingItem item : items) {
                placeholderItems.add(PlaceholderItem.create(item));
            }
            refreshPlaceholders();
            // A redraw is requested so the newly added elements show.
            invalidate();
        }
    }
}
