package com.tencent.qqlivetv.arch.header;

import android.widget.TextView;

import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

/**
 * Header of a list page: shows the page's header text in its root view, a TextView.
 */
public class HeaderViewModel extends TvViewModel<CharSequence> {

    @Override
    protected boolean onUpdateUI(CharSequence data) {
        super.onUpdateUI(data);
        if (getRootView() instanceof TextView) {
            ((TextView) getRootView()).setText(data);
        }
        return true;
    }
}
