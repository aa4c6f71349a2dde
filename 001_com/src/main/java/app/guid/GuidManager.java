/*
 * Keeps the device guid and its secret in memory and in several storage layers, and obtains or
 * refreshes them from a server. checkGuid reads the stored copies in priority order and either
 * publishes the stored pair or calls requestGuid with a mode chosen from what it found. The
 * fetched result is saved to every layer and passed to processGuidResult, which publishes a usable
 * guid or schedules checkGuid again with growing delays. makeCheckGuidRequest separately sends a
 * throttled heartbeat check whose answer updates the check interval, the update flag and the uuid.
 */
package app.guid;

import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

import notify.SafeNotifyEvent;

import java.util.ArrayList;
import java.util.List;

public class GuidManager {

    private static volatile GuidManager instance;
    private static final Object LOCK = new Object();
    public boolean fetching = false;
    public String guid = "";
    public String guidSecret = "";
    private String compatGuid = "";
    public String compatGuidSecret = "";
    /**
     * Minimum gap between heartbeat checks in ms, 7,200,000 (two hours) by default;
     * setCheckInterval can only raise it.
     */
    private long checkMinInterval = 2 * 60 * 60 * 1000;
    /**
     * Window after the persisted last check in which the first check of this process is held back;
     * 600,000 ms unless the constructor loads a stored value.
     */
    private long startCheckMinInterval = 10 * 60 * 1000;
    /**
     * Zero until this process sends a check, which makes makeCheckGuidRequest use the persisted
     * time instead.
     */
    private long lastCheckTime;
    /**
     * Server answer for checkedGuid, kept as 0 or 1; 1 for the current guid stops further checks.
     */
    public int updateFlag = 0;
    public String checkedGuid = "";
    private int failCount = 0;
    /**
     * List order is lookup order: the find methods stop at the first layer with a valid record.
     */
    private List<ExtendedGuidCacheLayer> handles = new ArrayList<>();
    private List<GuidInfoCacheLayer> listeners = new ArrayList<>();


    private GuidManager() {
        boolean isPlatformCapable = TvGuidUtils.isGuidSupported();

        // The SharedPrefs layer comes first. On Android Q or later with read permission a
        // MediaStore layer follows; otherwise an sdcard layer is added only when isGuidSupported
        // is true; settings comes last.
        handles.add(new SharedPrefsGuidLayer());
        if (TvGuidUtils.isAndroidQOrLater() && TvIdImageUtils.hasReadStoragePermission()) {
            handles.add(new MediaStorePrivateGuidLayer());
        } else if (isPlatformCapable) {
            handles.add(new PrivateSdcardGuidLayer());
        }
        handles.add(new PrivateSettingsGuidLayer());

        if (TvGuidUtils.isAndroidQOrLater() && TvIdImageUtils.hasReadStoragePermission()) {
            listeners.add(new MediaStoreSharedGuidLayer());
        }else if(isPlatformCapable) {
            listeners.add(new SdcardGuidLayer());
        }
        listeners.add(new SettingsGuidLayer());
        startCheckMinInterval = TvGuidUtils.getLongValue("guid_start_check_interval", startCheckMinInterval);
    }

    public static long getSyncTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Loads each listener layer in order and stops at the first record that passes
     * isFetchingOrValid (needLock) or isFetchedValid. If none passes, the last loaded record is
     * returned, possibly null or failing the check, so callers test it again.
     */
    private GuidState findInfoCommon(boolean needLock) {
        GuidState guidInfo = null;

        for (GuidInfoCacheLayer handle : listeners) {
            if (handle != null) {
                guidInfo = handle.load();
            }
            if(needLock ? TvGuidUtils.isFetchingOrValid(guidInfo) : TvGuidUtils.isFetchedValid(guidInfo)) {
                break;
            }
        }
        return guidInfo;
    }

    private GuidToken findCompatibleInfo() {
        GuidToken guidInfo = null;
        try {
            guidInfo = GuidCompatibleHandler.findGuid();
        }catch (Exception e) {
            TVCommonLog.e("TvGuidManager", "### findGuidInCompatibleHandle ex:" + e.toString());
        }
        return guidInfo;
    }

