/*
 * Drives the ad barrage cycle for one AdViewOld. start() arms a handler message after the
 * first-show delay, and requestAd() loads a fresh request through the view. onResponse() hands a
 * non-empty result to makeAd(), which builds an AdBarrageView, passes it to the listener and
 * records its response and monitor in static maps. pause() and resume() carry the timer across
 * interruptions, and stop() clears everything. The static attach, detach and click callbacks reach
 * back through currentAdView and those shared maps, so they act only for the manager that last
 * called start() and only until stop() runs.
 */
package com.tencent.ads.view.barrage;

import android.os.Handler;
import android.os.SystemClock;

import com.tencent.adcore.service.AdCoreQuality;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdItem;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdMonitor;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdViewOld;
import com.tencent.ads.view.ErrorCode;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告弹幕生命周期管理类，负责广告弹幕的请求/展示/定时出现
 *
 */
public class AdBarrageManager {

	/**
	 * Set to one of the STATE_ constants by start, pause, resume and stop, and read through
	 * getState.
	 */
	private int state = STATE_INITIALIZE;
	/**
	 * Receives each created barrage view; clearing it to null through setListener also stops the
	 * manager.
	 */
	private BarrageViewListener listener;
	/**
	 * Reused across rounds: initRequest gives it a new request id, round index and monitor before
	 * every load.
	 */
	private AdRequest request;
	/**
	 * Latest response from onResponse, kept even when it is empty; makeAd reads it from here.
	 */
	private AdResponse adResponse;
	/**
	 * 当前启动广告弹幕的{@link AdViewOld}，供弹幕{@link AdBarrageView}的静态回调使用
	 */
	private static AdViewOld currentAdView;
	/**
	 * Static, so it is shared by every manager instance; it is filled in makeAd and emptied by
	 * stop(), and lets dispatchQuality find a response by request id.
	 */
	private static Map<String, AdResponse> responseByRequestId = new HashMap<String, AdResponse>();
	/**
	 * Lets a clicked barrage find the response its item came from.
	 */
	private static Map<AdItem, AdResponse> responseByItem = new HashMap<AdItem, AdResponse>();
	/**
	 * Holds each shown item's monitor until the view detaches, when it is removed and reported, so
	 * each entry is reported at most once.
	 */
	private static Map<AdItem, AdMonitor> monitorByItem = new HashMap<AdItem, AdMonitor>();
    private final AdViewOld adView;

    /**
	 * 未开始状态
	 */
	public static final int STATE_INITIALIZE = 0;
	/**
	 * 已启动状态
	 */
	public static final int STATE_STARTED = 1;
	/**
	 * 已暂停状态
	 */
	public static final int STATE_PAUSED = 2;
	/**
	 * 已停止状态
	 */
	public static final int STATE_STOPPED = 3;

	/**
	 * 内部用于定时器定时
	 */
	private Handler handler = new ManagerBarrageAttachListener(this);

	/**
	 * Reference time in SystemClock.elapsedRealtime milliseconds that pause() and resume() measure
	 * against.
	 */
	long startTime;
	/**
	 * Milliseconds from startTime to the last pause(); resume() subtracts it from the next delay.
	 */
	private long pausedDuration;

	/**
	 * 广告弹幕轮次索引
	 */
	int showCount = 0;

	public AdBarrageManager(AdViewOld adView) {
		this.adView = adView;
	}
	
	/**
	 * If the view has no preloaded ad, the running load is cancelled and the old request's monitor
	 * is reported with error 208 before initRequest replaces that monitor; reversing the order
	 * would report the fresh monitor instead. Any Throwable is dropped, so the caller never sees a
	 * failure.
	 */
	final void requestAd() {
		try {
			if (!adView.isPreloaded()) {
				adView.cancelLoading();
                if (request.getAdMonitor() != null) {
                    request.getAdMonitor().setErrorCode(new ErrorCode(208, "AD request is closed by user."));
                    AdReporter.report(request.getAdMonitor());
                }
			}
            initRequest();
			adView.loadAd(request);
		} catch (Throwable e) {}
	}

