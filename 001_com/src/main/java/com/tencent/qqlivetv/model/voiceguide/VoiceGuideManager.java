/*
 * Decides when to show the voice guide overlays on the home and search pages, keeping their state
 * in a private SharedPreferences file plus two per-process flags. The home guide shows at most
 * once while the preferences file is kept, and only after its stored next-show time has passed.
 * The search guide shows on the first check after an install or update, or when more than
 * MONTH_TIME has passed since it last showed. Each check that shows one guide also rewrites the
 * stored times so the other does not trigger at the same moment.
 */
package com.tencent.qqlivetv.model.voiceguide;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.QQLiveTV;

/**
 * 语音的引导界面：首页引导一个用户只显示一次，到达下次显示时间后才显示；
 * 搜索页引导在安装或更新后、或距上次显示超过一个月时显示
 */
public class VoiceGuideManager {
	private static final String TAG = "VoiceGuideManager";
	private static final String PREF_NAME = "voice_guide" ;// 保存状态的文件名
	private static final String KEY_HOME_GUIDE_IS_SHOWN = "home_guide_is_shown" ;// 首页引导是否出现
	private static final String KEY_HOME_GUIDE_NEXT_SHOW_TIME = "home_guide_next_show_time" ;// 首页下次引导显示时间

	private static final String KEY_SEARCH_GUIDE_SHOW_TIME = "search_guide_show_time";
	private static final String KEY_INSTALL_TIME = "install_time";
	/**
	 * 30 × 24 × 60 × 60 = 2,592,000 fits in an int, and multiplying by 1000L makes the result the
	 * long 2,592,000,000 ms, which is beyond the int range.
	 */
	private static final long MONTH_TIME = 30 * 24 * 60 * 60 * 1000L;//1个月的时间为下次引导的时间
	private static final String ACTION_OPEN_VOICE_GUIDE = "com.tencent.qqlivetv.open_voice_guide";
	private static final String CLASS_OPEN_VOICE_GUIDE = "com.tencent.qqlivetv.model.open.OpenBroadcastReceiver";
	
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private volatile  static VoiceGuideManager instance;
	private SharedPreferences mSharePreferences;
	/**
	 * Both flags start false on each process start and are set only by
	 * showHomeVoiceGuideNextAppStart and showSearchVoiceGuideNextAppStart, never by the checks
	 * themselves.
	 */
	private boolean isShowHomeVoiceGuideNextAppStart = false;
	private boolean isShowSearchVoiceGuideNextAppStart = false;
	
	private VoiceGuideManager(){
		mSharePreferences = QQLiveApplication.getAppContext().getSharedPreferences(
                PREF_NAME, Activity.MODE_PRIVATE);		
	}
	
	public static VoiceGuideManager getInstance(){
		if (instance == null) {
            synchronized (VoiceGuideManager.class) {
                if (instance == null) {
                    instance = new VoiceGuideManager();
                }
            }
        }
		return instance;
	}
	
