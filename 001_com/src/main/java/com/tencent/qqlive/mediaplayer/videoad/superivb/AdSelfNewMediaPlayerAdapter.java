/*
 * Subclasses SelfNewMediaPlayerAdapter, passing construction straight to it and overriding only
 * initDecoder.
 */
package com.tencent.qqlive.mediaplayer.videoad.superivb;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.self.SelfNewMediaPlayerAdapter;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public class AdSelfNewMediaPlayerAdapter extends SelfNewMediaPlayerAdapter {

    public AdSelfNewMediaPlayerAdapter(Context context, IPlayerBase.IPlayerBaseCallBack baseCallBack,
            IVideoViewBase iVideoViewBase)
            throws Exception {
        super(context, baseCallBack, iVideoViewBase);
    }

    /**
     * Returns false at once, without running the parent's decoder setup.
     */
    @Override
    public boolean initDecoder() {
        return false;
    }
}