	/**
	 * Only the first item in the response is used. An item with oid 1 takes the empty-ad path: it
	 * is reported with error 101 and no view is made. Otherwise the view gets its attach and click
	 * listeners before it is handed out, and the three maps are filled so the static callbacks can
	 * later find this response and monitor.
	 */
	private void makeAd() {
		AdLogger.d("AdBarrageManager", "makeAd");
		if (adResponse != null && adResponse.getAdItems() != null && adResponse.getAdItems().length != 0) {
			// 判断是否有返回广告
			AdItem adItem = adResponse.getAdItems()[0];
			if (adItem.getOid() == 1) {
				// 无广告
				AdReporter.reportEmptyAd(adResponse, adItem);
				request.getAdMonitor().setErrorCode(new ErrorCode(101, "no ad for this vid."));
				AdReporter.report(request.getAdMonitor());
				return;
			}

			AdBarrageView adBarrage = new AdBarrageView(adView.getContext());
			adBarrage.bindItem(adItem);
            // 绑定弹幕View的Attach/Detach状态事件监听器
			adBarrage.addOnAttachStateChangeListener(new BarrageAttachStateListener(adBarrage));
            // 绑定弹幕View的点击事件监听器
			adBarrage.setOnClickListener(new ManagerBarrageClickListener(this, adBarrage));
			
			if (listener != null) {
				listener.onBarrageCreated(adBarrage);
			}
            // 依次把映射关系压入MAP
			String RAWRequestId = request.getRequestId();
            responseByRequestId.put(RAWRequestId, adResponse);
            responseByItem.put(adItem, adResponse);
            monitorByItem.put(adItem, request.getAdMonitor());
		} else {
			AdLogger.w("AdBarrageManager", "make ad failed, aditem array is null");
		}
		
	}
	
	/**
	 * Does nothing when no request is set. The request id is renewed first so that the new monitor
	 * copies the new id; showCount becomes the round index sent with the request.
	 */
	private void initRequest() {
		if (request != null) {
			request.initRequestId();
			request.setZCIndex((showCount));
			// 初始化AdMonitor对象
			AdMonitor adMonitor = new AdMonitor();
			adMonitor.setRequestId(request.getRequestId());
			adMonitor.setVid(request.getVid());
            adMonitor.setPu(request.getPu());
			adMonitor.setLive(request.getLive());
			adMonitor.setOffline(String.valueOf(request.getOffline()));
			request.setAdMonitor(adMonitor);
		}
	}
	
	/**
	 * The config value is treated as seconds; multiplying by 1000L gives milliseconds as a long,
	 * e.g. 30 becomes 30000.
	 */
	private long getShowInterval() {
		return AdConfig.getInstance().getFirstBarrageAdTime() * 1000L;
	}

	/**
	 * Interval between later rounds in milliseconds, used by resume() both to count elapsed rounds
	 * and to schedule the next one.
	 */
	final long getResumeInterval() {
		return AdConfig.getInstance().getBarrageAdTimeInterval() * 1000L;
	}

	/**
	 * 局部暂停广告弹幕的定时出现逻辑。
	 * 与调用{@link #stop()}的区别是这次暂停的停留时间会被记录下来。
	 * 当调用{@link #resume()}时，剩余的广告弹幕出现时间间隔会被当前计算。
	 */
	public void pause() {
		// Stores the time elapsed since startTime so resume() can shorten its next delay by that
		// amount.
		pausedDuration = SystemClock.elapsedRealtime() - startTime;
		// Only message 0 is used as the timer, so removing it cancels any pending round.
		handler.removeMessages(0);
		state = STATE_PAUSED;
        AdLogger.d("AdBarrageManager", "pause");
	}

	/**
	 * 彻底销毁广告弹幕
	 */
	public void stop() {
		// The maps and currentAdView are static, so stopping any one manager clears the shared
		// lookups for all views; the static callbacks then return without reporting.
		handler.removeMessages(0);
        listener = null;
        responseByRequestId.clear();
        responseByItem.clear();
        monitorByItem.clear();
        currentAdView = null;
		state = STATE_STOPPED;
        AdLogger.d("AdBarrageManager", "stop");
	}

	/**
	 * 开始广告弹幕定时出现逻辑。
	 */
	public void start() {
		// With the enablewd switch off, the call leaves state and timer as they were.
		if (!AdConfig.getInstance().isEnableWd()) {
			AdLogger.w("AdBarrageManager", "cancel start, config 'enablewd' is false");
			return;
		}
		// Cancelling first keeps at most one timer message pending, even if start() is called
		// twice.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, getShowInterval());
		state = STATE_STARTED;
		// Publishing this view lets the static attach, detach and click callbacks reach the
		// manager's view.
		currentAdView = this.adView;
		AdLogger.d("AdBarrageManager", "start");
	}

