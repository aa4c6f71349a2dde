/*
 * Bridges this app to an external player found by intent resolution, and relays its events to
 * ExternalControlImpl and the event change observer. init runs once. It registers an event
 * observer with ProjectionEvent and a broadcast receiver for four actions, then picks a target
 * package through checkIntentAvailable. Requests go out through the single listener set by
 * addExternalControlListener. Until that listener is set, onActivityNotFound and doSyncData do
 * nothing. onPlayChange caches the latest play control under mPpcLock so that playQuery can return
 * it from another thread. An install result of 0 re-resolves the package and replays the last cast
 * through the event observer.
 */
package com.tencent.qqlive.projection.externalcontrol;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.data.CommonConfigManager;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.qqlive.projection.event.IOnEventChangeObserver;
import com.tencent.qqlive.projection.event.ProjectionEvent;

import java.util.ArrayList;
import java.util.List;

public class KtcpAppControl {

    /**
     * Created by init, so it is null before init has run.
     */
    public static KtcpAppEventObserver mKtcpAppEventObserver;
    private static KtcpAppReceiver mKtcpAppReceiver;
    /**
     * The package chosen by the last checkIntentAvailable call; it is null if none was chosen.
     */
    private static String mPackageName;

    private static volatile boolean mIsNeedInit = true;
    private static final Object mInitLock = new Object();
    private static ProjectionPlayControl mProjectionPlayControl;
    private static final Object mPpcLock = new Object();
    /**
     * Set by ExternalControlImpl.init. Requests raised before that are dropped.
     */
    private static IExternalControlObserver mExternalControlObserver;
    private static IOnEventChangeObserver mIOnEventChangeObserver;
    /**
     * Passed with Install_App requests. Only result 0 (success, per the comment below) acts, and
     * only if the intent now resolves to a usable package. Other types or results are just logged.
     */
    private static IControlResultObserver mControlResultObserve = new IControlResultObserver() {
        @Override
        public void onControlResult(ControlType pType, int pResult, Object pData) {
            ICLog.i("KtcpAppControl", "onControlResult " + pType + ":" + pResult);
            if (pType.isEqual(ControlType.Install_App)) {
                // 安装成功
                if (pResult == 0) {
                    if (checkIntentAvailable()) {
                        if (mKtcpAppEventObserver != null) {
                            // 继续上次投屏动作
                            mKtcpAppEventObserver.doLastCastPlay();
                        } else {
                            ICLog.w("KtcpAppControl", "onControlResult mKtcpAppEventObserver is empty");
                        }
                    } else {
                        ICLog.w("KtcpAppControl", "onControlResult checkIntentAvailable is fail");
                    }
                }
            }
        }
    };

    // 厂商等级列表
    private static final String[] PACKAGE_LEVEL_LIST = new String[]{"com.lanvenex.video", "com.lanvenex.tvvideo", "video"};
    // 不需要检测拉起的包名列表
    private static final String[] IGNORE_PACKAGE_LIST = new String[]{"com.lanvenex.launcher"};

    static void addExternalControlListener(final IExternalControlObserver pObserver) {
        mExternalControlObserver = pObserver;
    }

