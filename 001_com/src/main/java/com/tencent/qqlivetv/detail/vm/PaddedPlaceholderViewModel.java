/*
 * Shows a placeholder that can't be focused or clicked and grows by a padding Rect. onCreateView
 * records the inflated size, and onUpdateUI, reached through bound data or setPaddingRect, applies
 * the Rect as padding and enlarges the view by it.
 */
package com.tencent.qqlivetv.detail.vm;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

public class PaddedPlaceholderViewModel extends TvViewModel<Object> {

    private int paddedWidth = 0;
    private int paddedHeight = 0;

    @Override
    public void onCreateView(ViewGroup parent) {
        View placeholder = LayoutInflater.from(parent.getContext()).inflate(ResourceIds2.paddedPlaceholder, parent, false);
        placeholder.setFocusable(false);
        placeholder.setFocusableInTouchMode(false);
        placeholder.setClickable(false);
        placeholder.setLongClickable(false);
        onViewCreated(placeholder);

        // The base size is recorded once, and each Rect is added to it rather than to the current
        // size, so repeated updates don't accumulate. For example, 200x100 with 10 left, 10 right,
        // 5 top and 5 bottom becomes 220x110.
        paddedWidth = getRootView().getLayoutParams().width;
        paddedHeight = getRootView().getLayoutParams().height;
    }

    @Override
    protected boolean onUpdateUI(Object data) {
        super.onUpdateUI(data);

        // Data that is not a Rect leaves padding and size unchanged, but the method still reports
        // true.
        if (data instanceof Rect) {
            Rect padding = (Rect) data;
            getRootView().setPadding(padding.left, padding.top, padding.right, padding.bottom);
            ViewUtils.setLayoutWidth(getRootView(), paddedWidth + padding.left + padding.right);
            ViewUtils.setLayoutHeight(getRootView(), paddedHeight + padding.top + padding.bottom);
        }

        return true;
    }

    /**
     * The padding is this placeholder's data: it grows the view as a bound Rect does.
     */
    @Override
    public void setPaddingRect(Rect padding) {
        // A null Rect is ignored and keeps the last padding.
        if (padding != null) {
            applyData(padding);
        }
    }

    @Override
    public <T2> Object parseData(T2 obj) {
        // The object passes through unchanged, so a Rect reaches onUpdateUI as is.
        return obj;
    }
}
