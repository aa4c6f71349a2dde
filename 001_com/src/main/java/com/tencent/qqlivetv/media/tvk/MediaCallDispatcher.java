/*
 * Unpacks the loose extras arrays of selected TVK media calls into typed hook methods that
 * subclasses override, each hook doing nothing by default. State-change calls go through
 * onStateChanged, and the ad custom command arrives through onCall. Argument indices follow the
 * order in which MediaPlayerEventAdapter dispatches each call. When a required argument comes back
 * null, the hook is skipped without any error. An argument of the wrong type fails at its cast
 * rather than being skipped.
 */
package com.tencent.qqlivetv.media.tvk;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlivetv.media.base.MediaCall;
import com.tencent.qqlivetv.media.base.MediaState;

import java.util.List;

import app.media.player.MediaCallHandler;
import app.media.player.MediaPlayerController;
import app.player2.PlayerDebugUtils;

/**
 * 对 tvk 的 media call 处理进行统整
 *
 */
public abstract class MediaCallDispatcher<P extends MediaPlayerController> extends MediaCallHandler<P> {

    @Override
    public void onStateChanged(P controller, List<MediaState> snapshot, MediaState state, MediaCall call, Object... extras) {
        // Calls not listed here pass through with no effect.
        switch (call) {
            case OnNetVideoInfoCall:
                // Only a non-null video info reaches onNetVideoInfo.
                TVKNetVideoInfo videoInfo = (TVKNetVideoInfo) PlayerDebugUtils.getArg(extras, 0);
                if (videoInfo != null) {
                    onNetVideoInfo(controller, snapshot, videoInfo);
                }
                break;
            case OnInfoCall: {
                // The info code at index 0 is required; the data at index 1 is passed on even when
                // null.
                Integer info = (Integer) PlayerDebugUtils.getArg(extras, 0);
                Object data = PlayerDebugUtils.getArg(extras, 1);
                if (info != null) {
                    onInfo(controller, snapshot, info, data);
                }
                break;
            }
            case AdSkipClickCall: {
                // Index 0 carries the skip flag from onAdSkipClick; a null flag drops the call.
                Boolean isClick = (Boolean) PlayerDebugUtils.getArg(extras, 0);
                if (isClick != null) {
                    onSkipClick(controller, isClick);
                }
                break;
            }
            case LogoPositionCall:
                // Each position and size read passes 0 as its fallback value, so only a null
                // enable flag at index 6 skips the hook.
                int logoX = PlayerDebugUtils.getIntArg(extras, 0, 0);
                int logoY = PlayerDebugUtils.getIntArg(extras, 1, 0);
                int logoW = PlayerDebugUtils.getIntArg(extras, 2, 0);
                int logoH = PlayerDebugUtils.getIntArg(extras, 3, 0);
                // Index 4 is the video height and index 5 the width, the order the adapter appends
                // them; onLogoPosition takes imageH before imageW to match.
                int videoH = PlayerDebugUtils.getIntArg(extras, 4, 0);
                int videoW = PlayerDebugUtils.getIntArg(extras, 5, 0);
                Boolean enable = (Boolean) PlayerDebugUtils.getArg(extras, 6);
                if (enable != null) {
                    onLogoPosition(controller, logoX, logoY, logoW, logoH, videoH, videoW, enable);
                }
                break;
            case VideoSizeChangeCall:
                // Boxed reads let a missing value show as null; both width and height are needed.
                Integer w = (Integer) PlayerDebugUtils.getArg(extras, 0);
                Integer h = (Integer) PlayerDebugUtils.getArg(extras, 1);
                if (w != null && h != null) {
                    onVideoSizeChanged(controller, w, h);
                }
                break;
        }
    }

    @Override
    public void onCall(P controller, MediaCall call, Object... extras) {
        switch (call) {
            case AdCustomCommandCall: {
                // The command key is required, while its data may be null.
                String key = (String) PlayerDebugUtils.getArg(extras, 0);
                Object data = PlayerDebugUtils.getArg(extras, 1);
                if (key != null) {
                    onCustomCommand(controller, key, data);
                }
                break;
            }
        }
    }

    protected void onNetVideoInfo(P controller, List<MediaState> states, TVKNetVideoInfo videoInfo) {
        // nothing
    }

    protected void onInfo(P controller, List<MediaState> states, int code, Object extra) {
        // nothing
    }

    protected void onSkipClick(P controller, boolean isSkipClick) {
        // nothing
    }

    /**
     * Public rather than protected, like onVideoSizeChanged, so these two hooks can also be called
     * from outside a subclass.
     */
    public void onLogoPosition(P controller, int logoX, int logoY, int logoW, int logoH,
                               int imageH, int imageW, boolean isLogoEnable) {
        // nothing
    }

    /**
     * Takes width before height, unlike onLogoPosition's height-first image size.
     */
    public void onVideoSizeChanged(P controller, int imageW, int imageH) {
        // nothing
    }

    protected void onCustomCommand(P controller, String key, Object data) {

    }
}
