/*
 * Tracks which menu red dots are lit and keeps that state across restarts. The single instance is
 * built lazily by SingletonHolder, which calls registerEvents: caches are read on an IO thread,
 * then a main-thread task installs the cached response (or a default set) into warnRsp. Only after
 * that is initialized set and CountHolder events posted. Server replies are merged by scene in
 * handleRedDotRsp. setRedDotInfo and setMenuRedDotLight change entries, save the cache on the IO
 * pool and post CountHolder events so views redraw. isInfoVisible and setRedDotVisible do nothing
 * useful until initialized is true.
 */
package app.reddot;

import android.os.SystemClock;
import android.text.TextUtils;

import com.LanmeVan.LanmeVan;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.redDotObj.GetRedDotWarnRsp;
import com.lanvenex.video.data.jce.redDotObj.RedDotInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SystemRedDotInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.UserDefineRedDotInfo;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.value.ValueCastUtil;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.redrot.RedDotManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.follow.event.CountHolder;
import app.follow.event.StateHolder;
import app.localcache.LocalCache2;
import app.stub.Stub;
import tvskey.TvSkeyUpdateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import db.convertor.SafeJceCommonConvertor;

/**
 * 菜单红点管理
 */
public class RedDotManager2 {

    /**
     * Loaded from LocalCache2 during init; the scene 5 dot can stay visible through menuLight only
     * while this is 0.
     */
    private static int raldadorShowCount = 0;
    /**
     * Maps a user-defined red dot id to the last acknowledged update time, kept as a decimal
     * string and persisted as a JCE map under "red_point_of_menu_cache_key".
     */
    private ConcurrentHashMap<String, String> menuUpdateTimes;
    /**
     * Created on the first requestRedDotWarn and reused by every later warn request.
     */
    private RedDotInfoResponse m_Rsp;
    private SilentRedDotResponse m_SilentRsp;
    /**
     * Current state of every system red dot, matched by reddot_scene and optionally reddotid;
     * reddot_type 1 means lit and 0 means off. It is null until readCache's main-thread task runs.
     */
    private GetRedDotWarnRsp warnRsp;
    private boolean menuLight;
    /**
     * Number of times the scene 5 dot has been shown; increaseShowCount caps it at 10, and
     * lighting scene 5 resets it to 0.
     */
    private int showCount;
    /**
     * elapsedRealtime of the last refreshMsgRedDot; starting at 0 lets the first refreshIfStale
     * query once the device has been up over 30 seconds.
     */
    private long lastQueryTime;
    private AtomicBoolean initialized;

    private RedDotManager2() {
        this.menuUpdateTimes = new ConcurrentHashMap<>();
        this.initialized = new AtomicBoolean();
    }

    /**
     * Holds the manager weakly, so a pending request does not keep it alive; success is dropped if
     * the owner was collected.
     */
    static class RedDotInfoResponse extends ITVResponse<GetRedDotWarnRsp> {
        private WeakReference<RedDotManager2> mOwnerRef;

        public RedDotInfoResponse(RedDotManager2 owner) {
            mOwnerRef = new WeakReference<>(owner);
        }

        @Override
        public void onSuccess(GetRedDotWarnRsp getRedDotWarnRsp, boolean bIsSkeySync) {
            TVCommonLog.i("AppResponseHandler", "RedDotInfoResponse onSuccess");
            RedDotManager2 owner = mOwnerRef.get();
            if (null != owner) {
                owner.handleRedDotRsp(getRedDotWarnRsp);
            }
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            // Defaults are logged when errData is null.
            int errorCode = 0;
            int bizCode = 0;
            String errMsg = "";
            if (null != errData) {
                errorCode = errData.errCode;
                bizCode = errData.bizCode;
                errMsg = errData.errMsg;
            }
            TVCommonLog.i("AppResponseHandler", "RedDotInfoResponse onFailure errorCode=" + errorCode + ",bizCode=" + bizCode + ",errMsg=" + errMsg);
        }
    }

