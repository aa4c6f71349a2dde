/*
 * Keeps the current user's VIP entries in an in-memory cache, filling it lazily from a local store
 * and refreshing it from a network request. A successful response, or a list handed in through
 * setVipInfoList, goes through one callback. That callback saves the list to the store, then on an
 * IO thread replaces the cache, compares it with the previous entries and sends status,
 * status-bar, event-bus and ad notifications. The shared counter requestSeq is bumped when a load
 * starts and when new entries are written, so a store load that finishes after a newer write is
 * dropped. The list queries read through getVipInfoList, which loads the store synchronously while
 * the cache has never been filled.
 */
package com.tencent.qqlivetv.model.user;

import android.text.TextUtils;

import cache.DataCache;
import cache.VipInfoStore;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.statusbarmanager.StatusbarHelper;
import app.feedback.model.UserInfoUtils;
import app.account2.VipInfoUtils;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import event.PayStatusChangedEvent;
import event.VipInfoUpdateEvent;
import app.feedback.model.UserInfoUtils;

/**
 * vip信息查询管理。
 */
final class VipInfoManager implements accountapi.IVipModule {

    /**
     * Supplies login state to getIndicatorType and to the login check in onPaySuccess.
     */
    private accountapi.ILoginModule loginManager;

    public VipInfoManager(accountapi.ILoginModule loginManager) {
        this.loginManager = loginManager;
    }

    /**
     * Handler of the latest network request; requestVipInfo replaces it each time, and both
     * requestVipInfo and the callback cancel it while it still has a callback.
     */
    public viprequest.VipInfoResponseHandler request = null;

    /**
     * 上次请求vip信息是否成功。
     */
    public boolean lastGetVipInfoSuccess = false;

    /**
     * vip状态发送变化时是否通知点播状态跟新.
     */
    private boolean notifyStatusPending = false;

    /**
     * When set, the next handleVipInfoUpdate notifies VipStatusNotifier even for a non-VIP user,
     * then clears the flag.
     */
    @Override
    public void setNotifyStatusPending(boolean val) {
        this.notifyStatusPending = val;
    }

    /**
     * 是否已加载过vip缓存。
     */
    public volatile boolean vipInfoLoaded = false;
    // 用于判断请求的有效性
    public final AtomicInteger requestSeq = new AtomicInteger(0);

    /**
     * Null or empty lists are ignored, so an empty answer never wipes stored entries; a non-empty
     * list takes the same save-and-notify path as a network success.
     */
    @Override
    public void setVipInfoList(final ArrayList<VipInfo> infos) {
        if (infos != null && infos.size() > 0) {
            // 请求返回的信息可当作已加载的缓存
            vipInfoCallback.onSuccess(infos);
        }
    }

    @Override
    public void loadVipInfoCache() {
        // Taking a fresh sequence number here invalidates any earlier load; the callback applies
        // its result only if no later load or write has bumped the counter.
        final long seq = requestSeq.incrementAndGet();
        VipInfoStore.loadAsync(new database.DbLoader.LoadCallback<VipInfo>() {
            @Override
            public boolean onLoaded(ArrayList<VipInfo> infos) {
                if (seq != requestSeq.get()) {
                    // 不是最后一次请求
                    return false;
                }

                // Returns true only when non-empty data was copied into the cache; an empty result
                // still marks the cache as loaded, so getVipInfoList does not load it again.
                if (infos != null && infos.size() > 0) {
                    // 异步加载完成
                    vipInfoCache.clear();
                    vipInfoCache.addAll(infos);
                    vipInfoLoaded = true;
                    return true;
                }
                // 标记加载完成
                vipInfoLoaded = true;
                return false;
            }
        });
    }

    /**
     * 查vip信息缓存
     */
    public DataCache<VipInfo> vipInfoCache = new DataCache<VipInfo>();


