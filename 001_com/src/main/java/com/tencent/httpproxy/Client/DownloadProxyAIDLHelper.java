/*
 * Caches per-video playback offsets and CDN URLs fetched from an IPlayManagerAIDL on a background
 * handler thread. Each getter posts a query, which dispatchMessage later runs on the handler's
 * looper and stores in a map keyed by video ID. The getter then returns whatever the map holds at
 * that moment, so its result comes from an earlier query, not the one just posted. getInstance
 * must run first so the handler exists. setCurrentPlayURL and removePlayDataInfo edit the same
 * maps directly.
 */
package com.tencent.httpproxy.Client;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.httpproxy.aidl.IPlayManagerAIDL;

import java.util.HashMap;
import java.util.Map;

public class DownloadProxyAIDLHelper {
	private static DownloadProxyAIDLHelper instance = null;
	private static HandlerThread handlerThread = null;
	private Handler mAIDLMethodCallHandler = null;

	private static final int MsgID_GetCurrentOffset = 1;
	private static final int MsgID_GetCurrentPlayURL = 2;

	private DownloadProxyAIDLHelper() {

	}

	/**
	 * Every call builds a new handler on the thread's looper, falling back to the main looper if
	 * the thread has none, so the previous handler is replaced.
	 */
	public synchronized static DownloadProxyAIDLHelper getInstance() {
		if (instance == null) {
			instance = new DownloadProxyAIDLHelper();
		}

		if (handlerThread == null) {
			handlerThread = new HandlerThread(
					"DownloadProxyAIDLHelperHandlerThread");
			handlerThread.setPriority(Thread.NORM_PRIORITY);
			handlerThread.start();
		}

		if (handlerThread != null) {
			Looper looper = handlerThread.getLooper();
			if (looper != null) {
				instance.InitHandler(looper);
			} else {
				looper = Looper.getMainLooper();
				if (looper != null) {
					instance.InitHandler(looper);
				} else {
					looper = Looper.myLooper();
					if (looper != null) {
						instance.InitHandler(looper);
					} else {
						instance.InitHandler(looper);
					}
				}

			}
		}

		return instance;
	}

	/**
	 * Keyed by video ID. The handler thread writes these maps while callers read them, which is
	 * why each access locks the map itself.
	 */
	private Map<Integer, Long> mvCurrentOffsetMap = new HashMap<Integer, Long>();
	private Map<Integer, String> mvCurrentPlayURLMap = new HashMap<Integer, String>();

	/**
	 * Runs on the handler looper. A failed remote call is only logged, and the previously cached
	 * value stays in place.
	 */
	private synchronized void dispatchMessage(Message vMessage) {
		if (vMessage == null) {
			return;
		}
		switch (vMessage.what) {
		case MsgID_GetCurrentOffset: {
			IPlayManagerAIDL manager = (IPlayManagerAIDL) vMessage.obj;
			if (manager != null) {
				int vid = vMessage.arg1;
				try {
					long offset = manager.getCurrentOffset(vid);
					synchronized (mvCurrentOffsetMap) {
						mvCurrentOffsetMap.put(vid, offset);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
			break;
		case MsgID_GetCurrentPlayURL: {
			IPlayManagerAIDL manager = (IPlayManagerAIDL) vMessage.obj;
			if (manager != null) {
				int vid = vMessage.arg1;
				String value = null;
				try {
					value = manager.getCurrentPlayCDNURL(vid);
					// Null or empty URLs are not cached, so an earlier URL for the video survives.
					if (!TextUtils.isEmpty(value)) {
						synchronized (mvCurrentPlayURLMap) {
							mvCurrentPlayURLMap.put(vid, value);
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
			break;

		default:
			break;
		}
	}

	private synchronized void handleMessage(final Message vMessage) {

		mAIDLMethodCallHandler.post(new Runnable() {

			@Override
			public void run() {
				dispatchMessage(vMessage);

			}
		});
	}

	private void InitHandler(Looper aLooper) {
		if (aLooper != null) {
			mAIDLMethodCallHandler = new Handler(aLooper);
		} else {
			mAIDLMethodCallHandler = new Handler();
		}
	}

	/**
	 * Returns 0 until some earlier posted query has completed. For example, the first call for
	 * video 7 returns 0, and a later call returns the offset fetched by the earlier query.
	 */
	public synchronized long getCurrentOffset(IPlayManagerAIDL aIDL,
			int aVideoID) {

		postQuery(MsgID_GetCurrentOffset, aIDL, aVideoID);

		synchronized (mvCurrentOffsetMap) {
			Long value = mvCurrentOffsetMap.get(aVideoID);
			if (value != null) {
				return value.longValue();
			}
		}

		return 0;
	}

	private void postQuery(int aWhat, IPlayManagerAIDL aIDL, int aVideoID) {
		// arg1 carries the video ID and obj carries the remote interface, which dispatchMessage
		// reads back out.
		Message msg = new Message();
		msg.what = aWhat;
		msg.obj = aIDL;
		msg.arg1 = aVideoID;

		handleMessage(msg);
	}

	public synchronized void removePlayDataInfo(int aVideoID) {
		synchronized (mvCurrentOffsetMap) {
			mvCurrentOffsetMap.remove(aVideoID);
		}

		synchronized (mvCurrentPlayURLMap) {
			mvCurrentPlayURLMap.remove(aVideoID);
		}

	}

	/**
	 * A null URL is ignored, but an empty string is stored, unlike URLs that come from remote
	 * queries.
	 */
	public synchronized void setCurrentPlayURL(int aVideoID, String aPlayURL) {
		if (aPlayURL != null) {

			synchronized (mvCurrentPlayURLMap) {
				mvCurrentPlayURLMap.put(aVideoID, aPlayURL);
			}

		}
	}

	public synchronized String getCurrentPlayURL(IPlayManagerAIDL aIDL,
			int aVieoID) {

		postQuery(MsgID_GetCurrentPlayURL, aIDL, aVieoID);

		synchronized (mvCurrentPlayURLMap) {
			String value = mvCurrentPlayURLMap.get(aVieoID);
			// Callers get an empty string, never null, when nothing is cached for the video.
			if (value == null) {
				value = "";
			}
			return value;

		}

	}
}
