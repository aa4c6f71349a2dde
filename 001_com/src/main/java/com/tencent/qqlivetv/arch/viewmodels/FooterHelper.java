package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

/**
 * The footer of a topic page that tells the page has no data (TopicComponentViewModel's
 * showNoData): it keeps the footer view the page binds, shows or hides it for its owner and fills
 * its tip text.
 */
public class FooterHelper {

    private View footerView;

    private boolean footerVisible = false;

    public void bindFooterView(View view) {
        footerView = view;
        applyVisibility();
    }

    public void setFooterVisible(TVLifecycleOwner owner, boolean visible) {
        footerVisible = visible;
        applyVisibility();
    }

    /**
     * Fills the footer's tip; a footer that is not a text view keeps what its layout shows.
     */
    public void refreshFooter() {
        if (footerView instanceof TextView) {
            ((TextView) footerView).setText(R.string.empty_view_text);
        }
        applyVisibility();
    }

    public boolean isFooterVisible() {
        return footerVisible;
    }

    /**
     * Hides the footer and lets go of its view.
     */
    public void unbind(TVLifecycleOwner owner) {
        footerVisible = false;
        applyVisibility();
        footerView = null;
    }

    private void applyVisibility() {
        if (footerView != null) {
            footerView.setVisibility(footerVisible ? View.VISIBLE : View.GONE);
        }
    }
}
