/*
 * Brings up the download engine once per process and keeps it supplied with configuration.
 * initDowload finds the cache directories and the stored proxy config and gives DownloadFacade a
 * looper. Then getLocalInit merges the stored config with the host config, passes the result to
 * DownloadFacade.init and sends device data through setConfig. setServerConfig and parseCgiConfig
 * copy the httpproxy_config section into the static ckey version and the CGIConfig singleton, so
 * both run again whenever a config is applied. Static flags for the HEVC level and wifi are read
 * by UserDataManager, and a background thread reports memory pressure every ten seconds.
 */
package com.tencent.httpproxy;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpproxy.api.IDownloadListener;
import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.httpproxy.utils.ConfigStorage;
import com.tencent.httpproxy.utils.FileSystem;
import com.tencent.httpproxy.utils.StorageDeviceManager;
import com.tencent.httpproxy.utils.Utils;
import com.tencent.httpproxy.utils.VcSystemInfo;
import com.tencent.httpproxy.vinfo.CGIConfig;
import com.tencent.moduleupdate.UpdateLibHelper;
import com.tencent.p2pproxy.DownloadFacade;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadProxy{

	private static final String FILE_NAME = "DownloadProxy.java";
	/**
	 * Set only at the end of a full pass of initDowload. deInit clears it so that the body can run
	 * again; a new pass reuses the existing handler thread and starts a new memory thread only if
	 * the old one has ended.
	 */
	private static boolean isInit = false;

	/**
	 * Filled from ckey_version by setServerConfig. It is 0 until a config is parsed, and optInt
	 * makes it 0 again whenever a parsed section lacks the key.
	 */
	private static int ckey_Ver = 0;
	/**
	 * Public and mutable; when true, getLocalInit merges in the host config and initDowload
	 * reports storage devices.
	 */
	public static boolean isTv = true;
	/**
	 * Written only by getLocalInit: true when httpproxy_config.hevclv equals 1, and false for any
	 * other value or a missing key. It is left unchanged when the config is null or cannot be
	 * parsed.
	 */
	private static boolean isHevc = false;
	private final static String TAG = "downloadProxy";

	private static HandlerThread handlerThread = null;
	private static Thread memoryThread = null;
	private static IDownloadListener mDownloadListener ;


     /**
     * 用户状态信息初始化
     */
    public static synchronized void initDowload()
    {
    	if(isInit)
    	{
    		return;
    	}
    	
		// If neither condition holds, nothing happens and isInit stays false, so the call can be
		// repeated after the API has been initialized.
		if (TencentDownloadProxy.isInit() || TencentDownloadProxy.getApplicationContext() != null ) {  // means user had called  initialize

			File filedir = null;
			File filedir2 = null;
			// If either directory cannot be resolved it stays null, and getLocalInit then receives
			// a null path for it.
			try {
				 filedir = FileSystem.getProperCacheDirectory(
						 TencentDownloadProxy.getApplicationContext(), "download");
				filedir2 = FileSystem.getInternalDirectory(
						TencentDownloadProxy.getApplicationContext(), "download");
			} catch (Throwable e) {
				e.printStackTrace();
			}
			String config = ConfigStorage.getDownProxyConfig(TencentDownloadProxy.getApplicationContext());

			Utils.printTag(FILE_NAME, 434, Log.INFO, TAG,
					"download-->QQLiveDownloader::initDownloadDir()" + filedir + filedir2 + config);

			// Parses the stored config first so the ckey version and CGI hosts are set before the
			// engine starts; getLocalInit parses again with the merged config.
			setServerConfig(config);

			if (handlerThread == null) {

				handlerThread = new HandlerThread("DownloadFacadeHandlerThread");
				handlerThread.setPriority(Thread.NORM_PRIORITY);
				handlerThread.start();

			}
			Looper looper = null;

			// getLooper blocks until the started thread has prepared its looper and returns null
			// only if that thread is no longer alive. In that case the main looper is tried, then
			// the calling thread's looper. If neither exists, the handler is left unset and only
			// an error is logged.
			if ((handlerThread != null) && ((looper = handlerThread.getLooper()) != null)) {
					DownloadFacade.instance().initHandler(looper);
			} else {
				looper = Looper.getMainLooper();

				if(looper != null){
					DownloadFacade.instance().initHandler(looper);
				}else{
					looper = Looper.myLooper();

					if (looper != null) {
						DownloadFacade.instance().initHandler(looper);
					} else {
						Utils.printTag("DownloadConfig",0, Log.ERROR,TAG,"Download init, handler is not init");
					}
				}
			}

			getLocalInit(
					(filedir == null) ? null : (filedir.getAbsolutePath()), 
					(filedir2 == null) ? null : (filedir2.getAbsolutePath()), 
					config,
					TencentDownloadProxy.getUin(),
					TencentDownloadProxy.getApplicationContext());

			String sopath = UpdateLibHelper.GetLocalFilePath("p2p", "libp2plive.so");
			Utils.printTag("sopath ", 0, Log.INFO, TAG, "sopath : " + sopath);
			try {
				DownloadFacade.instance().setLiveLibraryPath(sopath);
			} catch (Throwable e) {
				e.printStackTrace();
			}

			if (isTv) {
				try {
					StorageDeviceManager manager = new StorageDeviceManager();
					String sdString = manager.getStorageDevicesJson(TencentDownloadProxy.getApplicationContext());

					Utils.printTag("DownloadConfig ", 0, Log.INFO, TAG, "sdString : " + sdString);
					DownloadFacade.instance().setStorageDevicesInfo(sdString);
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}
			// Keeps at most one polling thread: a new one is created only when none exists or the
			// previous one has ended.
			if (memoryThread == null || !memoryThread.isAlive()) {
			memoryThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						try {
							ActivityManager activityManager = (ActivityManager) TencentDownloadProxy.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
							ActivityManager.MemoryInfo memoryInfo =new ActivityManager.MemoryInfo();//获取系统内存状态信息
							activityManager.getMemoryInfo(memoryInfo);
							Utils.printTag("DownloadConfig", 0, Log.INFO, TAG, "avalibleMemory: "+(memoryInfo.availMem>>10)+"k, is low Memory: "+memoryInfo.lowMemory + ", threshold Memory: "+memoryInfo.threshold);
							// threshold is in bytes and is shifted to megabytes, e.g. 268435456 >>
							// 20 = 256; the log instead shifts availMem to kilobytes. Any
							// throwable ends the loop, including a null context or an interrupt
							// during sleep.
							DownloadFacade.instance().setMemoryStatus(memoryInfo.lowMemory, (int)(memoryInfo.threshold >> 20));
							Thread.sleep(10000);
						} catch (Throwable e) {
							Utils.printTag("DownloadConfig ", 0, Log.ERROR, TAG, "set memory status failed");
							break;
						}

					}
				}
			});
			memoryThread.start();
			}

			// Set even if the handler or an engine step failed, because those failures are only
			// logged.
			isInit = true;
    	}
    }

	public  static boolean isInit(){
		return isInit;
    }

	public  static void deInit(){
		isInit = false;
	}

	public static IDownloadListener getDownloadListener() {
		return mDownloadListener;
	}

	public static void setDownloadListener(IDownloadListener mDownloadListener) {
		DownloadProxy.mDownloadListener = mDownloadListener;
	}

	/**
	 * Order matters here. First hevclv and the CGI values are read from the stored config. On TV
	 * the config is then replaced by the host config with the stored keys added. Finally
	 * setServerConfig, DownloadFacade.init and setConfig run inside one try, so a throw in init
	 * skips setConfig.
	 */
	private static void getLocalInit(String filedir, String filedir2, String config,
			String uin, Context context)
    {
		Utils.printTag(FILE_NAME, 0, Log.DEBUG, TAG, "getLocalInit.");
		if (config != null)
        {
            try {
				JSONObject jsonObject = new JSONObject(config);
				if (jsonObject.has("httpproxy_config")) {
					JSONObject myAdapterMap = jsonObject.optJSONObject("httpproxy_config");
					if (myAdapterMap != null) {
						int hevclv = myAdapterMap.optInt("hevclv");
						if (hevclv == 1) {
							isHevc = true;
						} else {
							isHevc = false;
						}
						parseCgiConfig(myAdapterMap);
					}
				}
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

		// The stored config is used unchanged when not on TV, when the host config is empty, or
		// when the host config fails to parse.
		String serverConfig = config;
		if (isTv) {
			String hostConfig = ProxyConfig.getInstance().getHostConfig();
			if (!TextUtils.isEmpty(hostConfig)) {
				JSONObject localConfig = null;
				if (!TextUtils.isEmpty(config)) {
					try {
						JSONObject jsonObject = new JSONObject(config);
						if (jsonObject.has("httpproxy_config")) {
							localConfig = jsonObject.getJSONObject("httpproxy_config");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				try {
					JSONObject storageConfig = new JSONObject(hostConfig);
					if (storageConfig.has("httpproxy_config")) {
						JSONObject innerStorageConfig = storageConfig.getJSONObject("httpproxy_config");
						if(localConfig != null) {
							// accumulate appends values. A key already in the host section becomes
							// a JSON array holding the host value and then the stored value.
							// Example: host {"a":1} plus stored {"a":2,"b":3} gives
							// {"a":[1,2],"b":3}.
							for (Iterator it = localConfig.keys();it.hasNext();) {
								String key = (String) it.next();
								Object value = localConfig.get(key);
								innerStorageConfig.accumulate(key, value);
							}
						}
						JSONObject finnalConfig = new JSONObject();
						finnalConfig.put("httpproxy_config",innerStorageConfig);
						serverConfig = finnalConfig.toString();
					} else {
						// A host config without this section discards the stored config as well,
						// so the engine receives an empty string.
						serverConfig = "";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

        try {
			setServerConfig(serverConfig);
        	DownloadFacade.instance().init(filedir,
					filedir2,
					serverConfig,
					TencentDownloadProxy.getUserData());
			setConfig();
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }

	/**
	 * Null input is ignored and malformed JSON is only logged. Only an object-valued
	 * httpproxy_config changes state. CGI keys missing from it keep their earlier CGIConfig
	 * values, while ckey_Ver drops to 0 when ckey_version is absent.
	 */
	public synchronized static void setServerConfig(String strData) {
		Utils.printTag(FILE_NAME, 0, Log.INFO,
				TAG,"setServerConfig getInstance------serverConfig"
						+ strData);

		if (strData != null) {
			try {
				final JSONObject jsonObject = new JSONObject(strData);
				if (jsonObject.has("httpproxy_config")) {
					JSONObject myAdapterMap = jsonObject.optJSONObject("httpproxy_config");
					if (myAdapterMap != null) {
						ckey_Ver = myAdapterMap.optInt("ckey_version");
						parseCgiConfig(myAdapterMap);
					}
				}
			} catch (JSONException e) {
				Utils.printTag(null, 0, Log.ERROR, TAG, e.getMessage());
			}
		}
	}

	/**
	 * Persists only the httpproxy_config key, because the JSONObject copy constructor keeps only
	 * the listed names. Input without that key is not saved. initDowload later reads this saved
	 * text back.
	 */
	public synchronized static void saveServerConfig(String strData) {
		Context context = TencentDownloadProxy.getApplicationContext();
		if (context == null) {
			Utils.printTag(FILE_NAME, 0, Log.ERROR,
					TAG,"saveServerConfig error,context is null");

			return;
		}
		Utils.printTag(FILE_NAME, 0, Log.INFO,
				TAG,"saveServerConfig getInstance------serverConfig"
						+ strData);

		if (strData != null) {
			try {
				final JSONObject jsonObject = new JSONObject(strData);
				if (jsonObject.has("httpproxy_config")) {
					final JSONObject mJsonObject = new JSONObject(jsonObject, new String[]{"httpproxy_config"});
					ConfigStorage.setDownProxyConfig(context,mJsonObject.toString());
				}
			} catch (JSONException e) {
				Utils.printTag(null, 0, Log.ERROR, TAG, e.getMessage());
			}
		}
	}

    /**
     * Builds a new map of device and app facts, hands it to the engine as its user data, then
     * sends the acceleration event. If there is no context, the context-based entries are skipped.
     * If one of them throws, the entries added before it stay in the map and the rest are left
     * out.
     */
    public static void setConfig()
    {
        Map<String, Object> m = new HashMap<String, Object>();

		Context context = TencentDownloadProxy.getApplicationContext();

        if ( context != null) {
			try {
				Configuration config = context.getResources().getConfiguration();
				m.put("MNC", config.mnc);
				m.put("MCC", config.mcc);
				m.put("device_id", android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
				m.put("app_version_name", VcSystemInfo.getAppVersionName(context));
				m.put("app_version_code", VcSystemInfo.getAppVersionCode(context,context.getPackageName()));
				m.put("network_type", VcSystemInfo.getNetWorkType(context));
				m.put("mac", VcSystemInfo.getDeviceMacAddr(context));
			} catch (Throwable e) {
				e.printStackTrace();
			}

        }

		m.put("platform", ProxyConfig.getInstance().getPlatfrom());
		m.put("sdtfrom_online", ProxyConfig.getInstance().getOnlineSdtfrom());

        m.put("os_version", android.os.Build.VERSION.RELEASE);
        m.put("device_model", android.os.Build.MODEL);
		m.put("ckey_version", ProxyConfig.getInstance().getEncryptVer());
		m.put("GUID",TextUtils.isEmpty("") ?  ProxyConfig.getInstance().getStaGuid() : "");

		WifiInfo info = null;
		if (context != null) {
			try {
				WifiManager  wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				if(wifiMgr!=null)
					info = wifiMgr.getConnectionInfo();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		// SSID and BSSID are sent only when connection info was obtained; a null value becomes an
		// empty string and BSSID is upper-cased.
		if(info != null) {
			m.put("SSID", info.getSSID()==null?"":info.getSSID());
			m.put("BSSID", info.getBSSID()==null?"":info.getBSSID().toUpperCase());
		}
        DownloadFacade.instance().setUserData(m);
		setExtraConfig();
    }

	/**
	 * Sends event 17 when video acceleration is on and 18 otherwise; setConfig calls this last.
	 */
	public static void setExtraConfig() {
		if(TencentDownloadProxy.GetVideoAcceleration()){
			DownloadFacade.instance().pushEvent(17);
		} else {
			DownloadFacade.instance().pushEvent(18);
		}
	}
	public  static boolean isP2PExist()
    {
        return DownloadFacade.isLoadSucess();
    }

	public static int getCkeyVer() {
		return ckey_Ver;
	}

	/*
	    是否是wifi的
	 */
	private static boolean mIsWifiOn = false;

	/**
	 * While this is true, UserDataManager.getUserDataUPC returns an empty string.
	 */
	public static void setWifi(boolean isWifiOn) {
		mIsWifiOn = isWifiOn;
	}
	public static boolean getWifiOn() {
		return mIsWifiOn;
	}

	public static boolean isHevclv() {
		return isHevc;
	}

	private static int mCgiTimeout = 0;

	public static int getCgiTimeout() {
		return mCgiTimeout;
	}

	/**
	 * Each key is optional and is copied into CGIConfig only when present. getInt and getString
	 * throw on a value of the wrong type; the exception is printed and every later key in this
	 * order is left untouched. For example, a non-numeric CgiRetryTime stops all host settings.
	 */
	private static void parseCgiConfig(JSONObject json)
	{
		if (json != null) {
			try {
				if(json.has("CgiRetryTime")) {
					CGIConfig.getInstance().setCgiRetryTime(json.getInt("CgiRetryTime"));
				}
				if(json.has("CgiRequestTimeout")) {
					CGIConfig.getInstance().setCgiTimeoutMS(json.getInt("CgiRequestTimeout"));
				}
				if(json.has("time_cgi_host")) {
					CGIConfig.getInstance().setChecktimeUrl(json.getString("time_cgi_host"));
				}
				if(json.has("time_cgi_host_bk")) {
					CGIConfig.getInstance().setChecktimeBkUrl(json.getString("time_cgi_host_bk"));
				}
				if(json.has("vinfo_cgi_host")) {
					CGIConfig.getInstance().setGetvinfoUrl(json.getString("vinfo_cgi_host"));
				}
				if(json.has("vinfo_cgi_host_bk")) {
					CGIConfig.getInstance().setGetvinfoBkUrl(json.getString("vinfo_cgi_host_bk"));
				}
				if(json.has("vkey_cgi_host")) {
					CGIConfig.getInstance().setGetvkeyUrl(json.getString("vkey_cgi_host"));
				}
				if(json.has("vkey_cgi_host_bk")) {
					CGIConfig.getInstance().setGetvkeyBkUrl(json.getString("vkey_cgi_host_bk"));
				}
				if(json.has("bkey_cgi_host")) {
					CGIConfig.getInstance().setGetvbkeyUrl(json.getString("bkey_cgi_host"));
				}
				if(json.has("bkey_cgi_host_bk")) {
					CGIConfig.getInstance().setGetvbkeyBkUrl(json.getString("bkey_cgi_host_bk"));
				}
				if(json.has("open_vinfo_cgi_host")) {
					CGIConfig.getInstance().setOpenVinfoUrl(json.getString("open_vinfo_cgi_host"));
				}
				if(json.has("open_vkey_cgi_host")) {
					CGIConfig.getInstance().setOpenVkeyUrl(json.getString("open_vkey_cgi_host"));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