    /**
     * Cancels the previous handler and all network calls tagged get_vip_info_tag before issuing a
     * new GET, so only the newest response reaches vipInfoCallback.
     */
    private void requestVipInfo() {
        if (request != null && request.getCallback() != null) {
            request.cancel();
            InterfaceTools.netWorkService().cancelAll("get_vip_info_tag");
        }
        viprequest.VipInfoResponseHandler r = new viprequest.VipInfoResponseHandler(vipInfoCallback);
        vip.VipInfoRequest para = new vip.VipInfoRequest();
        para.setRequestMode(3);
        para.setTag("get_vip_info_tag");
        InterfaceTools.netWorkService().get(para, r);
        request = r;
    }

    /**
     * Synchronous form of loadVipInfoCache, called from getVipInfoList; bumping requestSeq here
     * makes a pending async load discard its result.
     */
    private void loadVipInfoFromCache() {
        final long seq = requestSeq.incrementAndGet();
        ArrayList<VipInfo> infos = VipInfoStore.load();
        if (seq != requestSeq.get()) {
            // 不是最后一次请求
            return;
        }
        if (infos != null && infos.size() > 0) {
            vipInfoCache.clear();
            vipInfoCache.addAll(infos);
        }
        // 标记加载完成
        vipInfoLoaded = true;
    }

    @Override
    public void notifyPayStatusChanged() {
        postPayStatusChangedEvent();
    }

    /**
     * 请求vip信息
     */
    private vip.ResponseCallback<ArrayList<VipInfo>> vipInfoCallback = new vip.ResponseCallback<ArrayList<VipInfo>>() {
        @Override
        public void onFailure(TVRespErrorData errorData) {
            // A failed request leaves lastGetVipInfoSuccess false, so the next getVipInfo call
            // sends a new request.
            lastGetVipInfoSuccess = false;
            if (request != null && request.getCallback() != null) {
                request.cancel();
            }
        }

        @Override
        public void onSuccess(ArrayList<VipInfo> infos) {
            lastGetVipInfoSuccess = true;
            if (request != null && request.getCallback() != null) {
                request.cancel();
            }

            // The store is reset and saved with the new list first; the in-memory cache and the
            // notifications are handled afterwards on an IO thread.
            VipInfoStore.reset();
            VipInfoStore.save(infos);
            saveVipInfoAsync(infos);
            vipsync.VipInfoSync.onVipInfoUpdated(infos);
        }
    };

    private void postPayStatusChangedEvent() {
        TVCommonLog.i("VipModule", "postPayStatusChangedEvent");
        InterfaceTools.getEventBus().post(new PayStatusChangedEvent());
    }


    public void saveVipInfoAsync(final ArrayList<VipInfo> infos) {
        ThreadPoolUtils.execIo(() -> handleVipInfoUpdate(infos));
    }

    /**
     * 对比某项vip的信息
     */
    private void handleVipInfoUpdate(ArrayList<VipInfo> infos) {
        boolean sameValue = false;
        ArrayList<VipInfo> oldinfos = getVipInfoList();
        // The lists count as unchanged only when they have equal size and the number of matching
        // (new, old) pairs across the nine compared fields equals that size; for example, two new
        // entries that each match one old entry give sameCount 2 and sameValue true.
        if (infos != null && oldinfos != null && oldinfos.size() == infos.size()) {
            int sameCount = 0;
            for (int i = 0; i < infos.size(); i++) {
                for (int j = 0; j < oldinfos.size(); j++) {
                    if (infos.get(i).isVip == oldinfos.get(j).isVip && infos.get(i).vip_bid == oldinfos.get(j).vip_bid && infos.get(i).start == oldinfos.get(j).start && infos.get(i).end == oldinfos.get(j).end && infos.get(i).isOpended == oldinfos.get(j).isOpended && TextUtils.equals(infos.get(i).start_s, oldinfos.get(j).start_s) && TextUtils.equals(infos.get(i).end_s, oldinfos.get(j).end_s) && infos.get(i).isBasic == oldinfos.get(j).isBasic && infos.get(i).bidtype == oldinfos.get(j).bidtype) {
                        sameCount++;
                        TVCommonLog.isDebug();
                    }
                }
            }

            if (sameCount == infos.size()) {
                sameValue = true;
            }
        }

        // The cache is cleared even for a null list; a non-null list bumps requestSeq, so a store
        // load still in flight cannot overwrite these newer entries.
        vipInfoCache.clear();
        if (infos != null) {
            requestSeq.incrementAndGet();
            vipInfoCache.addAll(infos);
        }

        // Status is pushed when a notification is pending or the user is VIP: VIP users get the
        // end of the first basic entry (0 if there is none), others get false and -1.
        if (notifyStatusPending || isVip()) {
            if (isVip()) {
                vipstatus.VipStatusNotifier.notifyVipStatus(true, getBasicVipEndTime());
            } else {
                vipstatus.VipStatusNotifier.notifyVipStatus(false, -1);
            }
            notifyStatusPending = false;
        }

        // The status bar is refreshed on the main thread only when the compared entries changed;
        // the update event and the ad notification below are sent every time.
        if (sameValue == false) {
            TVCommonLog.i("VipModule", "StatusbarHelper reqUserInfo");
            ThreadPoolUtils.postRunnableOnMainThread(() -> refreshStatusbarUserInfo());
        }

        InterfaceTools.getEventBus().post(new VipInfoUpdateEvent());

        // 通知广告vip信息变化
        IAdUtil adUtil = AdManager.getAdUtil();
        if (adUtil != null) {
            adUtil.notifyVipInfoChange();
        }
    }

