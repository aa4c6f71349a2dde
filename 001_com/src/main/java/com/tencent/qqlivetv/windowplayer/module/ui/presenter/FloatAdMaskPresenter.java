/*
 * Reuses the loading mask for ad playback by giving LoadingMaskPresenter a wider set of media
 * states: pre-, mid- and post-roll ad start and pause, plus normal playing, paused, user-paused
 * and error.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;

import annotation.EnterTrack;

import java.util.Arrays;
import java.util.List;

@EnterTrack(enterTime = EnterTime.enter)
public class FloatAdMaskPresenter extends LoadingMaskPresenter {

	public FloatAdMaskPresenter(PlayerType playerType, ModuleStub moduleStub) {
		super(playerType, moduleStub);
	}

	/**
	 * Arrays.asList returns a fixed-size list; LoadingMaskPresenter decides how these states are
	 * used.
	 */
	@Override
	protected List<MediaState> createMediaStateList() {
		return Arrays.asList(MediaState.PRE_AD_STARTED, MediaState.PRE_AD_PAUSED, MediaState.MID_AD_STARTED,
				MediaState.MID_AD_PAUSED, MediaState.POST_AD_STARTED, MediaState.POST_AD_PAUSED,
				MediaState.STARTED, MediaState.PAUSED, MediaState.USER_PAUSED, MediaState.ERROR);
	}
}
