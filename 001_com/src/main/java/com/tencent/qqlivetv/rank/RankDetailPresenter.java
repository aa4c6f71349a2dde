package com.tencent.qqlivetv.rank;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Shows the rank page's detail view (inflated by the page from its stub the first time the detail
 * becomes visible) while attached to the page. The page is held weakly.
 */
public class RankDetailPresenter {
    private View detailView;
    private WeakReference<Activity> hostRef;

    public void setDetailView(View view) {
        detailView = view;
    }

    public void attach(Activity activity) {
        hostRef = new WeakReference<>(activity);
    }

    public void show() {
        if (hostRef != null && hostRef.get() != null && detailView != null) {
            detailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the detail view; only the page it is attached to detaches it.
     */
    public void detach(Activity activity) {
        if (hostRef == null || hostRef.get() != activity) {
            return;
        }
        hostRef = null;
        if (detailView != null) {
            detailView.setVisibility(View.GONE);
        }
    }
}
