/*
 * Subclass of TvEvvivoActivity that sets a per-instance log tag from its hash code before the
 * parent's onCreate runs, and passes each user interaction to SilentCallMonitor before the parent
 * handles it.
 */
package com.lanvenex.video.evvivo;

import android.os.Bundle;

import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;

public class TvEvvivoTranslucentActivity extends TvEvvivoActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mTag = "TvEvvivoTranslucentActivity_" + hashCode();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
