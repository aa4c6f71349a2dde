/*
 * Keeps a TV device id pair, an app id plus a shared comm id with its sequence, mirrored across
 * several storage layers and in step with a server. checkTvDevId is the entry point. After the
 * wait and interval gates, it sends a GET request when no layer holds an app id, and a CHECK
 * request otherwise. Replies go to updateDevId or saveBackupDevId, which move onto an IO thread
 * and call saveToLayers or saveBackupLayers. These pass a record to every layer through
 * writeToLayers, or, given null, copy the first usable stored record into the other layers. init
 * must run before any read or write because it builds the layer lists; the holder's static block
 * does this on the first getInstance.
 */
package com.tencent.qqlive.utils.tvdevid;

import android.provider.Settings;
import android.text.TextUtils;

import app.guid.TvIdImageUtils;
import app.perf2.MainThreadIoOptHelper;
import beacon.BeaconHelper;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TvDevIdManager {
    private static final String TAG = "TvDevIdManager";
    /**
     * Time of the last CHECK request sent in this process, from currentTime(); it stays zero until
     * the first one, which makes checkTvDevId fall back to the persisted value.
     */
    private long lastCheckTime;
    /**
     * Both lists are in read priority: getAppDevId and getCommDevId return from the first layer
     * that holds a value, and writeToLayers writes to every layer in this order.
     */
    private List<DevIdLayerStore<AppDevIdRecord>> appLayers;
    private List<DevIdLayerStore<CommDevIdRecord>> commLayers;
    /**
     * Minimum gap between checks, 2 hours by default; setCheckInterval can only raise it, up to 48
     * hours, and it is not persisted.
     */
    private long checkIntervalMs = 2 * 60 * 60 * 1000L;
    /**
     * Minimum gap after a check recorded by an earlier run, 10 minutes by default; init reloads it
     * from storage and setStartCheckInterval can only raise it.
     */
    private long startCheckIntervalMs = 10 * 60 * 1000L;
    /**
     * Set while a GET request is in flight so repeated checks don't start another one; volatile
     * because the network callback clears it on another thread.
     */
    public volatile boolean requesting = false;

    /**
     * All interval math and stored check times use this clock from RenbeLixManager.
     */
    public static long currentTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Lazy holder: the instance is built and init() is run the first time getInstance touches this
     * class, under the JVM's class-initialization lock.
     */
    private static class InstanceHolder {

        public static final TvDevIdManager INSTANCE = new TvDevIdManager();

        static {
            INSTANCE.init();
        }

    }

    private TvDevIdManager() {
    }

    /**
     * Sends a CHECK request for an existing id. With no tvskey it sends nothing and calls
     * updateDevId(null), which re-spreads stored data between layers. The check time is recorded
     * and persisted before sending, so a failing request still counts toward both intervals.
     */
    private void requestCheck() {
        TVCommonLog.i(TAG, "make check tvdevid request...");
        if (TextUtils.isEmpty(TvDevIdUtils.getTvsKey(TvDevIdUtils.getAppContext()))) {
            TVCommonLog.w(TAG, "try to check tv devid but tvskey is empty");
            updateDevId(null);
            return;
        }
        lastCheckTime = currentTime();
        TvDevIdUtils.saveLongValue("tv_devid_last_check_time", lastCheckTime);
        final GetTvDevIdRequest request = new GetTvDevIdRequest(GetTvDevIdRequest.RequestType.CHECK);
        request.setRequestMode(3);
        request.setMethod(1);
        // With the main-thread IO option on, the request goes straight to the sub-thread network
        // call; otherwise it is posted to the main thread and sent with the plain get.
        if (MainThreadIoOptHelper.isMainIoOptEnabled()) {
            InterfaceTools.netWorkService().getOnSubThread(request, new CheckResponse());
        } else {
            ThreadPoolUtils.postRunnableOnMainThread(() -> {
                sendCheckRequest(request);
            });
        }
    }

    private void sendCheckRequest(GetTvDevIdRequest request) {
        InterfaceTools.netWorkService().get(request, new CheckResponse());
    }

    /**
     * A valid reply (ret 0, both ids non-empty) overwrites every app and comm layer; anything
     * else, including null, only repairs layers from the best stored copy. Example: a reply with
     * ret 0 but an empty commDevId counts as invalid, so nothing from it is written.
     */
    private void saveToLayers(TvDevIdResp resp) {
        if (isValidResp(resp)) {
            AppDevIdRecord record = new AppDevIdRecord();
            record.appDevId = resp.appDevId;
            record.commDevId = resp.commDevId;
            record.commDevIdSeq = resp.commDevIdSeq;
            writeToLayers(record, appLayers);

            CommDevIdRecord commRecord = new CommDevIdRecord();
            commRecord.commDevId = resp.commDevId;
            commRecord.commDevIdSeq = resp.commDevIdSeq;
            writeToLayers(commRecord, commLayers);
        } else {
            writeToLayers(null, appLayers);
            writeToLayers(null, commLayers);
        }
    }

    /**
     * Writes the reply's ids into the app layers only; the comm layers take the null path, which
     * copies an existing stored comm record between them. Unlike saveToLayers, it needs only a
     * non-null reply with ret 0, not non-empty ids.
     */
    private void saveBackupLayers(TvDevIdResp resp) {
        if (resp == null || resp.ret != 0) {
            return;
        }
        AppDevIdRecord record = new AppDevIdRecord();
        record.appDevId = resp.appDevId;
        record.commDevId = resp.commDevId;
        record.commDevIdSeq = resp.commDevIdSeq;
        writeToLayers(record, appLayers);
        writeToLayers(null, commLayers);
    }

    /**
     * Non-null data is saved to each layer in list order, and each layer skips the write when it
     * already holds equal data. Null data starts the repair pass: find the first layer holding a
     * usable record and copy it to all the others.
     */
    private <T> void writeToLayers(T data, List<DevIdLayerStore<T>> layers) {
        if (data != null) {
            TVCommonLog.i(TAG, "updateToLayerOrBackup: " + data);
            // data 不为空正常更新数据
            for (DevIdLayerStore<T> layer : layers) {
                TVCommonLog.i(TAG, "### save to layer: " + layer.getLayerTag());
                layer.saveToLayer(data);
            }
            return;
        }
        // 数据为null，尝试查找备份数据写入所有备份层
        T backupData;
        // Index of the source layer, which the copy loop skips; it matters only when backupData
        // ends non-null, and in that case the match has set it.
        int foundIdx = 0;
        // The do-while runs exactly once because of the break after the for loop; the continue
        // inside targets the for loop and moves on to the next layer.
        do {
            backupData = null;
            for (int idx = 0; idx < layers.size(); idx++) {
                DevIdLayerStore<T> backupLayer = layers.get(idx);
                backupData = backupLayer.getFromLayer();
                if (backupData != null) {
                    // 找到备份数据
                    if (backupData instanceof AppDevIdRecord) {
                        AppDevIdRecord appDevIdRecord = (AppDevIdRecord) backupData;
                        if (TextUtils.isEmpty(appDevIdRecord.appDevId)
                                || TextUtils.isEmpty(appDevIdRecord.commDevId)
                                || TextUtils.isEmpty(appDevIdRecord.commDevIdSeq)) {
                            backupData = null;
                            // 数据丢失字段不完整，继续找下一个可能完整的备份数据
                            continue;
                        }
                        TVCommonLog.i(TAG, "find app devid in layer: " + backupLayer.getLayerTag());
                    } else {
                        TVCommonLog.i(TAG, "find comm devid in layer: " + backupLayer.getLayerTag());
                    }
                    foundIdx = idx;
                    break;
                }
            }
            break;
        } while (true);
        // No layer holds usable data, so nothing is written anywhere.
        if (backupData == null) {
            return;
        }
        TVCommonLog.i(TAG, "backup devid data to other layers: " + backupData);
        for (int idx = 0; idx < layers.size(); idx++) {
            // 找到的层不用再备份
            if (idx == foundIdx) {
                continue;
            }
            DevIdLayerStore<T> layer = layers.get(idx);
            TVCommonLog.i(TAG, "### backup to layer: " + layer.getLayerTag());
            layer.saveToLayer(backupData);
        }
    }

    /**
     * Entry point for periodic checks. The gates run in order: wait for the beacon value, then the
     * start interval against a previous run's persisted time, then the in-process interval. Only
     * after all three does it send a GET (no app id stored) or a CHECK.
     */
    public void checkTvDevId() {
        // Every check is deferred until the ALSARA is available.
        if (BeaconHelper.getInstance().checkNeedGetBeaconAlsara(2)) {
            TVCommonLog.i(TAG, "### checkTvDevId ALSARA empty wait return.");
            return;
        }
        // Applies only before this process's first CHECK. A check persisted less than
        // startCheckIntervalMs ago defers; a stored 0 means none and passes. Example: with the
        // 10-minute default, a check 4 minutes ago returns and one 15 minutes ago passes.
        // requestGet doesn't set lastCheckTime, so this gate keeps applying while only GET
        // requests run.
        if (lastCheckTime <= 0) {
            long tempLast = TvDevIdUtils.getLongValue("tv_devid_last_check_time", 0L);
            long timeSpan = currentTime() - tempLast;
            if (tempLast > 0 && timeSpan <= startCheckIntervalMs) {
                TVCommonLog.w(TAG, "in start interval, wait for next heartbeat");
                return;
            }
        }

        // With lastCheckTime 0 this gate is skipped. Example: with the 2-hour default, a check 1
        // hour ago returns and one 3 hours ago goes on.
        long timeSpan = currentTime() - lastCheckTime;
        if (lastCheckTime > 0 && timeSpan <= checkIntervalMs) {
            TVCommonLog.w(TAG, "wait for next heartbeat");
            return;
        }
        // An app id missing from every layer means a new one is fetched; otherwise the stored one
        // is verified.
        if (TextUtils.isEmpty(getAppDevId())) {
            requestGet();
        } else {
            requestCheck();
        }
    }

    public static TvDevIdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the first non-empty app id in layer order, or null when no layer has one.
     */
    String getAppDevId() {
        for (DevIdLayerStore<AppDevIdRecord> layer : appLayers) {
            AppDevIdRecord record = layer.getFromLayer();
            if (record != null && !TextUtils.isEmpty(record.appDevId)) {
                return record.appDevId;
            }
        }
        return null;
    }

    /**
     * Prefers the comm id pair stored with an app record, which needs both id and seq. Next comes
     * the first non-null comm-layer record, whatever its fields. If neither exists, it returns an
     * empty CommDevIdRecord rather than null.
     */
    CommDevIdRecord getCommDevId() {
        for (DevIdLayerStore<AppDevIdRecord> layer : appLayers) {
            AppDevIdRecord record = layer.getFromLayer();
            if (record != null) {
                if (!TextUtils.isEmpty(record.commDevId)
                        && !TextUtils.isEmpty(record.commDevIdSeq)) {
                    CommDevIdRecord commRecord = new CommDevIdRecord();
                    commRecord.commDevId = record.commDevId;
                    commRecord.commDevIdSeq = record.commDevIdSeq;
                    return commRecord;
                }
            }
        }
        for (DevIdLayerStore<CommDevIdRecord> layer : commLayers) {
            CommDevIdRecord record = layer.getFromLayer();
            if (record != null) {
                return record;
            }
        }
        return new CommDevIdRecord();
    }

    /**
     * Builds both layer lists in priority order, with the private prefs layer first; calling it
     * again replaces both lists. On Android Q with read-storage permission the AppDevIdLayerStore
     * and CommDevIdLayerStore layers are used. Otherwise the SD card layers are used when storage
     * is usable. The 3.8–4.2 comm file is added only before Q with usable storage, and the
     * system-settings layers are added in every case.
     */
    public void init() {
        appLayers = new ArrayList<>();
        commLayers = new ArrayList<>();
        boolean canUseStorage = TvDevIdUtils.canUseStorage();
        appLayers.add(new AppPrivateSpLayer());
        if (TvDevIdUtils.isAndroidQ() && TvIdImageUtils.hasReadStoragePermission()) {
            appLayers.add(new AppDevIdLayerStore());
        } else if (canUseStorage) {
            appLayers.add(new AppSdCardLayer());
        }
        appLayers.add(new AppSystemDbLayer());

        if (TvDevIdUtils.isAndroidQ() && TvIdImageUtils.hasReadStoragePermission()) {
            commLayers.add(new CommDevIdLayerStore());
        } else if (canUseStorage) {
            commLayers.add(new CommSdCardLayer());
            commLayers.add(new CommSdCardSeqLayer());
        }
        commLayers.add(new CommSystemDbLayer());
        if (canUseStorage && !TvDevIdUtils.isAndroidQ()) {
            commLayers.add(new CommSdCardOldLayer());
        }

        // Restores a start interval raised in an earlier run, or 10 minutes if none was saved.
        startCheckIntervalMs = TvDevIdUtils.getLongValue("devid_start_check_interval", 10 * 60 * 1000L);
    }

    /**
     * Fetches a new id when none is stored. Only one GET runs at a time, and both callbacks clear
     * requesting. Unlike requestCheck, it records no check time.
     */
    private void requestGet() {
        TVCommonLog.i(TAG, "make get tvdevid request...");
        if (requesting) {
            TVCommonLog.w(TAG, "waiting for get tvdevid request return...");
            return;
        }
        requesting = true;
        final GetTvDevIdRequest request = new GetTvDevIdRequest(GetTvDevIdRequest.RequestType.GET);
        request.setRequestMode(3);
        request.setMethod(1);
        InterfaceTools.netWorkService().getOnSubThread(request, new ITVResponse<TvDevIdResp>() {
            @Override
            public void onSuccess(TvDevIdResp resp, boolean first) {
                // updateDevId writes a valid reply or otherwise repairs layers from stored data;
                // ret 0 also lets the server raise the heartbeat interval.
                updateDevId(resp);
                requesting = false;
                if (resp != null && resp.ret == 0) {
                    setCheckInterval(resp.heartIntervalSec);
                }
            }

            @Override
            public void onFailure(final TVRespErrorData errData) {
                TVCommonLog.e("AppResponseHandler", "GetTvDevIdRequest fail " + errData.errMsg);
                requesting = false;
                updateDevId(null);
            }
        });
    }

    /**
     * App layer in the app's private key-value store under three keys. Reads never return null:
     * missing keys give empty strings, which the completeness check in writeToLayers then rejects.
     */
    private static class AppPrivateSpLayer implements DevIdLayerStore<AppDevIdRecord> {

        @Override
        public AppDevIdRecord getFromLayer() {
            final AppDevIdRecord record = new AppDevIdRecord();
            record.appDevId = TvDevIdUtils.getStringValue("tv_devid_sp", "");
            record.commDevId = TvDevIdUtils.getStringValue("tv_comm_devid_sp", "");
            record.commDevIdSeq = TvDevIdUtils.getStringValue("tv_comm_devid_seq_sp", "");
            return record;
        }

        public boolean isSameAsStored(AppDevIdRecord data) {
            return data != null && data.equals(getFromLayer());
        }

        @Override
        public void saveToLayer(AppDevIdRecord data) {
            // Skips the write when the stored record equals the new one, relying on
            // AppDevIdRecord.equals.
            if (data == null || isSameAsStored(data)) {
                return;
            }
            TVCommonLog.i(TAG, "save to AppPrivateSp: " + data.toString());
            TvDevIdUtils.saveStringValue("tv_devid_sp", data.appDevId);
            TvDevIdUtils.saveStringValue("tv_comm_devid_sp", data.commDevId);
            TvDevIdUtils.saveStringValue("tv_comm_devid_seq_sp", data.commDevIdSeq);
        }

        @Override
        public String getLayerTag() {
            return "AppPrivateSp";
        }
    }

    /**
     * App layer in system settings under a key made of package name, platform and _appdevid. Read
     * failures are logged and return null.
     */
    private static class AppSystemDbLayer implements DevIdLayerStore<AppDevIdRecord> {

        @Override
        public AppDevIdRecord getFromLayer() {
            try {
                String str = DeviceInfoMonitor.getStringSystem(TvDevIdUtils.getAppContext().getContentResolver(),
                        TvDevIdUtils.getAppPackageName() + "_" +
                                TvDevIdUtils.getPlatform() + "_appdevid");
                TVCommonLog.i(TAG, "AppDevidSystemDbCacheLayer getDataFromLayer: " + str);
                return AppDevIdRecord.parse(str);
            } catch (final Exception e) {
                TVCommonLog.e(TAG, "failed to get app_devid from system setting, exception: " + e.getMessage());
            }
            return null;
        }

        public boolean isSameAsStored(AppDevIdRecord data) {
            return data != null && data.equals(getFromLayer());
        }

        @Override
        public void saveToLayer(AppDevIdRecord data) {
            if (data == null) {
                return;
            }
            if (isSameAsStored(data)) {
                return;
            }
            TVCommonLog.i(TAG, "save to AppDevidSystemDbCacheLayer: " + data.toString());
            try {
                // Writing system settings can throw, for example a SecurityException without the
                // needed permission; the exception is logged and the write dropped.
                Settings.System.putString(TvDevIdUtils.getAppContext().getContentResolver(), TvDevIdUtils.getAppPackageName() + "_" +
                        TvDevIdUtils.getPlatform() + "_appdevid", data.serialize());
            } catch (final Exception e) {
                TVCommonLog.e(TAG, "failed to write app_devid to system setting, exception: " + e.getMessage());
            }
        }

        @Override
        public String getLayerTag() {
            return "SystemSettingDb";
        }
    }

    /**
     * App layer as a one-line file named tv_devid in the getTvDevIdDir directory, holding the
     * serialized record.
     */
    private static class AppSdCardLayer implements DevIdLayerStore<AppDevIdRecord> {
        private static final String FILENAME_TV_DEVID = "tv_devid";

        @Override
        public AppDevIdRecord getFromLayer() {
            File file = new File(TvDevIdUtils.getTvDevIdDir(TvDevIdUtils.getAppContext())
                    + File.separator + FILENAME_TV_DEVID);
            return AppDevIdRecord.parse(TvDevIdUtils.readLineFromFile(file));
        }

        public boolean isSameAsStored(AppDevIdRecord data) {
            return data != null && data.equals(getFromLayer());
        }

        @Override
        public void saveToLayer(AppDevIdRecord data) {
            if (data == null) {
                return;
            }
            if (isSameAsStored(data)) {
                return;
            }
            TVCommonLog.i(TAG, "save to AppDevidSdCardCacheLayer: " + data.toString());
            File file = new File(TvDevIdUtils.getTvDevIdDir(TvDevIdUtils.getAppContext())
                    + File.separator + FILENAME_TV_DEVID);
            TvDevIdUtils.writeLineToFile(file, data.serialize());
        }

        @Override
        public String getLayerTag() {
            return "SdCardFile";
        }
    }

    /**
     * Comm layer in system settings under the fixed key comm_devid, which has no package prefix,
     * so every package uses the same key.
     */
    private static class CommSystemDbLayer implements DevIdLayerStore<CommDevIdRecord> {

        @Override
        public CommDevIdRecord getFromLayer() {
            try {
                String str = DeviceInfoMonitor.getStringSystem(TvDevIdUtils.getAppContext().getContentResolver(), "comm_devid");
                return CommDevIdRecord.parse(str);
            } catch (final Exception e) {
                TVCommonLog.e(TAG, "failed to get comm_devid from system setting, exception: " + e.getMessage());
            }
            return null;
        }

        public boolean isSameAsStored(CommDevIdRecord data) {
            return data != null && data.equals(getFromLayer());
        }

        @Override
        public void saveToLayer(CommDevIdRecord data) {
            if (data == null) {
                return;
            }
            if (isSameAsStored(data)) {
                return;
            }
            TVCommonLog.i(TAG, "save to CommDevidSystemDbCacheLayer: " + data.toString());
            try {
                Settings.System.putString(TvDevIdUtils.getAppContext().getContentResolver(), "comm_devid", data.serialize());
            } catch (final Exception e) {
                TVCommonLog.e(TAG, "failed to write comm_devid to system setting, exception: " + e.getMessage());
            }
        }

        @Override
        public String getLayerTag() {
            return "SystemSettingDb";
        }
    }

    /**
     * Comm layer as a one-line file in the tvdevid folder under getGuidRootDir.
     */
    private static class CommSdCardLayer implements DevIdLayerStore<CommDevIdRecord> {
        private static final String FILENAME_COMM_DEVID_WITH_SEQ = "comm_devid_with_seq";

        @Override
        public CommDevIdRecord getFromLayer() {
            File file = new File(TvDevIdUtils.getGuidRootDir(TvDevIdUtils.getAppContext())
                    + File.separator + "tvdevid"
                    + File.separator + FILENAME_COMM_DEVID_WITH_SEQ);
            return CommDevIdRecord.parse(TvDevIdUtils.readLineFromFile(file));
        }

        public boolean isSameAsStored(CommDevIdRecord data) {
            return data != null && data.equals(getFromLayer());
        }

        @Override
        public void saveToLayer(CommDevIdRecord data) {
            if (data == null) {
                return;
            }
            if (isSameAsStored(data)) {
                return;
            }
            TVCommonLog.i(TAG, "save to CommDevidSdCardCacheLayer: " + data.toString());
            File file = new File(TvDevIdUtils.getGuidRootDir(TvDevIdUtils.getAppContext())
                    + File.separator + "tvdevid"
                    + File.separator + FILENAME_COMM_DEVID_WITH_SEQ);
            String serialized = data.serialize();
            TvDevIdUtils.writeLineToFile(file, serialized);
        }

        @Override
        public String getLayerTag() {
            return "SdCardFile";
        }
    }

    /**
     * 4.3~4.4使用comm_devid_with_seq作为文件名
     */
    private static class CommSdCardSeqLayer implements DevIdLayerStore<CommDevIdRecord> {
        /**
         * Same file name as CommSdCardLayer, but the file lives under getFixedFilesRootDir instead
         * of getGuidRootDir.
         */
        private static final String FILENAME_COMM_DEVID_WITH_SEQ = "comm_devid_with_seq";

        @Override
        public CommDevIdRecord getFromLayer() {
            String path = TvDevIdUtils.getFixedFilesRootDir(TvDevIdUtils.getAppContext())
                    + File.separator + "tvdevid"
                    + File.separator + FILENAME_COMM_DEVID_WITH_SEQ;
            File file = new File(path);
            return CommDevIdRecord.parse(TvDevIdUtils.readLineFromFile(file));
        }

        public boolean isSameAsStored(CommDevIdRecord data) {
            return data != null && data.equals(getFromLayer());
        }

        @Override
        public void saveToLayer(CommDevIdRecord data) {
            if (data == null) {
                return;
            }
            if (isSameAsStored(data)) {
                return;
            }
            String path = TvDevIdUtils.getFixedFilesRootDir(TvDevIdUtils.getAppContext())
                    + File.separator + "tvdevid"
                    + File.separator + FILENAME_COMM_DEVID_WITH_SEQ;
            File file = new File(path);
            String serialized = data.serialize();
            TvDevIdUtils.writeLineToFile(file, serialized);
        }

        @Override
        public String getLayerTag() {
            return "SdCardOldFile4.3~4.4";
        }
    }

    /**
     * 该层只比较和写入 comm_devid
     */
    private static class CommSdCardOldLayer implements DevIdLayerStore<CommDevIdRecord> {
        /**
         * Unlike the other comm layers, this file holds only the raw commDevId rather than a
         * serialized record; reads still go through CommDevIdRecord.parse.
         */
        private static final String FILENAME_COMM_DEVID_PREFIX = "devid_comm_prefix";

        @Override
        public CommDevIdRecord getFromLayer() {
            String path = TvDevIdUtils.getFixedFilesRootDir(TvDevIdUtils.getAppContext())
                    + File.separator + "tvdevid"
                    + File.separator + FILENAME_COMM_DEVID_PREFIX;
            File file = new File(path);
            return CommDevIdRecord.parse(TvDevIdUtils.readLineFromFile(file));
        }

        /**
         * Compares only commDevId, so a changed seq alone never triggers a rewrite; null on either
         * side counts as different.
         */
        public boolean isSameAsStored(CommDevIdRecord data) {
            CommDevIdRecord oldRecord = getFromLayer();
            if (data == null || oldRecord == null) {
                return false;
            }

            return TextUtils.equals(data.commDevId, oldRecord.commDevId);
        }

        @Override
        public void saveToLayer(CommDevIdRecord data) {
            if (data == null) {
                return;
            }
            if (isSameAsStored(data)) {
                return;
            }
            String path = TvDevIdUtils.getFixedFilesRootDir(TvDevIdUtils.getAppContext())
                    + File.separator + "tvdevid"
                    + File.separator + FILENAME_COMM_DEVID_PREFIX;
            File file = new File(path);
            TvDevIdUtils.writeLineToFile(file, data.commDevId);
        }

        @Override
        public String getLayerTag() {
            return "SdCardOldFile3.8～4.2";
        }
    }

    /**
     * Handles CHECK replies. updateFlag 1 means the reply replaces the stored ids. A valid reply
     * while the private comm id key is empty fills the app layers and repairs the comm layers.
     * Anything else repairs layers from stored data.
     */
    public class CheckResponse extends ITVResponse<TvDevIdResp> {

        @Override
        public void onSuccess(TvDevIdResp resp, boolean first) {
            if (resp != null && resp.updateFlag == 1) {
                updateDevId(resp);
            } else if (isValidResp(resp) && TextUtils.isEmpty(TvDevIdUtils.getStringValue("tv_comm_devid_sp", ""))) {
                saveBackupDevId(resp);
            } else {
                updateDevId(null);
            }
            if (resp != null && resp.ret == 0) {
                setCheckInterval(resp.heartIntervalSec);
            }
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            // A failed check still repairs the layers from stored data.
            TVCommonLog.e("AppResponseHandler", "CheckTvDevIdRequest fail " + errData.errMsg);
            updateDevId(null);
        }
    }

    /**
     * Valid means ret 0 with non-empty app and comm ids; the seq may be empty.
     */
    public boolean isValidResp(TvDevIdResp resp) {
        return resp != null && resp.ret == 0
                && !TextUtils.isEmpty(resp.appDevId)
                && !TextUtils.isEmpty(resp.commDevId);
    }

    /**
     * Takes seconds. The value is kept only if it lies between 10 minutes and 24 hours and exceeds
     * the current one, and it is then persisted for init. Example: 1800 gives 1,800,000 ms,
     * accepted over the 600,000 default; 300 is below the floor and ignored.
     */
    public void setStartCheckInterval(long startCheckInterval) {
        TVCommonLog.i(TAG, "set min startcheck interval to " + startCheckInterval);
        startCheckInterval = startCheckInterval * 1000;
        if (startCheckInterval >= 10 * 60 * 1000L
                && startCheckInterval <= 24 * 60 * 60 * 1000L
                && startCheckInterval > startCheckIntervalMs) {
            startCheckIntervalMs = startCheckInterval;
            TvDevIdUtils.saveLongValue("devid_start_check_interval", startCheckIntervalMs);
        }
    }

    /**
     * Takes the server's heartbeat seconds and can only raise the interval, within 2 to 48 hours.
     * Example: 10800 becomes 10,800,000 ms and replaces the 7,200,000 default; 3600 is ignored.
     */
    public void setCheckInterval(long checkInterval) {
        TVCommonLog.i(TAG, "set min check interval to " + checkInterval);
        checkInterval = checkInterval * 1000;
        if (checkInterval >= 2 * 60 * 60 * 1000L
                && checkInterval <= 48 * 60 * 60 * 1000L
                && checkInterval > checkIntervalMs) {
            checkIntervalMs = checkInterval;
        }
    }

    /**
     * Moves the storage work onto an IO thread; a null reply means repair the layers from stored
     * data.
     */
    public void updateDevId(final TvDevIdResp resp) {
        TVCommonLog.i(TAG, "updateDevId: " + resp);
        ThreadPoolUtils.execIo(() -> {
            saveToLayers(resp);
        });
    }

    /**
     * Same IO-thread hand-off, here for saveBackupLayers.
     */
    public void saveBackupDevId(final TvDevIdResp resp) {
        ThreadPoolUtils.execIo(() -> {
            saveBackupLayers(resp);
        });
    }
}
