/*
 * Singleton that tracks how long the app has run against a configured maximum and drives
 * OperationMonitorService through broadcasts sent only to the app's own package. At launch, the
 * launch time is saved to a preference on an IO thread. The config is then taken from the config
 * manager or from defaults, and, back on the main thread, the service is started or bound if
 * monitoring is enabled. Later calls send start, stop, restart and update actions through a shared
 * handler, space restarts at least operationIntervalTime apart, and compute the remaining alive
 * time from the stored launch time, which ProcessKiller resets before a kill.
 */
package operation.monitor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.operationmonitor.OperationMonitorService;

import org.json.JSONObject;

import app.prefs.ContentResolverWeaver;
import app.data3.HandlerHolder;

public class OperationMonitor {
	private static final String ACTION_START_MONITOR_TIMER = "action.start.monitor.timer";
	private static final String ACTION_STOP_MONITOR_TIMER = "action.stop.monitor.timer";
	private static final String ACTION_RESTART_MONITOR_TIMER = "action.restart.monitor.timer";
	private static final String ACTION_START_MONITOR_MEMORY = "action.monitor.memory.start";
	private static final String ACTION_UPDATE_MONITOR_CONFIG = "action.update.monitor.config";

	private static final String CONFIG_NAME_PROCESSCONTROL = "process_restart_control";
	private static volatile OperationMonitor sOperationMonitor = null;
	private OperationConfig config;
	/**
	 * Holds the time of the last restart broadcast on getCurrentTime's clock. It is 0 until the
	 * first broadcast, so the first restart is due once that clock exceeds operationIntervalTime.
	 */
	private long lastRestartTime;
	private boolean monitorStarted;
	/**
	 * Set by ignoreNextStop and consumed by the next stopMonitoring, which clears it and does
	 * nothing else.
	 */
	private boolean ignoreStop;
	/**
	 * A value of -1 means the time has not been read from the preference yet. Once a different
	 * value is cached it is kept, so this instance does not re-read later writes to the
	 * preference.
	 */
	private long appLaunchTime = -1;


	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			TVCommonLog.i("OperationMonitor", "onServiceConnected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			TVCommonLog.i("OperationMonitor", "onServiceDisconnected");
		}
	};


	private OperationMonitor() {
	}

	public static long getCurrentTime() {
		return RenbeLixManager.getInstance().getCurrentTimeSync();
	}

	public static OperationMonitor getInstance() {
		if (sOperationMonitor == null) {
			synchronized (OperationMonitor.class) {
				if (sOperationMonitor == null) {
					sOperationMonitor = new OperationMonitor();
				}
			}
		}

		return sOperationMonitor;
	}

	private static void sendBroadcastAction(String action) {
		Intent intent = new Intent(action);
		intent.setPackage(ApplicationConfig.getPackageName());
		ContextOptimizer.sendBroadcast(ApplicationConfig.getAppContext(), intent);
	}

	private static void clearAppLaunchTime() {
		// Writes "-1", so a fresh read in getAppAliveRemainder parses -1, leaves the cache unset
		// and reports 0 remaining.
		ContentResolverWeaver.savePref(ApplicationConfig.getAppContext(), "app_launch_time", String.valueOf(-1));
	}

	private OperationConfig parseConfig(String configString) {
		OperationConfig newConfig = null;
		try {
			// getString and getInt throw when enable, appMaxAliveSecond, noOperationMaxSecond or
			// operationMinInterval is missing or cannot be converted. The catch then returns null
			// and resolveConfig falls back to defaultConfig; the other keys are optional and use
			// the defaults shown.
			JSONObject jsonObject = new JSONObject(configString);
			newConfig = new OperationConfig();
			String enable = jsonObject.getString("enable");
			// Only the exact text "on" enables monitoring; "off", "ON" or any other value disables
			// it.
			newConfig.enabled = TextUtils.equals(enable, "on");
			// Multiplying by 1000L makes the product a long, so large second counts do not
			// overflow an int; for example, 3600 becomes 3600000 ms.
			newConfig.appAliveTime = jsonObject.getInt("appMaxAliveSecond") * 1000L;
			newConfig.noOperationTime = jsonObject.getInt("noOperationMaxSecond") * 1000L;
			newConfig.operationIntervalTime = jsonObject.getInt("operationMinInterval") * 1000L;
			newConfig.fdMaxCountBackground = jsonObject.optInt("fdMaxCountBackground", 600);
			newConfig.fdMaxCountForeground = jsonObject.optInt("fdMaxCountForeground", 800);
			newConfig.vmSizeMaxRatio = (float) jsonObject.optDouble("vmSizeRatio", 0.85f);
			newConfig.memoryCheckInterval = jsonObject.optInt("checkTime", 5);
			newConfig.memoryReportEnabled = jsonObject.optBoolean("report_enable", false);
			newConfig.memoryReportRatio = jsonObject.optInt("report_ratio", 10);
		} catch (Throwable e) {
			TVCommonLog.e("OperationMonitor", "parseConfig " + e.getMessage());
			newConfig = null;
		}
		return newConfig;
	}

	private void postBroadcast(final String action) {
		HandlerHolder.getHandler().post(new Runnable() {
			@Override
			public void run() {
				sendBroadcastAction(action);
			}
		});
	}

	private void startMonitorService() {
		monitorStarted = true;

		Intent serviceIntent = new Intent(ApplicationConfig.getAppContext(), OperationMonitorService.class);
		serviceIntent.setAction(ACTION_START_MONITOR_TIMER);
		// Before Android O the service is started. From O on it is bound with BIND_AUTO_CREATE
		// through serviceConnection, whose callbacks only log.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			ContextOptimizer.startService(ApplicationConfig.getAppContext(), serviceIntent);
		} else {
			ContextOptimizer.bindService(ApplicationConfig.getAppContext(), serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	private void refreshConfigAsync() {
		ThreadPoolUtils.execIo(new Runnable() {
			@Override
			public void run() {
				reloadConfig();
			}
		});
	}

	private OperationConfig loadConfigFromPrefs() {
		String content = ConfigManager.getInstance().getConfig(CONFIG_NAME_PROCESSCONTROL, "");
		TVCommonLog.i("OperationMonitor", "getConfigFromPref  " + content);
		if (!TextUtils.isEmpty(content)) {
			return parseConfig(content);
		}
		return null;
	}

	private OperationConfig resolveConfig() {
		OperationConfig operationConfig = loadConfigFromPrefs();
		if (operationConfig != null) {
			TVCommonLog.isDebug();
		} else {
			operationConfig = defaultConfig();
			TVCommonLog.isDebug();
		}
		return operationConfig;
	}

	private void loadConfigAndInit() {
		config = resolveConfig();
		MainThreadUtils.post(new Runnable() {
			@Override
			public void run() {
				initConfigAndStartService();
			}
		});
	}

	private void initConfigAndStartService() {
		TVCommonLog.i("OperationMonitor", "initConfigAndStartService mConfig " + config);
		if (config != null && config.enabled) {
			TVCommonLog.i("OperationMonitor", "startMonitorService");
			startMonitorService();
		}
	}

	private void recordAppLaunchTime() {
		long time = SystemClock.elapsedRealtime();
		TVCommonLog.i("OperationMonitor", "recordAppLaunchTime  " + time);
		ContentResolverWeaver.savePref(ApplicationConfig.getAppContext(), "app_launch_time", String.valueOf(time));
		loadConfigAndInit();
	}

	private void updateConfig(OperationConfig newConfig) {
		TVCommonLog.i("OperationMonitor", "updateConfig updated");
		config = newConfig;
		postBroadcast(ACTION_UPDATE_MONITOR_CONFIG);
	}

	private void reloadConfig() {
		final OperationConfig newConfig = resolveConfig();
		TVCommonLog.i("OperationMonitor", "UpdateConfigTask mConfig: " + config + " ,  updateConfig :" + newConfig);

		MainThreadUtils.post(new Runnable() {
			@Override
			public void run() {
				updateConfig(newConfig);
			}
		});

	}

	/**
	 * Only four fields are set here. The fd limits, vmSizeMaxRatio, memoryCheckInterval and the
	 * report settings stay at Java defaults (0, 0.0 and false), not at parseConfig's optional
	 * defaults such as 600, 800 or 0.85. 604800000 ms is seven days and 86400000 ms is one day.
	 */
	private OperationConfig defaultConfig() {
		OperationConfig default2 = new OperationConfig();
		default2.appAliveTime = 604800000L;
		default2.noOperationTime = 86400000L;
		default2.operationIntervalTime = 10000L;
		default2.enabled = true;
		return default2;
	}

	public void restartTimerIfDue() {
		// For example, with operationIntervalTime 10000 and a restart at 12000, a call at 20000
		// does nothing (8000 is not greater than 10000). A call at 25000 sends the action and
		// stores 25000.
		if (isEnabled() && monitorStarted && getCurrentTime() - lastRestartTime > getConfig().operationIntervalTime) {
			lastRestartTime = getCurrentTime();
			postBroadcast(ACTION_RESTART_MONITOR_TIMER);
		}
	}

	public void resetAppLaunchTime() {
		ThreadPoolUtils.execIo(new Runnable() {
			@Override
			public void run() {
				clearAppLaunchTime();
			}
		});
	}

	public void notifyScreensaverReset() {
		postBroadcast("com.lanvenex.video.screensaver.reset");
	}

	public void startMonitoring() {
		// monitorStarted limits the start actions to one send until stopMonitoring clears the
		// flag. startMonitorService also sets the flag, so after the service start this call sends
		// nothing.
		if (isEnabled() && !monitorStarted) {
			monitorStarted = true;
			postBroadcast(ACTION_START_MONITOR_TIMER);
			postBroadcast(ACTION_START_MONITOR_MEMORY);
		}
	}

	public void stopMonitoring() {
		TVCommonLog.isDebug();
		if (ignoreStop) {
			ignoreStop = false;
		} else if (isEnabled()) {
			monitorStarted = false;
			postBroadcast(ACTION_STOP_MONITOR_TIMER);
		}
	}

	/**
	 * The first call loads the config and starts the service. Later calls only reload the config
	 * on an IO thread and then broadcast the update action from the main thread.
	 */
	public void initConfig() {
		if (config == null) {
			loadConfigAndInit();
		} else {
			refreshConfigAsync();
		}
	}

	public long getAppAliveRemainder() {
		long remainder = 0L;
		try {
			if (appLaunchTime == -1L) {
				String time = ContentResolverWeaver.getPref(ApplicationConfig.getAppContext(), "app_launch_time");
				// A missing preference returns 0, which isAppAliveExpired treats as not expired.
				if (TextUtils.isEmpty(time)) {
					return 0;
				} else {
					appLaunchTime = Long.parseLong(time);
				}
			}

			if (appLaunchTime != -1L) {
				long time = SystemClock.elapsedRealtime() - appLaunchTime;
				long aliveTime = getConfig().appAliveTime;
				// For example, with appAliveTime 604800000, a launch stored at 1000 ms elapsed and
				// a current elapsed time of 604802000, the app has run 604801000 ms and the
				// remainder is -1000, so it has expired. An appAliveTime of 0 or less gives 0,
				// which never expires.
				remainder = aliveTime > 0 ? aliveTime - time : 0;
				TVCommonLog.i("OperationMonitor", "app alive remainder " + remainder + " , " + aliveTime + " , " + time + ", " + appLaunchTime);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return remainder;
	}

	/**
	 * Resolves the config on first use if no init has run; since resolveConfig falls back to
	 * defaults, this never returns null.
	 */
	public OperationConfig getConfig() {
		if (config == null) {
			config = resolveConfig();
		}

		return config;
	}

	public void ignoreNextStop() {
		TVCommonLog.i("OperationMonitor", "ignoreStop  isAppForeground " + FrameManager.getInstance().isAppForeground());
		ignoreStop = true;
	}

	/**
	 * 应用运行时长是否已超过配置的最长存活时间
	 */
	public boolean isAppAliveExpired() {
		return getAppAliveRemainder() < 0;
	}

	/**
	 * 监控开启且应用运行时长已超过最长存活时间
	 */
	public boolean isAppTimedOut() {
		return isEnabled() && isAppAliveExpired();
	}

	public boolean isEnabled() {
		return getConfig().enabled;
	}

	/**
	 * Entry point that records the launch time and loads the config on an IO thread, then starts
	 * the monitor service on the main thread.
	 */
	public void recordLaunchTimeAsync() {
		ThreadPoolUtils.execIo(new Runnable() {
			@Override
			public void run() {
				recordAppLaunchTime();
			}
		});
	}
}