    /**
     * Same walk over the handle layers using isGuidInfoValid, returning the last loaded record
     * when none is valid.
     */
    private GuidInfo findStoredState() {
        GuidInfo guidInfo = null;

        for (ExtendedGuidCacheLayer handle : handles) {
            if(handle != null) {
                guidInfo = handle.load();
            }

            if (TvGuidUtils.isGuidInfoValid(guidInfo)) {
                break;
            }
        }
        return guidInfo;
    }

    public static GuidManager getInstance() {
        if (instance == null) {
            synchronized (GuidManager.class) {
                if (instance == null) {
                    instance = new GuidManager();
                }
            }
        }
        return instance;
    }

    /**
     * True when the listener layers show a FETCHED record, or a FETCHING one whose timestamp is
     * still valid. processGuidResult with an empty guid then counts a failure and reruns checkGuid
     * later, so this process does not send its own request.
     */
    private boolean isSyncFetchingCheckReturn() {
        GuidState infoCommon = findInfoCommon(true);

        if (null != infoCommon) {
            TVCommonLog.i("TvGuidManager", "### isGuidSyncFetchingCheckReturn status:" + infoCommon.state);
            if ("FETCHED".equalsIgnoreCase(infoCommon.state)) {
                processGuidResult("", "", false);
                return true;
            }

            if ("FETCHING".equalsIgnoreCase(infoCommon.state) && TvGuidUtils.isFetchingTimeStampValid(infoCommon.timestamp)) {
                processGuidResult("", "", false);
                return true;
            }
        }
        return false;
    }

    /**
     * Stores and broadcasts a uuid only while DeviceHelper has none. The test and the set run
     * under LOCK, so only one of two concurrent callers broadcasts. The broadcast goes out after
     * the lock is released and is limited to this app's package.
     */
    public static void notifyUuidIfNeed(String uuid){
        boolean isNotifyNeed = false;
        // 接受到TVkey.uuid 返回 更新，只通知一次
        synchronized (LOCK) {
            if (TextUtils.isEmpty(DeviceHelper.getUUID()) && !TextUtils.isEmpty(uuid)) {
                isNotifyNeed = true;
            }
            if (isNotifyNeed) {
                DeviceHelper.setUUID(uuid);
            }
        }
        if(isNotifyNeed) {
            TVCommonLog.w("TvGuidManager", "notifyUUIDIfNeed " + uuid);
            Intent intent = new Intent("com.lanvenex.projection.uuid");
            intent.putExtra("projection_uuid", uuid);
            intent.setPackage(ApplicationConfig.getAppContext().getPackageName());
            ContextOptimizer.sendBroadcast(ApplicationConfig.getAppContext(), intent);
        }
    }

    private void requestCheckGuid(String checkedGuid) {
        String params = TvGuidUtils.buildRequestParams();
        TVCommonLog.i("TvGuidManager", "check guid requestUrl: " + params);
        TvGuidUtils.checkGuid(params, new TvGuidUtils.CheckGuidCallback() {
            @Override
            public void onSuccess(GuidPayload rsp) {
                TVCommonLog.i("TvGuidManager", "check guid:" + checkedGuid + ", onSuccess rsp: " + rsp);
                if(rsp != null) {
                    setCheckInterval(rsp.guidHeartbeatInterval);
                    int isNeedUpdate = rsp.guidNeedChangeFlag == 1 ? 1 : 0;
                    // Persist only when the flag or the checked guid changed. Example: a stored
                    // flag of 0 and a response flag of 1 for the same guid write both keys.
                    if(isNeedUpdate != updateFlag || !checkedGuid.equalsIgnoreCase(GuidManager.this.checkedGuid)) {
                        TvGuidUtils.setStringValue("tv_guid_check_guid", checkedGuid);
                        TvGuidUtils.setIntValue("tv_guid_check_update_flg", isNeedUpdate);
                    }
                    GuidManager.this.checkedGuid = checkedGuid;
                    GuidManager.this.updateFlag = isNeedUpdate;

                    if (!TextUtils.isEmpty(rsp.uuid)) {
                        notifyUuidIfNeed(rsp.uuid);
                    }
                    SafeNotifyEvent event = new SafeNotifyEvent(rsp.notValid, rsp.hitType, rsp.hitTips);
                    InterfaceTools.getEventBus().post(event);
                }
            }

            @Override
            public void onFailure(){
                // No retry here; lastCheckTime was set before the request, so the next check waits
                // for the normal interval.
                TVCommonLog.i("TvGuidManager", "check guid onFailure");
            }
        });
    }