    /**
     * Used for clear requests; the reply is only logged and never changes local state.
     */
    static class SilentRedDotResponse extends ITVResponse<GetRedDotWarnRsp> {

        @Override
        public void onSuccess(GetRedDotWarnRsp getRedDotWarnRsp, boolean bIsSkeySync) {
            TVCommonLog.i("AppResponseHandler", "RedDotInfoResponse onSuccess");
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            int errorCode = 0;
            int bizCode = 0;
            String errMsg = "";
            if (null != errData) {
                errorCode = errData.errCode;
                bizCode = errData.bizCode;
                errMsg = errData.errMsg;
            }
            TVCommonLog.i("AppResponseHandler", "RedDotInfoResponse onFailure errorCode=" + errorCode + ",bizCode=" + bizCode + ",errMsg=" + errMsg);
        }
    }

    public static RedDotManager2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A user-defined dot is visible when the server time is positive and either no local time is
     * stored or the server time is newer. Example: stored "100" with updateTime 150 gives true,
     * while 100 gives false.
     */
    private boolean isMenuRedDotVisible(String channelID, long updateTime) {
        boolean visible = false;
        if (updateTime <= 0) return false;
        String lastUpdateTimeStr = menuUpdateTimes.get(channelID);
        if (!TextUtils.isEmpty(lastUpdateTimeStr)) {
            long lastUpdateTime = Long.valueOf(lastUpdateTimeStr);
            if (updateTime > lastUpdateTime && updateTime > 0) {
                visible = true;
            }
            TVCommonLog.i("RedDotManager", "getMenuRedDotVisibility lastUpdateTime=" + lastUpdateTime);
        } else if (updateTime > 0) {
            visible = true;
        }
        TVCommonLog.i("RedDotManager", "getMenuRedDotVisibility channelID=" + channelID + ",updateTime=" + updateTime + ",ret=" + visible);
        return visible;
    }

    /**
     * 获取红点状态是否可见
     */
    private boolean isRedDotVisible(int scene, int reddotId) {
        boolean visible = false;
        if (scene <= 0 || warnRsp == null) return visible;

        TVCommonLog.i("RedDotManager", "getRedDotVisibility scene=" + scene + ",reddotId=" + reddotId);
        // More than 10 shows switches the scene 5 dot off (which also sends a clear request) and
        // resets both the in-memory and stored counts.
        if (scene == 5 && showCount > 10) {
            setRedDotInfo(5, false, -1);
            showCount = 0;
            TvBaseHelper.setIntegerForKey("red_point_show_time_key", 0);
            TVCommonLog.i("RedDotManager", "mRedotShowTime 10 times, delete it");
            return visible;
        }

        RedDotInfo info;
        Iterator<RedDotInfo> it = warnRsp.vecRedDotInfo.iterator();
        while (it.hasNext()) {
            info = it.next();
            if (info.reddot_scene == scene) {
                // A reddotId of -1 matches any id in the scene; the first lit match ends the
                // search.
                if (reddotId != -1 && info.reddotid != reddotId) {
                    continue;
                }
                if (info.reddot_type == 1) {
                    visible = true;
                    TVCommonLog.i("RedDotManager", "getRedDotVisibility reddot_scene=" + info.reddot_scene + ",reddot_id=" + info.reddotid + ",reddot_type=" + info.reddot_type);
                    break;
                }
            }
        }
        // For scene 5 the user menu light also counts: it stays visible while menuLight is set and
        // raldadorShowCount is still 0, even without a lit entry.
        if (scene == 5) {
            if (!visible && (!menuLight || raldadorShowCount >= 1)) {
                visible = false;
            } else {
                visible = true;
            }
        }

        return visible;
    }

