// Stand-in for the reporting SDK's V4FragmentCollector: told when a support-library fragment's view is created; nothing is collected.
package com.tencent.qqlive.module.videoreport.inject.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

public final class V4FragmentCollector {

    private V4FragmentCollector() {
    }

    public static void onV4FragmentViewCreated(Fragment fragment, View view) {
    }
}
