package com.tencent.qqlivetv.arch;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.R;

/**
 * The home page's top area: the status bar goes up out of sight when expanded, and the menu list,
 * its mask and the channel pager move up with it by the status bar's height.
 */
public class HomePageLayoutCalibrator extends LayoutCalibrator {

    public HomePageLayoutCalibrator(ViewGroup container) {
        super(container);
    }

    @Override
    protected int getExpandedOffset() {
        View statusBar = container.findViewById(R.id.tv_status_bar);
        return statusBar == null ? 0 : -statusBar.getHeight();
    }

    @Override
    protected void applyOffset(int offset) {
        translate(container.findViewById(R.id.tv_status_bar), offset);
        translate(container.findViewById(R.id.home_menu_list), offset);
        translate(container.findViewById(R.id.home_menu_mask_background), offset);
        translate(container.findViewById(R.id.home_view_pager), offset);
    }

    /**
     * True when the focus is in the channel pager and the scrolling view holding it is no longer
     * at its top.
     */
    @Override
    protected boolean isContentScrolled() {
        View pager = container.findViewById(R.id.home_view_pager);
        if (pager == null || !pager.hasFocus()) {
            return false;
        }
        View focused = pager.findFocus();
        while (focused != null && focused != pager) {
            if (focused.canScrollVertically(-1)) {
                return true;
            }
            focused = focused.getParent() instanceof View ? (View) focused.getParent() : null;
        }
        return false;
    }
}
