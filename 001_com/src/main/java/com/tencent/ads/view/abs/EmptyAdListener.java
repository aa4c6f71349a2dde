/*
 * Gives an AdListener in which every callback does nothing, so a caller can subclass it and
 * override only the events it needs. The three methods that return a value give fixed answers:
 * getDevice and reportPlayPosition return 0, and onCustomCommand returns null.
 */
package com.tencent.ads.view.abs;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.ErrorCode;

import java.util.List;

public class EmptyAdListener implements AdListener {

	@Override
    public void onSkipAdClicked() {
		
	}

	@Override
    public void onReceiveAd(AdVideoItem[] v, int attachedIndex) {
		
	}

	@Override
    public void onReceiveAdSelector(int attachedIndex) {
		
	}

	@Override
    public void onFullScreenClicked() {
		
	}

	@Override
    public void onVolumnChange(float volume) {
		
	}

	@Override
    public void onIvbDestoryed() {
		
	}

	@Override
    public void onSeekAd(int seekToMs) {
		
	}

	@Override
    public void onLandingViewPresented() {
		
	}

	@Override
    public void onLandingViewWillPresent() {
		
	}

	@Override
    public void onLandingViewClosed() {
		
	}

	@Override
    public void onPauseApplied() {
		
	}

	@Override
    public void onResumeApplied() {
		
	}

	@Override
    public void onWarnerTipClick() {
		
	}

	@Override
    public void onReturnClicked() {
		
	}

	@Override
    public void onAdAttached(int attachedIndex) {
		
	}

	@Override
    public void onGetNextRequestInterval(int second) {
		
	}

	@Override
    public void onAdDetached(int attachedIndex) {
		
	}

	@Override
    public void onFailed(ErrorCode errorCode) {
		
	}

	@Override
    public void onForceSkipAd(boolean next) {
		
	}

	@Override
    public int getDevice() {
	    return 0;
    }

	@Override
    public void onGetTickerInfoList(List<AdTickerInfo> infos) {
		
	}

	@Override
    public int reportPlayPosition() {
		return 0;
	}

	/**
	 * Returns null for every command and parameter, so a caller cannot tell an unhandled command
	 * from a handled one whose answer is null.
	 */
	@Override
	public Object onCustomCommand(String command, Object param) {
		return null;
	}

}
