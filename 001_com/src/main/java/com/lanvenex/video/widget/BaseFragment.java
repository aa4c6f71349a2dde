package com.lanvenex.video.widget;

import android.view.View;

import com.tencent.qqlivetv.uikit.widget.TvBaseFragment;

/**
 * Plain TV fragment for the home and detail pages and the status bar host.
 */
public class BaseFragment extends TvBaseFragment {

    /**
     * Whether the fragment's content can still scroll in the given vertical direction (negative
     * for up); false before the view exists.
     */
    public boolean canScrollVertically(int direction) {
        View view = getView();
        return view != null && view.canScrollVertically(direction);
    }
}
