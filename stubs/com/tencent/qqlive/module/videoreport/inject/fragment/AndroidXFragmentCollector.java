// Stand-in for the reporting SDK's AndroidXFragmentCollector: told when an androidx fragment's view is created; nothing is collected.
package com.tencent.qqlive.module.videoreport.inject.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class AndroidXFragmentCollector {

    private AndroidXFragmentCollector() {
    }

    public static void onAndroidXFragmentViewCreated(Fragment fragment, View view) {
    }
}
