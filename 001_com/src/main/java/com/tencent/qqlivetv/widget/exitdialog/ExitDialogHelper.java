/*
 * Keeps one page loader per exit-dialog id in a single shared instance. Each loader is created
 * with an ExitLineDataAdapter as its listener and asked to load data. The query methods reach
 * through a loader to its adapter's sections and report info, which the adapter only fills once a
 * load delivers sections. shouldSkipUpgrade combines the upgrade flag, the installer's readiness
 * and a one-hour limit on the last upgrade dialog time. The showing flag is set and cleared by
 * callers and is independent of the loaders.
 */
package com.tencent.qqlivetv.widget.exitdialog;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayableID;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.upgrade.UpgradePerformer;
import com.tencent.qqlivetv.upgrade.UpgradePreference;

import java.util.concurrent.TimeUnit;

import app.pagedata.PageLoadListener;
import pagedata.PageLoader;

public class ExitDialogHelper {
    /**
     * Changed only through setShowing and clearShowing; nothing here reads it except isShowing.
     */
    private boolean showing = false;
    private PlayableID playableId = null;

    public static ExitDialogHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the instance is created
     * lazily and only once.
     */
    private static class SingletonHolder {
        public static final ExitDialogHelper instance = new ExitDialogHelper();
    }

    /**
     * Keyed by dialog id, with an initial capacity of 4; an entry is removed only when
     * requestDataOptionalReset is called with reset set to true.
     */
    private final SparseArray<PageLoader> dialogs = new SparseArray<>(4);

    private ExitDialogHelper() {

    }

    /**
     * True when the listener is not an ExitLineDataAdapter, or when that adapter holds no sections
     * (null or empty).
     */
    private boolean isReadyToShow(PageLoader dialog) {
        PageLoadListener lineAdapter = dialog.getListener();
        return !(lineAdapter instanceof ExitLineDataAdapter) || ((ExitLineDataAdapter) lineAdapter).isSectionsEmpty();
    }

    public void clearShowing() {
        showing = false;
    }

    /**
     * An id with no loader yet counts as showable.
     */
    public boolean canShow(int which) {
        PageLoader dialog = dialogs.get(which);
        return dialog == null || isReadyToShow(dialog);
    }

    public PageLoader getDialog(int which) {
        return dialogs.get(which);
    }

    /**
     * Returns null when the loader, the adapter, its report info, the extra map or the key is
     * missing.
     */
    public String getFreqCtrlReport(int which) {
        PageLoader dialog = getDialog(which);
        if (dialog != null && dialog.getListener() instanceof ExitLineDataAdapter) {
            ExitLineDataAdapter adapter = (ExitLineDataAdapter) dialog.getListener();
            if (adapter != null && adapter.reportInfo != null && adapter.reportInfo.extraReportData != null) {
                if (adapter.reportInfo.extraReportData.containsKey("freq_ctrl_report_content")) {
                    return adapter.reportInfo.extraReportData.get("freq_ctrl_report_content");
                }
            }
        }
        return null;
    }

    /**
     * TextUtils.equals tolerates a null toast_type value, giving false.
     */
    public boolean isUpgradeDialog(int which) {
        PageLoader dialog = getDialog(which);
        if (dialog != null && dialog.getListener() instanceof ExitLineDataAdapter) {
            ExitLineDataAdapter adapter = (ExitLineDataAdapter) dialog.getListener();
            if (adapter != null && adapter.reportInfo != null && adapter.reportInfo.reportData != null) {
                if (adapter.reportInfo.reportData.containsKey("toast_type")) {
                    return TextUtils.equals(adapter.reportInfo.reportData.get("toast_type"), "upgrade");
                }
            }
        }
        return false;
    }


    /**
     * A non-upgrade dialog is never skipped; an upgrade dialog is skipped when no install-ready
     * apk exists, or when it was last shown within the hour. For example, shown at T and checked
     * at T+30 min gives 1,800,000 ≤ 3,600,000 ms, so it is skipped. A check at exactly T+60 min is
     * also skipped because the test is ≤. A stored time of 0 means never shown.
     */
    public boolean shouldSkipUpgrade(int which) {
        if (!isUpgradeDialog(which)) {
            TVCommonLog.i("TVCommonExitDialogHelper", "is not exit upgrade dialog" + which);
            return false;
        }
        if (!UpgradePerformer.getInstance().isInstallReady()) {
            TVCommonLog.i("TVCommonExitDialogHelper", "local has no exists valid upgrade apk:" + which);
            return true;
        }
        long timeStamp = UpgradePreference.getInstance().getValue("upgrade_dialog_last_show_time", 0L);
        long curTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        if (timeStamp != 0 && (curTime - timeStamp) <= TimeUnit.HOURS.toMillis(1)) {
            TVCommonLog.i("TVCommonExitDialogHelper", "normal upgrade dialog showed below one hour:" + which);
            return true;
        }
        return false;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Only upgrade dialogs are reported, and the content passed on may be null when the report key
     * is absent.
     */
    public void reportFreqCtrl(int which) {
        if (isUpgradeDialog(which)) {
            FrequencyReporter.report(getFreqCtrlReport(which));
        }
    }

    /**
     * Passes a null value map and never resets, so an existing loader is reused.
     */
    public void requestData(int which) {
        requestDataDefault(which, null);
    }

    /**
     * An existing loader is reused as is, so valueMap only matters when the loader is first built;
     * the loader is named by the id's decimal string.
     */
    public void createAndRequest(int which, ActionValueMap valueMap) {
        PageLoader dialog = dialogs.get(which);
        if (dialog == null) {
            ExitLineDataAdapter lineDataAdapter = new ExitLineDataAdapter(which);
            dialog = new PageLoader(valueMap, String.valueOf(which), lineDataAdapter);
            dialogs.put(which, dialog);
        }
        TVCommonLog.i("TVCommonExitDialogHelper", which + " requestData");
        dialog.requestData();
    }

    public void requestDataOptionalReset(int which, ActionValueMap valueMap, boolean reset) {
        // Dropping the cached loader forces createAndRequest to build a new loader and adapter
        // with the new valueMap.
        if(reset) {
            dialogs.remove(which);
        }
        createAndRequest(which, valueMap);
    }

    public void requestDataDefault(int which, ActionValueMap valueMap) {
        requestDataOptionalReset(which, valueMap, false);
    }

}
