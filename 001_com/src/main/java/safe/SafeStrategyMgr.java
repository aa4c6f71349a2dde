/*
 * Runs the app's signature and environment checks and reacts to safety hit events. InstanceHolder
 * creates the single instance lazily, and its constructor runs init. init registers on the event
 * bus, stores a random safe ID if none exists, and stores a sign from computeSign if none exists.
 * Events arrive on the main thread and must pass a per-day limit kept in stored hit history before
 * a toast or SafeHitDialog appears. reportSafeLoadAsync collects the three signatures, the
 * application class and the package manager class on an IO thread and sends them through
 * ReportHelper.
 */
package safe;

import android.app.Application;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.util.ReflectUtil;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.safestrategy.SignUtils;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;

import app.util.DateUtils2;

import notify.SafeNotifyEvent;

import java.util.Properties;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeStrategyMgr {
    private String javaSignature = "";
    private String nativeSignature = "";
    private String manualSignature = "";
    /**
     * Guards init so repeated calls neither re-register nor recompute; it is set only after both
     * ensure steps.
     */
    private boolean initialized = false;

    /**
     * Clock used for the hit history times that are stored and compared.
     */
    public static long getSyncTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private SafeStrategyMgr() {
        init();
    }

    /**
     * Java precedence makes this QQLiveApplication, or LauncherApplication only when
     * TvBaseHelper.isLauncher is true.
     */
    private boolean isSafeApplication(String appName) {
        return TextUtils.equals(appName, "QQLiveApplication")
                || TvBaseHelper.isLauncher() && TextUtils.equals(appName, "LauncherApplication");
    }

    /**
     * Compares against the binder proxy class name; the empty name returned when reflection fails
     * also fails this check.
     */
    private boolean isPackageManagerProxy(String packageManager) {
        return TextUtils.equals(packageManager, "android.content.pm.IPackageManager$Stub$Proxy");
    }

    private String nullToEmpty(String string) {
        return TextUtils.isEmpty(string)?"":string;
    }

    private void ensureSafeId() {
        if (!TextUtils.isEmpty(DeviceHelper.getCommonSafeID())) {
            return;
        }
        // 返回1000-10000之间的随机数
        int id = new Random().nextInt(9000) + 1000;
        String value = id + "";
        DeviceHelper.setCommonSafeID(value);
        TVCommonLog.i("SafeStrategyMgr", "get safeID = " + value);
    }


    private void ensureSign() {
        // A stored sign is kept; an empty computed sign is not stored, so a later run tries again.
        if (!TextUtils.isEmpty(DeviceHelper.getCommonSign())) {
            return;
        }
        String sign = computeSign();
        if (!TextUtils.isEmpty(sign)) {
            DeviceHelper.setCommonSign(sign);
        }
    }

    private void clearPackageManagerHook() {
        // Any reflection error is logged and swallowed, so a failure here never stops the load
        // report.
        try {
            Object contextImpl = ReflectUtil.getField("android.content.ContextWrapper",
                    ApplicationConfig.getAppContext(), "mBase");
            //取出context的ContextImpl mPackageManager成员对象，并把它重置为null
            ReflectUtil.setField("android.app.ContextImpl", contextImpl,
                    "mPackageManager", null);
            //ActivityThread会返回静态成员sPackageManager（该成员是对原始PackageManager的引用）。ActivityThread还有一个名为sPackageManager的静态成员。该成员是对原始PackageManager的引用。
            ReflectUtil.setField("android.app.ActivityThread", null, "sPackageManager", null);
            TVCommonLog.i("SafeStrategyMgr", "clearHook success.");
        } catch (Exception e) {
            TVCommonLog.i("SafeStrategyMgr", "clearHook failed.");
            e.printStackTrace();
        }
    }

    private String getApplicationName() {
        Application application = ApplicationConfig.getApplication();
        TVCommonLog.i("SafeStrategyMgr", "getApplicationName = " + application.getClass().getSimpleName());
        return application.getClass().getSimpleName();
    }

    public static SafeStrategyMgr getInstance() {
        return InstanceHolder.instance;
    }

    private String getPackageManagerName() {
        String packageManagerName = "";
        try {
            // Reads the mPM field of the app's PackageManager; the name stays empty if the field
            // is null or reflection throws.
            Object mPackageManager = ReflectUtil.getField(ApplicationConfig.getAppContext().getPackageManager(), "mPM");
            if (mPackageManager != null) {
                packageManagerName = mPackageManager.getClass().getName();
            }
            TVCommonLog.i("SafeStrategyMgr", "getPackageManagerName = " + packageManagerName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageManagerName;
    }

    private Properties buildReportProperties() {
        Properties properties = new NullableProperties();
        // Signatures already filled by computeSign are reused; only empty ones are fetched again,
        // with index 0 for java, 2 for native and 1 for manual.
        javaSignature = TextUtils.isEmpty(javaSignature) ? SignUtils.getSignature(0) : javaSignature;
        nativeSignature = TextUtils.isEmpty(nativeSignature) ? SignUtils.getSignature(2) : nativeSignature;
        manualSignature = TextUtils.isEmpty(manualSignature) ? SignUtils.getSignature(1) : manualSignature;
        properties.setProperty("java", nullToEmpty(javaSignature));
        properties.setProperty("native", nullToEmpty(nativeSignature));
        properties.setProperty("manual", nullToEmpty(manualSignature));
        properties.setProperty("application", nullToEmpty(getApplicationName()));
        properties.setProperty("applicationCheck", isSafeApplication(getApplicationName())?"true":"false");
        properties.setProperty("packageManager", nullToEmpty(getPackageManagerName()));
        properties.setProperty("packageCheck", isPackageManagerProxy(getPackageManagerName())?"true":"false");
        // localCheck repeats the package manager and application lookups and needs all three
        // signatures to be equal.
        properties.setProperty("localCheck", isLocalCheckPassed(javaSignature, nativeSignature, manualSignature)?"true":"false");
        return properties;
    }

    /**
     * Allows at most two shown hits per day: the first of a day is shown, a second only 4 hours
     * (14400000 ms) or more later, and later ones are dropped. For example, hits at 10:00, 12:00
     * and 15:00 show at 10:00, skip 12:00 and show at 15:00, saving last_one_hit as 15:00 and
     * last_second_hit as 10:00.
     */
    private void checkHitHistory(SafeNotifyEvent event) {
        long current_time = getSyncTime();
        String lastHitTime = DeviceHelper.getStringForKey("hit_control_key", "");
        // 未存储则直接显示并存储时间
        if (TextUtils.isEmpty(lastHitTime)) {
            showAndSaveHitTips(event, current_time, 0);
            return;
        }
        try {
            JSONObject hitValue = new JSONObject(lastHitTime);
            long lastTime = hitValue.optLong("last_one_hit", 0);
            long lastSecondTime = hitValue.optLong("last_second_hit", 0);
            // A record with both times zero is treated like no record.
            if (lastTime == 0 && lastSecondTime == 0) {
                showAndSaveHitTips(event, current_time, 0);
                return;
            }
            // 判断是否是同一天
            if (!DateUtils2.isSameDay(lastTime, current_time)) {
                TVCommonLog.i("SafeStrategyMgr", "this day have not show event");
                showAndSaveHitTips(event, current_time, 0);
            } else {
                if (lastSecondTime != 0) {
                    TVCommonLog.i("SafeStrategyMgr", "this day has show event twice");
                    return;
                }
                if (current_time - lastTime >= 14400000L) {
                    showAndSaveHitTips(event, current_time, lastTime);
                } else {
                    TVCommonLog.i("SafeStrategyMgr", "last event show is in 4hours");
                }
            }
        } catch (JSONException e) {
            TVCommonLog.e("SafeStrategyMgr", "parse config error." + e.getMessage());
        }
    }

    private void reportSafeLoad() {
        if (!ReportHelper.isNeedReport()) {
            return;
        }
        // 清除hook信息
        if (!isPackageManagerProxy(getPackageManagerName())) {
            clearPackageManagerHook();
        }
        ReportHelper.reportLoadFinished(buildReportProperties());
    }

    private void saveHitHistory(long lastTime, long secondLastTime) {
        StringBuilder hitValue = new StringBuilder();
        hitValue.append("{");
        hitValue.append("\"last_one_hit\":");
        hitValue.append(lastTime);
        hitValue.append(",");
        hitValue.append("\"last_second_hit\":");
        hitValue.append(secondLastTime);
        hitValue.append("}");
        TVCommonLog.i("SafeStrategyMgr", "saveHitHistory: " + hitValue);
        DeviceHelper.setValueForKey("hit_control_key", hitValue.toString());
    }

    private void showAndSaveHitTips(SafeNotifyEvent event, long lastTime, long secondLastTime) {
        TVCommonLog.i("SafeStrategyMgr", "showAndSaveHitTips : "
                + event + ", lastTime : " + lastTime + ", lastSecondTime : " + secondLastTime);
        // 普通提示
        if (event.hitType == 1) {
            if (!TextUtils.isEmpty(event.hitTips)) {
                TvToastUtil.showToast(ApplicationConfig.getAppContext(), event.hitTips, 1);
            }
            // 模拟弹窗和退出
        } else if (event.hitType == 2 || event.hitType == 3) {
            // Types 2 and 3 expect hitTips to be JSON with title, second_title and button; empty
            // tips return before anything is saved.
            if (TextUtils.isEmpty(event.hitTips)) {
                return;
            }
            try {
                JSONObject hitValues = new JSONObject(event.hitTips);
                String mainTitle = hitValues.optString("title");
                String secondTitle = hitValues.optString("second_title");
                String btnText = hitValues.optString("button");
                // Type 2 maps to the closable dialog (0) and type 3 to the exit dialog (1).
                int dialogType = event.hitType == 2 ? 0 : 1;
                // Missing keys become empty strings, which makes showDialog reject the dialog, yet
                // the hit is still saved below.
                SafeHitDialog.showDialog(mainTitle, secondTitle, btnText, dialogType);
            } catch (JSONException e) {
                TVCommonLog.e("SafeStrategyMgr", "parse error. " + e.getMessage());
            }
        }
        saveHitHistory(lastTime, secondLastTime);
    }

    /**
     * Fills the three cached signatures and picks one. When all are present, it returns the java
     * one if the local check passes, the native one if all are equal but the environment check
     * fails, and otherwise the manual one. If any is empty, it returns the first non-empty of
     * java, native and manual. For example, java A, native A and manual B returns B.
     */
    public String computeSign() {
        javaSignature = SignUtils.getSignature(0);
        nativeSignature = SignUtils.getSignature(2);
        manualSignature = SignUtils.getSignature(1);
        if (!TextUtils.isEmpty(javaSignature)
                && !TextUtils.isEmpty(nativeSignature)
                && !TextUtils.isEmpty(manualSignature)) {
            if (isLocalCheckPassed(javaSignature, nativeSignature, manualSignature)) {
                return javaSignature;
            }
            if (TextUtils.equals(javaSignature, nativeSignature)
                    && TextUtils.equals(javaSignature, manualSignature)) {
                return nativeSignature;
            }
            return manualSignature;
        } else {
            return TextUtils.isEmpty(javaSignature) ? TextUtils.isEmpty(nativeSignature)
                    ? manualSignature : nativeSignature : javaSignature;
        }
    }

    public void handleHit(SafeNotifyEvent event) {
        // Only hit types 1, 2 and 3 reach the daily limit; any other type is ignored.
        if (event.hitType == 1
                || event.hitType == 2
                || event.hitType == 3) {
            checkHitHistory(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSafeNotifyEvent(SafeNotifyEvent event) {
        TVCommonLog.i("SafeStrategyMgr", "onSafeNotifyEvent event = " + event);
        if (event.notValid) {
            handleHit(event);
        }
    }

    public void init() {
        if (initialized) {
            return;
        }
        TVCommonLog.i("SafeStrategyMgr", "SafeStrategyMgr init.");
        // The registration check keeps the bus from receiving a second register call for this
        // object.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        ensureSafeId();
        ensureSign();
        initialized = true;
    }

    public boolean isLocalCheckPassed(String javaSign, String nativeSign, String manualSign) {
        // Passes only when all three signatures are equal, mPM is the proxy class and the
        // application class is accepted; both lookups run again on each call.
        return TextUtils.equals(javaSign, nativeSign)
                && TextUtils.equals(nativeSign, manualSign)
                && isPackageManagerProxy(getPackageManagerName())
                && isSafeApplication(getApplicationName());
    }

    public void reportSafeLoadAsync() {
        // Runs reportSafeLoad on the IO pool so reflection and signature reads stay off the
        // caller's thread.
        ThreadPoolUtils.execIo(this::reportSafeLoad);
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance, when the holder class is initialized; class
         * initialization runs once, so one instance exists per class loader.
         */
        public static final SafeStrategyMgr instance = new SafeStrategyMgr();
    }
}
