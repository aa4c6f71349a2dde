/*
 * Keeps the user's VIP records in an in-memory cache backed by a local database and refreshed over
 * HTTP. On a successful fetch the records are written to the database, compared with the previous
 * cache and stored in the cache. Listeners are then notified in turn: the event bus, the native
 * layer and registered callbacks. Database loads and cache writes share an AtomicInteger version,
 * so a load started before a newer write discards its result. Queries read through
 * getVipInfoCache, which loads synchronously from the database the first time it finds the cache
 * empty. Most queries answer from the first record marked basic or matching a bid or bid type.
 */
package com.tencent.qqlivetv.model.vip;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.event.VipUpdateEvent;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import app.account.AccountStatusHelper;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;
import data.request.QueryRequest;
import com.tencent.qqlivetv.model.vip.cache.VipCacheManager;
import account.db.VipDbHelper;
import vip.ResponseCallback;
import vip.VipInfoRequest;
import vip.VipInfoResponse;
import com.tencent.qqlivetv.statusbarmanager.StatusbarHelper;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import vip.VipInfoResponse;

public class VipManager {
    public static final String TAG = "VipManager";
    public static final String NOTIFICATION_VIP_INFO = "VIP_INFO";
    public static final int VIP_DATA_TYPE_INFO = 0;
    private static volatile VipManager mInstance;

    private VipCacheManager mVipCacheManager = new VipCacheManager();
    /**
     * The response object of the request in flight; set back to null when a reply or failure
     * arrives.
     */
    private VipInfoResponse mResponse = null;
    /**
     * Set by the outcome of the latest HTTP fetch; VipManagerProxy.getVipInfo sends a new request
     * only while it is false.
     */
    public boolean mLastGetVipInfoSuccess = false;
    /**
     * When true, the next successful fetch writes VIP status to account storage even for a non-VIP
     * user, then resets to false.
     */
    private boolean mNeedSaveVipToLocal = false;
    /**
     * Becomes true once a database load is accepted, after which getVipInfoCache no longer reloads
     * an empty cache.
     */
    private volatile boolean mIsLoadedFromDB = false;
    private List<VipNotificationCallback> callbackList = new LinkedList<VipNotificationCallback>();
    /**
     * Bumped when a database load starts and on each cache write that stores new data. A database
     * load applies its result only if no other bump happened in the meantime.
     */
    private final AtomicInteger mVersion = new AtomicInteger(0);

    public static interface VipNotificationCallback {
        void onVipNotification(String notification);
    }

