/*
 * Static helpers that read device facts: total memory from /proc/meminfo with an ActivityManager
 * fallback, CPU core count from the sysfs cpu directory, the system low-memory flag, the
 * config.ini asset as Properties, and the current process name. Total memory, core count and
 * properties are cached in static fields after a successful read, while a failed read leaves 0 or
 * an empty set so the next call tries again. Most read errors are caught and logged or printed, so
 * callers see 0, false or empty Properties.
 */
package com.tencent.qqlivetv.capability.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lanvenex.video.logic.ApplicationConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * 命名：DataUtil
 * 类目：工具类
 * 功能：解析配置相关的 @Property 数据
 */
public class DataUtil {
	
	private static final String TAG = "DataUtil";
	
	/**
	 * Filled lazily by getProperties and reloaded while null or empty.
	 */
	private static Properties cfgProperties = null;
	
	/**
	 * Total memory in kB; 0 means not read yet or unreadable.
	 */
	private static long sTotalMemory = 0;
	
	/**
	 * Core count, kept once a nonzero result is found.
	 */
	private static int sCpuNum = 0;
	
    /**
     * Obtained from the first non-null Context passed to isLowMemory and reused afterwards.
     */
    private static ActivityManager sActivityManager;
	
	public static final int EXCUTE_BOTH_CRYPT = 1;
	/**
	 * Passed as the Integer argument of the reflective decrypt call in getProperties.
	 */
	private static int mCryptValue = EXCUTE_BOTH_CRYPT;
	
	/** 
     * 获得设备总内存
     */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static long getTotalMemory() {
		
		// Only a positive cached value short-circuits, so 0 forces another attempt.
		if (sTotalMemory > 0) {
			return sTotalMemory;
		}
		
		FileReader localFileReader = null;
		BufferedReader localBufferedReader = null;
		try {
			localFileReader = new FileReader("/proc/meminfo");
			localBufferedReader = new BufferedReader(localFileReader, 8192);
			String firstLine = localBufferedReader.readLine();
			if (!TextUtils.isEmpty(firstLine)) {
				String[] arrayOfString = firstLine.split("\\s+");
				// The first meminfo line has the form "MemTotal: 2048000 kB", so the token at
				// index 1 is the size in kB. The fallback below converts totalMem to kB as well.
				if (arrayOfString.length >= 2 && !TextUtils.isEmpty(arrayOfString[1])) {
					// 根据/proc/meminfo的第一行来获取内存信息
					sTotalMemory = Long.valueOf(arrayOfString[1]);
				}
			}
		} catch (final Exception ex) {
			// Also reached when Long.valueOf rejects the token; sTotalMemory then stays 0 and the
			// ActivityManager fallback runs.
			CapabilityLog.e(TAG, "getTotalMemory Exception: " + ex.toString());
		} finally {
			try {
				if (localFileReader != null) {
					localFileReader.close();
				}
				if (localBufferedReader != null) {
					localBufferedReader.close();
				}
			} catch (final IOException ex) {
				CapabilityLog.e(TAG, "getTotalMemory close IOException: " + ex.toString());
			}
		}
		
		// 无法通过/proc/meminfo获取内存信息时，改用ActivityManager获取
		if (sTotalMemory <= 0) {
			Context context = ApplicationConfig.getAppContext();
			if (context != null) {
				ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				// MemoryInfo.totalMem exists only from Jelly Bean on, hence the version check;
				// e.g. 2147483648 bytes / 1024 gives 2097152 kB.
				if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					MemoryInfo memInfo = new MemoryInfo();
					manager.getMemoryInfo(memInfo);
					sTotalMemory = memInfo.totalMem / 1024;
				}
			}
		}
		