    /**
     * Resolves the intent's activities and ranks their packages. It then takes the non-empty slot
     * with the lowest index, so level 0 beats level 1, and so on. The default level comes last. It
     * is false when nothing resolves or every resolved package is ignored.
     */
    public static boolean checkIntentAvailable() {
        boolean result = false;
        final Intent intent = new Intent("com.tencent.qqlivetv.open");
        List<ResolveInfo> resolveList = InstalledAppListMonitor.queryIntentActivities(ICAppContext.getMainContext().getPackageManager(), intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveList.size() > 0) {
            result = true;
            mPackageName = null;
            String[] packageNameList = getPackageNameList(resolveList);
            for (String eachPackageName : packageNameList) {
                if (!TextUtils.isEmpty(eachPackageName)) {
                    mPackageName = eachPackageName;
                    break;
                }
            }
        } else {
            return false;
        }
        // mPackageName is reset before each resolve, so only a name chosen by this call makes this
        // true.
        if (!TextUtils.isEmpty(mPackageName)) {
            ICLog.i("KtcpAppControl", "use packageName:" + mPackageName);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * The "data_sync" connect config must be exactly 1 (the default is 0). No result observer is
     * passed, so the handler gets only the JSON snapshot.
     */
    static void doSyncData(final ProjectionPlayControl pProjectionPlayControl) {
        // 是否开启同步数据
        int config = CommonConfigManager.getConnectConfig("data_sync", 0);
        ICLog.i("KtcpAppControl", "doSyncData:" + config);
        if (1 == config && mExternalControlObserver != null) {
            ExternalSyncDataInfo info = new ExternalSyncDataInfo(pProjectionPlayControl);
            mExternalControlObserver.onControl(ControlType.Data_Sync, null, info.toString());
        }
    }


    /**
     * Null is returned for a null ResolveInfo or one without activityInfo, and the caller skips
     * such entries.
     */
    private static String getPackageName(final ResolveInfo pResolveInfo) {
        String result = null;
        if (pResolveInfo == null) {
            return result;
        }
        if (pResolveInfo.activityInfo == null) {
            return result;
        }
        result = pResolveInfo.activityInfo.packageName;
        ICLog.i("KtcpAppControl", "packageName:" + result);
        return result;
    }


    /**
     * Returns one slot per level plus a final default slot, so four slots in all; unfilled slots
     * stay null. Example: "x.video.app" contains only the third entry and goes to slot 2, while
     * "x.player" matches none and goes to slot 3. Two packages landing in the same slot leave the
     * later one in the list.
     */
    private static String[] getPackageNameList(final List<ResolveInfo> pResolveList) {
        String[] eachControlPackageList = new String[PACKAGE_LEVEL_LIST.length + 1];
        final ArrayList<String> packageNameList = new ArrayList<String>();

        for (int i = 0; i < pResolveList.size(); i++) {
            String eachPackageName = getPackageName(pResolveList.get(i));
            ICLog.i("KtcpAppControl", "packageName:" + eachPackageName);
            if (!TextUtils.isEmpty(eachPackageName)) {
                packageNameList.add(eachPackageName);
                if (!isIgnore(eachPackageName)) {
                    for (int j = 0; j < PACKAGE_LEVEL_LIST.length; j++) {
                        if (eachPackageName.contains(PACKAGE_LEVEL_LIST[j])) {
                            ICLog.i("KtcpAppControl", "find level " + j + ":" + eachPackageName);
                            eachControlPackageList[j] = eachPackageName;
                            break;
                        } else if (j == (PACKAGE_LEVEL_LIST.length - 1)) {
                            int defaultLevel = j + 1;
                            ICLog.i("KtcpAppControl", "default level " + defaultLevel + ":" + eachPackageName);
                            eachControlPackageList[defaultLevel] = eachPackageName;
                        }
                    }
                }
            }
        }

        return eachControlPackageList;
    }

    /**
     * init
     */
    static void init() {
        if (mIsNeedInit) {
            synchronized (mInitLock) {
                if (mIsNeedInit) {
                    ICLog.i("KtcpAppControl", "=== init ===");
                    mKtcpAppEventObserver = new KtcpAppEventObserver();
                    ProjectionEvent.getInstance().addEventObserver(mKtcpAppEventObserver);
                    mKtcpAppReceiver = new KtcpAppReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.tencent.videotv.play_complete");
                    filter.addAction("com.tencent.qqlivetv.play_query_rsp");
                    filter.addAction("com.tencent.videotv.play_start");
                    filter.addAction("com.tencent.videotv.play_state_change");
                    ContextOptimizer.registerReceiver(ICAppContext.getMainContext(), mKtcpAppReceiver, filter);
                    // Sets mPackageName up front; its boolean result is not used here.
                    checkIntentAvailable();
                    mIsNeedInit = false;
                }
            }
        }

    }

    /**
     * The match is exact and case-sensitive, unlike the substring matching used for levels.
     */
    private static boolean isIgnore(final String pPackageName) {
        boolean result = false;
        for (String eachPackageName:IGNORE_PACKAGE_LIST) {
            if (TextUtils.equals(eachPackageName, pPackageName)) {
                ICLog.i("KtcpAppControl", "ignore:"+pPackageName);
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * activity not found
     */
    static void onActivityNotFound() {
        if (mExternalControlObserver != null) {
            mExternalControlObserver.onControl(ControlType.Install_App, mControlResultObserve, "");
        }
    }

    /**
     * set qqlive observer
     */
    static void onEventChangeObserverUpdate(final IOnEventChangeObserver pObserver) {
        mIOnEventChangeObserver = pObserver;
    }

    /**
     * 播放状态更新
     */
    static void onPlayChange(final ProjectionPlayControl pProjectionPlayControl) {
        if (mIOnEventChangeObserver != null) {
            mIOnEventChangeObserver.onPlayChange(pProjectionPlayControl);
            synchronized (mPpcLock) {
                mProjectionPlayControl = pProjectionPlayControl;
            }
            doSyncData(pProjectionPlayControl);
        } else {
            ICLog.e("KtcpAppControl", "onPlayChange can't find IOnEventChangeObserver");
        }
    }


    /**
     * 播放状态
     */
    static ProjectionPlayControl playQuery() {
        synchronized (mPpcLock) {
            return mProjectionPlayControl;
        }
    }

    /**
     * Reads the last choice made by checkIntentAvailable without resolving the intent again.
     */
    static String getPackageName() {
        return mPackageName;
    }
}