    /**
     * Used when no cached response exists: entries for scenes 3 and 5, plus two for scene 6 (ids 6
     * and 7), with no type set.
     */
    private void initDefaultRedDot() {
        warnRsp = new GetRedDotWarnRsp();
        warnRsp.vecRedDotInfo = new ArrayList<>();
        RedDotInfo info = new RedDotInfo();
        info.reddot_scene = 3;
        info.reddotid = 3;
        warnRsp.vecRedDotInfo.add(info);
        info = new RedDotInfo();
        info.reddot_scene = 5;
        info.reddotid = 5;
        warnRsp.vecRedDotInfo.add(info);
        info = new RedDotInfo();
        info.reddot_scene = 6;
        info.reddotid = 6;
        warnRsp.vecRedDotInfo.add(info);
        info = new RedDotInfo();
        info.reddot_scene = 6;
        info.reddotid = 7;
        warnRsp.vecRedDotInfo.add(info);
    }

    /**
     * Runs on an IO thread. Its main-thread task is posted after the one from readCache, so
     * warnRsp is installed before initialized becomes true and the count events fire.
     */
    private void initData() {
        readCache();
        readRaldadorShowCount();
        ThreadPoolUtils.postRunnableOnMainThread(() -> {
            initialized.set(true);

            InterfaceTools.getEventBus().post(new CountHolder(2));
            InterfaceTools.getEventBus().post(new CountHolder(1));
        });
    }

    /**
     * Serializes the whole response with the JCE convertor; called only through saveRspCacheAsync
     * on the IO pool.
     */
    private static void saveRspCache(GetRedDotWarnRsp rsp) {
        SafeJceCommonConvertor<GetRedDotWarnRsp> convertor = new SafeJceCommonConvertor<>(GetRedDotWarnRsp.class);
        byte[] data = convertor.toBytes(rsp);
        LocalCache2.putBytes("red_point_info_cache_key", data);
        TVCommonLog.i("RedDotManager", "saveCache: success");
    }

    /**
     * Updates the in-memory map first, then rewrites the entire map to the cache.
     */
    private void saveMenuCache(String moduleid, String upd) {
        menuUpdateTimes.put(moduleid, upd);
        JceOutputStream out = new JceOutputStream();
        out.write(menuUpdateTimes, 0);
        LocalCache2.putBytes("red_point_of_menu_cache_key", out.toByteArray());
    }

    private void readRaldadorShowCount() {
        raldadorShowCount = LocalCache2.getInt("RALDADOR_REDDOT_SHOWCOUNT_KEY", 0);
    }

    /**
     * Does the blocking reads off the main thread but hands the results to a main-thread task, so
     * warnRsp and showCount are only assigned there.
     */
    private void readCache() {
        byte[] data = LocalCache2.getBytes("red_point_info_cache_key");
        GetRedDotWarnRsp cached = null;
        final boolean hasCache = data != null;
        if (data != null) {
            SafeJceCommonConvertor<GetRedDotWarnRsp> convertor = new SafeJceCommonConvertor<>(GetRedDotWarnRsp.class);
            cached = convertor.fromBytes(data);
            TVCommonLog.i("RedDotManager", "readCache success");
        } else {
            TVCommonLog.i("RedDotManager", "[RedDotManager] not find cache");
        }
        final GetRedDotWarnRsp loaded = cached;

        data = LocalCache2.getBytes("red_point_of_menu_cache_key");
        if (data != null) {
            JceInputStream in = new JceInputStream(data);
            Map<String, String> tmp = in.readStringMap(0, false);
            for (Map.Entry<String, String> entry : tmp.entrySet()) {
                menuUpdateTimes.put(entry.getKey(), entry.getValue());
            }
            TVCommonLog.i("RedDotManager", "read menu cache success");
        } else {
            TVCommonLog.i("RedDotManager", "not find menu cache");
        }

        final int count = DeviceHelper.getIntegerForKey("red_point_show_time_key", -1);
        TVCommonLog.i("RedDotManager", "readCache mRedotShowTime=" + count);
        // Applied on the main thread; counts made while loading are kept on top of the stored one.
        ThreadPoolUtils.postRunnableOnMainThread(() -> {
            if (hasCache) {
                warnRsp = loaded;
            } else {
                initDefaultRedDot();
            }
            showCount += count;
        });
    }

