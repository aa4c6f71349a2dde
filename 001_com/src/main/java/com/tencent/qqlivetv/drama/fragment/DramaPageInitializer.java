package com.tencent.qqlivetv.drama.fragment;

import androidx.fragment.app.FragmentActivity;

/**
 * Sets up an immersive play page: its pay-result and auto-full-screen control fragments are added
 * to the page once, as the unified play controller does for its page.
 */
public class DramaPageInitializer {

    public static void init(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        PayResultControlFragment.addToActivityFragmentManager(activity);
        AutoFullControlFragment.injectIntoActivity(activity);
    }
}
