/*
 * Starts a native uninstall watcher executable as a separate process, records the app version code
 * in a private file so callers can tell when the installed version changed, and chooses a browser
 * for the uninstall web page. The browser list comes from querying activities for a browsable VIEW
 * intent, with system apps and the QQ browser package moved ahead of the rest; the chosen package
 * is stored and compared through the app-data helpers. getWebUrl and isShowWeb both read the
 * "uninstall_browser_config" JSON, and replaceUrl moves the URL onto the video domain and appends
 * guid and qua. versionChanged and updateToCurrentVersion share the "watch.version" file through
 * synchronized reads and writes.
 */
package com.tencent.assistant.uninstall;

import com.lanvenex.video.util.FileUtils;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.utils.GlobalCompileConfig;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.mine.CommonCfgManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UninstallUtil {
	private static final String TAG = "uninstall";

	/**
	 * Private file in the app files directory holding the last recorded version code as decimal
	 * text.
	 */
	private static final String WATCH_VERSION = "watch.version";

	private static final String QQ_BROWSER_PKG = "com.tencent.mtt";

    /**
     * Used both to find running watcher processes by library name and as the executable's file
     * name inside the native library directory.
     */
    public static final String WATCH_FILE_NAME = "libvideocore.so";

    /**
     * Intent data for the browser query and the fallback for getWebUrl; replaceUrl keeps only its
     * path and query and swaps the host.
     */
    private static String WEB_URL = "http://portal.example/i-tvbin/tpl?proj=uninstall&page=main&appver=1&bid=31001";

	// 不使用的浏览器
	private static List<String> excludeList = new ArrayList<String>();
	static {
        excludeList.add("com.taobao.browser");
        excludeList.add("com.snda.wifilocating");
	}

	public static Process startWatchProcess(Context context) {
		Process process = null;
		try {
			
			// Earlier watcher processes are killed first, so a restart does not leave an old
			// watcher running beside the new one.
			List<Integer> list = ProcessUtils
					.getProcessIdByLibName(WATCH_FILE_NAME);
			if (list != null && !list.isEmpty()) {
				for (Integer pID : list) {
					android.os.Process.killProcess(pID);
                    TVCommonLog.i(TAG, "<java> kill pid: " + pID);
				}
			}
			
			String watchFilePath = getAbsoluteWatchFilePath(context);
			if (watchFilePath != null) {
				// Runtime.exec splits this string on whitespace, so the executable gets "-a" and
				// the package name joined directly to "video_watch" as arguments.
				watchFilePath += " -a " + QQLiveApplication.getAppContext().getPackageName()
				+ "video_watch";
				TVCommonLog.i(TAG, "<java> startWatch path = " + watchFilePath);
				process = Runtime.getRuntime().exec(watchFilePath);
                TVCommonLog.i(TAG, "<java> startWatch process = " + process);
			} else {
                TVCommonLog.e(TAG, "<java> startWatch watch file may not exists !!!");
			}
		} catch (Throwable e) {
			TVCommonLog.e(TAG, "<java> startWatch", e);
		}
		// Null when the executable is missing or anything threw.
		return process;
	}

	public static boolean versionChanged(Context ctx) {
		int last = getLastVersionCode(ctx);
		int current = getCurrentVersionCode(ctx);
		// A last value of 0 means the file was missing or unreadable and counts as changed; last 0
		// and current 0 still return true.
		return last == 0 || last != current;
	}

	public static void updateToCurrentVersion(Context ctx) {
		int version = getCurrentVersionCode(ctx);
		setVersionCode(ctx, version);
	}

	/**
	 * The first entry is the preferred one; null when the query returned null or no browser passed
	 * the filters.
	 */
	public static BrowserInfo getBestBrowserInfo(Context ctx) {
		List<BrowserInfo> all = getAllUsableBrowserInfos(ctx);
		if (all == null || all.size() <= 0) {
			return null;
		}
		return all.get(0);
	}

	private static List<BrowserInfo> getAllUsableBrowserInfos(Context ctx) {
		List<BrowserInfo> list = new ArrayList<BrowserInfo>();
		PackageManager pm = ctx.getPackageManager();

		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.addCategory(Intent.CATEGORY_BROWSABLE);
		i.setData(Uri.parse(WEB_URL));

		List<ResolveInfo> res = pm.queryIntentActivities(i, 0);
		if (res == null) {
			return null;
		}
		for (ResolveInfo r : res) {
			ApplicationInfo app = r.activityInfo.applicationInfo;

			// The stopped bit is only tested on SDK 12 and above; stopped or disabled apps are
			// skipped.
			boolean stopped = Build.VERSION.SDK_INT >= 12 && ((app.flags & FLAG_STOPPED) != 0);

			if (!app.enabled || stopped) {
				continue;
			}

			if (excludeList.contains(app.packageName))
				continue;

			BrowserInfo info = new BrowserInfo(app.packageName, r.activityInfo.name);

			// 系统浏览器、qq浏览器排在前面
			if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 || app.packageName.equals(QQ_BROWSER_PKG)) {
				// Each preferred app is inserted at the head, so with system browser A resolved
				// before QQ browser B the list starts [B, A, ...].
				list.add(0, info);
			} else {
				list.add(info);
			}
		}

		return list;
	}

	private static String UNINSTALL_DISPLAY_BROWER = "uninstall_display_browser";

	public static void setCurrentUseBrowser(Context ctx, String browserPkg) {
		FileUtils.writeToAppData(ctx, UNINSTALL_DISPLAY_BROWER, browserPkg, 0);
	}

	/**
	 * True when nothing or an empty string is stored; a null browser throws NullPointerException
	 * once a value is stored.
	 */
	public static boolean browserChanged(Context ctx, String browser) {
		String b = FileUtils.readFromAppData(ctx, UNINSTALL_DISPLAY_BROWER);
		if (TextUtils.isEmpty(b)) {
			return true;
		}
		return !browser.equals(b);
	}

	/**
	 * 1 << 21 = 2097152, tested against ApplicationInfo.flags.
	 */
	public static final int FLAG_STOPPED = 1 << 21;

	/**
	 * On SDK 17 and above, reflection calls Process.myUserHandle and then the user service's
	 * getSerialNumberForUser; the result is its decimal string, or null below 17 or after any
	 * exception.
	 */
	public static String getUserSerial(Context ctx) {
		String value = null;
		if (Build.VERSION.SDK_INT >= 17) {
			final Object um = ctx.getSystemService("user");
			if (um != null) {
				try {
					Method getUserHandle = android.os.Process.class.getMethod("myUserHandle", (Class[])null);
					final Object userHandle = getUserHandle.invoke(android.os.Process.class, (Object[])null);
					final String userSerial = String.valueOf(um.getClass().getMethod("getSerialNumberForUser", userHandle.getClass()).invoke(um, userHandle));
					value = userSerial;
				} catch (Exception e) {
					TVCommonLog.e(TAG, "<java> getUserSerial : "+e.toString()); 
				}

			}
		}
        TVCommonLog.d(TAG, "<java> getUserSerial -> sdk_version = " + Build.VERSION.SDK_INT + ", userSerial = " + value);
		return value;
	}

	public static String getWebUrl() {
	    String webUrl;
	    // Empty config or a JSON parse failure falls back to WEB_URL, but valid JSON without
	    // "web_url" gives optString's "" and so an empty result from replaceUrl.
	    String configStr = CommonCfgManager.getCommonCfg("uninstall_browser_config");
        if(TextUtils.isEmpty(configStr)){
            webUrl = WEB_URL;
            webUrl = replaceUrl(webUrl);
            return webUrl;
        }
        try {
            JSONObject jsonObj = new JSONObject(configStr);
            webUrl = jsonObj.optString("web_url").trim();
            webUrl = replaceUrl(webUrl);
        } catch (JSONException e) {
            TVCommonLog.d(TAG, "getWebUrl:"+e);
            webUrl = WEB_URL;
            webUrl = replaceUrl(webUrl);
        }
        return webUrl;
	}
	
    private static String replaceUrl(String webUrl) {
        if(TextUtils.isEmpty(webUrl)){
            return "";
        }
        webUrl = webUrl.trim();
        if(webUrl.contains("//")){
            webUrl = webUrl.substring(webUrl.indexOf("//") + 2);
        }
        String path = "";
        int index = webUrl.indexOf("/");
        if(index != -1){
            path = webUrl.substring(index);
            webUrl = "http://" + GlobalCompileConfig.getVideoDomain() + path;
        } else {
            webUrl = "http://" + GlobalCompileConfig.getVideoDomain();
        }
        webUrl = webUrl + "&guid=" + TvBaseHelper.getGUID() + "&qua=" +TvBaseHelper.getTvAppQUA(true);
        
        return webUrl;
    }
	
	/**
	 * False when the config is empty, is not valid JSON or lacks "showWeb".
	 */
	public static boolean isShowWeb(){
        String configStr = CommonCfgManager.getCommonCfg("uninstall_browser_config");
        TVCommonLog.i(TAG, "isShowWeb webConfig=" + configStr);
        if(TextUtils.isEmpty(configStr)){
            return false;
        }
        try {
            JSONObject jsonObj = new JSONObject(configStr);
            return jsonObj.optBoolean("showWeb", false);
           
        } catch (JSONException e) {
            TVCommonLog.d(TAG, "isShowWeb:"+e);
        }
        return false;
	}
	public static String getDomain(){
	    return TvBaseHelper.getVideoDomain();
	}
	/**
	 * Builds a path and query to be sent to the getDomain host; openid is appended only when
	 * getOpenID returns a non-empty value.
	 */
	public static String getGetContent(){
	    StringBuilder sb = new StringBuilder();
	    sb.append("/kvcollect?BossId=YOUR_BOSS_ID&Pwd=YOUR_BOSS_PWD");
	    sb.append("&qua=" + TvBaseHelper.getTvAppQUA(true));
	    sb.append("&guid=" + TvBaseHelper.getGUID());
	    if(!TextUtils.isEmpty(AccountProxy.getOpenID())){
	        sb.append("&openid=" + AccountProxy.getOpenID());
	    }
	    
	    return sb.toString();
	}

	/**
	 * Overwrites the file with the version as decimal text; exceptions are swallowed, so a failed
	 * write leaves whatever the file held. Shares the class lock with getLastVersionCode.
	 */
	private static synchronized void setVersionCode(Context ctx, int versionCode) {
		FileOutputStream fos = null;
		
		try {
			fos = ctx.openFileOutput(WATCH_VERSION, Context.MODE_PRIVATE);
			if (fos != null) {
				byte[] bs = (String.valueOf(versionCode)).getBytes();
				if (bs.length > 0) {
					fos.write(bs);
					fos.flush();
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}
	}

	private static synchronized int getLastVersionCode(Context ctx) {
        FileInputStream in = null; // 输入流，用来读取文件
        int versionCode = 0;
        
        try {
            in = ctx.openFileInput(WATCH_VERSION);
            if (in != null) {
            	// The buffer is sized from available(); any failure, including non-numeric
            	// content, leaves the result at 0.
            	int length = in.available();
            	if (length > 0) {
            		byte[] buffer = new byte[length];
            		in.read(buffer);
            		versionCode = Integer.parseInt(EncodingUtils.getString(buffer, "UTF-8"));
            	}
            }
        } catch (Exception e) {
        } finally {
        	try {
            	if (in != null) {
            		in.close();
            	}
        	} catch (IOException e) {
				TVCommonLog.e(TAG, "<java> getVersionCode", e);
        	}
        }
        return versionCode;
	}

	/**
	 * 0 when the package info lookup throws.
	 */
	private static int getCurrentVersionCode(Context ctx) {
		try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
        }
		
		return 0;
	}
	
    /**
     * Reads nativeLibraryDir by reflection on SDK 9 and above, else uses dataDir + "/lib"; returns
     * null when the executable is absent there, which startWatchProcess logs and skips.
     */
    public static String getAbsoluteWatchFilePath(Context ctx) {
		String nativeLibDir = null;
		
		if (Build.VERSION.SDK_INT >= 9) {
			ApplicationInfo info = ctx.getApplicationInfo();
			
			try {
				Field field = ApplicationInfo.class.getField("nativeLibraryDir");
				if (field != null) {
					nativeLibDir = (String)field.get(info);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		if (nativeLibDir == null) {
			nativeLibDir = ctx.getApplicationInfo().dataDir + "/lib";
		}
		
		String watchFileDir = nativeLibDir + File.separator + WATCH_FILE_NAME;
        File f = new File(watchFileDir);
        return f.exists() ? watchFileDir : null;
    }
}
