/*
 * Shows a footer tip that cannot take focus or clicks. createView binds a HiveView to a tips
 * component, and any CharSequence data becomes the tip text.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.ViewGroup;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.arch.component.ListFooterTipsComponent;

public class ListFooterTipsViewModel extends TvViewModel<Object> {

    private final ListFooterTipsComponent footerTipsComponent = new ListFooterTipsComponent();

    @Override
    public void createView(ViewGroup parent) {
        // Focus and click are turned off so the footer is skipped by focus navigation and ignores
        // presses.
        final HiveView t = HiveView.createWithLifecycle(parent.getContext(), null, getLifecycleOwner());
        t.setFocusable(false);
        t.setFocusableInTouchMode(false);
        t.setClickable(false);
        t.setLongClickable(false);

        t.bind(footerTipsComponent, getLifecycleOwner());
        onViewCreated(t);
    }

    @Override
    protected boolean onUpdateUI(Object data) {
        // Data that is not a CharSequence leaves the tip text as it was but still goes to the
        // parent.
        if (data instanceof CharSequence) {
            footerTipsComponent.setTipsContent((CharSequence) data);
        }
        return super.onUpdateUI(data);
    }

    @Override
    public <Data> Object parseData(Data data) {
        // Data is passed through unchanged, so onUpdateUI receives the raw object.
        return data;
    }

}
