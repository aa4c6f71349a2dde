/*
 * Tracks whether focus is anywhere inside the status bar's holders. It sets itself as the focus
 * listener on each bound holder's view model and clears it on unbind. Gaining focus marks the bar
 * selected. Losing focus scans the holders for one still holding focus, and setSelected passes
 * real changes on to an optional FocusChangeCallback.
 */
package com.tencent.qqlivetv.statusbar.base;

import android.view.View;

import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import app.adapter.ViewHolderTracker;
import app.ui.SecondaryStateHandler;

import java.util.Collection;
import java.util.List;

public class StatusBarFocusListener extends SecondaryStateHandler implements View.OnFocusChangeListener {
    private FocusChangeCallback focusCallback = null;

    private final ViewHolderTracker<ComponentViewHolder> items;

    StatusBarFocusListener(ViewHolderTracker<ComponentViewHolder> items) {
        super(items);
        this.items = items;
    }

    @Override
    public void setSelected(boolean selected) {
        // Only a real change reaches the superclass and the callback, so repeated events for the
        // same state notify nobody.
        if (selected == isSelected()) {
            return;
        }

        super.setSelected(selected);

        if (focusCallback != null) {
            focusCallback.onFocusChanged(selected);
        }
    }

    @Override
    public void onBound(ComponentViewHolder holder, int index) {
        super.onBound(holder, index);
        holder.getViewModel().setOnFocusChangeListener(this);
    }

    @Override
    public void onUnbound(ComponentViewHolder holder) {
        super.onUnbound(holder);
        holder.getViewModel().setOnFocusChangeListener(null);
    }

    /**
     * Set focus changed callback to statusBar
     */
    void setFocusCallback(FocusChangeCallback callback) {
        focusCallback = callback;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            setSelected(true);
            return;
        }

        // On focus loss, the bar stays selected only if some holder's view still holds focus. For
        // a holder with child view models, one of their root views must hold it instead.
        boolean isOtherItemFocused = false;

        Collection<ComponentViewHolder> mHolders = items.getUnmodifiableHolders();
        if (null != mHolders) {

            for (ComponentViewHolder holder : mHolders) {

                if ((holder.itemView.isFocused()) || holder.itemView.hasFocus()) {
                    // a focused holder without children counts as focused
                    isOtherItemFocused = true;
                    List<TvViewModel> childViewModels = holder.getViewModel().getChildViewModels();
                    // Example: a focused container whose child root views are all unfocused leaves
                    // the result false.
                    if (childViewModels != null && childViewModels.size() > 0) {
                        isOtherItemFocused = false;
                        for (TvViewModel childVM : childViewModels) {
                            isOtherItemFocused |= childVM.getRootView().isFocused()
                                    || childVM.getRootView().hasFocus();
                        }
                    }
                    // Stops at the first focused holder, so later holders are never checked.
                    break;
                }

            }
        }

        setSelected(isOtherItemFocused);
    }
}
