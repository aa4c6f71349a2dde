/*
 * Routes each LiveRequest either through a cache lookup or straight to the network, tracking every
 * in-flight request in pendingRequests keyed by the request object. startRequest records a
 * RequestState and hands cache-first requests to the lazily built CacheReader with cacheCallback.
 * Every other request goes to execHttp, which sends it through the lazily built LivesHttpService
 * with httpCallback and posts a delayed message to the main-looper handler. abortRequest removes
 * the state and, for network requests, aborts the HTTP call. execSyncRequest reuses startRequest
 * with a SyncCallback and blocks on its ResultHolder.
 */
package com.tencent.ads.common.dataservice.lives.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.common.utils.DaemonLooper;
import com.tencent.adcore.common.utils.ResultHolder;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.AdManager2;
import com.tencent.ads.common.dataservice.DataEvent;
import com.tencent.ads.common.dataservice.DataResult;
import com.tencent.ads.common.dataservice.DataServiceCallback;
import com.tencent.ads.common.dataservice.cache.CacheEntry;
import com.tencent.ads.common.dataservice.http.HttpDataService;
import com.tencent.ads.common.dataservice.http.HttpRequest;
import com.tencent.ads.common.dataservice.http.HttpResponse2;
import com.tencent.ads.common.dataservice.http.impl.HttpDataServiceImpl;
import com.tencent.ads.common.dataservice.lives.CacheType;
import com.tencent.ads.common.dataservice.lives.LiveRequest;
import com.tencent.ads.common.dataservice.lives.LiveResponse;
import com.tencent.ads.common.dataservice.lives.LiveService;
import com.tencent.ads.common.dataservice.lives.LivesParser;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.view.ErrorCode;
import com.tencent.tads.report.RollAdReporter;