    private VipManager() {

    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static VipManager getInstance() {
        if (null == mInstance) {
            mInstance = new VipManager();
        }
        return mInstance;
    }

    public void addVipCallback(VipNotificationCallback callback) {
        synchronized (callbackList) {
            callbackList.add(callback);
        }
    }

    public void removeCallback(VipNotificationCallback callback) {
        synchronized (callbackList) {
            callbackList.remove(callback);
        }
    }

    /**
     * Iterates a copy, so a callback may add or remove callbacks during notification without
     * disturbing the loop. The lock is reentrant, so such calls from the notifying thread do not
     * block.
     */
    private void notifyCallbacks(String notification) {
        synchronized (callbackList) {
            List<VipNotificationCallback> snapshot = new ArrayList<VipNotificationCallback>(callbackList);
            for (int i = 0; i < snapshot.size(); i++) {
                snapshot.get(i).onVipNotification(notification);
            }
        }
    }

    public void reqeustVipDataFromHttp() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "VipManager reqeustVipDataFromHttp");
        }
        requestVipInfoFromHttp();
    }

    public void requestVipInfoFromHttp() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "VipManager requestVipInfoFromHttp");
        }
        // Any pending response has clearCallback called and is dropped before a new response
        // object is built for this request.
        if (null != mResponse) {
            mResponse.clearCallback();
            mResponse = null;
        }
        mResponse = new VipInfoResponse(mVipInfoCallback);
        VipInfoRequest request = new VipInfoRequest();
        request.setRequestMode(3);
        InterfaceTools.netWorkService().get(request, mResponse);
    }

    private ResponseCallback<ArrayList<VipInfo>> mVipInfoCallback = new ResponseCallback<ArrayList<VipInfo>>() {

        @Override
        public void onSuccess(ArrayList<VipInfo> data) {
            mLastGetVipInfoSuccess = true;

            mResponse = null; //http close
            // Reads the old cache before it is replaced so the change check below can compare
            // against it. If the cache is empty and not yet loaded, this can itself trigger a
            // synchronous database load.
            ArrayList<VipInfo> tmpData = getVipInfoCache();
            VipDbHelper.clearVipInfos();   //db clear
            VipDbHelper.saveVipInfos(data);
            boolean vip_data_same = false;
            // Counts every pair (i, j) whose listed fields all match; the lists count as the same
            // only if that total equals data.size(). Example: two new records, each matching one
            // of two old records, give equalCount 2, so no user-info refetch follows. A null list
            // or a size change leaves vip_data_same false.
            if (data != null && tmpData != null && tmpData.size() == data.size()) {
                int equalCount = 0;
                for (int i = 0; i < data.size(); i++) {
                    for (int j = 0; j < tmpData.size(); j++) {
                        if (data.get(i).isVip == tmpData.get(j).isVip &&
                            data.get(i).vip_bid == tmpData.get(j).vip_bid &&
                            data.get(i).start == tmpData.get(j).start &&
                            data.get(i).end == tmpData.get(j).end &&
                                data.get(i).isOpended == tmpData.get(j).isOpended &&
                                TextUtils.equals(data.get(i).start_s, tmpData.get(j).start_s) &&
                                TextUtils.equals(data.get(i).end_s, tmpData.get(j).end_s) &&
                                data.get(i).isBasic == tmpData.get(j).isBasic &&
                                data.get(i).bidtype == tmpData.get(j).bidtype) {
                            equalCount++;
                            if (TVCommonLog.isDebug()) {
                                TVCommonLog.d(TAG, "VipManager mVipInfoCallback equalCount=" + equalCount + " data." + i + " == tmpData." + j);
                            }
                        }
                    }
                }
                vip_data_same = equalCount == data.size();
            }

            // The cache is cleared even when data is null. The version is bumped only when new
            // data is stored, which invalidates any database load still in flight.
            mVipCacheManager.deleteVipInfoCache();
            if (data != null) {
                mVersion.incrementAndGet();
                mVipCacheManager.addVipInfoCache(data);
            }
            // Any detected difference makes the status bar refetch user info.
            if (!vip_data_same) {
                TVCommonLog.i(TAG, "StatusbarHelper reqUserInfo");
                StatusbarHelper.getInstance().reqUserInfo(true, true);
            }

            // Status is stored when a save was requested or the refreshed cache says the user is
            // VIP. A VIP user is stored with the basic record's end time, a non-VIP user with -1.
            if (mNeedSaveVipToLocal || VipManagerProxy.isVip()) {
                boolean  vip_status = VipManagerProxy.isVip();

                if (vip_status) {
                    AccountStatusHelper.updateVipStatus(true, getVipEndTime());
                } else {
                    AccountStatusHelper.updateVipStatus(false, -1);
                }
                mNeedSaveVipToLocal = false;
            }

            // Notifies in this order: event bus, native layer via VipManagerProxy, then registered
            // callbacks.
            InterfaceTools.getEventBus().post(new VipUpdateEvent());
            VipManagerProxy.notifyVipUpdata(NOTIFICATION_VIP_INFO);
            notifyCallbacks(NOTIFICATION_VIP_INFO);
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            // A failure leaves the cache and the database as they were.
            mLastGetVipInfoSuccess = false;
            mResponse = null; //http close
        }
    };

    public void loadVipInfoFromDB() {
        // Claims a version for this load. Example: if the version becomes 5 here and an HTTP
        // success bumps it to 6 before the query returns, the result is ignored and
        // mIsLoadedFromDB is left unchanged.
        final long version = mVersion.incrementAndGet();
        VipDbHelper.queryVipInfosAsync(new QueryRequest.ResultCallback<VipInfo>() {
            @Override
            public boolean onResult(ArrayList<VipInfo> list) {
                boolean result = false;
                if (version == mVersion.get()) {
                    if (list != null && list.size() > 0) {
                        mVipCacheManager.deleteVipInfoCache();
                        mVipCacheManager.addVipInfoCache(list);
                        result = true;
                        mIsLoadedFromDB = true;
                    } else {
                        mIsLoadedFromDB = true;
                    }
                }
                // Returns true only when a non-empty list replaced the cache; an empty result
                // still marks the database as loaded.
                return result;
            }
        });
    }

    public void loadVipInfoFromDBSync() {
        // Runs the same version check as the asynchronous load. A stale result returns early
        // without setting mIsLoadedFromDB, so a later read may try again.
        final long version = mVersion.incrementAndGet();
        ArrayList<VipInfo> list = VipDbHelper.getVipInfos();
        if (version != mVersion.get()) {
            return;
        }

        if (list != null && list.size() > 0) {
            mVipCacheManager.deleteVipInfoCache();
            mVipCacheManager.addVipInfoCache(list);
        }
        mIsLoadedFromDB = true;
    }

    /**
     * The first record flagged isBasic decides the answer; with no such record, or an empty cache,
     * the answer is false.
     */
    public boolean isVip() {
        ArrayList<VipInfo> tmpData = getVipInfoCache();
        VipInfo vipInfo = null;
        if (tmpData != null && tmpData.size() > 0) {
            for (int i = 0; i < tmpData.size(); i++) {
                vipInfo = tmpData.get(i);
                if (vipInfo.isBasic) {
                    return vipInfo.isVip;
                }
            }
        }
        return false;
    }

    private ArrayList<VipInfo> getVipInfoCache() {
        ArrayList<VipInfo> tmpData = mVipCacheManager.getVipInfoCache();
        // Only an empty, non-null cache, before any accepted database load, triggers the
        // synchronous load; a null cache is returned as it is.
        if (!mIsLoadedFromDB && null != tmpData && tmpData.isEmpty()) {
            loadVipInfoFromDBSync();
            tmpData = mVipCacheManager.getVipInfoCache();
        }
        return tmpData;
    }

    public void setNeedSaveVipToLocal(boolean flag) {
        mNeedSaveVipToLocal = flag;
    }

    public boolean getIsNeedSaveVipToLocal(){
        return mNeedSaveVipToLocal;
    }

    public boolean isVipForVipBid(int vipBid) {
        ArrayList<VipInfo> tmpData = getVipInfoCache();
        VipInfo vipInfo = null;
        if (tmpData != null && tmpData.size() > 0) {
            for (int i = 0; i < tmpData.size(); i++) {
                vipInfo = tmpData.get(i);
                if (vipBid == vipInfo.vip_bid) {
                    return vipInfo.isVip;
                }
            }
        }
        return false;
    }

    public boolean isVipForType(int type) {
        ArrayList<VipInfo> tmpData = getVipInfoCache();
        VipInfo vipInfo = null;
        if (tmpData != null && tmpData.size() > 0) {
            for (int i = 0; i < tmpData.size(); i++) {
                vipInfo = tmpData.get(i);
                if (type == vipInfo.bidtype) {
                    return vipInfo.isVip;
                }
            }
        }
        return false;
    }

    public boolean hasUpdateMonth() {
        ArrayList<VipInfo> tmpData = getVipInfoCache();
        boolean result = false;
        if (tmpData != null && !tmpData.isEmpty()) {
            // only the first non-null entry is checked
            for (VipInfo vipInfo : tmpData) {
                if (vipInfo != null) {
                    if (vipInfo.update_month > 0) {
                        result = true;
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Updates isVip and isOpended on the first record with this bid, or appends a new record
     * holding only the bid and those two flags. The change goes only to the in-memory cache. The
     * version bump makes any database load still in progress discard its result.
     */
    public void setVipInfoData(int vipBid, boolean isVip, boolean isOpened, String startDate) {
        ArrayList<VipInfo> tmpData = getVipInfoCache();
        VipInfo vipInfo = null;
        boolean findVipInfo = false;
        if (tmpData != null && tmpData.size() > 0) {
            for (int i = 0; i < tmpData.size(); i++) {
                vipInfo = tmpData.get(i);
                if (vipInfo.vip_bid == vipBid) {
                    vipInfo.isVip = isVip;
                    vipInfo.isOpended = isOpened;
                    findVipInfo = true;
                    break;
                }
            }
        }
        if (!findVipInfo && tmpData != null) {
            vipInfo = new VipInfo();
            vipInfo.vip_bid = vipBid;
            vipInfo.isVip = isVip;
            vipInfo.isOpended = isOpened;
            tmpData.add(vipInfo);
        }

        mVersion.incrementAndGet();
        mVipCacheManager.deleteVipInfoCache();
        mVipCacheManager.addVipInfoCache(tmpData);
    }

    /**
     * Returns the first cached record with this bid, or null when none matches.
     */
    public VipInfo getVipInfo(int vipBid) {
        ArrayList<VipInfo> tmpData = getVipInfoCache();
        VipInfo vipInfo = null;
        if (tmpData != null && tmpData.size() > 0) {
            for (int i = 0; i < tmpData.size(); i++) {
                vipInfo = tmpData.get(i);
                if (vipBid == vipInfo.vip_bid) {
                    return vipInfo;
                }
            }
        }
        return null;
    }

    /**
     * Serialises the first record with this bid into a twelve-field JSON object. Returns "" when
     * no record matches or building the JSON fails.
     */
    public String getVipInfoData(int vipBid) {
        ArrayList<VipInfo> tmpData = getVipInfoCache();
        VipInfo vipInfo = null;
        if (tmpData != null && tmpData.size() > 0) {
            for (int i = 0; i < tmpData.size(); i++) {
                vipInfo = tmpData.get(i);
                if (vipBid == vipInfo.vip_bid) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("isVip", vipInfo.isVip);
                        obj.put("vip_bid", vipInfo.vip_bid);
                        obj.put("start", vipInfo.start);
                        obj.put("end", vipInfo.end);
                        obj.put("isOpended", vipInfo.isOpended);
                        obj.put("start_s", vipInfo.start_s);
                        obj.put("end_s", vipInfo.end_s);
                        obj.put("isBasic", vipInfo.isBasic);
                        obj.put("bidtype", vipInfo.bidtype);
                        obj.put("isRenewal", vipInfo.isRenewal);
                        obj.put("highlight", vipInfo.highlight);
                        obj.put("show_end_s", vipInfo.show_end_s);
                        return obj.toString();
                    } catch (JSONException ex) {
                        return "";
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns isOpended of the first basic record; returns true when no basic record exists.
     */
    public boolean isVipExpired() {
        ArrayList<VipInfo> tmpData = getVipInfoCache();
        VipInfo vipInfo = null;
        if (tmpData != null && tmpData.size() > 0) {
            for (int i = 0; i < tmpData.size(); i++) {
                vipInfo = tmpData.get(i);
                if (vipInfo.isBasic) {
                    return vipInfo.isOpended;
                }
            }
        }
        return true;
    }

    /**
     * Returns end of the first basic record, or 0 when there is none; onSuccess stores this value
     * as the VIP end time.
     */
    public int getVipEndTime() {
        ArrayList<VipInfo> tmpData = getVipInfoCache();
        VipInfo vipInfo = null;
        if (tmpData != null && tmpData.size() > 0) {
            for (int i = 0; i < tmpData.size(); i++) {
                vipInfo = tmpData.get(i);
                if (vipInfo.isBasic) {
                    return vipInfo.end;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the vip_bid of the first record with this bid type, or -1 when none has it.
     */
    public int findBidByType(int type) {
        ArrayList<VipInfo> tmpData = getVipInfoCache();
        VipInfo vipInfo = null;
        if (tmpData != null && tmpData.size() > 0) {
            for (int i = 0; i < tmpData.size(); i++) {
                vipInfo = tmpData.get(i);
                if (vipInfo.bidtype == type) {
                    return vipInfo.vip_bid;
                }
            }
        }
        return -1;
    }

    /**
     * Applies a supplied list exactly as a successful HTTP result would, including the database
     * write, the cache swap and the notifications. Null or empty lists are ignored.
     */
    public void updateVipInfos(ArrayList<VipInfo> vipInfos) {
        if (vipInfos != null && vipInfos.size() > 0) {
            mVipInfoCallback.onSuccess(vipInfos);
        }
    }
}
