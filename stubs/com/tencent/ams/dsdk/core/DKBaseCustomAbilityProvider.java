// Stand-in for the ad SDK's dynamic engine: what the host lends the engine (a video player); none by default.
package com.tencent.ams.dsdk.core;

import android.content.Context;

import com.tencent.ams.dsdk.view.video.DKVideoPlayer;

public class DKBaseCustomAbilityProvider {

    public DKVideoPlayer getDKVideoPlayer(Context context) {
        return null;
    }
}
