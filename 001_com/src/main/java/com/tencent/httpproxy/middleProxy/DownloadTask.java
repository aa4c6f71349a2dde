/*
 * Bridges download events from DownloadFacade to the IDownloadListener held by DownloadProxy.
 * Building the single DownloadTask calls setDownloadLister, which creates an anonymous
 * IDownloadListenerProxy and registers it with DownloadFacade, and the facade then reports events
 * to that proxy. Most callbacks split the record id with Utils.getVidAndFormat and forward the two
 * parts only when exactly two come back, with a fixed operation code: 1 start, 2 stop, 3 remove, 4
 * finish, 5 add. Success callbacks pass error code 0 and the vid as message, and failure callbacks
 * pass their own code and message. Record ids that do not split into two parts are logged and
 * dropped, and with no listener nothing is forwarded.
 */
package com.tencent.httpproxy.middleProxy;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpproxy.DownloadProxy;
import com.tencent.httpproxy.api.IDownloadListener;
import com.tencent.httpproxy.api.IDownloadRecord;
import com.tencent.httpproxy.utils.Utils;
import com.tencent.p2pproxy.DownloadFacade;

import org.json.JSONObject;

public class DownloadTask {
	private static final String TAG = "downloadProxy";
	/**
	 * Created on the first getInstance call and then kept in this static field.
	 */
	private static DownloadTask mDownloadTask;
	private static final String FILE_NAME = "DownloadTask.java";

	/**
	 * Returns the shared instance, creating it on the first call; that creation is one way the
	 * event proxy gets registered with DownloadFacade.
	 */
	public static DownloadTask getInstance() {
		if (mDownloadTask == null) {
			mDownloadTask = new DownloadTask();
		}

		return mDownloadTask;
	}

	private DownloadTask() {
		setDownloadLister();
	}

	/**
	 * Each call builds a new proxy and passes it to DownloadFacade. Call it again after a new
	 * listener is set on DownloadProxy, because each proxy reads that listener only once.
	 */
	public static void setDownloadLister() {
		IDownloadListenerProxy proxyListener = new IDownloadListenerProxy() {

			// Read once when the proxy is built, so a listener set on DownloadProxy later is not
			// seen here. A null here silences every callback that checks this field.
			private IDownloadListener downloadListenerOut = DownloadProxy.getDownloadListener();
			
			@Override
			public void onDownloadAdded(String recordId, String vid) {
				if (downloadListenerOut != null) {
					String[] splits = Utils.getVidAndFormat(recordId);
					if (splits != null && splits.length == 2) {
						// Add outcomes use operation 5, and the success case passes the vid where
						// the failure case passes an error message.
						downloadListenerOut.onDownloadOperateFinish(splits[0], splits[1], 5, 0, vid);
					} else {
						Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "onDownloadStoped error, recordId error recordId " + (TextUtils.isEmpty(recordId) ? "null" : recordId));
					}
				}
			}

			@Override
			public void onDownloadFailedToAdd(String recordId, int errorCode, String errormsg) {
				if (downloadListenerOut != null) {
					String[] splits = Utils.getVidAndFormat(recordId);
					if (splits != null && splits.length == 2) {
						downloadListenerOut.onDownloadOperateFinish(splits[0], splits[1], 5, errorCode, errormsg);
					} else {
						Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "onDownloadStoped error, recordId error recordId " + (TextUtils.isEmpty(recordId) ? "null" : recordId));
					}
				}
			}