    /**
     * mode is passed to buildRequestUrl. fetching is set only just before the asynchronous call;
     * the success path and onFailure clear it.
     */
    private void requestGuid(int mode) {
        TVCommonLog.i("TvGuidManager", "### isFetchGuiding: " + fetching + ", flagType: " + mode);
        if (fetching) {
            return;
        }

        // Mode 1 before Android Q: if another holder already has a result or is fetching, wait for
        // it. Otherwise the listener layers are marked as fetching (save mode 2).
        if (1 == mode && !TvGuidUtils.isAndroidQOrLater()) {
            if (isSyncFetchingCheckReturn()) return;
            notifyListeners(TvGuidUtils.createFetchingState(), 2);
        }

        if(!TvGuidUtils.isNetworkAvailable()) {
            // Without a network a delayed checkGuid retry is scheduled, and the request below is
            // not attempted.
            processGuidResult("", "", false);
            return;
        }

        String requestUrl = TvGuidUtils.buildRequestUrl(mode);
        String strCachedGuid = TvGuidUtils.getExtGuidParam();
        fetching = true;

        TVCommonLog.i("TvGuidManager", "requestUrl: " + requestUrl);
        TVCommonLog.i("TvGuidManager", "extGuid: " + strCachedGuid);

        TvGuidUtils.requestGuid(requestUrl, strCachedGuid, new TvGuidUtils.GetGuidCallback() {
            @Override
            public void onSuccess(GuidResult rsp) {
                if(rsp == null){
                    processGuidResult("", "", false);
                    return;
                }

                TVCommonLog.i("TvGuidManager", "guidResponse: guid=" + rsp.guid + ", generaTime=" + rsp.generaTime + ", uuid=" + rsp.uuid);

                boolean updateFlag = false;

                // Uses the same monitor that checkGuid holds while it assigns these fields.
                // Example: with current guid A, a response of A gives updateFlag false and B gives
                // true. An empty response secret is replaced by guidSecret, or by compatGuidSecret
                // if guidSecret is empty too.
                synchronized(GuidManager.this) {
                    updateFlag = TextUtils.equals(guid, rsp.guid) ? false : true;

                    if (TextUtils.isEmpty(rsp.secret)) {
                        if(!TextUtils.isEmpty(guidSecret)) {
                            rsp.secret = guidSecret;
                        }else {
                            rsp.secret = compatGuidSecret;
                        }
                    }
                }

                // The pair is saved to the handle layers, then to the listener layers with save
                // mode 0, and then published.
                GuidInfo guidInfo = TvGuidUtils.createGuidInfo(rsp.guid, rsp.secret, rsp.generaTime);
                GuidState infoCommon = TvGuidUtils.toGuidState(guidInfo);
                dispatchState(guidInfo);
                notifyListeners(infoCommon, 0);
                processGuidResult(rsp.guid, rsp.secret, updateFlag);
                fetching = false;

                if (!TextUtils.isEmpty(rsp.uuid)) {
                    notifyUuidIfNeed(rsp.uuid);
                }
            }

            @Override
            public void onFailure() {
                processGuidResult("", "", false);
                fetching = false;
            }
        });
    }

