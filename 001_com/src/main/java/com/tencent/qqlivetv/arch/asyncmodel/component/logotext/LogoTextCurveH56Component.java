/*
 * Implements a filter item on HorizontalFilterItemComponent that styles its text from the focused
 * and selected states. It also copies those flags into optional ObservableBoolean fields.
 * onStateChanged reads the flags from childrenStates, pushes them to any bound observables, and
 * then sets weight and color. Focused takes priority over selected, and selected over neither.
 * onMeasure stretches the icon so that it frames the text.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.util.SparseBooleanArray;

import androidx.databinding.ObservableBoolean;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.HorizontalFilterItemComponent;
import layout.ComponentLayout;

public class LogoTextCurveH56Component extends HorizontalFilterItemComponent {

    private ObservableBoolean focusObservable;
    private ObservableBoolean selectedObservable;

    @Override
    protected void onMeasure(int offsetX, int offsetY, boolean isFocused, ComponentLayout.LayoutSize size) {
        super.onMeasure(offsetX, offsetY, isFocused, size);

        // Relies on super.onMeasure having placed textView already. The icon runs 20 units past
        // the text on each side and covers the full height.
        int g = 20; // margin, gap
        int h = getHeight();
        iconView.setVisibleBounds(textView.getVisibleLeft() - g, 0, textView.getVisibleRight() + g, h);
    }

    @Override
    protected void updateColors() {
    }

    @Override
    protected int getIconPadding() {
        return 10;
    }

    @Override
    protected int getDefaultWidth() {
        return 24;
    }

    @Override
    protected int getTextSize() {
        return 32;
    }

    /**
     * Either argument may be null; updateObservables skips a null observable. The references stay
     * until bindObservables is called again.
     */
    public void bindObservables(final ObservableBoolean focusObservable, final ObservableBoolean selectedObservable) {
        this.focusObservable = focusObservable;
        this.selectedObservable = selectedObservable;
    }

    @Override
    public boolean onStateChanged(int[] drawableState, SparseBooleanArray childrenStates) {
        boolean changed = super.onStateChanged(drawableState, childrenStates);
        final boolean focused = childrenStates.get(android.R.attr.state_focused);
        // An item counts as selected if either the platform selected state or the custom selected
        // attribute is set.
        final boolean selected = childrenStates.get(android.R.attr.state_selected) || childrenStates.get(R.attr.state_custom_selected);
        updateObservables(focused, selected);
        if (focused) {
            textView.setFakeBold(true);
            textView.setTextColor(DrawableGetter.getColor(ResourceIds.color_filter_focused));
        } else if (selected) {
            textView.setFakeBold(true);
            textView.setTextColor(DrawableGetter.getColor(ResourceIds.color_highlight_text));
        } else {
            textView.setFakeBold(false);
            textView.setTextColor(DrawableGetter.getColor(ResourceIds.color_filter_normal));
        }

        // Returns the base class's change result. Color and bold changes made here do not affect
        // it.
        return changed;
    }

    private void updateObservables(boolean focused, boolean selected) {
        if (focusObservable != null) {
            // The focus observable receives the focused flag and the selected observable receives
            // the selected flag.
            focusObservable.set(focused);
        }
        if (selectedObservable != null) {
            selectedObservable.set(selected);
        }
    }
}
