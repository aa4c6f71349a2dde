/*
 * In-video banner view with a fixed 30-second rich-media timeout that also handles keys itself.
 * Key events go to the parent first. In mode 0 only, unhandled D-pad, enter and play-pause keys
 * are forwarded to the rich-media view once it has pinged. If a pause ad view is present in the
 * window, this ad closes instead.
 */
package com.tencent.ads.v2.normalad.ivb;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.v2.normalad.pause.PauseAdView;

public class InVideoBannerView extends InVideoBannerBase implements InVideoBanner {

	private static final String TAG = InVideoBannerBase.class.getSimpleName();

	public InVideoBannerView(Context context, int adType) {
	    super(context, adType);
	}

	@Override
	protected int getTimeoutMillis() {
		return 30 * 1000;
	}

	@Override
	public boolean isSupported(int adType) {
		// Reports no ad type as supported.
		return false;
	}
	
	@Override
	public boolean onKeyEvent(KeyEvent event) {
		// A null event is logged and left unhandled before any parent handling.
		if (event == null) {
			AdLogger.error(TAG, "ad received null key event");
			return false;
		}
		
		boolean handled = super.onKeyEvent(event);
		if (handled) {
			return handled;
		}

		// Key events are only handled in fullscreen mode
		if (mode != 0) {
			AdLogger.error(TAG, "ad received key event when is not fullscreen, mode["
							+ mode + "]adType[" + adType + "]");
			return false;
		}

		int action = event.getAction();
		int keyCode = event.getKeyCode();

		if (!handled) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				case KeyEvent.KEYCODE_ENTER:
					View rootView = getRootView();
					// A pause ad is detected by looking up the last pause ad view's id under the
					// root view.
					boolean hasPauseAd = rootView != null && rootView.findViewById(PauseAdView.lastViewId) != null;
					if (pinged && !hasPauseAd && mraidAdView != null) {
						handled = mraidAdView.dispatchKeyEvent(event);
					}
					// A present pause ad closes this ad and leaves handled false, since the
					// rich-media view was skipped above.
					if (hasPauseAd) {
						close();
					}
					break;
			}
		}
		AdLogger.debug(TAG, "ad received keyevent mode[" + mode
						+ "]adType[" + adType + "]" + "keycode["
						+ keyCode + "]action[" + action
						+ "]isHandled[" + handled + "]isPinged[" + pinged + "]");

		return handled;
	}
	
}
