/*
 * Runs the TV side of phone-to-TV projection. A push long connection built on CommandManager
 * carries messages in; MsgListener unpacks each one into a Push2TVResponse, and
 * processPush2TvMessage turns it into bind or unbind updates, play, pause, stop, clarity, volume
 * and barrage commands. controlPlay either opens the player activity or sends a package-scoped
 * play_control_req broadcast. StateReceiver hears player broadcasts and walks a chain of
 * play_query_req queries: info, then all-time, clarity, volume, offset and state. The answers
 * accumulate in lastProjectionPlayControl and are reported over HTTP through StatusReport. A
 * background thread and network-change events keep the heartbeat running and the push connection
 * reset.
 */
package com.tencent.qqlive.projection;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qq.taf.jce.JceStruct;
import com.tencent.oma.push.command.CommandConfig;
import com.tencent.oma.push.command.CommandManager;
import com.tencent.oma.push.command.CommandManagerFactory;
import com.tencent.qqlive.projection.http.IPostProtocolListener;
import com.tencent.qqlive.projection.http.PostProtocolManager;
import com.tencent.qqlive.projection.http.ProtocolPackage;
import com.tencent.qqlive.projection.http.StatusReport;
import com.tencent.qqlive.projection.manage.ProjectManager;
import com.tencent.qqlive.projection.videoprojection.jce.BarrageLockData;
import com.tencent.qqlive.projection.videoprojection.jce.BarrageMsgData;
import com.tencent.qqlive.projection.videoprojection.jce.ClarityData;
import com.tencent.qqlive.projection.videoprojection.jce.ClarityMap;
import com.tencent.qqlive.projection.videoprojection.jce.PhoneLoginToken;
import com.tencent.qqlive.projection.videoprojection.jce.ProVideoInfo;
import com.tencent.qqlive.projection.videoprojection.jce.Push2TVData;
import com.tencent.qqlive.projection.videoprojection.jce.Push2TVResponse;
import com.tencent.qqlive.projection.videoprojection.jce.Push2TvNotify;
import com.tencent.qqlive.projection.videoprojection.jce.PushClarityData;
import com.tencent.qqlive.projection.videoprojection.jce.ReportTVClarityRequest;
import com.tencent.qqlive.projection.videoprojection.jce.ReportTVVolumeRequest;
import com.tencent.qqlive.projection.videoprojection.jce.ResponseCommand;
import com.tencent.qqlive.projection.videoprojection.jce.ResponseHead;
import com.tencent.qqlive.projection.videoprojection.jce.TVInfo;
import com.tencent.qqlive.projection.videoprojection.jce.TvBindPhoneInfo;
import com.tencent.qqlive.projection.videoprojection.jce.TvStatusReportRequest;
import com.tencent.qqlive.projection.videoprojection.jce.VolumeData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import com.lanvenex.projection.common.entity.ClarityInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;

/**
 * Process-wide singleton; most state below is shared between broadcast receivers (main thread),
 * the heartbeat thread, the reset executor and the push callback.
 */
public class Projection {
	private static final String TAG = "Projection";
	private static final String NETWORK_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	private static final String MESSAGE_CENTER_ACTION = "com.tencent.guid";
	private static Toast mToast;
	/**
	 * Bound to the main looper so controlPlay can start the player activity from the main thread,
	 * whatever thread the push message arrived on.
	 */
	private Handler mUiHandler = new Handler(Looper.getMainLooper());
	private String PUSH_PLATFORM_BID = "10060";
	private String PUSH_PLATFORM_HOST = "comm.and.pushcom.qq.com";
	private int PUSH_PLATFORM_PORT = 80;
	/**
	 * Highest sequence number seen in any push section; only the barrage-message loop uses it to
	 * drop messages, while every other section only raises it.
	 */
	private long maxseq = 0;
	private static Projection mInstance = null;
	private Context mContext;
	/**
	 * Ids, offset, duration, volume and clarity of the video the TV is currently showing, filled
	 * in step by step by the play-query chain; null means nothing is being tracked and the state
	 * receiver is normally unregistered.
	 */
	private ProjectionPlayControl lastProjectionPlayControl = null;
	private ProjectionTVBaseInfoManager mBaseInfoManager;
	private ProjectionMemberManager mProjectionMemberManager;
	/**
	 * Phone that sent the latest push, replaced by saveLastTvBindPhoneInfo; its QUA and login
	 * token go with every status report.
	 */
	private TvBindPhoneInfo mTvBindPhoneInfo = new TvBindPhoneInfo();
	private ArrayList<PhoneLoginToken> mPhoneLoginTokenList = new ArrayList<PhoneLoginToken>();
	/**
	 * Last barrage lock received; iLock 0 means no lock command is applied when playback starts,
	 * and 1 is the only value for which barrage messages are forwarded.
	 */
	private BarrageLockData mBarrageLockData = new BarrageLockData();
	private CommandManager commandManager = null;

	/**
	 * Values of the "type" extra in play_query_req and play_query_rsp broadcasts; the response
	 * handler switches on the same numbers.
	 */
	private final int QUERY_STATE = 1;
	private final int QUERY_ALLTIME = 2;
	private final int QUERY_OFFSET = 3;
	private final int QUERY_INFO = 4;
	private final int QUERY_VOL = 5;
	private final int QUERY_CLARITY = 6;
	/**
	 * Values of the "seq" extra on an offset query: 0 continues the query chain into a state
	 * report, 1 turns the answer into a heartbeat report.
	 */
	private final int QUERY_OFFSET_SEQ_REPORTOFFSET = 0;
	private final int QUERY_OFFSET_SEQ_HEARBEAT = 1;
	private static final String PULL_FROM = "101002";
	/**
	 * Heartbeat period of 60000 ms.
	 */
	private final int HEARBEAT_TIME = 1 * 60 * 1000;
	private static final int RETRY_BARRAGE_SLEEP_TIME = 50;
	private static final int RETRY_BARRAGE_TIME_COUNT = 5;

	private static int mRetryBarrageCfgTime = 0;
	/**
	 * Barrage layout values copied into every barrage-lock control broadcast.
	 */
	private static int mBarrageRowCounts = 2;
	private static int mBarrageMoveTime = 12;
	private static int mBarrageTextSize = 42;
	private static final int BARRAGE_MOVE_TIME_DEFAULT = 12;
	private static final int BARRAGE_MOVE_TIME_MIN = 8;
	private static final int BARRAGE_MOVE_TIME_MAX = 20;

