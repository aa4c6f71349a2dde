package com.tencent.qqlivetv.immerse.detail.cover.setup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tencent.qqlivetv.immerse.detail.cover.widget.ImmerseDetailContentFragment;

/**
 * Sets up the immersive cover page: its content fragment (the intro, buttons and episode list, and
 * the small player) is put into the activity's content frame, once.
 */
public class CoverPageInitializer {
    private static final String TAG_CONTENT = "immerse_detail_content";

    public static void init(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.findFragmentByTag(TAG_CONTENT) != null) {
            return;
        }
        manager.beginTransaction()
                .add(android.R.id.content, new ImmerseDetailContentFragment(), TAG_CONTENT)
                .commitAllowingStateLoss();
    }
}
