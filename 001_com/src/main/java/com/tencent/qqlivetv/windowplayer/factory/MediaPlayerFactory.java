/*
 * Hands out one shared MediaPlayerLogic. The first getMediaPlayerLogic call builds it from the
 * given container and ad object, and later calls move it to a new container instead of rebuilding
 * it. getCurrentMediaPlayerLogic only reads it, so it returns null before that first call.
 */
package com.tencent.qqlivetv.windowplayer.factory;

import android.view.ViewGroup;

import com.tencent.qqlivetv.tvplayer.model.AdObject;
import com.tencent.qqlivetv.windowplayer.model.MediaPlayerLogic;

public class MediaPlayerFactory {
    private static MediaPlayerFactory sInstance;
    private MediaPlayerLogic mMediaPlayerLogic;
    private ViewGroup mVideoGroup;
    private AdObject mAdObject;

    public static MediaPlayerFactory getInstance() {
        if (sInstance == null) {
            sInstance = new MediaPlayerFactory();
        }
        return sInstance;
    }

    public MediaPlayerLogic getMediaPlayerLogic(ViewGroup viewGroup, AdObject adObject) {
        if (mMediaPlayerLogic == null) {
            mVideoGroup = viewGroup;
            mAdObject = adObject;
            mMediaPlayerLogic = new MediaPlayerLogic(viewGroup, adObject);
        } else {
            // A null container, or the one already held, leaves the logic as it is, and the ad
            // object passed with it is ignored.
            if (viewGroup != null && viewGroup != mVideoGroup) {
                mMediaPlayerLogic.updateVideoContainer(viewGroup, adObject);
                mVideoGroup = viewGroup;
            }
        }
        return mMediaPlayerLogic;
    }

    public MediaPlayerLogic getCurrentMediaPlayerLogic() {
        return mMediaPlayerLogic;
    }
}