	private static String mPlayerClassName = null;
	/**
	 * One worker and a queue of two, so at most three connection resets can be pending; any
	 * further one is rejected and logged by the callers.
	 */
	private ExecutorService mThreadPool = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.MINUTES, new ArrayBlockingQueue<Runnable>(2));
	/**
	 * Network-up events counted since the last delay recalculation; volatile because the receiver
	 * and the reset worker touch this state from different threads.
	 */
	private volatile int resetCount = 0;
	/**
	 * Milliseconds slept before each reset, chosen by judgeTheDelay and passed to
	 * ResetConnectionRunnable, which hands it to Thread.sleep.
	 */
	private volatile long delaySeconds = 0;
	/**
	 * Time of the last delay recalculation, set on the first network-up event and then every sixth
	 * one.
	 */
	private long lastTenResetMillSeconds = 0;
	/**
	 * Gap thresholds of 90 s, 180 s and 600 s, checked against the time a batch of resets took.
	 */
	private long[] RESET_TEN_GAP_TIME = {1 * 60 * 1000 + 30 * 1000, 180000, 10 * 60 * 1000};
	/**
	 * Delays indexed by how many thresholds were not reached: 0 ms when the gap was at least 600
	 * s, then 5 s, 60 s and 300 s for the shortest gaps.
	 */
	private long[] DELAY_FOR_FREQUENCY = {0, 5 * 1000, 60 * 1000, 300 * 1000};

	/**
	 * Push messages older than this many milliseconds are dropped by MsgListener.
	 */
	private static final long TIMEOUT_RANGE = 8000;

	/**
	 * Same value as the platform's Context.RECEIVER_NOT_EXPORTED flag, passed to the
	 * three-argument registerReceiver.
	 */
	private static final int RECEIVER_NOT_EXPORTED = 0x4;
	/**
	 * API level from which registerAppReceiver uses the flags overload.
	 */
	private static final int SDK_RECEIVER_EXPORT_FLAGS = 33;

	/**
	 * On the first call, init must run before initConect because isHoldConnect reads
	 * mProjectionMemberManager; the heartbeat thread starts once. Later calls keep the first
	 * context and only retry the connection, and connect returns at once if it is already up.
	 */
	public static synchronized Projection getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new Projection();
			mInstance.mContext = context;
			ProjectManager.setContext(context);
			mInstance.initReceiveBrocast();
			mInstance.init();
			mInstance.initConect();
			mInstance.heartbeatThread();
		} else {
			mInstance.initConect();
		}
		return mInstance;
	}

	private void initConect() {
		boolean isconnect = isHoldConnect();
		if (isconnect) {
			connect();
		} else {
			ProjectionLog.e(TAG, "initConect,this user no bind,cancel longpoll connect");
		}
	}

	//这里总是长连接
	private boolean isHoldConnect() {
		// The parsed always_connect flag and the binding list size only feed the log line below;
		// the value returned does not depend on either.
		boolean isAlwaysConnect = false;

		Map<?, ?> tvBindPhoneInfoMap = mProjectionMemberManager.getBingdingList();
		String config = PostProtocolManager.getInstance().getExtraInfo();
		if (!TextUtils.isEmpty(config)) {
			ProjectionLog.i(TAG, "isAlwaysConnect config:" + config);
			try {
				JSONObject jsonObject = new JSONObject(config);
				isAlwaysConnect = jsonObject.optBoolean("always_connect");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		ProjectionLog.e(TAG, "isAlwaysConnect,tvBindPhoneInfoMap size:" + tvBindPhoneInfoMap.size() + " isAlwaysConnectConfig:" + isAlwaysConnect);
		return true;
	}

	/**
	 * Posts to the calling thread's looper, or to the main looper on threads without one, and
	 * reuses one static Toast, so a new message replaces the text of the one showing.
	 */
	private void showToast(String text) {
		Looper currentThread = Looper.myLooper();
		if (currentThread == null) {
			currentThread = Looper.getMainLooper();
		}
		new Handler(currentThread) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (mToast == null) {
					mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
				}
				mToast.setText(text);
				mToast.show();
			}

		}.sendEmptyMessage(0);
	}

	/**
	 * Both managers are fetched as singletons here and used throughout. Receivers registered
	 * before this call can fire only after getInstance returns, because delivery runs on the main
	 * thread.
	 */
	private void init() {
		mBaseInfoManager = ProjectionTVBaseInfoManager.getInstance(mContext);
		mProjectionMemberManager = ProjectionMemberManager.getInstance(mContext);
		ProjectionLog.i(TAG, "longpullUrl:" + PostProtocolManager.getInstance().getLongPullUrl());
		ProjectionLog.i(TAG, "CgiUrl:" + PostProtocolManager.getInstance().getCgiUrl());
	}

	/**
	 * Never ends: every minute it either queries the player offset with the heartbeat seq, so the
	 * response handler sends the heartbeat with fresh data, or calls hearbeatConnect directly.
	 */
	private void heartbeatThread() {
		new Thread() {

			public void run() {
				while (true) {
					// Read into a local once, because the main thread may set the field to null at
					// any time.
					ProjectionPlayControl lastPpc = lastProjectionPlayControl;
					if ((lastPpc != null) && ((lastPpc.getCid() != null) || (lastPpc.getPid() != null) || (lastPpc.getVid() != null))) {
						playQuery(QUERY_OFFSET, QUERY_OFFSET_SEQ_HEARBEAT);
					} else {
						hearbeatConnect(null);
					}

					try {
						Thread.sleep(HEARBEAT_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	private void hearbeatConnect(ProjectionPlayControl ppc) {
		TvStatusReportRequest request = new TvStatusReportRequest();
		// A status request is built and sent only when a play control is given; the listener just
		// logs the error code.
		if (ppc != null) {
			ProVideoInfo provideoinfo = PlayControl2ProVideoInfo(ppc);
			request.stProVideoInfo = provideoinfo;
			ProjectionLog.e(TAG, "heartbeat connect status:" + request.stProVideoInfo.playStatus + " vid:" + request.stProVideoInfo.vid
					+ " pid:" + request.stProVideoInfo.pid + " offset:" + request.stProVideoInfo.offset);
			StatusReport statusReport = new StatusReport(PostProtocolManager.getInstance().getCgiUrl(), 10000, PostProtocolManager.createRequestId(), request, mTvBindPhoneInfo.toPhoneQUA(), mPhoneLoginTokenList, new IPostProtocolListener() {
				@Override
				public void onPostProtocolRequestFinish(int cmd, int errCode, JceStruct request, JceStruct response) {
					if (errCode != 0) {
						ProjectionLog.e(TAG, "heartbeat err errCode:" + errCode);
					} else {
						ProjectionLog.i(TAG, "heartbeat ok");
					}
				}
			});
		}
	}

	/**
	 * Used for the app's own actions; system broadcasts such as connectivity and volume changes
	 * are registered with the plain overload instead.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= SDK_RECEIVER_EXPORT_FLAGS) {
			mContext.registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(receiver, filter);
		}
	}

	/**
	 * One receiver handles the member, QR code and device-id actions; the PROJECTION_CONTROL
	 * action goes to controlBroadcastReceiver.
	 */
	private void initReceiveBrocast() {
		IntentFilter intentFilter1 = new IntentFilter("projection_add_member");
		registerAppReceiver(reportBroadcastReceiver, intentFilter1);

		IntentFilter intentFilter2 = new IntentFilter("com.tencent.projection.get_qrcode_data");
		registerAppReceiver(reportBroadcastReceiver, intentFilter2);

		IntentFilter intentFilter3 = new IntentFilter("com.tencent.projection.get_member_data");
		registerAppReceiver(reportBroadcastReceiver, intentFilter3);

		IntentFilter intentFilter4 = new IntentFilter("request_projection_del_member");
		registerAppReceiver(reportBroadcastReceiver, intentFilter4);

		IntentFilter intentFilter5 = new IntentFilter(MESSAGE_CENTER_ACTION);
		registerAppReceiver(reportBroadcastReceiver, intentFilter5);

		IntentFilter intentFilter6 = new IntentFilter("android.intent.action.PROJECTION_CONTROL");
		registerAppReceiver(controlBroadcastReceiver, intentFilter6);

		IntentFilter intentFilter7 = new IntentFilter(NETWORK_CHANGE_ACTION);
		mContext.registerReceiver(networkChangeReceiver, intentFilter7);
	}

	/**
	 * Resets an existing push connection when the network comes back, throttling resets that come
	 * in bursts. When no connection exists yet it does nothing, since connect is triggered
	 * elsewhere.
	 */
	private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (NETWORK_CHANGE_ACTION.equals(action)) {
				boolean noConnection = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				if (noConnection) {
					ProjectionLog.e(TAG, "network no connection now!");
					return;
				} else {
					if (isAlreadyConnected()) {
						if (mThreadPool != null && !mThreadPool.isShutdown()) {
							if (lastTenResetMillSeconds == 0) {
								lastTenResetMillSeconds = System.currentTimeMillis();
							}
							// After five counted events, the sixth resets the count and derives
							// the delay from how long that batch took, so tighter bursts push the
							// delay up.
							if (resetCount >= 5) {
								resetCount = 0;
								long curTime = System.currentTimeMillis();
								judgeTheDelay(curTime - lastTenResetMillSeconds);
								lastTenResetMillSeconds = curTime;
							} else {
								resetCount++;
							}

							try {
								// The delay is read when the runnable is created, so a
								// recalculation affects only later resets.
								mThreadPool.execute(new ResetConnectionRunnable(delaySeconds));
							} catch (RejectedExecutionException e) {
								ProjectionLog.i(TAG, "too much reset to handle, queue full");
							} catch (Exception e) {
								ProjectionLog.i(TAG, "Thread poll excute unknown exception");
								ProjectionLog.i(TAG, e.toString());
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Stops and restarts the push connection with the current TV guid after sleeping for the given
	 * delay; it does nothing if the connection dropped while it waited in the queue, or if no guid
	 * is known.
	 */
	private class ResetConnectionRunnable implements Runnable {

		private long delayMillis = 0;

		public ResetConnectionRunnable(long delayMillis) {
			super();
			this.delayMillis = delayMillis;
		}

		@Override
		public void run() {
			if (isAlreadyConnected()) {
				try {
					Thread.sleep(delayMillis);

					String guid = "";
					TVInfo info = PostProtocolManager.getInstance().getTvInfo();
					if (info != null) {
						guid = info.tvGuid;
					}
					if (TextUtils.isEmpty(guid)) {
						return;
					}
					ProjectionLog.i(TAG, "ResetConnectionRunable restart guid:" + guid);
					// The device id is set between stop and start so the restarted connection uses
					// the guid, which may have changed since the last connect.
					commandManager.stop();
					CommandConfig.setDeviceId(guid);
					commandManager.start();
				} catch (InterruptedException e) {
					ProjectionLog.e(TAG, e.toString());
				}
			}
		}

	}

	/**
	 * Counts how many thresholds the gap reached, then reverses the count to index the delays.
	 * Example: a gap of 100000 ms passes only 90000, so index is 1, then 3 - 1 = 2, giving 60000
	 * ms; a gap of 50000 ms gives index 3 and 300000 ms; 700000 ms gives 0 ms.
	 */
	private void judgeTheDelay(long gapMillis) {
		int index = 0;
		while ((index < RESET_TEN_GAP_TIME.length) && (gapMillis >= RESET_TEN_GAP_TIME[index])) {
			index++;
		}
		index = RESET_TEN_GAP_TIME.length - index;
		if ((index >= 0) && (index < DELAY_FOR_FREQUENCY.length)) {
			delaySeconds = DELAY_FOR_FREQUENCY[index];
		}
	}

	/**
	 * Handles requests from inside the app: device-id changes, QR code and member data requests,
	 * member deletion, and the result of adding members.
	 */
	private BroadcastReceiver reportBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Intents that do not name this app's package are ignored, so only explicitly targeted
			// broadcasts are acted on.
			if (TextUtils.isEmpty(intent.getPackage()) || !intent.getPackage().equals(mContext.getPackageName())) {
				return;
			}

			ProjectionLog.i(TAG, "report action:" + action);
			if (MESSAGE_CENTER_ACTION.equals(action)) {
				boolean needConnect = true;
				String newGuid = intent.getStringExtra("guid");
				String newQua = intent.getStringExtra("qua");
				TVInfo info = PostProtocolManager.getInstance().getTvInfo();
				// Reconnection is skipped when TV info exists and the new guid is empty or
				// unchanged. Otherwise new TV info is stored, keeping the old QUA if none is
				// supplied.
				if ((info != null) && (TextUtils.isEmpty(newGuid) || TextUtils.equals(newGuid, info.tvGuid))) {
					needConnect = false;
				} else {
					ProjectionLog.i(TAG, "reportBroadcastReceiver reset TVinfo newGuid:" + newGuid + ", oldGuid:" + (info != null ? info.tvGuid : null)
							+ ", newQua:" + newQua + ", oldQua:" + (info != null ? info.tvQua : null));
					TVInfo tv = new TVInfo();
					tv.tvGuid = newGuid;
					if (TextUtils.isEmpty(newQua) && (info != null)) {
						tv.tvQua = info.tvQua;
					} else {
						tv.tvQua = newQua;
					}
					PostProtocolManager.getInstance().setTvInfo(tv);
				}
				// A live connection is reset without delay so the new guid takes effect; otherwise
				// connect is tried, and it returns early if the guid is still empty.
				if (needConnect) {
					if (isAlreadyConnected()) {
						if (mThreadPool != null) {
							try {
								mThreadPool.execute(new ResetConnectionRunnable(0));
							} catch (RejectedExecutionException e) {
								ProjectionLog.i(TAG, "too much reset to handle, queue full");
							}
						}
					} else {
						connect();
					}
				}
			} else if ("com.tencent.projection.get_qrcode_data".equals(action)) {
				mBaseInfoManager.sendQrcodeMsg();
			} else if ("com.tencent.projection.get_member_data".equals(action)) {
				mProjectionMemberManager.updateFromNet();
				//这里更新下基本信息(已绑定信息)
				mProjectionMemberManager.sendAllMemberMsg();
			} else if ("request_projection_del_member".equals(action)) {
				// The "member" extra carries a Gson JSON TvBindPhoneInfo; null or empty JSON
				// yields null, which shows the failure toast.
				String delPhoneInfo = intent.getStringExtra("member");
				Gson gson = new Gson();
				TvBindPhoneInfo delTvBindPhoneInfo = gson.fromJson(delPhoneInfo, TvBindPhoneInfo.class);
				if (delTvBindPhoneInfo != null) {
					ProjectionLog.i(TAG, "mProjectionMemberManager del qqNick:" + delTvBindPhoneInfo.qqNick + " " +
							"phoneGuid:" + delTvBindPhoneInfo.phoneGuid);
					mProjectionMemberManager.delMember(delTvBindPhoneInfo, false, onMemberDelListener);
				} else {
					showToast("删除失败，无法获取需删除的帐号信息！");
				}
			} else if ("projection_add_member".equals(action)) {
				// A missing isSucc counts as success. On success a reconnect happens only if the
				// JSON list holds at least one member; on failure it always does.
				boolean isSucc = intent.getBooleanExtra("isSucc", true);
				if (isSucc) {
					String params = intent.getStringExtra("member");
					Gson gson = new Gson();
					ArrayList<TvBindPhoneInfo> arrayList = gson.fromJson(params, new TypeToken<ArrayList<TvBindPhoneInfo>>() {
					}.getType());
					if (arrayList != null && !arrayList.isEmpty()) {
						//长连重连
						connect();
					}
				} else {
					ProjectionLog.i(TAG, "get member fail,connect");
					//长连重连
					connect();
				}
			}
		}
	};

	/**
	 * connect and disconnect requests from inside the app. The conditional disconnect depends on
	 * isHoldConnect, whose result is true, so only the plain "disconnect" action closes the
	 * connection.
	 */
	private BroadcastReceiver controlBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.isEmpty(intent.getPackage()) || !intent.getPackage().equals(mContext.getPackageName())) {
				return;
			}
			String controlAction = intent.getStringExtra("control_action");
			if (TextUtils.equals(controlAction, "connect")) {
				connect();
			} else if (TextUtils.equals(controlAction, "disconnect_without_alwaysconnect")) {
				//非常连用户才断开连接
				boolean isConnected = isHoldConnect();
				if (!isConnected) {
					disConnect();
				}
			} else if (TextUtils.equals(controlAction, "disconnect")) {
				disConnect();
			}
		}
	};

	/**
	 * Only play actions 1, 2, 3, 4, 6, 7 and 8 are reported; others, such as 11 for volume, return
	 * without a request.
	 */
	private void reportStatus(ProjectionPlayControl ppc, TvBindPhoneInfo tvBindPhoneInfo) {
		if ((ppc.getPlayAction() != 1)
				&& (ppc.getPlayAction() != 2)
				&& (ppc.getPlayAction() != 4)
				&& (ppc.getPlayAction() != 3)
				&& (ppc.getPlayAction() != 6)
				&& (ppc.getPlayAction() != 8)
				&& (ppc.getPlayAction() != 7)) {
			return;
		}
		ProjectionLog.i(TAG, "report receive action:" + ppc.getPlayAction() + " cid:" + ppc.getCid() + " vid:" + ppc.getVid()
				+ " lid:" + ppc.getLid() + " vol:" + ppc.getVol() + " offset:" + ppc.getOffset() + " allTime:" + ppc.getAllTime());
		ProVideoInfo videoProVideoInfo = PlayControl2ProVideoInfo(ppc);

		TvStatusReportRequest request = new TvStatusReportRequest();
		request.stProVideoInfo = videoProVideoInfo;
		reportStatus(request, tvBindPhoneInfo);

	}

	private void playQuery(int type) {
		playQuery(type, 0);
	}

	/**
	 * Asks the player for one value through a package-scoped broadcast carrying the tracked
	 * control as JSON; the player answers with play_query_rsp, handled by StateReceiver.
	 */
	private void playQuery(int type, int seq) {
		ProjectionLog.i(TAG, "playQuery type:" + type);
		Intent tempIntent = new Intent("com.tencent.qqlivetv.play_query_req");
		addPccOnIntent(tempIntent);
		addProjectionFlagOnIntent(tempIntent);
		tempIntent.putExtra("from", PULL_FROM);
		tempIntent.putExtra("type", type);
		tempIntent.putExtra("seq", seq);
		tempIntent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(tempIntent);
	}

	/**
	 * Registered only while a projected video is being tracked; the null check keeps a second
	 * registration from happening, and unRegisterPlayStateReceive makes registration possible
	 * again.
	 */
	private void registerPlayStateReceive() {
		if (mStateReceiver == null) {
			mStateReceiver = new StateReceiver();

			IntentFilter intentFilter1 = new IntentFilter("com.tencent.videotv.play_error");
			registerAppReceiver(mStateReceiver, intentFilter1);

			IntentFilter intentFilter2 = new IntentFilter("com.tencent.videotv.play_start");
			registerAppReceiver(mStateReceiver, intentFilter2);

			IntentFilter intentFilter3 = new IntentFilter("com.tencent.videotv.play_complete");
			registerAppReceiver(mStateReceiver, intentFilter3);

			IntentFilter intentFilter4 = new IntentFilter("com.tencent.videotv.play_state_change");
			registerAppReceiver(mStateReceiver, intentFilter4);

			IntentFilter intentFilter5 = new IntentFilter("com.tencent.qqlivetv.play_query_rsp");
			registerAppReceiver(mStateReceiver, intentFilter5);

			// The volume change is a system broadcast, so it is registered without the
			// not-exported flag and is exempt from the package-key check in onReceive.
			IntentFilter intentFilter6 = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
			mContext.registerReceiver(mStateReceiver, intentFilter6);
		}
	}

	private void unRegisterPlayStateReceive() {
		if (mStateReceiver != null) {
			mContext.unregisterReceiver(mStateReceiver);
			mStateReceiver = null;
		}
	}

	private BroadcastReceiver mStateReceiver = null;

	/**
	 * Listens to the player for start, completion, error, state change and query answers, plus
	 * system volume changes, and drives the query chain that fills lastProjectionPlayControl.
	 */
	public class StateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Player broadcasts must carry this app's package name in this extra; volume changes
			// pass without it.
			String packageName = intent.getStringExtra("PROJECTION_PACKAGE_CHECK_KEY");
			if (!"android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction()) && (TextUtils.isEmpty(packageName)
					|| !packageName.equals(mContext.getPackageName()))) {
				return;
			}
			String action = intent.getAction();
			ProjectionLog.i(TAG, "playStatusReceiver action:" + action);
			if ("com.tencent.videotv.play_start".equals(action)) {
				// A new start replaces any tracked video with just the four ids; the rest arrives
				// through the chain beginning with QUERY_INFO.
				lastProjectionPlayControl = new ProjectionPlayControl();
				lastProjectionPlayControl.setPid(intent.getStringExtra("pid"));
				lastProjectionPlayControl.setCid(intent.getStringExtra("cid"));
				lastProjectionPlayControl.setVid(intent.getStringExtra("vid"));
				lastProjectionPlayControl.setLid(intent.getStringExtra("lid"));

				ProjectionLog.i(TAG, "playStatusReceiver pid:" + lastProjectionPlayControl.getPid() + " cid:"
						+ lastProjectionPlayControl.getCid() + " vid:" + lastProjectionPlayControl.getVid() + " Lid:"
						+ lastProjectionPlayControl.getLid());
				playQuery(QUERY_INFO);
			} else if ("com.tencent.videotv.play_complete".equals(action)) {
				Gson gson = new Gson();
				ProjectionPlayControl ppc = gson.fromJson(intent.getStringExtra("control"), ProjectionPlayControl.class);
				TvBindPhoneInfo tvBindPhoneInfo = gson.fromJson(intent.getStringExtra("token"), TvBindPhoneInfo.class);
				if ((ppc != null) && ((ppc.getCid() != null) || (ppc.getVid() != null) || (ppc.getPid() != null))) {
					ProjectionLog.i(TAG, "playStatusReceiver play_complete pid:" + ppc.getPid() + " cid:" + ppc.getCid()
							+ " vid:" + ppc.getVid() + " Lid:" + ppc.getLid());
					ppc.setPlayAction(3);
					reportStatus(ppc, tvBindPhoneInfo);

					// Tracking stops only when the finished video is the one being tracked, so the
					// end of an earlier video does not stop tracking a newer one.
					boolean isSameVideo = isSameVideo(ppc, lastProjectionPlayControl);
					if (isSameVideo) {
						lastProjectionPlayControl = null;
						unRegisterPlayStateReceive();
					}
				}
			} else if ("com.tencent.videotv.play_error".equals(action)) {
				ProjectionPlayControl ppc = new Gson().fromJson(intent.getStringExtra("control"), ProjectionPlayControl.class);
				if ((ppc != null) && ((ppc.getCid() != null) || (ppc.getVid() != null) || (ppc.getPid() != null))) {
					ppc.setPlayAction(6);
					reportStatus(ppc, mTvBindPhoneInfo);

					boolean isSameVideo = isSameVideo(ppc, lastProjectionPlayControl);
					if (isSameVideo) {
						lastProjectionPlayControl = null;
						unRegisterPlayStateReceive();
					}
				}
			} else if ("com.tencent.videotv.play_state_change".equals(action)) {
				// Player states map to play actions: 2 is playing (1), 3 is paused (2), 4 keeps 4,
				// and 5 is treated like completion, reported as stop (3). State 1 restarts the
				// info query, and any other value is ignored.
				int state = intent.getIntExtra("state", -1);
				ProjectionLog.i(TAG, "playStatusReceiver state:" + state);
				if (lastProjectionPlayControl != null) {
					ProjectionLog.i(TAG, "playStatusReceiver pid:" + lastProjectionPlayControl.getPid() + " cid:"
							+ lastProjectionPlayControl.getCid() + " vid:" + lastProjectionPlayControl.getVid() + " Lid:"
							+ lastProjectionPlayControl.getLid());

					boolean isFromSame = isBroadcastFromSameProjection(intent);
					if (isFromSame) {
						switch (state) {
							case 1:
								playQuery(QUERY_INFO);
								break;
							case 2:
								// When playback starts, a stored non-zero barrage lock is re-sent,
								// since the lock may have arrived before the player existed.
								lastProjectionPlayControl.setPlayAction(1);

								//播放时设置弹幕
								if (mBarrageLockData.iLock != 0) {
									controlBarrageLock(mBarrageLockData.iLock);
								}

								playQuery(QUERY_CLARITY);
								break;
							case 3:
								lastProjectionPlayControl.setPlayAction(2);
								playQuery(QUERY_OFFSET);
								break;
							case 4:
								lastProjectionPlayControl.setPlayAction(4);
								playQuery(QUERY_OFFSET);
								break;
							case 5:
								ProjectionPlayControl ppc = new Gson().fromJson(intent.getStringExtra("control"), ProjectionPlayControl.class);
								if ((ppc != null) && ((ppc.getCid() != null) || (ppc.getVid() != null) || (ppc.getPid() != null))) {
									ProjectionLog.i(TAG, "playStatusReceiver play_state_change 5 pid:" + ppc.getPid() + " cid:"
											+ ppc.getCid() + " vid:" + ppc.getVid() + " Lid:" + ppc.getLid());
									ppc.setPlayAction(3);
									reportStatus(ppc, mTvBindPhoneInfo);

									boolean isSameVideo = isSameVideo(ppc, lastProjectionPlayControl);
									if (isSameVideo) {
										lastProjectionPlayControl = null;
										unRegisterPlayStateReceive();
									}
								}
								break;
						}
					}
				}
			} else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
				// Volume is read from the music stream and turned into a percentage, then reported
				// only while a video is tracked.
				AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
				int volumeValue = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				int maxVolumeValue = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				int percent = getVolPercent(volumeValue, maxVolumeValue);
				ProjectionLog.i(TAG, "playStatusReceiver 系统音量发生改变:" + percent);
				if (lastProjectionPlayControl != null) {
					lastProjectionPlayControl.setVol(percent);
					reportVol(lastProjectionPlayControl);
				}
			} else if ("com.tencent.qqlivetv.play_query_rsp".equals(action)) {
				int type = intent.getIntExtra("type", -1);
				int ret = intent.getIntExtra("ret", -1);
				int result = intent.getIntExtra("result", -1);
				int seq = intent.getIntExtra("seq", 0);
				ProjectionLog.i(TAG, "playStatusReceiver type:" + type + " ret:" + ret + " result:" + result);
				// Answers arriving after tracking stopped are dropped.
				if (lastProjectionPlayControl == null) {
					return;
				}
				//判断是否是同一个视频的广播
				if (isBroadcastFromSameProjection(intent)) {
					// Each answer triggers the next query: INFO leads to ALLTIME, then CLARITY,
					// then VOL, then OFFSET, and an OFFSET with seq 0 leads to STATE, which ends
					// the chain with a status report.
					switch (type) {
						case QUERY_INFO:
							String cid = intent.getStringExtra("cid");
							String vid = intent.getStringExtra("vid");
							String lid = intent.getStringExtra("columnId");
							String pid = intent.getStringExtra("pid");
							ProjectionLog.i(TAG, "QUERY_INFO cid:" + cid + " vid:" + vid + " lid:" + lid + " pid:" + pid);
							lastProjectionPlayControl.setCid(cid);
							lastProjectionPlayControl.setVid(vid);
							lastProjectionPlayControl.setLid(lid);
							lastProjectionPlayControl.setPid(pid);
							playQuery(QUERY_ALLTIME);
							break;
						// Result 2 maps to action 1, 3 to 2, 4 to 4 and 5 to 3; any other result
						// leaves the action unchanged but still reports.
						case QUERY_STATE:
							switch (result) {
								case 2:
									lastProjectionPlayControl.setPlayAction(1);
									break;
								case 3:
									lastProjectionPlayControl.setPlayAction(2);
									break;
								case 4:
									lastProjectionPlayControl.setPlayAction(4);
									break;
								case 5:
									lastProjectionPlayControl.setPlayAction(3);
									break;
							}
							reportStatus(lastProjectionPlayControl, mTvBindPhoneInfo);
							break;
						case QUERY_ALLTIME:
							lastProjectionPlayControl.setAllTime(result);
							playQuery(QUERY_CLARITY);
							break;
						case QUERY_OFFSET:
							lastProjectionPlayControl.setOffset(result);
							// seq 0 is a chain query and moves on to STATE; seq 1 comes from the
							// heartbeat thread and sends the heartbeat with this offset.
							if (seq == QUERY_OFFSET_SEQ_REPORTOFFSET) {
								playQuery(QUERY_STATE);
							} else if (seq == QUERY_OFFSET_SEQ_HEARBEAT) {
								hearbeatConnect(lastProjectionPlayControl);
							}
							break;
						case QUERY_VOL:
							int currentVolume = intent.getIntExtra("volume", -1);
							int maxVolume = intent.getIntExtra("max_volume", -1);
							ProjectionLog.i(TAG, "volume:" + currentVolume + " max_volume:" + maxVolume);
							int percent = getVolPercent(currentVolume, maxVolume);
							ProjectionLog.i(TAG, "percent:" + percent);

							lastProjectionPlayControl.setVol(percent);
							playQuery(QUERY_OFFSET);
							reportVol(lastProjectionPlayControl);
							break;
						case QUERY_CLARITY:
							String currentDefinition = intent.getStringExtra("current_definition");
							ProjectionLog.i(TAG, "currentDefinition:" + currentDefinition);
							ClarityInfo currentDefinitionPlayControlClarity = new ClarityInfo();
							currentDefinitionPlayControlClarity.value = currentDefinition;
							currentDefinitionPlayControlClarity.name = getDefinitionName(currentDefinition);
							// The list replaces the stored clarity list only when the extra is
							// present; the current clarity is always set, even when its value is
							// null.
							ArrayList<String> clarityList = intent.getStringArrayListExtra("definition_list");
							if (clarityList != null) {
								ArrayList<ClarityInfo> projectionPlayControlClarityList = new ArrayList<ClarityInfo>();
								for (String df : clarityList) {
									ProjectionLog.i(TAG, "df:" + df);
									ClarityInfo p = new ClarityInfo();
									p.value = df;
									p.name = getDefinitionName(df);
									projectionPlayControlClarityList.add(p);
								}
								lastProjectionPlayControl.videoinfo.setClarityList(projectionPlayControlClarityList);
							}
							lastProjectionPlayControl.videoinfo.setClarityInfo(currentDefinitionPlayControlClarity);
							// The volume query is sent before the clarity report; the report uses
							// the list stored just above.
							playQuery(QUERY_VOL);
							reportClarity(lastProjectionPlayControl);
							break;
					}
				}
			}
		}

	}

	/**
	 * Returns -1 if either input is -1, otherwise an integer percentage. Example: volume 7 of 15
	 * gives 700 / 15 = 46.
	 */
	private int getVolPercent(int volumeValue, int maxVolumeValue) {
		int percent = -1;
		if ((-1 != volumeValue) && (-1 != maxVolumeValue)) {
			percent = volumeValue * 100 / maxVolumeValue;
			ProjectionLog.i(TAG, "percent:" + percent);
		}
		return percent;
	}

	/**
	 * Sends control type 8 with the lock flag and the barrage layout values, tagged with the
	 * tracked video and the projection flag so the player can match it.
	 */
	private void controlBarrageLock(int flag) {
		String msg = "已播放，弹幕开关控制 flag:" + flag;
		ProjectionLog.i(TAG, "" + msg);
		Intent intent = new Intent("com.tencent.qqlivetv.play_control_req");
		intent.putExtra("type", 8);
		intent.putExtra("barrageLockFlag", flag);
		intent.putExtra("barrageRowCounts", mBarrageRowCounts);
		intent.putExtra("barrageMoveTime", mBarrageMoveTime);
		intent.putExtra("barrageTextSize", mBarrageTextSize);
		addPccOnIntent(intent);
		addProjectionFlagOnIntent(intent);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	private void addProjectionFlagOnIntent(Intent intent) {
		if (intent != null) {
			intent.putExtra("projection_type", 1);
		}
	}

	/**
	 * Nothing is added when no video is tracked, so such control broadcasts carry no "control"
	 * extra.
	 */
	private void addPccOnIntent(Intent intent) {
		if ((intent != null) && (lastProjectionPlayControl != null)) {
			intent.putExtra("control", new Gson().toJson(lastProjectionPlayControl));
		}
	}

	//判断广播是否来自当前投屏的同一个视频
	private boolean isBroadcastFromSameProjection(Intent intent) {
		// Single-pass do-while so each failed check can break out with false. A match needs the
		// projection_type extra to equal 1 and a non-empty videoId equal to the tracked vid or
		// pid.
		boolean isSame = false;
		do {
			if (intent == null) {
				isSame = false;
				break;
			}
			if (lastProjectionPlayControl == null) {
				isSame = false;
				break;
			}
			int flag = intent.getIntExtra("projection_type", 0);
			if (flag != 1) {
				isSame = false;
				break;
			}
			String videoId = intent.getStringExtra("videoId");
			if (TextUtils.isEmpty(videoId)) {
				isSame = false;
				break;
			}
			if (TextUtils.equals(videoId, lastProjectionPlayControl.getVid())
					|| TextUtils.equals(videoId, lastProjectionPlayControl.getPid())) {
				isSame = true;
				break;
			}
		} while (false);
		return isSame;
	}

	private boolean isNetConnected() {
		boolean isConnected = false;
		ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].isConnected()) {
						isConnected = true;
						break;
					}
				}
			}
		}
		return isConnected;
	}

	/**
	 * -1 is the "unknown" value from getVolPercent and is not reported.
	 */
	private void reportVol(ProjectionPlayControl ppc) {
		if (ppc.getVol() != -1) {
			ReportTVVolumeRequest request = new ReportTVVolumeRequest();
			request.iVolumeData = ppc.getVol();
			ProjectionLog.i(TAG, "report TVVolumeRequest.iVolumeData:" + request.iVolumeData);
			reportStatus(request, mTvBindPhoneInfo);
		} else {
			ProjectionLog.e(TAG, "Invalid vol data");
		}
	}

	/**
	 * Sends only when a clarity list is set, together with the ids and duration; the log line
	 * lists each clarity value followed by a colon.
	 */
	private void reportClarity(ProjectionPlayControl ppc) {
		if (ppc.getClarityList() != null) {
			ReportTVClarityRequest request = new ReportTVClarityRequest();
			ClarityData data = new ClarityData();
			data.cid = ppc.getCid();
			data.vid = ppc.getVid();
			data.lid = ppc.getLid();
			data.pid = ppc.getPid();
			data.alltime = ppc.getAllTime();
			data.vecclarity = new ArrayList<ClarityMap>();
			String loghead = "report ";
			for (ClarityInfo c : ppc.getClarityList()) {
				ClarityMap map = new ClarityMap();
				map.clarityname = c.getClarityName();
				map.clarityvalue = c.getClarityValue();
				loghead += map.clarityvalue + ":";
				data.vecclarity.add(map);
			}
			ProjectionLog.i(TAG, loghead);
			request.stClarityData = data;
			reportStatus(request, mTvBindPhoneInfo);
		}
	}

	/**
	 * Maps a definition code to a display name; any code not listed, null included, gets the
	 * default name.
	 */
	private String getDefinitionName(String df) {
		String temp = "高清";
		if ("fhd".equals(df)) {
			temp = "蓝光";
		} else if ("shd".equals(df)) {
			temp = "超清";
		} else if ("sd".equals(df)) {
			temp = "标清";
		} else if ("uhd".equals(df)) {
			temp = "4K";
		}
		return temp;
	}

	/**
	 * Copies the play state and identity into the protocol struct; clarity is set only when the
	 * control has one.
	 */
	private ProVideoInfo PlayControl2ProVideoInfo(ProjectionPlayControl ppc) {
		ProVideoInfo videoProVideoInfo = new ProVideoInfo();
		videoProVideoInfo.playStatus = ppc.getPlayAction();
		videoProVideoInfo.cid = ppc.getCid();
		videoProVideoInfo.lid = ppc.getLid();
		videoProVideoInfo.vid = ppc.getVid();
		videoProVideoInfo.pid = ppc.getPid();
		videoProVideoInfo.offset = ppc.getOffset();
		videoProVideoInfo.alltime = ppc.getAllTime();
		if (ppc.getClarity() != null) {
			videoProVideoInfo.clarity = ppc.getClarity().getClarityValue();
		}
		return videoProVideoInfo;
	}

	/**
	 * synchronized because it runs from receivers, getInstance and the reset path. Each call
	 * reapplies the push host config, and the manager is created once and bound to MsgListener.
	 */
	private synchronized void connect() {
		ProjectionLog.i(TAG, "fisherlu debug enter projection connect()");
		if (!isAlreadyConnected()) {
			CommandConfig.setBid(PUSH_PLATFORM_BID);
			CommandConfig.setHost(PUSH_PLATFORM_HOST);
			CommandConfig.setPort(PUSH_PLATFORM_PORT);
			String guid = "";
			TVInfo info = PostProtocolManager.getInstance().getTvInfo();
			if (info != null) {
				guid = info.tvGuid;
			}
			// Without a TV guid there is no device id, so no connection is attempted; a later guid
			// broadcast triggers connect again.
			if (TextUtils.isEmpty(guid)) {
				return;
			}
			CommandConfig.setDeviceId(guid);

			if (commandManager == null && mContext != null) {
				commandManager = CommandManagerFactory.getInstance();
				commandManager.init(mContext.getApplicationContext(), new MsgListener());
			}
			try {
				commandManager.start();
			} catch (NullPointerException e){
				ProjectionLog.e(TAG,"commandManager start NPE");
			}
		} else {
			ProjectionLog.i(TAG, "fisherlu debug projection already connected");
		}
	}

	/**
	 * false when no manager exists yet, or when connected() throws a NullPointerException.
	 */
	private boolean isAlreadyConnected() {
		boolean isAlreadyConnected = false;
		if (commandManager != null){
			try {
				isAlreadyConnected = commandManager.connected();
			} catch (NullPointerException e) {
				ProjectionLog.e(TAG,"isAlreadyConnected NPE");
			}
		}
		return isAlreadyConnected;
	}

	/**
	 * Push entry point. A message is handled only if it unpacks, has a head, is at most
	 * TIMEOUT_RANGE old, has errCode 0 and has a non-empty body.
	 */
	public class MsgListener implements CommandManager.CommandMessageCallback {
		@Override
		public void onMessage(byte data[]) {
			ProjectionLog.i(TAG, "fisherlu debug push message hexString:" + Hex.encodeHexStr(data, false));
			ResponseCommand responseCommand = ProtocolPackage.unpackageResponse(data);
			if (responseCommand == null) {
				ProjectionLog.i(TAG, "fisherlu debug push message Response null");
				return;
			}
			ResponseHead head = responseCommand.head;
			if (head == null) {
				ProjectionLog.i(TAG, "fisherlu debug push message ResponseHead get null");
				return;
			}
			long timeNow = System.currentTimeMillis();
			long timeDispatch = head.timestamp;
			ProjectionLog.i(TAG, "fisherlu debug push message timeNow push platform: " + timeNow + "timeDispatch : " + timeDispatch);
			//对push时间戳进行判断，有效时间为8s，超出的push消息不做处理
			long timeInterval = timeNow - timeDispatch * 1000;
			if (timeInterval > TIMEOUT_RANGE) {
				return;
			}
			if (head.errCode != 0) {
				ProjectionLog.i(TAG, "fisherlu debug push message head errcode: " + head.errCode);
				return;
			}
			if (responseCommand.body == null || responseCommand.body.length == 0) {
				ProjectionLog.i(TAG, "fisherlu debug push message ResponseBody null or empty");
				return;
			} else {
				ProjectionLog.i(TAG, "fisherlu debug push message head cmdid: " + head.cmdId);
				Push2TVResponse push2tvResponse = ProtocolPackage.readPush2TvResponse(responseCommand.body);
				if (push2tvResponse != null) {
					processPush2TvMessage(push2tvResponse);
				} else {
					ProjectionLog.i(TAG, "fisherlu debug push2tvResponse null");
				}
			}

		}

	}

	/**
	 * Stops only a live connection; the result is true either way.
	 */
	public boolean disConnect() {
		boolean isAlreadyConnected = isAlreadyConnected();
		if (isAlreadyConnected) {
			commandManager.stop();
		} else {
			ProjectionLog.i(TAG, "fisherlu debug projection already disconnected");
		}
		return true;
	}

	/**
	 * 保存投屏节目手机信息
	 */
	private void saveLastTvBindPhoneInfo(TvBindPhoneInfo tvBindPhoneInfo) {
		// A null info keeps the previous phone. Otherwise the token list is cleared and holds
		// exactly this phone's token.
		if (tvBindPhoneInfo != null) {
			mTvBindPhoneInfo = tvBindPhoneInfo;
			mPhoneLoginTokenList.clear();
			mPhoneLoginTokenList.add(mTvBindPhoneInfo.toPhoneLoginToken());
		}
	}

	/**
	 * Only play action 1 can be a new playback. If the player activity is not on top, tracking is
	 * cleared and true is returned; if it is, the answer is true only for a different video. Any
	 * other action returns false.
	 */
	private boolean isNewPlaying(ProjectionPlayControl ppc) {
		boolean isNewPlaying = true;
		//判断一下是播放还是其他状态
		if ((ppc != null) && (ppc.getPlayAction() == 1)) {
			//如果没播放过或播放过但TV端没有在播放,需重新打开应用
			boolean isPlaying = isPlaying(mContext);
			if (!isPlaying) {
				lastProjectionPlayControl = null;
				unRegisterPlayStateReceive();
				isNewPlaying = true;
			} else {
				//判断下播放过的视频和现在播放的是不是同一个视频
				boolean isSame = isSameVideo(ppc, lastProjectionPlayControl);
				if (isSame) {
					isNewPlaying = false;
				}
			}
		} else {
			isNewPlaying = false;
		}
		return isNewPlaying;
	}

	private boolean isSameVideo(ProjectionPlayControl ppc, ProjectionPlayControl lastPlayControl) {
		// Starts as true so the early returns report a match; each mismatch path sets false. With
		// no tracked video the answer is false.
		boolean isSame = true;
		if (lastPlayControl != null) {
			ProjectionLog.i(TAG, "isNewPlaying lastPpc.getCid():" + lastPlayControl.getCid() + " lastPpc.getVid():"
					+ lastPlayControl.getVid() + " lastPpc.getPid:" + lastPlayControl.getPid());
			ProjectionLog.i(TAG, "isNewPlaying ppc.getCid():" + ppc.getCid() + " ppc.getVid():" + ppc.getVid() + " " +
					"ppc.getPid():" + ppc.getPid());
			// A control with no ids at all counts as the same video.
			if ((ppc.getCid() == null) && (ppc.getVid() == null) && (ppc.getPid() == null)) {
				return isSame;
			}
			// Same cid matches when the tracked vid is null or equal. Example: tracked c1/v1 and
			// new c1/v2 give false, while tracked c1 with null vid and new c1/v2 give true.
			if ((lastPlayControl.getCid() != null) && (lastPlayControl.getCid().equals(ppc.getCid()))) {
				if ((lastPlayControl.getVid() == null) || (lastPlayControl.getVid().equals(ppc.getVid()))) {
					//如果和上次的cid vid相同，则为同一个视频，当前视频投屏过
					ProjectionLog.i(TAG, "isNewPlaying same cid vid,this is same video");
					return isSame;
				} else {
					isSame = false;
				}
			} else if ((lastPlayControl.getVid() != null) && (lastPlayControl.getVid().equals(ppc.getVid()))) {
				ProjectionLog.i(TAG, "isNewPlaying same vid,this is same video");
				return isSame;
			} else if ((lastPlayControl.getPid() != null) && lastPlayControl.getPid().equals(ppc.getPid())) {
				if ((lastPlayControl.getVid() == null) || (lastPlayControl.getVid().equals(ppc.getVid()))) {
					//如果和上次的pid vid相同，则为同一个视频，当前视频投屏过
					ProjectionLog.i(TAG, "isNewPlaying same pid and vid,this is same video");
					return isSame;
				} else {
					isSame = false;
				}
			} else {
				isSame = false;
			}
		} else {
			isSame = false;
		}
		return isSame;
	}

	/**
	 * Caches the first value read from extra info. optString gives an empty string when the key is
	 * absent, so lookups repeat until a non-empty value appears.
	 */
	private static String getPlayerClassName() {
		String config = PostProtocolManager.getInstance().getExtraInfo();
		if (TextUtils.isEmpty(mPlayerClassName) && !TextUtils.isEmpty(config)) {
			try {
				JSONObject jsonObject = new JSONObject(config);
				mPlayerClassName = jsonObject.optString("player_class_name");
				ProjectionLog.i(TAG, "getPlayerClassName " + mPlayerClassName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mPlayerClassName;
	}

	//检测TV端是否正在播放
	public static boolean isPlaying(Context context) {
		// The context argument is used only for the ActivityManager; the package name comes from
		// the singleton's context, so getInstance must have run first.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = mInstance.mContext.getPackageName();
		// Keeps only the part before any ":" so a process-style name compares equal to the top
		// activity's package.
		String[] splits = packageName.split(":");
		if (splits != null && splits.length > 1) {
			packageName = splits[0];
		}
		String defaultPlayerClassName = getPlayerClassName();
		if (TextUtils.isEmpty(defaultPlayerClassName)) {
			defaultPlayerClassName = "com.lanvenex.video.activity.ProjectionPlayerActivity";
		}
		ProjectionLog.i(TAG, "isPlaying " + defaultPlayerClassName);

		// Playing means the top task's top activity is in this package and has the configured
		// player class name, or the default class when none is configured.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		if (runningTaskInfos.size() > 0) {
			ComponentName topApp = runningTaskInfos.get(0).topActivity;
			ProjectionLog.i(TAG, "topPackage:" + topApp.getPackageName() + " topActivity:" + topApp.getClass() + "");
			if (packageName.equals(topApp.getPackageName())) {
				if (topApp.getClassName().equals(defaultPlayerClassName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * New playbacks open the player activity on the main thread; everything else becomes a
	 * play_control_req broadcast. The msg argument is not read.
	 */
	private void controlPlay(ProjectionPlayControl control, String msg, ReportPhoneInfo reportPhoneInfo) {
		final ProjectionPlayControl ppc = control;
		if (isNewPlaying(control)) {
			mUiHandler.post(new Runnable() {

				@Override
				public void run() {
					ProjectionLog.i(TAG, "controlPlay this is new playing action:" + ppc.getPlayAction());
					registerPlayStateReceive();
					// Default target class, kept when extra info is empty. If extra info exists
					// but lacks the key, optString gives an empty string, which the else branch
					// below turns back into this default.
					String galdaZoClass = "com.lanvenex.video.QQLiveTV";
					String config = PostProtocolManager.getInstance().getExtraInfo();
					if (!TextUtils.isEmpty(config)) {
						try {
							JSONObject jsonObject = new JSONObject(config);
							galdaZoClass = jsonObject.optString("galdaZoClass");
							ProjectionLog.i(TAG, "galdaZoClass : " + galdaZoClass);
						} catch (JSONException e) {
							ProjectionLog.e(TAG, "parse extrainfo json wrong : " + e.getMessage());
							galdaZoClass = "";
						}
					}
					Intent videoInfoIntent = null;
					//7.0及以上且跳转类为桌面时，通过桌面拉起
					if (Build.VERSION.SDK_INT >= 24 && galdaZoClass.equals("com.lanvenex.launcher.QQTVLauncher")) {
						videoInfoIntent = new Intent();
						videoInfoIntent.putExtra("qqlivetv_action", "com.tencent.qqlivetv.projection.open");
						videoInfoIntent.putExtra("home_fake", true);
						videoInfoIntent.setPackage("com.lanvenex.launcher");
						videoInfoIntent.setAction(Intent.ACTION_MAIN);
						videoInfoIntent.addCategory(Intent.CATEGORY_HOME);
						videoInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					} else {
						videoInfoIntent = new Intent("com.tencent.qqlivetv.projection.open");
						videoInfoIntent.putExtra("is_qqlivetv_current", false);

						if (TextUtils.isEmpty(galdaZoClass)) {
							galdaZoClass = "com.lanvenex.video.QQLiveTV";
						}
						ProjectionLog.i(TAG, "galdaZoClass : " + galdaZoClass);
						if (mContext != null) {
							ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
							List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
							// Flags whether the configured class is already on top and passes the
							// top package, so the receiving activity can tell how it was reached.
							if (runningTaskInfos.size() > 0) {
								// 判断是否为启动的类名
								if (galdaZoClass.equals(runningTaskInfos.get(0).topActivity.getClassName())) {
									videoInfoIntent.putExtra("is_qqlivetv_current", true);
								}
								videoInfoIntent.putExtra("running_package_name", runningTaskInfos.get(0).topActivity.getPackageName());
							}
						}
						// The class is set explicitly only if it loads in this process; otherwise
						// the intent is resolved by its action alone.
						boolean isQQLiveClassExist = false;
						try {
							Class.forName(galdaZoClass);
							isQQLiveClassExist = true;
						} catch (ClassNotFoundException e) {
						}

						if (isQQLiveClassExist) {
							ProjectionLog.i(TAG, "this is ktcp video app");
							videoInfoIntent.setClassName(mContext, galdaZoClass);
						} else {
							ProjectionLog.i(TAG, "this is no ktcp video app");
						}
						videoInfoIntent.putExtra("action", "100");
						videoInfoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					// ppc and mTvBindPhoneInfo are put as extras directly, which requires them to
					// be Parcelable or Serializable.
					videoInfoIntent.putExtra("control", ppc);
					videoInfoIntent.putExtra("token", mTvBindPhoneInfo);
					if (reportPhoneInfo != null) {
						videoInfoIntent.putExtra("control_phone_info", reportPhoneInfo);
					}
					mContext.startActivity(videoInfoIntent);
					// Cleared because the player restarts tracking through the play_start
					// broadcast.
					lastProjectionPlayControl = null;
				}
			});
		} else {
			// The tracked control is attached first; play, pause, stop and clarity then overwrite
			// "control" with the incoming command.
			Intent intent = new Intent("com.tencent.qqlivetv.play_control_req");
			addPccOnIntent(intent);
			addProjectionFlagOnIntent(intent);
			// Type 1 carries the command; sub_type 1 (with a seek first) and 2 are added only when
			// no pid is given.
			if ((ppc.getPlayAction() == 1) || (ppc.getPlayAction() == 2) || (ppc.getPlayAction() == 3)) {
				intent.putExtra("control", new Gson().toJson(ppc));
				intent.putExtra("type", 1);
				switch (ppc.getPlayAction()) {
					case 1:
						if (TextUtils.isEmpty(ppc.getPid())) {
							seek(ppc);
							intent.putExtra("sub_type", 1);
						}
						break;
					case 2:
						if (TextUtils.isEmpty(ppc.getPid())) {
							intent.putExtra("sub_type", 2);
						}
						break;
					case 3:
						//手机投屏某一个视频A跳转B，A的结束需要判断下和之前播放的是否是同一个视频，如果是通知TV关闭
						if (isSameVideo(ppc, lastProjectionPlayControl)) {
							lastProjectionPlayControl = null;
							intent.putExtra("sub_type", 4);
						} else {
							return;
						}
						break;
				}
			} else if ((ppc.getPlayAction() == 11) && (ppc.getVol() != -1)) {
				intent.putExtra("type", 6);
				// Volume goes over as a fraction. Example: 40 gives 0.4f.
				intent.putExtra("volume_percentage", (ppc.getVol() / 100f));
			} else if ((ppc.getPlayAction() == 4) && (ppc.getClarity() != null)
					&& (ppc.getClarity().getClarityValue() != null)) {
				intent.putExtra("control", new Gson().toJson(ppc));
				intent.putExtra("type", 7);
				intent.putExtra("video_definition", ppc.getClarity().getClarityValue());
			}
			// If no branch matched, the broadcast still goes out without a type, logged as -1.
			ProjectionLog.i(TAG, "controlPlay type:" + intent.getIntExtra("type", -1) + ", sub_type:" + intent.getIntExtra("sub_type", -1));
			intent.putExtra("from", PULL_FROM);
			intent.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Seeks only a video already playing (isNewPlaying false) with a known offset; the offset is
	 * cast to int for the "time" extra.
	 */
	private void seek(ProjectionPlayControl ppc) {
		if ((ppc != null) && !isNewPlaying(ppc)) {
			if (ppc.getOffset() != -1) {
				Intent tempIntent = new Intent("com.tencent.qqlivetv.play_control_req");
				tempIntent.putExtra("type", 3);
				ProjectionLog.i(TAG, "seek time:" + ppc.getOffset());
				tempIntent.putExtra("time", (int) ppc.getOffset());
				addPccOnIntent(tempIntent);
				addProjectionFlagOnIntent(tempIntent);
				tempIntent.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(tempIntent);
			}
		}
	}

	/**
	 * The tvBindPhoneInfo argument is dereferenced, so callers must not pass null. The request
	 * travels with the stored token list.
	 */
	private void reportStatus(JceStruct request, TvBindPhoneInfo tvBindPhoneInfo) {
		StatusReport statusReport = new StatusReport(PostProtocolManager.getInstance().getCgiUrl(), 10000,
				PostProtocolManager.createRequestId(), request, tvBindPhoneInfo.toPhoneQUA(), mPhoneLoginTokenList, null);
	}

	/**
	 * Handles one push response section by section: phone info, bind notifications, play data,
	 * clarity, volume, barrage lock, then barrage messages. Every section apart from barrage
	 * messages runs regardless of seq.
	 */
	private void processPush2TvMessage(Push2TVResponse push2tvResponse) {
		// errCode -100 makes the whole response be ignored.
		if (push2tvResponse == null || -100 == push2tvResponse.errCode) {
			return;
		}
		// 记录绑定信息
		if (push2tvResponse != null) {
			if (push2tvResponse.stTvBindPhoneInfo != null) {
				saveLastTvBindPhoneInfo(push2tvResponse.stTvBindPhoneInfo);
				ProjectionLog.i(TAG, "投射的手机信息为: phone guid:" + mTvBindPhoneInfo.phoneGuid + " name:" + mTvBindPhoneInfo.phoneName
						+ " longinflag:" + mTvBindPhoneInfo.longinflag + " openid:" + mTvBindPhoneInfo.openid
						+ " vipFlag:" + mTvBindPhoneInfo.isVip + " isVip:" + mTvBindPhoneInfo.isVip + " uin:" + mTvBindPhoneInfo.uin);
			}
		}
		if (push2tvResponse.vecPush2TvNotify != null) {
			for (Push2TvNotify data : push2tvResponse.vecPush2TvNotify) {
				TvBindPhoneInfo tvBindPhoneInfo = data.stTvBindPhoneInfo;
				if ((tvBindPhoneInfo == null)) {
					ProjectionLog.e(TAG, "vecPush2TvNotify Can't get PhoneInfo or seq error");
					continue;
				}
				// Notify entries without phone info are skipped before their seq is recorded.
				if (data.seq > maxseq) {
					maxseq = data.seq;
				}
				ProjectionLog.i(TAG, "dataflag: " + data.bindflag + " tvBindPhoneInfo:" + tvBindPhoneInfo.phoneGuid + " seq:" + data.seq);
				if (data.bindflag == 1) {
					String msg = "手机绑定 longinflag:" + tvBindPhoneInfo.longinflag
							+ " nick:" + tvBindPhoneInfo.qqNick + " pic:"
							+ tvBindPhoneInfo.qPic + " seq:" + data.seq + " phoneGuid:" + tvBindPhoneInfo.phoneGuid
							+ " openId:" + tvBindPhoneInfo.openid;

					ProjectionLog.i(TAG, msg);
					ProjectionLog.i(TAG, "" + msg);

					//检测下绑定信息
					int status = mProjectionMemberManager.checkPhoneStatus(tvBindPhoneInfo);
					String phoneNickName = "";
					if (!TextUtils.isEmpty(tvBindPhoneInfo.phoneName)) {
						phoneNickName = tvBindPhoneInfo.phoneName;
					}
					if (status == 0) {
						//更新已绑定列表信息
						mProjectionMemberManager.addBinding(tvBindPhoneInfo);
						//更新投屏基本信息
						mProjectionMemberManager.sendAllMemberMsg();
						showToast(phoneNickName + "[" + tvBindPhoneInfo.qqNick + "]" + " 绑定成功");
					} else if (1 == status) {
						//重复绑定
						msg = phoneNickName + "[" + tvBindPhoneInfo.qqNick + "]" + " 重复的绑定";
						ProjectionLog.i(TAG, msg);
						//仍更新下绑定信息状态
						mProjectionMemberManager.updateBind(tvBindPhoneInfo);
						//更新投屏基本信息
						mProjectionMemberManager.sendAllMemberMsg();
					} else if (2 == status) {
						//更新已绑定列表信息
						mProjectionMemberManager.updateBind(tvBindPhoneInfo);
						//更新投屏基本信息
						mProjectionMemberManager.sendAllMemberMsg();
						showToast(phoneNickName + "[" + tvBindPhoneInfo.qqNick + "]" + "账户已更新");
					}
				}

				if (data.bindflag == 2) {
					String msg = "手机解除绑定 longinflag:" + tvBindPhoneInfo.longinflag
							+ " nick:" + tvBindPhoneInfo.qqNick + " pic:" + tvBindPhoneInfo.qPic + " seq:" + data.seq
							+ " phoneGuid:" + tvBindPhoneInfo.phoneGuid + "openid:" + tvBindPhoneInfo.openid
							+ " seq:" + data.seq;

					ProjectionLog.i(TAG, "" + msg);
					// Unbinds report back through onMemberDelListener, which shows the result and
					// reloads the list.
					mProjectionMemberManager.delMember(tvBindPhoneInfo, true, onMemberDelListener);
				}
			}
		}

		// 解析播放信息
		if (push2tvResponse.vecPush2TVData != null) {
			// data.stProVideoInfo is dereferenced without a check, so each entry must carry video
			// info.
			for (Push2TVData data : push2tvResponse.vecPush2TVData) {
				if (data.seq > maxseq) {
					maxseq = data.seq;
				}
				String msg = "播放控制 action:" + data.playAction + " cid:" + data.stProVideoInfo.cid + " pid:" +
						data.stProVideoInfo.pid + " vid:" + data.stProVideoInfo.vid + " lid:" + data.stProVideoInfo.lid + " offset:" + data.stProVideoInfo.offset +
						" seq:" + data.seq;
				msg += " platform:" + data.stProVideoInfo.fromplatform;
				if (data.stProVideoInfo.playright != null) {
					msg += " playright:" + data.stProVideoInfo.playright.toString();
				}

				ProjectionLog.i(TAG, "" + msg);

				ProjectionPlayControl ppc = new ProjectionPlayControl();
				ppc.setPlayAction(data.playAction);
				ppc.setCid(data.stProVideoInfo.cid);
				ppc.setVid(data.stProVideoInfo.vid);
				ppc.setLid(data.stProVideoInfo.lid);
				ppc.setPid(data.stProVideoInfo.pid);
				ppc.setOffset(data.stProVideoInfo.offset);
				ppc.setVid_title(data.stProVideoInfo.vid_title);
				ppc.setCid_title(data.stProVideoInfo.cid_title);
				ppc.setPlayright(data.stProVideoInfo.playright);
				ppc.setFromplatform(data.stProVideoInfo.fromplatform);
				ppc.setPid_title(data.stProVideoInfo.pid_title);
				ppc.setVideoinfo(data.stProVideoInfo.videoinfo);
				// Only actions 1, 2 and 3 reach controlPlay; a play also records which phone and
				// client type sent it.
				switch (data.playAction) {
					case 1:
						ReportPhoneInfo reportPhoneInfo = new ReportPhoneInfo();
						if (push2tvResponse.stTvBindPhoneInfo != null) {
							reportPhoneInfo.phoneGuid = push2tvResponse.stTvBindPhoneInfo.phoneGuid;
						}
						// Platform 13 is tagged weixin, 5 as the iphone client and 3 as the aphone
						// client; any other value leaves the fields unset.
						if (push2tvResponse.platform == 13) {
							reportPhoneInfo.bindFrom = "weixin";
						} else if (push2tvResponse.platform == 5) {
							reportPhoneInfo.bindFrom = "qqliveAPP";
							reportPhoneInfo.phoneType = "iphone";
						} else if (push2tvResponse.platform == 3) {
							reportPhoneInfo.bindFrom = "qqliveAPP";
							reportPhoneInfo.phoneType = "aphone";
						}
						controlPlay(ppc, "control_play", reportPhoneInfo);
						break;
					case 2:
						controlPlay(ppc, "control_pasuse", null);
						break;
					case 3:
						controlPlay(ppc, "control_stop", null);
						break;
					default:
						ProjectionLog.e(TAG, "error play action " + data.playAction);
						break;
				}

			}
		}
		// 解析清晰度信息
		if (push2tvResponse.vecPushClarityData != null) {
			for (PushClarityData data : push2tvResponse.vecPushClarityData) {
				if (data.stClarityData == null) {
					ProjectionLog.e(TAG, "Can't get vecPushClarityData");
					continue;
				}
				String msg = "清晰度控制 seq:" + data.seq;
				ProjectionLog.i(TAG, "" + msg);
				if (data.seq > maxseq) {
					maxseq = data.seq;
				}
				ClarityData tempClarityData = data.stClarityData;
				String msg2 = "cid " + tempClarityData.cid + " vid:" + tempClarityData.vid + " alltime:"
						+ tempClarityData.alltime;
				ProjectionLog.i(TAG, "" + msg2);
				ClarityMap currentClarityMap = null;

				// Only the first clarity entry is used; an empty or missing list skips the entry.
				if ((tempClarityData.vecclarity != null) && (tempClarityData.vecclarity.size() > 0)) {
					currentClarityMap = tempClarityData.vecclarity.get(0);
					ProjectionLog.i(TAG, "clarityname:" + currentClarityMap.clarityname + " clarityvalue:" + currentClarityMap.clarityvalue);
				} else {
					ProjectionLog.e(TAG, "Invalid clarityData");
				}
				if (currentClarityMap != null) {
					ProjectionPlayControl ppc = new ProjectionPlayControl();
					ppc.setPlayAction(4);
					ppc.setCid(tempClarityData.cid);
					ppc.setLid(tempClarityData.lid);
					ppc.setVid(tempClarityData.vid);
					ppc.setPid(tempClarityData.pid);
					ClarityInfo projectionPlayControlClarity = new ClarityInfo();
					projectionPlayControlClarity.name = currentClarityMap.clarityname;
					projectionPlayControlClarity.value = currentClarityMap.clarityvalue;
					ppc.videoinfo.setClarityInfo(projectionPlayControlClarity);
					controlPlay(ppc, "control_clarity", null);
				}
			}
		}

		// 解析音量信息
		if (push2tvResponse.vecVolumeData != null) {
			// Each volume entry becomes action 11, which controlPlay sends as control type 6.
			for (VolumeData data : push2tvResponse.vecVolumeData) {
				if (data.seq > maxseq) {
					maxseq = data.seq;
				}

				ProjectionLog.i(TAG, "音量控制: " + data.iVolumeData);
				ProjectionPlayControl ppc = new ProjectionPlayControl();
				ppc.setPlayAction(11);
				ppc.setVol(data.iVolumeData);
				controlPlay(ppc, "control_vol", null);
			}
		}
		//解析弹幕开关信息
		if (push2tvResponse.vecBarrageLockData != null && push2tvResponse.vecBarrageLockData.size() > 0) {
			// Only the last lock in the list is kept, and it is applied at once if a tracked video
			// is playing or paused.
			for (BarrageLockData data : push2tvResponse.vecBarrageLockData) {
				if (data.seq > maxseq) {
					maxseq = data.seq;
				}
				String msg = "记录弹幕开关控制 flag:" + data.iLock;
				ProjectionLog.i(TAG, "" + msg);
				mBarrageLockData = data;
			}
			//如果已经播放了，也需要设置弹幕
			if ((lastProjectionPlayControl != null) && (mBarrageLockData.iLock != 0)) {
				if ((lastProjectionPlayControl.getPlayAction() == 1) || (lastProjectionPlayControl.getPlayAction() == 2)) {
					controlBarrageLock(mBarrageLockData.iLock);
				}
			}
		}

		//解析弹幕消息
		if (push2tvResponse.vecBarrageMsgData != null) {
			// Barrage messages are the only entries dropped when their seq is not above maxseq,
			// and the sections before may already have raised maxseq within this same response.
			for (BarrageMsgData data : push2tvResponse.vecBarrageMsgData) {
				if (data.seq > maxseq) {
					if (data.seq > maxseq) {
						maxseq = data.seq;
					}

					String msg = "弹幕发送弹幕 seq:" + data.seq + " msg:" + data.sBarrageMsg;
					ProjectionLog.i(TAG, "" + msg);
					// Messages are forwarded to the player as JSON only while the lock flag is 1.
					if (mBarrageLockData.iLock == 1) {
						Intent intent = new Intent("com.tencent.qqlivetv.play_control_req");
						intent.putExtra("type", 9);
						intent.putExtra("barrageMsg", new Gson().toJson(data));
						addPccOnIntent(intent);
						addProjectionFlagOnIntent(intent);
						intent.setPackage(mContext.getPackageName());
						mContext.sendBroadcast(intent);
					}

				} else {
					ProjectionLog.e(TAG, "vecBarrageMsgData seq error,maxseq:" + maxseq + " seq:" + data.seq);
				}
			}
		}
	}

	/**
	 * Shared by manual deletes from the receiver and unbinds from push messages.
	 */
	private MemberDelListener onMemberDelListener = new MemberDelListener();


	/**
	 * 删除绑定帐号监听类
	 */
	private class MemberDelListener implements ProjectionMemberManager.OnMemberDelListener {

		@Override
		public void onMemberDel(TvBindPhoneInfo tvBindPhoneInfo, boolean success) {
			// The toast reports success or failure; whatever the outcome, the member list is
			// reloaded from the network.
			if (tvBindPhoneInfo != null) {
				if (success) {
					showToast(tvBindPhoneInfo.phoneName + " 成功解除绑定");
					//更新投屏基本信息
					mProjectionMemberManager.sendAllMemberMsg();
				} else {
					showToast(tvBindPhoneInfo.phoneName + " 解除绑定失败");
				}
			} else {
				ProjectionLog.e(TAG, "没有找到解除绑定的账户");
			}
			ProjectionLog.i(TAG, "onMemberDel call back,update member from net");
			//更新下已绑定帐号列表
			mProjectionMemberManager.updateFromNet();
		}
	}


}