			@Override
			public void onDownloadFailedToStop(String recordId, int errorCode, String errormsg) {
				if (downloadListenerOut != null) {
					String[] splits = Utils.getVidAndFormat(recordId);
					if (splits != null && splits.length == 2) {
						// Failed-to-stop reports operation 2, the same code as a successful stop
						// below, so the two outcomes of one stop request are told apart only by
						// the error code.
						downloadListenerOut.onDownloadOperateFinish(splits[0], splits[1], 2, errorCode, errormsg);
					} else {
						Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "onDownloadStoped error, recordId error recordId " + (TextUtils.isEmpty(recordId) ? "null" : recordId));
					}
				}

			}

			@Override
			public void onDownloadStoped(String recordId, String vid) {
				if (downloadListenerOut != null) {
					String[] splits = Utils.getVidAndFormat(recordId);
					if (splits != null && splits.length == 2) {
						downloadListenerOut.onDownloadOperateFinish(splits[0], splits[1], 2, 0, vid);
					} else {
						Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "onDownloadStoped error, recordId error recordId " + (TextUtils.isEmpty(recordId) ? "null" : recordId));
					}
				}
			}

			@Override
			public void onDownloadFailedToStart(String recordId, int errorCode, String errormessage) {
				if (downloadListenerOut != null) {
					String[] splits = Utils.getVidAndFormat(recordId);
					if (splits != null && splits.length == 2) {
						// Start failures share operation 1 with onDownloadStarted below, so only
						// the error code tells the two apart.
						downloadListenerOut.onDownloadOperateFinish(splits[0], splits[1], 1, errorCode, errormessage);
					} else {
						Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "onDownloadStoped error, recordId error recordId " + (TextUtils.isEmpty(recordId) ? "null" : recordId));
					}
				}
			}

			@Override
			public void onDownloadStarted(String recordId, String vid) {
				if (downloadListenerOut != null) {
					String[] splits = Utils.getVidAndFormat(recordId);
					if (splits != null && splits.length == 2) {
						downloadListenerOut.onDownloadOperateFinish(splits[0], splits[1], 1, 0, vid);
					} else {
						Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "onDownloadStoped error, recordId error recordId " + (TextUtils.isEmpty(recordId) ? "null" : recordId));
					}
				}
			}

			@Override
			public void onDownloadFailedToRemove(String recordId, int errorCode, String errormsg) {
				if (downloadListenerOut != null) {
					String[] splits = Utils.getVidAndFormat(recordId);
					if (splits != null && splits.length == 2) {
						// Remove outcomes use operation 3 for both failure and success.
						downloadListenerOut.onDownloadOperateFinish(splits[0], splits[1], 3, errorCode, errormsg);
					} else {
						Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "onDownloadStoped error, recordId error recordId " + (TextUtils.isEmpty(recordId) ? "null" : recordId));
					}
				}
			}

			@Override
			public void onDownloadRemoved(String recordId, String vid) {
				if (downloadListenerOut != null) {
					String[] splits = Utils.getVidAndFormat(recordId);
					if (splits != null && splits.length == 2) {
						downloadListenerOut.onDownloadOperateFinish(splits[0], splits[1], 3, 0, vid);
					} else {
						Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "onDownloadStoped error, recordId error recordId " + (TextUtils.isEmpty(recordId) ? "null" : recordId));
					}
				}
			}

			@Override
			public void onDownloadError(String recordId, int error, String reason) {
				if (downloadListenerOut != null) {
					String[] splits = Utils.getVidAndFormat(recordId);
					if (splits != null && splits.length == 2) {
						// Errors go to onDownloadStatusChange rather than onDownloadOperateFinish,
						// with status 4 and the facade's error code and reason.
						downloadListenerOut.onDownloadStatusChange(splits[0], splits[1], 4, error, reason);
					} else {
						Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "onDownloadStoped error, recordId error recordId " + (TextUtils.isEmpty(recordId) ? "null" : recordId));
					}
				}
			}

			@Override
			public void onDownloadProgress(String recordId, long currentSize, int speed, long totalSize, String ext) {
				if (downloadListenerOut != null) {
					String[] splits = Utils.getVidAndFormat(recordId);
					if (splits != null && splits.length == 2) {
						// These defaults are sent when ext cannot supply them: 0 speed, an empty
						// id and 0 playable duration.
						int accelerateSpeed = 0;
						String globalId = "";
						int canPlayDuration = 0;
						
						try {
							// A null or malformed ext, or a missing recordCallback object, throws
							// here and is caught below, so the progress is still forwarded with
							// the defaults. Inside recordCallback, keys that are absent read as 0
							// or an empty string.
							JSONObject jsonCallback = new JSONObject(ext);
							JSONObject jsonObj = jsonCallback.getJSONObject("recordCallback");
							accelerateSpeed = jsonObj.optInt("accelerateSpeed");
							globalId = jsonObj.optString("globalId");
							canPlayDuration = jsonObj.optInt("canPlayDuration");
						}catch(Throwable e) {
							e.printStackTrace();
						}
						
						downloadListenerOut.onDownloadProgress(splits[0], splits[1], currentSize, speed, accelerateSpeed, totalSize, globalId, canPlayDuration);
					} else {
						Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "onDownloadStoped error, recordId error recordId " + (TextUtils.isEmpty(recordId) ? "null" : recordId));
					}
				}
			}

			@Override
			public void onDownloadFinish(String recordId, String vid) {
				if (downloadListenerOut != null) {
					String[] splits = Utils.getVidAndFormat(recordId);
					if (splits != null && splits.length == 2) {
						// Finish uses operation 4 with error code 0. onDownloadError also uses 4,
						// but as a status on the other listener method.
						downloadListenerOut.onDownloadOperateFinish(splits[0], splits[1], 4, 0, vid);
					} else {
						Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "onDownloadStoped error, recordId error recordId " + (TextUtils.isEmpty(recordId) ? "null" : recordId));
					}
				}
			}

			@Override
			public void onDownloadStateChanged(String recordId, int state, String ext) {
				// Unlike the other callbacks, this one does not check the captured listener.
				// downloadStateChange reads the listener fresh from DownloadProxy, so state
				// changes still reach a listener set after the proxy was built.
				String[] splits = Utils.getVidAndFormat(recordId);
				
				if (splits != null && splits.length == 2) {	
					// only states 0..4 are forwarded to the listener
					switch (state) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
						// Passes the unsplit record id, which downloadStateChange splits again,
						// and sends ext along as the message.
						downloadStateChange(recordId, state, ext);
						break;
					default:
						break;
					}
				} else {
					Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "onDownloadStoped error, recordId error recordId " + (TextUtils.isEmpty(recordId)? "null" : recordId));
				}
			}

			@Override
			public void switchVideoStorageFailded(String pathName, final int errorCode) {
				if (downloadListenerOut != null) {
					// Both storage-switch outcomes use this one listener method, and success is
					// sent as error code 0.
					downloadListenerOut.onSwitchVideoStorage(pathName, errorCode);
				}
			}

			@Override
			public void switchvideoStorageSuccess(String pathName) {
				if (downloadListenerOut != null) {
					downloadListenerOut.onSwitchVideoStorage(pathName, 0);
				}
			}

			@Override
			public void loadOfflineSuccess(String pathName) {
				if (downloadListenerOut != null) {
					downloadListenerOut.onLoadOfflineSuccess(pathName);
				}
			}

			@Override
			public void onVerifyOfflineFailed(String recordId, int errorCode, long extra) {
				if (downloadListenerOut != null) {
					String[] splits = Utils.getVidAndFormat(recordId);
					if (splits != null && splits.length == 2) {
						downloadListenerOut.onVerifyOfflineFailed(splits[0], splits[1], errorCode, extra);
					} else {
						Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "onDownloadStoped error, recordId error recordId " + (TextUtils.isEmpty(recordId)? "null" : recordId));
					}
				}
			}

			@Override
			public void onUpdateProcessChanged(int operType, int errorCode, int process, String reason, IDownloadRecord downloadRecord) {
				if (downloadListenerOut != null) {
					// Passed through unchanged, including the record object.
					downloadListenerOut.onUpdateProcessChanged(operType, errorCode, process, reason, downloadRecord);
				}
			}
			
		};
		DownloadFacade.instance().setDownloadListener(proxyListener);
	}

	/**
	 * Forwards a state change with error code 0 and the third argument as the message, using the
	 * listener current at call time. Example: state 2 for a record id that splits into two parts
	 * becomes onDownloadStatusChange(part0, part1, 2, 0, ext).
	 */
	private static void downloadStateChange(String strDownloadInfo, int state, String errorMsg) {
		IDownloadListener downloadListener = DownloadProxy.getDownloadListener();
		if (downloadListener != null) {
			String[] splits = Utils.getVidAndFormat(strDownloadInfo);
			if (splits != null && splits.length == 2) {
				downloadListener.onDownloadStatusChange(splits[0], splits[1], state, 0, errorMsg);
			} else {
				Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "onDownloadStoped error, recordId error recordId " + (TextUtils.isEmpty(strDownloadInfo)? "null" : strDownloadInfo));
			}
		}
	}

	/**
	 * Reports offline loading as successful with an empty path to the listener current at call
	 * time; if no listener is set, nothing happens.
	 */
	public static void loadSuccess() {
		IDownloadListener downloadListener = DownloadProxy.getDownloadListener();
		if (downloadListener != null) {
			downloadListener.onLoadOfflineSuccess("");
		}
	}
}