    /**
     * Null responses are ignored; serialization runs on the IO pool.
     */
    private void saveRspCacheAsync(final GetRedDotWarnRsp rsp) {
        if (rsp == null) return;
        ThreadPoolUtils.execIo(() -> saveRspCache(rsp));
    }

    /**
     * Records a user dot's update time as seen unless it is not newer than the stored one.
     * Example: stored "200" with new "150" returns early. The map changes only when the IO task
     * runs, so isMenuRedDotVisible may briefly still report the old time.
     */
    private void setMenuRedDotInfo(String channelID, String reddotUpdateTime) {
        TVCommonLog.i("RedDotManager", "setMenuReddotInfo channelId=" + channelID + ",reddotUpdateTime=" + reddotUpdateTime);
        String timeLocal = menuUpdateTimes.get(channelID);
        if (!TextUtils.isEmpty(timeLocal)) {
            long timeNew = ValueCastUtil.parseLong(timeLocal);
            long timeUpd = ValueCastUtil.parseLong(reddotUpdateTime);
            TVCommonLog.i("RedDotManager", "setMenuReddotInfo timeNew=" + reddotUpdateTime + ",timeLocal=" + timeLocal);
            if (timeUpd <= timeNew) {
                return;
            }
        }
        ThreadPoolUtils.execIo(() -> saveMenuCache(channelID, reddotUpdateTime));
        saveRspCacheAsync(warnRsp);
    }

    /**
     * Sets the first scene 5 entry on or off; turning it on also restarts the show count.
     * CountHolder(2) is posted even when warnRsp is null.
     */
    private void setMenuRedDotLight(boolean light) {
        if (warnRsp != null) {
            for (RedDotInfo info : warnRsp.vecRedDotInfo) {
                if(info.reddot_scene == 5){
                    if (light) {
                        showCount = 0;
                        info.reddot_type = 1;
                    } else {
                        info.reddot_type = 0;
                    }
                    break;
                }
            }
        }
        saveRspCacheAsync(warnRsp);
        TVCommonLog.i("RedDotManager", "setMenuReddotInfo user menu light=" + light);
        InterfaceTools.getEventBus().post(new CountHolder(2));
    }

    /**
     * Stamps lastQueryTime and lights the first scene 6 entry when the message status is nonzero.
     * The server is queried for scene 3 only when a TV skey is available.
     */
    private void refreshMsgRedDot() {
        lastQueryTime = SystemClock.elapsedRealtime();
        int status = RedDotManager.getMsgRedDotStatus();
        if (status != 0) {
            if (warnRsp != null) {
                for (RedDotInfo info : warnRsp.vecRedDotInfo) {
                    if (info.reddot_scene == 6) {
                        info.reddot_type = 1;
                        break;
                    }
                }
            }
        }
        String strTvSkey = LanmeVan.getTVSKey(ApplicationConfig.getAppContext());
        TVCommonLog.i("RedDotManager", "strTvskey isEmpty=" + TextUtils.isEmpty(strTvSkey) + ",msgRedDotStatus=" + status);
        if (!TextUtils.isEmpty(strTvSkey)) {
            requestRedDotWarn(3);
        }
    }

    /**
     * 请求后台消除某个红点
     * @param scene 场景
     */
    public void requestRedDotInfo(int scene) {
        // Authenticates the clear call through a cookie built from the current user's openid,
        // access token and app id.
        ClearRedDotRequest clearRequest = new ClearRedDotRequest(scene);
        clearRequest.setRequestMode(3);
        clearRequest.setMethod(1);
        clearRequest.setCookie("openid=" + UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId() + "&" + "access_token=" + UserAccountInfoServer.getInstance().getUserInfo().getAccessToken() + "&" + "oauth_consumer_key=" + UserAccountInfoServer.getInstance().getUserInfo().getAppId() + "&");
        if (m_SilentRsp == null) {
            m_SilentRsp = new SilentRedDotResponse();
        }
        InterfaceTools.netWorkService().getOnSubThread(clearRequest, m_SilentRsp);
    }

