// Stand-in for the reporting SDK's EventCollector: the hooks through which views and activities tell the SDK of user events; nothing is collected.
package com.tencent.qqlive.module.videoreport.collect;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

public final class EventCollector {

    private static final EventCollector INSTANCE = new EventCollector();

    private EventCollector() {
    }

    public static EventCollector getInstance() {
        return INSTANCE;
    }

    public void onViewClicked(View view) {
    }

    public void onActivityDispatchTouchEvent(Activity activity, MotionEvent event, boolean result, boolean before) {
    }

    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onListGetView(int position, View view, ViewGroup parent, long id) {
    }
}
