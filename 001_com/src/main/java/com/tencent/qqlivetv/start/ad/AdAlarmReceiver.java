/*
 * Handles the periodic alarm broadcast for splash ads. When AdAlarmUtil.isPreloadTimeValid and
 * isTimeBetween0And6 both return true and an ad util exists, it refreshes the splash cache. It
 * then logs and reports the synced time as yyyy-MM-dd HH:mm:ss and records the run. The next
 * random alarm is scheduled whether or not the refresh ran.
 */
package com.tencent.qqlivetv.start.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.tads.main.AdManager;

import app.adsplash.AdAlarmUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TVCommonLog.i("AdAlarmUtil", "AdAlarmReceiver onReceive");
        if (AdAlarmUtil.isPreloadTimeValid() && AdAlarmUtil.isTimeBetween0And6() && AdManager.getAdUtil() != null) {
            AdManager.getAdUtil().periodUpdateSplashCache();
            long cur = RenbeLixManager.getInstance().getCurrentTimeSync();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = simpleDateFormat.format(new Date(cur));
            TVCommonLog.i("AdAlarmUtil", "periodUpdateSplashCache time = " + time);
            StatUtil.reportSplashCacheUpdate(time);
            // Recorded only on the refresh path, so an alarm that fails the checks leaves the last
            // execution time untouched.
            AdAlarmUtil.updateLastExecutionTime();
        }
        // Outside the if, so the alarm chain keeps going even when every check fails.
        AdAlarmUtil.setRandomAlarm(context);
    }

}
