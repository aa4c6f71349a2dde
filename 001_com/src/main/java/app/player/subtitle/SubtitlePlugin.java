/*
 * Drives a subtitle presenter from player plugin events. onEvent maps each event id to a handler
 * and runs it on ThreadManager2's task pool, so handlers run off the caller's thread and share the
 * presenter and container fields. Playback info creates the presenter once when the video has
 * subtitles, start initializes it, text, track, view and size events update it, stop releases it,
 * and release drops it so the next info event can build a new one.
 */
package app.player.subtitle;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo.SubTitle;
import com.tencent.qqlive.tvkplayer.plugin.PluginEventListener;
import com.tencent.qqlive.tvkplayer.plugin.PluginFlag;
import com.tencent.qqlive.tvkplayer.plugin.PluginOptionFlags;
import com.tencent.qqlive.tvkplayer.plugin.PluginPlayInfo;
import com.tencent.thumbplayer.api.common.TPSubtitleText;

import java.util.List;

import app.subtitle2.SubtitleManager;

import util.LogUtil;
import threadpool.ThreadManager2;

public class SubtitlePlugin implements PluginEventListener {

	private final Context context;
	/**
	 * Null until onUpdateInfo finds subtitles, and again after onRelease; the handlers that use it
	 * skip their work while it is null.
	 */
	private SubtitleManager presenter = null;
	/**
	 * Parent view handed to a new presenter; onUpdateView replaces it even when no presenter
	 * exists yet, so a presenter created later uses the latest view.
	 */
	private ViewGroup container;
	
	public SubtitlePlugin(Context context,ViewGroup parentView) {
		this.context = context;
		this.container = parentView;
	}

	@Override
	public void onEvent(final int eventID, final int arg1, final int arg2,
			final String eventStr, final Object object) {
		// Ids not listed here are ignored; each listed case queues its handler on the task pool
		// instead of running it inline.
		switch (eventID) {
			case 10201: {
				ThreadManager2.getInstance().getTaskPool().execute(() -> dispatchUpdateInfo(object));
				break;
			}

			case 10103: {
				ThreadManager2.getInstance().getTaskPool().execute(() -> dispatchStart(object));
				break;
			}

			case 15200: {
				ThreadManager2.getInstance().getTaskPool().execute(() -> dispatchUpdateSubtitle(object));
				break;
			}
			case 13002: {
				ThreadManager2.getInstance().getTaskPool().execute(() -> dispatchUpdateView(object));
				break;
			}
			case 16700: {
				ThreadManager2.getInstance().getTaskPool().execute(() -> dispatchSelectTrack(object));
				break;
			}
			case 13003: {
				// Only this event uses arg1 and arg2, passed on to the presenter as the video
				// size.
				ThreadManager2.getInstance().getTaskPool().execute(() -> dispatchVideoSizeChange(arg1, arg2));
				break;
			}

			case 10107:{
				ThreadManager2.getInstance().getTaskPool().execute(() -> onStop());
				break;
			}
			// stop requested through a UI event with mode 2
			case 10800:{
				// Any other object type or mode is ignored.
				if(object instanceof PluginOptionFlags){
					PluginOptionFlags flag = (PluginOptionFlags) object;
					if(flag.mode == 2){
						ThreadManager2.getInstance().getTaskPool().execute(() -> onStop());
					}
				}
				break;
			}
			case 11000:{
				ThreadManager2.getInstance().getTaskPool().execute(() -> onRelease());
				break;
			}
		}
	}

	private void onSelectTrack(Object object) {
		LogUtil.e("TVKPlayer","[TVKSubTitlePlugin.java]onSelectTrack");
		if (object instanceof SubTitle) {
			if(presenter != null){
				presenter.setLanguage(((SubTitle) object).getmLang());
			}
		}
	}

	private void onUpdateView(Object object) {
		LogUtil.e("TVKPlayer","[TVKSubTitlePlugin.java]onUpdateView");
		if (object instanceof ViewGroup) {
			container = (ViewGroup) object;
			if(presenter != null){
				presenter.setParentView((ViewGroup) object);
			}
		}
	}

	private void onUpdateSubtitle(Object object) {
		LogUtil.e("TVKPlayer","[TVKSubTitlePlugin.java]onUpdateSubtitle");
		if (object instanceof TPSubtitleText && presenter != null) {
			presenter.onTextReceived((TPSubtitleText)object);
		}
	}

	private void onUpdateInfo(Object object) {
		LogUtil.e("TVKPlayer","[TVKSubTitlePlugin.java]onUpdateInfo");
		// Runs only while no presenter exists, so repeated info events keep the first one; the
		// object is cast to PluginPlayInfo without a type check.
		if (object != null && presenter == null) {
			TVKNetVideoInfo info = ((PluginPlayInfo)object).netVideoInfo;
			List<SubTitle> subTitles = null;
			if (info != null){
				subTitles = info.getSubTitleList();
			}
			// A video with no subtitle list, or an empty one, gets no presenter, so later events
			// stay no-ops.
			if (subTitles == null || subTitles.size() <=0) {
				return;
			}
			presenter = new SubtitleManager(context, container);
			SubTitle currentLanguage = info.getCurSubtitle();
			// The presenter starts on the subtitle the video info marks as current.
			presenter.setSubtitle(currentLanguage);
		}
	}

	private void onStop() {
		LogUtil.e("TVKPlayer","[TVKSubTitlePlugin.java]onStop");
		if(presenter != null){
			// Release keeps the reference; only onRelease clears it.
			presenter.release();
		}
	}

	private void onStart(Object object) {
		LogUtil.e("TVKPlayer","[TVKSubTitlePlugin.java]onStart");
		if(object == null){
			LogUtil.e("TVKPlayer","[TVKSubTitlePlugin.java]object == null");
			return;
		}
		// only the first start initializes the subtitles
		if(object instanceof PluginFlag){
			// A PluginFlag with enabled false stops here; init runs only if onUpdateInfo already
			// created the presenter, so a start handled before the info event initializes nothing.
			if (!((PluginFlag)object).enabled){
				LogUtil.e("TVKPlayer","[TVKSubTitlePlugin.java]onStart return direct,no first!");
				return;
			}
			if(presenter != null){
				presenter.init();
			}
		}
	}

	private void onVideoSizeChange(int arg1, int arg2) {
		LogUtil.e("TVKPlayer","[TVKSubTitlePlugin.java]onVideoSizeChange");
		if (presenter != null) {
			presenter.setVideoSize(arg1, arg2);
		}
	}

	/**
	 * The dispatch methods forward to the matching handler unchanged.
	 */
	private void dispatchSelectTrack(final Object object) {
		onSelectTrack(object);
	}
	private void dispatchUpdateView(final Object object) {
		onUpdateView(object);
	}
	private void dispatchUpdateSubtitle(final Object object) {
		onUpdateSubtitle(object);
	}
	private void dispatchUpdateInfo(final Object object) {
		onUpdateInfo(object);
	}
	private void dispatchStart(final Object object) {
		onStart(object);
	}
	private void dispatchVideoSizeChange(int arg1, int arg2) {
		onVideoSizeChange(arg1, arg2);
	}

	private void onRelease() {
		LogUtil.e("TVKPlayer","[TVKSubTitlePlugin.java]onRelease");
		// Drops the presenter without releasing it here; the next info event with subtitles builds
		// a new one.
		presenter = null;
	}
}