	/**
	 * 从局部暂停恢复广告弹幕定时出现逻辑。
	 * 恢复时会按自开始计时以来经历的时长换算出新的轮次，并累加到轮次索引上。
	 */
	public void resume() {
		if (!AdConfig.getInstance().isEnableWd()) {
			AdLogger.w("AdBarrageManager", "cancel resume, config 'enablewd' is false");
			return;
		}
		// Adds the whole intervals since startTime to showCount; e.g. with a 60000 ms interval and
		// 150000 ms elapsed, 2 rounds are added.
		if (SystemClock.elapsedRealtime() > startTime) {
			int clickTimes = (int)((SystemClock.elapsedRealtime() - startTime) / getResumeInterval());
			showCount += clickTimes;
		}
		handler.removeMessages(0);
		// Waits out only the rest of the interval, e.g. 60000 minus 20000 paused gives 40000 ms;
		// Handler treats a negative delay as zero, so in that case the message fires at once.
		handler.sendEmptyMessageDelayed(0, getResumeInterval() - pausedDuration);
		state = STATE_STARTED;
        AdLogger.d("AdBarrageManager", "resume");
	}

	public void setRequest(AdRequest request) {
		this.request = request;
	}
	
	/**
	 * 设置监听器，传入null时会调用{@link #stop()}
	 */
	public void setListener(BarrageViewListener listener) {
		this.listener = listener;
		if (listener == null) {
			stop();
		}
	}

	public int getState() {
		return state;
	}

	private static AdResponse getResponseByItem(AdItem adItem) {
		return responseByItem.get(adItem);
	}
	
	/**
	 * Compares by reference, so only the exact item object from the response matches; returns -1
	 * when the item is absent or the array is null.
	 */
	private static int indexOfItem(AdItem adItem, AdResponse adResponse) {
		if (adResponse.getAdItems() != null) {
			for (int i = 0; i < adResponse.getAdItems().length; i++) {
				if (adResponse.getAdItems()[i] == adItem) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 内部使用，当弹幕{@link android.view.View}从窗口移除时调用，结束一轮监测并上报
	 */
	public static void onBarrageDetached(AdBarrageView barrageView) {
		if (currentAdView == null || currentAdView.getAdRequest() == null) {
			// 未启动或没有有效请求时不做监测上报
			return;
		}

		AdItem adItem = barrageView.getAdItem();
		AdMonitor adMonitor = monitorByItem.remove(adItem);
		if (adMonitor != null) {
			AdReporter.report(adMonitor);
		}
	}

	/**
	 * 内部使用，当弹幕{@link android.view.View}添加到窗口时调用，开始一轮监测并上报
	 */
	public static void onBarrageAttached(AdBarrageView barrageView) {
		// 上报广告展示开始
		AdRequest adRequest = currentAdView == null ? null : currentAdView.getAdRequest();
		if (adRequest == null) {
			return;
		}
		// Exposure is reported on every attach, even when the monitor or item checks below stop
		// early.
		AdReporter.reportExposure(adRequest, 0, 0, true, false);
		// 记录弹幕广告的oid
		AdMonitor adMonitor = currentAdView.getAdRequest().getAdMonitor();
		if (adMonitor == null || barrageView.getAdItem() == null) {
			return;
		}
		String itemSeq = String.valueOf(barrageView.getAdItem().getOid());
		adMonitor.setOid(itemSeq);
	}
	
	/**
	 * 内部使用，当弹幕被点击时调用
	 */
	public static void onBarrageClicked(AdBarrageView barrageView) {
		// Finds a response only for items made by makeAd since stop() last ran; the index found is
		// passed to handleClick along with that response.
		AdResponse adResponse = getResponseByItem(barrageView.getAdItem());
		if (adResponse == null) {
			return;
		}
		int index = indexOfItem(barrageView.getAdItem(), adResponse);
		if (index < 0) {
			return;
		}
		if (currentAdView != null) {
			currentAdView.handleClick(adResponse, index);
		}
	}

	/**
	 * 内部使用，网络请求完成后回调结果
	 * @param adResponse	网络请求结果
	 */
	public void onResponse(AdResponse adResponse) {
		this.adResponse = adResponse;
		// A missing or empty item array is treated as an empty result; a non-empty result goes on to
		// makeAd.
		if (adResponse.getAdItems() == null || adResponse.getAdItems().length == 0) {
			return;
		}
		makeAd();
	}

    /**
     * 按requestId找到对应的广告返回，并分发给对应下标的监测对象
     * @param report    携带requestId与下标的AdCoreQuality
     */
	public static void dispatchQuality(AdCoreQuality report) {
		// extraInfo carries the request id and adType is used as the index into the response's
		// quality records; that record takes over the report's measures.
		AdResponse rsp = responseByRequestId.get(report.extraInfo);
		// Nothing is dispatched for ids missing from the map, such as after stop() has cleared it.
		if (rsp != null) {
			rsp.getQualities()[report.adType].update(report);
		}
	}
}
