/*
 * Picks the screenshot backend for a capture. It uses the native-player capturer when the self
 * player is available and bit 0x01 of the capture-mode config is set. Otherwise it uses the system
 * capturer on API 14 or later, and returns null on older systems.
 */
package com.tencent.qqlive.mediaplayer.screenshot;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;

public class PlayerImageCaptureFactory {

    public static IPlayerImageCapture CreatePlayerImageCaptrue(Context context) {
        IPlayerImageCapture pic = null;
        if(PlayerStrategy.isSelfPlayerAvailable(context) && (MediaPlayerConfigBak.PlayerConfig.captureMode.getValue() & 0x01) > 0) {
            pic = SelfPlayerImageCapture.GetImageCaptureInstance(context);
        } else if(android.os.Build.VERSION.SDK_INT >= 14){
            pic = SysPlayerImageCapture.GetImageCaptureInstance(context);
        }

        return pic;
    }
}
