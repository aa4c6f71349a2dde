/*
 * Fetches JSON documents by URL on a background executor and reports start, success and failure to
 * listeners on the main thread. Each URL has one LoadSession in the static sessions map, which
 * LoadHandler shares. A load for a URL already in flight only joins that session's listener list,
 * and a successful result stays in the map for later loads. LoadTask reads and parses the body and
 * posts the session to LoadHandler, which runs the callbacks and marks the session completed. In
 * test mode, a URL not starting with "http" is read from the app's assets instead of the network.
 */
package com.tencent.ads.legonative.loader;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.adcore.network.AdInternetService;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.IoUtils;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.legonative.utils.LegoLog;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.utility.ConnectionReporter;
import com.tencent.ads.utility.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class JsonLoader {

	private static final String TAG = "a";
	/**
	 * Keyed by URL and filled by load. LoadHandler removes an entry after a failed load, so the
	 * next load of that URL starts afresh.
	 */
	static ConcurrentHashMap<String, LoadSession> sessions = new ConcurrentHashMap<String, LoadSession>();
	/**
	 * Bound to the main looper, so every listener callback runs on the UI thread, whatever thread
	 * load was called from.
	 */
	private final Handler handler = new LoadHandler(this, Looper.getMainLooper());
	private static JsonLoader loader = null;
	private ExecutorService executor;

	static String getTag(){
		return TAG;
	}

	private class LoadTask implements Runnable {

		private LoadSession session;

		public LoadTask(LoadSession session) {
			this.session = session;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			ByteArrayOutputStream baos = null;
			ConnectionReporter connReport = null;
			// Storing the negated start time and adding the end time later yields the duration. A
			// start at 1000 ms and a finish at 1250 ms give -1000 + 1250 = 250.
			session.costMillis = -SystemClock.elapsedRealtime();
			// what 0 makes LoadHandler fire onLoadStart. what 1 is sent on both success and
			// failure and fires the finish or failed callbacks.
			handler.sendMessage(handler.obtainMessage(0, session));

			boolean isTestMode = AdLogger.isTestMode();
			JSONObject jsonObj;
			try {
				String jsonStr = null;
				// In test mode, a null or non-http URL is treated as an asset file name and no
				// connection is opened.
				if(isTestMode && (session.url == null || !session.url.startsWith("http"))){
					jsonStr = readTestAsset(session.url);
				}
				else{
					conn = AdInternetService.openConnection(session.url);

					connReport = new ConnectionReporter(conn);
					connReport.start();

					conn.setInstanceFollowRedirects(true);
					conn.setConnectTimeout(15 * 1000);
					conn.setReadTimeout(15 * 1000);
					conn.setRequestMethod("GET");
					conn.connect();

					is = conn.getInputStream();
					connReport.finish();
					// Read The Response Body.
					byte[] buffer = new byte[4096];
					// The whole body is buffered in memory and decoded as UTF-8 before parsing. A
					// body that is not a JSON object makes the JSONObject constructor throw and
					// takes the failure path.
					baos = new ByteArrayOutputStream();
					int length = 0;
					while ((length = is.read(buffer, 0, buffer.length)) != -1) {
						baos.write(buffer, 0, length);
					}
					byte[] data = baos.toByteArray();
					jsonStr = new String(data, "UTF-8");
				}
				jsonObj = new JSONObject(jsonStr);
				session.response = jsonObj;

				session.costMillis += SystemClock.elapsedRealtime();
				handler.sendMessage(handler.obtainMessage(1, session));
				LegoLog.debug(TAG, "load url:"+session.url+" cost:"+session.costMillis+"ms");
			} catch (Throwable e) {
				// Any Throwable, including a parse error, leaves response null and sets error, so
				// LoadHandler treats the session as failed.
				LegoLog.error(TAG, e);
				if(connReport!=null){
					connReport.fail(e);
				}
				Utils.reportUrlConnectException(conn,e, session.url);
				session.error = e.getMessage();
				handler.sendMessage(handler.obtainMessage(1, session));

			} finally {
				// Runs on success and failure alike to release the stream, the buffer and the
				// connection.
				IoUtils.closeQuietly(is);
				IoUtils.closeQuietly(baos);
				IoUtils.disconnectCaptureError(conn);
			}
		}

	}

	private JsonLoader() {
		if(AdServiceConfig.getInstance().useWorkThreadManager()){
			executor = WorkThreadManager.getInstance().getHighPriorityExecutor();
		}
		else{
			// With an unbounded LinkedBlockingQueue, tasks beyond the three core threads wait in
			// the queue rather than starting the extra threads up to six.
			executor = new ThreadPoolExecutor(3, 6, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		}
	}

	/**
	 * Synchronized so that concurrent first calls build only one loader and one executor.
	 */
	public static synchronized JsonLoader getInstance() {
		if (loader == null) {
			loader = new JsonLoader();
		}
		return loader;
	}

	/**
	 * 根据url,加载json
	 */
	public void load(String url, LoadListener listener) {
		// There are three cases. A running session gains the listener and returns. A completed
		// successful session calls onLoadFinish at once on the caller's thread, without
		// onLoadStart. Anything else, including a completed session with no response, starts a new
		// session that replaces the old map entry.
		LoadSession loadSession = sessions.get(url);
		if (loadSession != null) {
			if(!loadSession.completed){
				LegoLog.debug(TAG, "same session running, just add listener: "+url);
				if(listener!=null){
					loadSession.listeners.add(listener);
				}
				return ;
			}
			else if(loadSession.response!=null){
				if(listener!=null){
					listener.onLoadFinish(url, loadSession.response);
				}
				LegoLog.debug(TAG, "loadJson finish: pre session is finish");
				return ;
			}
		}

		loadSession = new LoadSession();
		loadSession.url = url;
		// A null listener is allowed; the JSON is then fetched and cached with no callbacks.
		if(listener!=null){
			loadSession.listeners.add(listener);
		}
        sessions.put(url, loadSession);
		executor.execute(new LoadTask(loadSession));
	}

	static class LoadSession {
		public String url;
		public JSONObject response;
		public String error;
		public long costMillis;

		/**
		 * completed is set by LoadHandler after the finish callbacks. cancelled is set by
		 * removeListener when the last listener leaves.
		 */
		boolean cancelled;
		boolean completed;
		public List<LoadListener> listeners = new ArrayList<LoadListener>();

		private LoadSession() {
		}
	}

	public static interface LoadListener {
		/**
		 * Load Start
		 *
		 * @param url 加载Url
		 */
		public void onLoadStart(String url);

		/**
		 * Load Finish.
		 *
		 * @param url 加载url
		 * @param jsonObj 加载的json对象，不可为null
		 */
		public void onLoadFinish(String url, JSONObject jsonObj);


		public void onLoadFailed(String url, String error);
	}
	
	/**
	 * Removing the last listener marks the session cancelled, but the session stays in sessions
	 * and the running task is not stopped.
	 */
	public void removeListener(String url,LoadListener listener){
		if(listener==null){
			return ;
		}
		LoadSession loadSession = sessions.get(url);
		if(loadSession!=null){
			loadSession.listeners.remove(listener);
			if(loadSession.listeners.size()==0){
				loadSession.cancelled = true;
			}
		}
	}

	/**
	 * Returns an empty string outside test mode, or when the asset cannot be opened or read.
	 */
	private String readTestAsset(String fileName){
		if(!AdLogger.isTestMode()){
			return "";
		}
		InputStream is = null;
		try{
			AssetManager assetManager = AdCoreUtils.CONTEXT.getAssets();
			//Assets/tad/test
			is = assetManager.open("tad"+ File.separator+"test"+File.separator+fileName);
		}catch(Exception e){
			AdLogger.error(e.getMessage());
		}
		if(is!=null){
			try {
				return IoUtils.readStreamToString(is);
			} catch (IOException e) {
				AdLogger.error(e.getMessage());
			}
		}
		return "";
	}
}