	/**
	 * 启动语音点亮那个页面
	 */
	public void launchVoiceGuidePage() {
	    // The broadcast goes out from the GL thread; setClassName makes it explicit to a receiver
	    // in this package, and FLAG_INCLUDE_STOPPED_PACKAGES allows delivery even while the
	    // package is stopped.
	    QQLiveTV.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
    	        Intent intent = new Intent(ACTION_OPEN_VOICE_GUIDE);
    	        intent.setClassName(QQLiveApplication.getAppContext().getPackageName(), CLASS_OPEN_VOICE_GUIDE);
    	        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    	        QQLiveTV.getInstance().sendBroadcast(intent);
            }
        });
	}
	
	/**
	 * 判断是否需要显示搜索浮层
	 * @return 是否需要显示
	 */
	public boolean isNeedShowSearchVoiceGuide() {
		boolean isNeedShow = false;
		if (isShowSearchVoiceGuideNextAppStart) {//同一次启动app内，只显示一次
			 return false;
		}
		final long time = System.currentTimeMillis();
		// KEY_INSTALL_TIME holds the package lastUpdateTime recorded when a guide last showed; it
		// is 0 on the first run, so any real update time is larger.
		long installTime = mSharePreferences.getLong(KEY_INSTALL_TIME, 0L);
        long showTime = mSharePreferences.getLong(KEY_SEARCH_GUIDE_SHOW_TIME, 0L);
        try {
            PackageInfo packageInfo = QQLiveApplication.getAppContext().getPackageManager().getPackageInfo(QQLiveApplication.getAppContext().getPackageName(), 0);
            long firstInstall = packageInfo.firstInstallTime;
            long lastUpdate = packageInfo.lastUpdateTime;
            TVCommonLog.i(TAG, "isNeedShowSearchVoiceGuide installTime=" + installTime + ", showTime=" + showTime + ", firstInstallTime=" + firstInstall + ", lastUpdateTime=" + lastUpdate);

            // Example: on the first run the stored value is 0, so lastUpdate is larger and the
            // guide shows; a later check with no update finds now - showTime below MONTH_TIME and
            // shows nothing.
            if (lastUpdate > installTime) {
                installTime = lastUpdate;
                isNeedShow = true;//刚安装的第一次或者是刚更新了的第一次，显示浮层
            } else if ((time - showTime) > MONTH_TIME) {
                isNeedShow = true;
            }
		} catch (Exception e) {
		    //ignored
		}
		// If the package lookup throws, isNeedShow stays false and nothing is written.
		if (isNeedShow) {
			showHomeVoiceGuideNextMonth();//显示搜索浮层时，首页引导推迟到下个月
			Editor editor = mSharePreferences.edit();
			editor.putLong(KEY_SEARCH_GUIDE_SHOW_TIME, time);
			editor.putLong(KEY_INSTALL_TIME, installTime);
			// apply updates the in-memory preferences at once and writes to disk in the
			// background, so an immediate repeat check already sees the new times.
			editor.apply();
		}
		return isNeedShow;
	}
	
	/**
	 * 标记本次启动app内不再显示搜索页浮层
	 */
	public void showSearchVoiceGuideNextAppStart() {
		isShowSearchVoiceGuideNextAppStart = true;
	}
	
	public void showHomeVoiceGuideNextAppStart() {
		isShowHomeVoiceGuideNextAppStart = true;
	}
	
	public void showHomeVoiceGuideNextMonth() {
		boolean isShowHomeVoiceGuideOnce = mSharePreferences.getBoolean(KEY_HOME_GUIDE_IS_SHOWN, false);//首页引导一个用户只显示一次
		if (!isShowHomeVoiceGuideOnce) {//首页引导未展示过，do try again
        	// Example: called at time T, the home guide becomes due only after T + 2,592,000,000
        	// ms.
        	long time = System.currentTimeMillis()+MONTH_TIME;
            Editor editor = mSharePreferences.edit();
            editor.putLong(KEY_HOME_GUIDE_NEXT_SHOW_TIME, time);
            editor.apply();
		}
	}
	
	/**
	 * 判断是否需要显示首页语音浮层
	 * @return 是否需要显示
	 */
	public boolean isNeedShowHomeVoiceGuide() {
		// On the box type reported by this TvBaseHelper check, the home guide is never shown.
		if (TvBaseHelper.isKTBOX()) {
			return false;//KTBOX 首页不显示浮层
		}
		boolean isNeedShow = false;
		boolean isShowHomeVoiceGuideOnce = mSharePreferences.getBoolean(KEY_HOME_GUIDE_IS_SHOWN, false);//首页引导一个用户只显示一次
		if (!isShowHomeVoiceGuideOnce && !isShowHomeVoiceGuideNextAppStart) {//首页引导未展示过,同一次启动app内，只显示一次
			long time = System.currentTimeMillis();
			// The default 0 means that, unless the search guide has pushed it back, the home guide
			// is due on the first check.
			long showTime = mSharePreferences.getLong(KEY_HOME_GUIDE_NEXT_SHOW_TIME, 0L);
			if (showTime < time) {//超过时间
				Editor editor = mSharePreferences.edit();
				// Marks the home guide as shown for good, so every later check returns false.
				editor.putBoolean(KEY_HOME_GUIDE_IS_SHOWN, true);
                long installTime = mSharePreferences.getLong(KEY_INSTALL_TIME, 0L);
                try {
                    PackageInfo packageInfo = QQLiveApplication.getAppContext().getPackageManager().getPackageInfo(QQLiveApplication.getAppContext().getPackageName(), 0);
                    long lastUpdate = packageInfo.lastUpdateTime;
                    // If the lookup throws, the stored install time is written back unchanged.
                    installTime = lastUpdate;
                } catch (Exception e) {
                    //ignored
                }
				editor.putLong(KEY_SEARCH_GUIDE_SHOW_TIME, time);// 首页显示后，防止搜索浮层同一时间再触发一次
				editor.putLong(KEY_INSTALL_TIME, installTime);// 首页显示后，防止搜索浮层同一时间再触发一次
				editor.apply();
				isNeedShow = true;
			}
		}
		return isNeedShow;
	}
}