    /**
     * Checks in this order: forced update (mode 5); update flag set (mode 4 if isLicenseChanged or
     * matchesStoredChannel, else 3); valid stored guid; fetched listener record (7); compatible
     * handler (7 or 4); finally mode 1 if isRequestGuidBySelf. In the first two cases the stored
     * pair becomes current before the request, so onSuccess compares against it and can reuse its
     * secret.
     */
    public synchronized void checkGuid() {
        GuidInfo firstStoredState = findStoredState();
        if (TvGuidUtils.needForceUpdate(firstStoredState)) {
            TVCommonLog.i("TvGuidManager", "### checkGuid the guid force to update is: " + firstStoredState.guid);
            guid = firstStoredState.guid;
            guidSecret = firstStoredState.secret;
            requestGuid(5);
        } else if (TvGuidUtils.isUpdateFlagOn(firstStoredState)) {
            TVCommonLog.i("TvGuidManager", "### checkGuid the guid change pt: " + firstStoredState.guid);
            guid = firstStoredState.guid;
            guidSecret = firstStoredState.secret;
            if (TvGuidUtils.isLicenseChanged() || TvGuidUtils.matchesStoredChannel()) {
                requestGuid(4);
            }else {
                requestGuid(3);
            }
        } else {
            // A valid guid with a valid secret is published from storage without a request and
            // copied to every layer (listener save mode 1); a failing secret leads to a refetch
            // with mode 101.
            if (TvGuidUtils.isGuidInfoValid(firstStoredState)) {
                guid = firstStoredState.guid;
                if (TvGuidUtils.isGuidSecretValid(firstStoredState)) {
                    guidSecret = firstStoredState.secret;
                    dispatchState(firstStoredState);
                    notifyListeners(TvGuidUtils.toGuidState(firstStoredState), 1);
                    processGuidResult(firstStoredState.guid, firstStoredState.secret, false);
                }else{
                    requestGuid(101);
                }
            } else {
                GuidState storedInfoCommon = findInfoCommon(false);
                if(TvGuidUtils.isFetchedValid(storedInfoCommon)) {
                    compatGuid = storedInfoCommon.guid;
                    compatGuidSecret = storedInfoCommon.secret;
                    requestGuid(7);
                } else {
                    GuidToken compatInfo = findCompatibleInfo();
                    if(TvGuidUtils.isGuidValid(compatInfo)) {
                        compatGuid = compatInfo.guid;
                        compatGuidSecret = compatInfo.secret;
                        if (TvGuidUtils.isRequestGuidBySelf() || !TvGuidUtils.isLicenseChanged()) {
                            requestGuid(7);
                        }else {
                            guid = compatInfo.guid;
                            guidSecret = compatInfo.secret;
                            requestGuid(4);
                        }
                    } else if (TvGuidUtils.isRequestGuidBySelf()) {
                        requestGuid(1);
                    }
                }
            }
        }
    }

    /**
     * The first check in a process returns if it falls within startCheckMinInterval of the
     * persisted last check; later checks return within checkMinInterval of lastCheckTime. Either
     * way, a call goes ahead with isFromTimer set while the uuid is empty and heartbeat_uuid is
     * unset. Example: last stored check 5 minutes ago, default 10-minute window. With a known uuid
     * the call returns; with an empty uuid and the flag unset it continues.
     */
    public void makeCheckGuidRequest() {
        TVCommonLog.i("TvGuidManager", "make check guid request...");
        String guid = getGuid();
        if (TextUtils.isEmpty(guid)){
            TVCommonLog.w("TvGuidManager", "### try to check tv guid but guid is empty");
            return;
        }
        // The server already asked for this guid to change, so checks stop until the guid differs.
        if (!TextUtils.isEmpty(checkedGuid) && checkedGuid.equalsIgnoreCase(guid) && updateFlag == 1) {
            TVCommonLog.w("TvGuidManager", "### guid has check need update return");
            return;
        }
        String uuid = DeviceHelper.getUUID();
        boolean isFromTimer = false;
        boolean uuidMissed = MmkvUtils.getBool("heartbeat_uuid", false);
        if(lastCheckTime <= 0){
            long lastCheckTimeStored = TvGuidUtils.getLongValue("tv_guid_last_check_time", 0);
            long currentTime = getSyncTime();
            long diff = currentTime - lastCheckTimeStored;
            if(lastCheckTimeStored > 0 && diff <= startCheckMinInterval) {
                if (TextUtils.isEmpty(uuid) && !uuidMissed) {
                    isFromTimer = true;
                }else {
                    TVCommonLog.w("TvGuidManager", "### in start interval, wait for next heartbeat");
                    return;
                }
            }
        }
        if(lastCheckTime > 0 && getSyncTime() - lastCheckTime <= checkMinInterval) {
            if (TextUtils.isEmpty(uuid) && !uuidMissed) {
                isFromTimer = true;
            } else {
                TVCommonLog.w("TvGuidManager", "### wait for next heartbeat");
                return;
            }
        }
        String tvsKey = TvGuidUtils.getTvsKey(TvGuidUtils.getContext());
        if (TextUtils.isEmpty(tvsKey)){
            // Only a call that bypassed the interval retries, after 3000 ms through CheckGuidTask.
            if (isFromTimer) {
                ThreadPoolUtils.getComputationThreadPublicHandler().postDelayed(new CheckGuidTask(),3000);
            }
            TVCommonLog.w("TvGuidManager", "### try to check tv guid but tvskey is empty");
            return;
        }
        // The time is recorded before the request, so a failed check still counts for throttling;
        // setting heartbeat_uuid ends the empty-uuid bypass.
        lastCheckTime = getSyncTime();
        TvGuidUtils.setLongValue("tv_guid_last_check_time", lastCheckTime);
        if (isFromTimer) {
            MmkvUtils.setBoolean("heartbeat_uuid", true);
        }
        requestCheckGuid(guid);
    }

