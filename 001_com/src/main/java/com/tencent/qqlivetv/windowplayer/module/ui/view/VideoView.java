/*
 * A BaseVideoView that turns on long-press tracking only when the device's PLAY_MENU_FLAG, read
 * once at construction, equals 1; any other value, including the field's initial 0, leaves it off.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.qqlivetv.model.devicefunction.DeviceFunctions;

public class VideoView extends BaseVideoView {

    private int playMenuFlag = 0;
    private boolean enabled = false;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playMenuFlag = DeviceFunctions.PLAY_MENU_FLAG;
    }

    @Override
    protected boolean shouldTrackLongPress() {
        return playMenuFlag == 1;
    }

}
