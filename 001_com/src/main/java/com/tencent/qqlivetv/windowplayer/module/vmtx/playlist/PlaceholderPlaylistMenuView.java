/*
 * Builds a fixed row of 15 focusable HiveViews, each bound to a SimpleNumberItemComponent without
 * data, inside a VMTXLinearLayout that starts focus on the first item. Binding and unbinding a
 * view model do nothing, so the row never changes after createView.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.SimpleNumberItemComponent;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.widget.VMTXLinearLayout;

public class PlaceholderPlaylistMenuView extends VMTXBaseView<VMTXBaseViewModel> {
    /**
     * Converted to pixels once when the class loads and shared by every item.
     */
    public static final int ITEM_SIZE = AutoDesignUtils.designpx2px(102f);
    public static final int FIRST_LEFT_MARGIN = AutoDesignUtils.designpx2px(90f);
    public static final int ITEM_MARGIN = AutoDesignUtils.designpx2px(16f);

    @Override
    protected View createView(LayoutInflater inflater) {
        final Context context = inflater.getContext();
        final VMTXLinearLayout layout = new VMTXLinearLayout(context);
        // Clipping is off so items may draw outside their own bounds.
        layout.setClipChildren(false);
        layout.setClipToPadding(false);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < 15; i++) {
            final HiveView view = new HiveView(context);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ITEM_SIZE, ITEM_SIZE);
            // The first item gets FIRST_LEFT_MARGIN and each later one ITEM_MARGIN, so the row
            // spans FIRST_LEFT_MARGIN plus 15 items and 14 gaps.
            if (i == 0) {
                params.leftMargin = FIRST_LEFT_MARGIN;
            } else {
                params.leftMargin = ITEM_MARGIN;
            }
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);

            final SimpleNumberItemComponent component = new SimpleNumberItemComponent();
            component.setSize(ITEM_SIZE, ITEM_SIZE);
            view.bind(component, null);
            layout.addView(view, params);
        }
        layout.setFocusSearchStrategy(5);
        layout.setFocusAddStrategy(1);
        layout.setFocusLockDirection(5);
        // Set after the focus strategies so focus starts on the first item.
        layout.setFocusPosition(0);
        return layout;
    }

    @Override
    protected void onUnbindViewModel() {
    }

    @Override
    protected void onBindViewModel(VMTXBaseViewModel viewModel) {
    }
}