    synchronized String getCompatGuid() {
        return compatGuid;
    }

    synchronized String getGuid() {
        if(!TextUtils.isEmpty(guid)) {
            return guid;
        }
        return TvGuidUtils.getGuid();
    }

    private class CheckGuidTask implements Runnable {
        @Override
        public void run() {
            makeCheckGuidRequest();
        }
    }


    /**
     * A non-empty guid other than the 32-zero constant is stored and published. Anything else
     * counts a failure and reruns checkGuid on the work handler after a delay set by failCount:
     * 60,000 ms for failures 1 to 5, 600,000 ms for 6 to 10, 1,800,000 ms after that. Example: the
     * seventh failure waits 600,000 ms.
     */
    public void processGuidResult(String newGuid, String newSecret, boolean updateFlag) {
        TVCommonLog.i("TvGuidManager", "### processGuidResult, guid: " + newGuid + ", isNewGuid: " + updateFlag);
        if(!TextUtils.isEmpty(newGuid) && !"00000000000000000000000000000000".equals(newGuid)) {
            synchronized(this) {
                guid = newGuid;
            }
            TvGuidUtils.notifyGuidChanged(newGuid, newSecret, updateFlag);
        } else {
            int mode = 0;
            failCount++;
            if (failCount <= 5){
                mode = 1000 * 60;
            } else if (failCount <= 10){
                mode = 1000 * 60 * 10;
            } else {
                mode = 1000 * 60 * 30;
            }
            TvGuidUtils.getWorkHandler().postDelayed(this::checkGuid, mode);
        }
    }

    public void notifyListeners(GuidState data, int mode) {
        for (GuidInfoCacheLayer handle : listeners) {
            if(handle != null) {
                handle.saveWithMode(mode, data);
            }
        }
    }

    public void dispatchState(GuidInfo data) {
        for (ExtendedGuidCacheLayer handle : handles) {
            if(handle != null) {
                handle.save(data);
            }
        }
    }

    /**
     * The argument is multiplied by 1000. It is accepted only between 600,000 and 86,400,000 ms
     * and only if larger than the current value, and accepted values are persisted. Example: 1200
     * gives 1,200,000 ms, which replaces the default.
     */
    public void setStartCheckInterval(long minutes){
        long interval = minutes * 1000;
        if (interval >= 10 * 60 * 1000 && interval <= 24 * 60 * 60 * 1000) {
            if (interval > startCheckMinInterval){
                startCheckMinInterval = interval;
                TvGuidUtils.setLongValue("guid_start_check_interval", startCheckMinInterval);
            }
        }
        TVCommonLog.i("TvGuidManager", "### set min startcheck interval to " + minutes + ", mAppStartCheckMinInterval:" + startCheckMinInterval);
    }

    /**
     * Same rule, using a 7,200,000 to 172,800,000 ms range and kept in memory only. Example: 10800
     * gives 10,800,000 ms and is taken; 3600 is ignored.
     */
    public void setCheckInterval(long seconds) {
        long interval = seconds  * 1000;
        if (interval >= 2 * 60 * 60 * 1000 && interval <= 48 * 60 * 60 * 1000) {
            if (interval > checkMinInterval){
                checkMinInterval = interval;
            }
        }
        TVCommonLog.i("TvGuidManager", "### set min check interval to " + seconds + ", mCheckMinInterval:" + checkMinInterval);
    }
}