import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class LiveServiceImpl implements LiveService {
	final static String TAG = "d";
	
	private Context context;
	private LivesCacheStore cacheService;
	private HttpDataServiceImpl httpService;
	/**
	 * Optional; when null the HTTP service is built with its two-argument constructor.
	 */
	private Executor executor;
	
	public LiveServiceImpl(Context context) {
		this.context = context;
	}
	
	public LiveServiceImpl(Context context, Executor executor) {
		this.context = context;
		this.executor = executor;
	}
	
	/**
	 * The raw DataService entry points cast to the live types, so any other DataEvent throws
	 * ClassCastException here.
	 */
	@Override
	public void abort(DataEvent request, DataServiceCallback callback,
			boolean cancelledByUser) {
		abortRequest((LiveRequest) request,
				(DataServiceCallback<LiveRequest, LiveResponse>) callback,
				cancelledByUser);
	}

	@Override
	public void exec(DataEvent request, DataServiceCallback callback) {
		startRequest((LiveRequest) request,
				(DataServiceCallback<LiveRequest, LiveResponse>) callback);
	}

	@Override
	public DataResult execSync(DataEvent request) {
		return execSyncRequest((LiveRequest) request);
	}

	/**
	 * Synchronized so concurrent first calls still build a single LivesHttpService.
	 */
	protected synchronized HttpDataService getHttpService() {
		if (httpService == null) {
			if (executor != null) {
				httpService = new LivesHttpService(context,
						AdManager2.getProvider(), executor);
			} else {
				httpService = new LivesHttpService(context,
						AdManager2.getProvider());
			}
		}
		return httpService;
	}

	final DataServiceCallback<HttpRequest, HttpResponse2> httpCallback = new LivesHttpCallback(this);
	/**
	 * Handler on the main looper that receives the delayed message posted by execHttp.
	 */
	final Handler mainHandler = new TimeoutHandler(this, Looper.getMainLooper());
	
	/**
	 * Per-request bookkeeping stored in pendingRequests; abortRequest resets its state to 0 after
	 * removing it.
	 */
	static class RequestState {
		public LiveRequest request;
		public DataServiceCallback<LiveRequest, LiveResponse> callback;
		
		// 0=空闲, 1=查询缓存, 2=网络请求
		public int state;
		public boolean cancelled;
		public HttpResponse2 httpResponse;
		public byte[] responseBytes;
		public long timestamp;
		public CacheEntry cacheEntry;
		
		public RequestState(LiveRequest request, DataServiceCallback<LiveRequest, LiveResponse> callback) {
			this.request = request;
			this.callback = callback;
		}
	}
	
	/**
	 * putIfAbsent on this map is what refuses a second start of a request object that is still
	 * pending.
	 */
	final ConcurrentHashMap<LiveRequest, RequestState> pendingRequests = new ConcurrentHashMap<LiveRequest, RequestState>();

	/**
	 * 执行缓存清理
	 * 
	 */
	public void trimCacheAsync() {
		// Runs CacheTrimTask on the low-priority worker so the deletions stay off the caller's
		// thread.
		WorkThreadManager.getInstance().getLowPriorityExecutor().execute(new CacheTrimTask(this));
	}

	/**
	 * 用于解析缓存数据
	 * 
	 */
	class CacheReader extends LivesCacheStore {
		
		/**
		 * Cache age is measured against the same synced clock that CacheTrimTask uses.
		 */
		public long currentTimeMillis() {
			return RenbeLixManager.getInstance().getCurrentTimeSync();
		}
		
		public CacheReader(Context context) {
			super(context);
		}

		@Override
		protected LivesCacheEntry buildCacheEntry(DataEvent request,
				CacheEntry cacheEntry) {

			// On any error only the timestamp and the error are kept, with data and headers
			// dropped; on success data, headers and the parsed VideoInfo are kept.
			try {
				// Requests that are not LiveRequestImpl throw here and end up as an entry carrying
				// the ClassCastException.
				LiveRequestImpl liveRequest = (LiveRequestImpl) request;
				ErrorCode errorObject = null;

				// E.g. an entry stored 15 days ago has an age of 1296000000 ms, above 1209600000,
				// so it is rejected with code 202 without being parsed.
				long cacheAge = currentTimeMillis() - cacheEntry.getTimestamp();
				
				VideoInfo mOfflineData = null;
				
				// 缓存超过14天视为过期
				if (cacheAge > 1209600000L) {
					AdLogger.warn(TAG, "cache time ( " + cacheAge/60000 + "min) is out of date. req:" + request.getUrl());
					errorObject = new ErrorCode(202,
							"transform oid from adid failed.");					
				} else {
					LivesParser parser = createParser(liveRequest);
					mOfflineData = parser.parse(cacheEntry.getData());			
					
					// A parse result without ad items counts as a failure, the same as no result.
					if(mOfflineData == null || mOfflineData.getAdItems() == null){
						AdLogger.warn(TAG, "cache parse failed. req:" + request.getUrl());
						errorObject = new ErrorCode(202,
							"transform oid from adid failed.");
					} else {	
						if (liveRequest.getFodderHandler() != null) {
							// A non-null error from fetchFodder rejects the entry even though it
							// parsed.
							errorObject = liveRequest.getFodderHandler().fetchFodder(mOfflineData);
							if (errorObject != null) {
								AdLogger.warn(TAG, "cache fetch error: " + errorObject + ". req:" + request.getUrl());
							}
						}
					}
				}
				
				if (errorObject != null) {
					return new LivesCacheEntry(cacheEntry.getTimestamp(), null, null, errorObject, null);
				}
					
				LivesCacheEntry livesCacheEntry = new LivesCacheEntry(cacheEntry.getTimestamp(),
						cacheEntry.getData(), cacheEntry.getHeaders(), null,
						mOfflineData);
				
				
				if (liveRequest.getFodderHandler() != null) {
					// The fodder handler's converted response travels with the entry as its extra.
					livesCacheEntry.setExtra(liveRequest.getFodderHandler().convertResponse(liveRequest, mOfflineData));
				}
				
				return livesCacheEntry;
			} catch (Throwable e) {
				return new LivesCacheEntry(cacheEntry.getTimestamp(), null, null,
						e, null);
			}
		}
	}
	
	final DataServiceCallback<DataEvent, CacheEntry> cacheCallback = new CacheRequestCallback(this);

	/**
	 * Only the exact string json selects the JSON parser; xml, null or any other value gives the
	 * XML parser.
	 */
	private LivesParser createParser(LiveRequest request) {
		String respType = request.getRespType();
		LivesParser parser;
		if("json".equals(respType)){
			parser = new LivesAdJsonParser();
		} else {
			parser = new LivesAdXmlParser();
		}
		return parser;
	}

	@Override
	public synchronized LivesCacheStore getCacheService() {
		if (cacheService == null) {
			cacheService = new CacheReader(context);
		}
		return cacheService;
	}
	
	public void startRequest(
			LiveRequest request,
			DataServiceCallback<LiveRequest, LiveResponse> callback) {
		
		if (AdLogger.isDebug()) {
			String adType = request.getAdTypeName();
			String url = request.getUrl();
			AdLogger.debug(TAG, "start (" + adType + ") " + url);
		}
		
		// 开始请求
		callback.onRequestStart(request);
		
		// The callback has already been told the request started, even if it proves to be a
		// duplicate below. The reporter gets the cache type's ordinal, or -1 when none is set.
		RollAdReporter reporter = getReporter(request);
		if (reporter != null) {
			CacheType type = request.getCacheType();
			reporter.reportLoadStart(type == null ? -1 : type.ordinal());
		}
		
		// 处理缓存优先
		if (request.getCacheType() == CacheType.CACHE_FIRST || request.getCacheType() == CacheType.CACHE_ONLY) {
			// 缓存优先
			RequestState requestState = new RequestState(request, callback);
			// Only the first start of a request object proceeds; its state becomes 1 while the
			// cache store looks it up through cacheCallback.
			RequestState existed = pendingRequests.putIfAbsent(request, requestState);
			if (existed == null) {
				requestState.state = 1;
				// 查询缓存
				getCacheService().exec(request, cacheCallback);
				AdLogger.debug(TAG, "exec (cache. " + request.getAdTypeName() + ") continue play, " + request.getUrl());
			} else {
				AdLogger.error(TAG, "cannot exec duplicate request (same instance)");
			}
		} else {
			// 网络优先
			RequestState requestState = new RequestState(request, callback);
			RequestState existed = pendingRequests.putIfAbsent(request, requestState);
			if (existed == null) {
				// Network path: state 2, then execHttp sends the request and arms the delayed
				// message.
				requestState.state = 2;
				
				if (reporter != null) {
					reporter.reportBeforeExecHttp();
				}
				
				execHttp(request);
			} else {
				// Unlike the cache branch, a network duplicate is also reported to the reporter.
				if (reporter != null) {					
					reporter.reportDuplicateRequestInSession();
				}				
				AdLogger.error(TAG, "cannot exec duplicate request (same instance)");
			}
		}	
	}
	
	/**
	 * 该接口仅用于处理同步的情况
	 * 
	 * @param request
	 */
	public LiveResponse execSyncRequest(LiveRequest request) {
		// Blocks the calling thread until SyncCallback stores a success or failure response in the
		// holder.
		AdLogger.warn(TAG,
				"execSync() is a temporary solution, use it as your own risk"
						+ " (TIP: do not try to abort sync request)");
		ResultHolder resultHolder = new ResultHolder();
		startRequest(request, new SyncCallback(this, resultHolder));
		try {
			return (LiveResponse) resultHolder.get();
		} catch (Exception e) {
			AdLogger.error(TAG, "execSync req:" + request.getUrl() + " failed", e);
			// If waiting fails, a synthetic response with code 0, no data, empty headers and error
			// 505 is returned instead of throwing.
			return new LiveResponseImpl(0, null, null, Collections.emptyList(), new ErrorCode(
					505, "Something happened wrong internally."));
		}
	}

	/**
	 * 中断请求
	 * 
	 * @param request
	 * @param callback
	 * @param cancelledByUser
	 */
	public void abortRequest(LiveRequest request,
			DataServiceCallback<LiveRequest, LiveResponse> callback, boolean cancelledByUser) {
		
		AdLogger.warn(TAG, "abort req(" + request.getAdTypeName() + ") " + request.getUrl());
		RequestState requestState = pendingRequests.get(request);
		// Only the callback that started the request can abort it; an unknown request or a
		// different callback is ignored.
		if (requestState == null || requestState.callback != callback) {
			// ignore
			return;
		}

		// 从Map中移走
		pendingRequests.remove(request, requestState);
		// The two-argument remove drops the entry only if it still maps to this state. Network
		// requests are then aborted with cancelled set to true whatever cancelledByUser says,
		// while a cache lookup is only logged.
		switch (requestState.state) {
		case 2:
			getHttpService().abort(request, httpCallback, true);
			break;
		case 1:
			if (AdLogger.isDebug()) {
				AdLogger.debug(TAG, "abort (cache." + request.getAdTypeName() + ") " + request.getUrl());
			}
			break;
		}
		requestState.state = 0;
	}
	
	/**
	 * Only LiveRequestImpl carries a reporter, so other request types skip every report call.
	 */
	private RollAdReporter getReporter(HttpRequest request) {
		if (request instanceof LiveRequestImpl) {
			return ((LiveRequestImpl) request).getReporter();
		}
		return null;
	}
	
	/**
	 * Handler bound to the DaemonLooper's looper rather than the main one.
	 */
	final Handler syncHandler = new CacheSaveHandler(this, DaemonLooper.getLooper());

	/**
	 * Sends the request to the network and posts the abort timer; used by the network-first
	 * branch of startRequest and by a cache-first request whose cache missed.
	 */
	void execHttp(LiveRequest request) {
		getHttpService().exec(request, httpCallback);
		
		// 在超时后abort
		int timeout = request.getTimeout();
		// Ad type 1 gets 5000 ms extra when getDefn is true; e.g. a 6000 ms total timeout becomes
		// 11000.
		if (request.getAdType() == 1 && AdServiceConfig.getInstance().getDefn()) {
			timeout += 5000;
		}
		Handler handler = mainHandler;
		// Posting through mainHandler delivers the delayed message on the main looper whatever
		// thread called execHttp.
		handler.sendMessageDelayed(handler.obtainMessage(1, request), timeout);
		AdLogger.debug(TAG, "send abort message in " + timeout + "ms later");
	}
}
