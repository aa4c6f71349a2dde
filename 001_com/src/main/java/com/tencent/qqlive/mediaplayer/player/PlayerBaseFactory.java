/*
 * Static helpers that build either the system media player or the self-developed player adapter
 * from the same context, callback and view.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.player.self.SelfNewMediaPlayerAdapter;
import com.tencent.qqlive.mediaplayer.player.system.SystemMediaPlayer;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public class PlayerBaseFactory {

	public static IPlayerBase CreateSystemMediaPlayer(Context ctx,IPlayerBase.IPlayerBaseCallBack ib,IVideoViewBase view) {
		return new SystemMediaPlayer(ctx,ib,view);
	}

	/**
	 * Declares Exception, so callers must handle a failure while constructing the self-developed
	 * adapter.
	 */
	public static IPlayerBase CreateSelfDevelopedMediaPlayer(Context ctx,IPlayerBase.IPlayerBaseCallBack ib,IVideoViewBase view) throws Exception {
		return new SelfNewMediaPlayerAdapter(ctx,ib,view);
	}

}