    /**
     * 获取菜单红点显示情况
     * @param redDotInfo 红点信息
     * @return 是否可见
     */
    public boolean isInfoVisible(com.lanvenex.video.data.jce.tvVideoSuper.RedDotInfo redDotInfo) {
        // Returns false for null input or before initialization. Type 2 is checked against stored
        // update times, type 1 against warnRsp, and any other type gives false.
        if (redDotInfo == null || !initialized.get())
            return false;

        boolean res = false;
        switch (redDotInfo.redDotType) {
            case 2:
                UserDefineRedDotInfo userDefine = redDotInfo.userDefineRedDotInfo;
                res = isMenuRedDotVisible(userDefine.redDotId, userDefine.redDotUpdateTime);
                break;
            case 1:
                SystemRedDotInfo sysInfo = redDotInfo.systemRedDotInfo;
                res = isRedDotVisible(sysInfo.redDotScene, sysInfo.redDotId);
                break;
        }

        return res;
    }

    /**
     * 单例模式第一次加载会初始化菜单数据
     */
    public void registerEvents() {
        // The event bus registration happens right away, so subscribers can run before initData
        // finishes and while warnRsp is still null.
        ThreadPoolUtils.execIo(() -> initData());

        InterfaceTools.getEventBus().register(this);
    }