		// Returns 0 when both sources fail.
		return sTotalMemory;
		
    }
	
	/** 
	 * 获取设备的CPU核数
	 */
	public static int getCPUNumCores() {
		if (sCpuNum > 0) {
			return sCpuNum;
		}
		// Private Class to display only CPU devices in the directory listing
		class CpuCoreFileFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				// Matches names such as cpu0 or cpu12 but not cpufreq or cpuidle in the same
				// directory; cpu0 through cpu7 give 8.
				return Pattern.matches("cpu[0-9]+", pathname.getName());
			}
		}
		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuCoreFileFilter());
			// Return the number of cores (virtual CPU devices)
			if (files != null) {
				CapabilityLog.d(TAG, "CPU Count: " + files.length);
				// An empty listing stores 0, which the next call treats as not read.
				sCpuNum = files.length;
			}
		} catch (Exception e) {
			CapabilityLog.e(TAG, "CPU Count: Failed. " + e.toString());
		}
		return sCpuNum;
	}

    /** 
	 * 是否低内存手机
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean isLowMemory(Context context) {
		boolean isLowMemory = false;
		// A null context gives false without touching the cached manager.
		if (context == null) {
			return isLowMemory;
		}
		
		CapabilityLog.i(TAG, "isLowMemory start");    
        MemoryInfo mi = new MemoryInfo();
		if (sActivityManager == null) {
        	sActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}
        sActivityManager.getMemoryInfo(mi);
		// lowMemory is the system's own judgment that it is low on memory, not a threshold
		// computed here.
		isLowMemory = mi.lowMemory;
        CapabilityLog.i(TAG, "isLowMemory end, isLowMemory: " + isLowMemory);    
		
		return isLowMemory;
    }
	
	/**
	 * 读取配置文件
	 * @param context
	 * @return
	 */
	public static Properties getProperties(Context context) {
		// Loads on the first call and whenever the cached set is empty, so a failed load is
		// retried.
		if (cfgProperties == null || cfgProperties.isEmpty()) {
			cfgProperties = new Properties();
			InputStream is = null;
			InputStream realIn = null;
			try {
				try {
					is = context.getAssets().open("config.ini");
					// The decrypt class is found by name at run time; if it is absent or any
					// reflective step throws, the catch drops through to reading the asset as
					// plain text.
					Class<?> decryptClass = Class.forName("com.tencent.qqlive.utils.Des3Utils");
		
					//获取解密类的实例
		
					Object decryptObj = decryptClass.newInstance();
		
					//获取解密的方法
		
					Method method = decryptClass.getMethod("decrypt", new Class<?>[] { InputStream.class, Integer.class });
		
					Object realObj = method.invoke(decryptObj, is, mCryptValue);
		
					if (realObj != null) {
						realIn = (InputStream) realObj;
						cfgProperties.load(realIn);
					}
					// Returns after any decrypt call that did not throw, even one returning null;
					// then the set stays empty and the next call loads again, while finally still
					// closes both streams.
					return cfgProperties;
				} catch (Exception e) {
					// decryption failed, read the file as plain text below
				}
		
				// The first stream is closed before the file is reopened.
				try {
					if (is != null) {
						is.close();
					}
					is = context.getAssets().open("config.ini");
					// Plain-text load from a freshly opened stream, which the finally block
					// closes.
					cfgProperties.load(is);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} finally {
				if (realIn != null) {
					try {
						realIn.close();
					} catch (IOException e) {
						CapabilityLog.e(TAG, "realIn closed failed");
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						CapabilityLog.e(TAG, "is closed failed");
					}
				}
			}
		}

		return cfgProperties;
	}

    /**
     * get Current Process Name
     * @param context
     * @return
     */
    public static String getProcessName(Context context) {
        // Package name is the fallback when the process list is unavailable or has no entry for
        // this pid.
        String processName = context.getPackageName();
        try {
            int pid = android.os.Process.myPid();
            ActivityManager actMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (actMgr != null) {
                List<RunningAppProcessInfo> list = actMgr.getRunningAppProcesses();
                if (list != null && list.size() > 0) {
                    for (RunningAppProcessInfo appProcess : list) {
                        // Matches this process by pid, so a secondary process such as pkg:remote
                        // reports that name here.
                        if (appProcess.pid == pid) {
                            Log.i(TAG, "getCurProcessName processName : " + appProcess.processName);
                            return appProcess.processName;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    /**
    * 当前是否是主进程
    * @param context
    * @return
    */
    public static boolean isInMainProcess(Context context) {
        // True only when the process name equals the package name, so pkg:remote gives false.
        return TextUtils.equals(getProcessName(context), context.getPackageName());
    }

}