    /**
     * Applies a change locally before the server confirms it: the first entry with the given bid
     * gets the new flags, otherwise a new entry holding only bid and flags is appended; the list
     * then replaces the cache, and requestSeq is bumped so a late store load cannot overwrite it.
     */
    public void updateVipInfo(final int bid, final boolean isVip, final boolean isOpened, final String payId) {
        boolean sameBid = false;
        ArrayList<VipInfo> infos = getVipInfoList();

        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                VipInfo info = infos.get(i);
                if (info.vip_bid == bid) {
                    sameBid = true;
                    info.isVip = isVip;
                    info.isOpended = isOpened;
                    break;
                }
            }
        }

        if (sameBid == false) {
            if (infos != null) {
                VipInfo info = new VipInfo();
                info.vip_bid = bid;
                info.isVip = isVip;
                info.isOpended = isOpened;
                infos.add(info);
            }
        }
        requestSeq.incrementAndGet();
        vipInfoCache.clear();
        vipInfoCache.addAll(infos);
    }

    @Override
    public void refreshVipInfo() {
        TVCommonLog.isDebug();
        // Posted to the main thread, so requestVipInfo's cancel-and-send sequence runs there
        // whichever thread calls this.
        MainThreadUtils.post(this::requestVipInfo);
    }

    @Override
    public int getIndicatorType() {
        // 0 for a logged-in VIP user, 1 for a logged-in user without VIP, 2 when not logged in.
        if (loginManager.isLogin()) {
            if (isVip()) {
                return 0;
            }
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void getVipInfo() {
        // Sends a request only when none has succeeded yet or the last one failed; otherwise the
        // cached entries stand.
        if (!lastGetVipInfoSuccess) {
            TVCommonLog.i("VipModule", "getVipInfo.mLastGetVipInfoSuccess is false.");
            refreshVipInfo();
        }
    }

    @Override
    public ArrayList<VipInfo> getAllVipInfo() {
        return getVipInfoList();
    }

    @Override
    public boolean isVip() {
        ArrayList<VipInfo> infos = getVipInfoList();
        return VipInfoUtils.isVip(infos);
    }

    @Override
    public VipInfo getVipInfoByBid(int bid) {
        // Returns the first entry whose bid matches, or null when none matches or the list is
        // empty.
        ArrayList<VipInfo> infos = getVipInfoList();
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                VipInfo info = infos.get(i);
                if (info.vip_bid == bid) {
                    return info;
                }
            }
        }
        return null;
    }

    @Override
    public int getReportVipCode() {
        // Read from key-value storage under dt_report_is_vip, giving 0 when the key is missing;
        // the cached VIP list is not consulted.
        int vipCode = MmkvUtils.getInt("dt_report_is_vip", 0);
        return vipCode;
    }

    /**
     * Feeds only the status notification: the first entry flagged isBasic supplies its end value,
     * and 0 means there is no basic entry.
     */
    private int getBasicVipEndTime() {
        ArrayList<VipInfo> infos = getVipInfoList();
        if (infos != null && infos.size() > 0) {

            for (int i = 0; i < infos.size(); i++) {
                VipInfo info = infos.get(i);
                if (info.isBasic) {
                    return info.end;
                }
            }
        }
        return 0;

    }

    @Override
    public boolean isVipByType(int type) {
        // Matches on bidtype and returns the isVip flag of the first matching entry, or false when
        // nothing matches.
        ArrayList<VipInfo> infos = getVipInfoList();
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                VipInfo info = infos.get(i);
                if (type == info.bidtype) {
                    return info.isVip;
                }
            }
        }
        return false;
    }

    @Override
    public int getVipBidByType(int type) {
        // The first entry with a matching bidtype wins; -1 means no entry has this type.
        ArrayList<VipInfo> infos = getVipInfoList();
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                VipInfo info = infos.get(i);
                if (info.bidtype == type) {
                    return info.vip_bid;
                }
            }
        }
        return -1;
    }

    @Override
    public String getVipInfoText(int type) {
        // The parameter is compared with vip_bid, not bidtype; an unmatched value or an empty list
        // gives an empty string.
        ArrayList<VipInfo> infos = getVipInfoList();
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                VipInfo info = infos.get(i);
                if (info.vip_bid == type) {
                    return vipformat.VipInfoFormatter.format(info);
                }
            }
        }
        return "";
    }

    @Override
    public boolean isBasicVipOpened() {
        ArrayList<VipInfo> infos = getVipInfoList();
        if (infos != null && infos.size() > 0) {

            for (int i = 0; i < infos.size(); i++) {
                VipInfo info = infos.get(i);
                // Only the first isBasic entry counts; any later basic entry is ignored.
                if (info.isBasic) {
                    return info.isOpended;
                }
            }
        }
        // 没有核心vip，默认返回true
        return true;

    }

    @Override
    public boolean isVipByBid(int type) {
        // Same lookup as getVipInfoByBid, but returns only the isVip flag, and false when the bid
        // is absent.
        ArrayList<VipInfo> infos = getVipInfoList();
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                VipInfo info = infos.get(i);
                if (type == info.vip_bid) {
                    return info.isVip;
                }
            }
        }

        return false;
    }

    @Override
    public boolean hasUpdateMonth() {
        ArrayList<VipInfo> infos = getVipInfoList();
        if (infos == null || infos.isEmpty()) {
            return false;
        }
        // 只看第一个非空的vip信息
        for (VipInfo vipInfo : infos) {
            if (vipInfo == null) {
                continue;
            }
            // Any positive update_month counts; zero or a negative value gives false, and a list
            // holding only nulls also gives false.
            return vipInfo.update_month > 0;
        }
        return false;
    }

    @Override
    public boolean isVvip() {
        // Checks the stored cookie string for the substring is_vvip=1; a missing key reads as
        // empty and gives false.
        String vvipStatusStr = MmkvUtils.getString("vip_cookies_vvip_status", "");
        return vvipStatusStr.contains("is_vvip=1");
    }

    private ArrayList<VipInfo> getVipInfoList() {
        ArrayList<VipInfo> infos = vipInfoCache.getData();
        // The store is loaded only while nothing has been loaded yet and the cache returns an
        // empty, non-null list; a null from getData is returned as is.
        if (!vipInfoLoaded && infos != null && infos.isEmpty()) {
            loadVipInfoFromCache();
            infos = vipInfoCache.getData();
        }
        return infos;
    }

    /**
     * Runs on the main thread, posted by handleVipInfoUpdate when the entries changed.
     */
    private static void refreshStatusbarUserInfo() {
        StatusbarHelper.getInstance().reqUserInfo(true, true);
        UserInfoUtils.setUserInfoDirty(false);
    }

    @Override
    public void onPaySuccess(int bid) {
        // The pay event goes out even without a valid login; with one, the bought bid is marked
        // VIP but not opened locally at once, and the network refresh then replaces it with server
        // data.
        postPayStatusChangedEvent();
        if (loginManager.isLoginValid()) {
            updateVipInfo(bid, true, false, "");
            refreshVipInfo();
        }
    }

}