    /**
     * The tenth call turns the scene 5 dot off and stores the count; later calls do nothing until
     * lighting scene 5 resets showCount.
     */
    public void increaseShowCount() {
        if (showCount < 10) {
            showCount++;
            if (showCount >= 10) {
                setRedDotInfo(5, false, -1);
                TvBaseHelper.setIntegerForKey("red_point_show_time_key", showCount);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder state) {
        TVCommonLog.i("RedDotManager", "onAccountChangedEvent");
        refreshMsgRedDot();
        increaseShowCount();
    }

    /**
     * 根据消息红点状态设置 scene 6 的红点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReddotMsgSendEvent(Stub event) {
        TVCommonLog.isDebug();

        // Any positive message status lights scene 6; otherwise setRedDotInfo clears the message
        // dot.
        boolean status = RedDotManager.getMsgRedDotStatus() > 0;
        setRedDotInfo(6, status, -1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTvSkeyUpdateEvent(TvSkeyUpdateEvent event) {
        TVCommonLog.i("RedDotManager", "onTvSkeyUpdateEvent");
        // A new TV skey makes the scene 3 state fetchable, so it is fetched again.
        requestRedDotWarn(3);
    }

    /**
     * 拉取指定场景的红点信息
     */
    public void requestRedDotWarn(int scene) {
        RedDotWarnRequest getRedDotWarnRequest = new RedDotWarnRequest(scene);
        getRedDotWarnRequest.setRequestMode(3);
        if (null == m_Rsp) {
            m_Rsp = new RedDotInfoResponse(this);
        }
        InterfaceTools.netWorkService().getOnSubThread(getRedDotWarnRequest, m_Rsp);
    }

    /**
     * An empty list turns scene 3 off, and also turns the menu light off when there is no message
     * dot. Otherwise each server entry overwrites the type of every local entry with the same
     * scene, and a newly lit one lights the menu. Example: server scene 3 with type 1 against
     * local type 0 calls setMenuRedDotLight(true), then copies 1. Scenes missing locally are
     * ignored, as is the whole list when warnRsp is null.
     */
    public void handleRedDotRsp(GetRedDotWarnRsp rsp) {
        if (rsp != null && rsp.vecRedDotInfo != null) {
            if (rsp.vecRedDotInfo.size() == 0)
                setRedDotInfo(3, false, -1);

            if (rsp.vecRedDotInfo.size() > 0 && warnRsp != null) {
                for (RedDotInfo info : rsp.vecRedDotInfo) {
                    for (RedDotInfo dest : warnRsp.vecRedDotInfo) {
                        if (info.reddot_scene == dest.reddot_scene) {
                            if (info.reddot_type == 1 && dest.reddot_type != 1) {
                                setMenuRedDotLight(true);
                            }
                            dest.reddot_type = info.reddot_type;
                        }
                    }
                }
            }
            if (rsp.vecRedDotInfo.size() == 0 && RedDotManager.getMsgRedDotStatus() == 0) {
                setMenuRedDotLight(false);
            }
            TVCommonLog.i("RedDotManager", "[RedDotManager] setRedDotInfo");
        }
    }

    /**
     * Lights or clears matching entries. Clearing scene 6 clears the message status; clearing any
     * other scene sends a clear request for scene 3. At the same time it counts lit entries
     * outside scene 5.
     */
    void setRedDotInfo(int scene, boolean isShow, int reddotId) {
        TVCommonLog.i("RedDotManager", "setReddotInfo scence=" + scene + ",light=" + isShow);
        boolean isNeedRefreshMenu = false;
        int totalReddotCount = 0;
        if (warnRsp != null) {
            Iterator<RedDotInfo> it = warnRsp.vecRedDotInfo.iterator();
            while (it.hasNext()) {
                RedDotInfo info = it.next();
                if (info.reddot_scene == scene && (reddotId == -1 || info.reddotid == reddotId)) {
                    if (isShow) {
                        if (scene == 5) {
                            showCount = 0;
                        } else {
                            // Lighting an entry that was off, or scene 6 again, asks for the menu
                            // light.
                            if (info.reddot_type != 1 || scene == 6) {
                                isNeedRefreshMenu = true;
                            }
                        }
                        info.reddot_type = 1;
                    } else {
                        if (scene == 6)
                            RedDotManager.clearMsgRedDot();
                        else
                            requestRedDotInfo(3);
                        info.reddot_type = 0;
                    }
                }
                if (info.reddot_type != 0 && info.reddot_scene != 5) {
                    totalReddotCount++;
                }
            }
        }
        // With nothing lit outside scene 5, the menu light is turned off and CountHolder(1) is
        // still posted. Example: clearing the only lit scene 3 entry leaves the count at 0.
        if (totalReddotCount == 0) {
            isShow = true;
            isNeedRefreshMenu = false;
        }
        if (isNeedRefreshMenu || totalReddotCount == 0)
            setMenuRedDotLight(isNeedRefreshMenu);
        else
            saveRspCacheAsync(warnRsp);

        if (isShow) {
            InterfaceTools.getEventBus().post(new CountHolder(1));
        }
    }

    /**
     * For type 2, isShow is not used: the update time is always recorded as seen. Type 1 forwards
     * scene, show flag and id to setRedDotInfo.
     */
    public void setRedDotVisible(com.lanvenex.video.data.jce.tvVideoSuper.RedDotInfo redDotInfo, boolean isShow) {
        if (redDotInfo == null || !initialized.get())
            return;
        switch (redDotInfo.redDotType) {
            case 2:
                UserDefineRedDotInfo userDefine = redDotInfo.userDefineRedDotInfo;
                setMenuRedDotInfo(userDefine.redDotId, String.valueOf(userDefine.redDotUpdateTime));
                break;
            case 1:
                SystemRedDotInfo sysInfo = redDotInfo.systemRedDotInfo;
                setRedDotInfo(sysInfo.redDotScene, isShow, sysInfo.redDotId);
                break;
        }
    }

    public void refreshIfStale() {
        // Queries at most once per 30 seconds of elapsed real time.
        if (SystemClock.elapsedRealtime() - lastQueryTime > 30000)
            //大于30秒才刷新红点接口
            refreshMsgRedDot();
    }

    /**
     * The instance is created, and its events registered, on the first getInstance call; JVM class
     * initialization makes this happen once.
     */
    private static class SingletonHolder {
        public static final RedDotManager2 INSTANCE;

        static {
            INSTANCE = new RedDotManager2();
            INSTANCE.registerEvents();
        }
    }
}
