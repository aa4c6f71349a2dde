/*
 * Coordinates every projection channel through a single lazily created instance. init stores the
 * context, applies host overrides and builds channel managers from the bits of deviceType. Each
 * manager is registered in a map keyed by its link type, the dispatcher, processors and bridges
 * are started, and then every manager is told to connect. Messages from any channel pass through
 * mOnMessageListener to processPlayControl. That method records the message's playType as the
 * current link type and hands the message and that link's manager to ProjectionMessageProcessor.
 * release tears the same pieces down and empties the map, so init must run first.
 */
package com.tencent.qqlive.projection.control;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.ALog;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icsdk.ICAgentManager;
import com.lanvenex.projection.common.data.CommonConfigManager;
import com.lanvenex.projection.common.data.ProjectionDataManager;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.projection.common.inter.OnMessageListener;
import com.lanvenex.transmissionsdk.api.model.ProjectionParam;
import com.lanvenex.transmissionsdk.config.TransmissionCommonConfig;
import com.lanvenex.transmissionsdk.network.NetworkConfigManager;
import com.tencent.qqlive.projection.control.processor.ProjectionMessageProcessor;
import com.tencent.qqlive.projection.control.processor.VolumeProcessor;
import com.tencent.qqlive.projection.deviceverify.VerifyDevice;
import com.tencent.qqlive.projection.featureability.FeatureAbilityBridge;
import com.tencent.qqlive.projection.playability.PlayAbilityBridge;
import com.tencent.qqlive.projection.playability.PlayStatusSync;
import com.tencent.qqlive.projection.utils.DisplayUtil;
import com.tencent.qqlive.projection.utils.MediaCodecUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Projection:控制投屏统一的管理类
 */
public class Projection implements NetworkConfigManager.OnGatewayIPListener {

    private static final String TAG = "Projection";

    private Context mContext;

    /**
     * volatile is what makes the double-checked locking in getInstance work, because other threads
     * never see a half-built instance through this field.
     */
    private volatile static Projection mInstance;
    //通信的方式: Lan是局域网通信，wan：广域网
    private int mLinkType = -1;

    /*
     * 通信时的管理类：Lan和wan管理类
     */
    private final ConcurrentHashMap<Integer, IProjectionManager> mProjectionManagerMap = new ConcurrentHashMap<>();

    /**
     * This is created in registerReceiver and receives the same map instance that holds the
     * managers.
     */
    private BroadcastReceiverImpl mBroadcastReceiverImpl;
    private IProjectionCommListener mProjectionCommListener;
    /**
     * A bit mask: the 1 bit makes initProjectionManager create the private WAN and LAN channels,
     * and the 2 bit is what isSupportDlna reports. The default 3 has both bits set, and init
     * overwrites it.
     */
    private int mDeviceType = 3;  // 默认设备类型
    //处理各通道收到的投屏消息
    private OnMessageListener<ProjectionPlayControl, ProjectionPlayControl> mOnMessageListener =
            new OnMessageListener<ProjectionPlayControl, ProjectionPlayControl>() {
                @Override
                public ProjectionPlayControl onMessage(ProjectionPlayControl ppc, int pushFrom) {
                    // Every channel's callback ends up here, and pushFrom is passed on as the
                    // action value to processPlayControl.
                    return processPlayControl(ppc, pushFrom);
                }

                @Override
                public ProjectionPlayControl onMessage(ProjectionPlayControl ppc, PhoneInfo phoneInfo, int pushFrom) {
                    // The PhoneInfo variant drops the phone info and takes the same path as the
                    // two-argument variant.
                    return onMessage(ppc, pushFrom);
                }
            };
    /**
     * This is built in the constructor, added as a dispatcher observer in init and removed in
     * release.
     */
    private PlayStatusSync mPlayStatusSync;

    public static Projection getInstance() {
        // The first null check skips locking once the instance exists, and the second one inside
        // the lock stops two racing threads from each creating an instance.
        if (mInstance == null) {
            synchronized (Projection.class)
            {
                if (mInstance == null) {
                    mInstance = new Projection();
                }
            }
        }
        return mInstance;
    }

    private Projection() {
        // In remote run mode, ALog output is routed through AiagentLogImpl.
        if (ICAgentManager.getInstance().isRemoteRunModel()) {
            ALog.setLogInterfaceImpl(new AiagentLogImpl());
        }
        mPlayStatusSync = new PlayStatusSync();
        ICLog.i(TAG, "screen size=" + DisplayUtil.getScreenSize());
    }

    private void connect() {
        ICLog.i(TAG, "connect");
        // Connects every registered manager, whatever the current mLinkType is; with an empty map
        // it does nothing.
        for (IProjectionManager projectionManager : mProjectionManagerMap.values()) {
            projectionManager.connect();
        }
    }

    private void disConnect() {
        ICLog.i(TAG, "disConnect");
        for (IProjectionManager projectionManager : mProjectionManagerMap.values()) {
            projectionManager.disconnect();
        }
    }

    /**
     * Looks up the manager of the last message's link type. Until processPlayControl sets
     * mLinkType, this looks up key -1.
     */
    private IProjectionManager getProjectionManager() {
        return mProjectionManagerMap.get(mLinkType);
    }

    //region 初始化相关
    /**
     * 初始化通用配置
     */
    private void initCommonConfig() {
        // This only reaches managers that are already in the map, which is why init calls it after
        // initProjectionManager.
        for (IProjectionManager projectionManager : mProjectionManagerMap.values()) {
            projectionManager.setCommonInterface(TransmissionCommonConfig.getInstance());
        }
    }

    private void initProjectionManager(int deviceType) {
        mDeviceType = deviceType;
        // 私有协议：创建广域网和局域网通道
        boolean isPrivate = ((deviceType & 1) != 0);
        if (isPrivate) {
            ICLog.i(TAG, "initPrivate");
            // Each manager is keyed by its own linkType() (WAN returns 1); a second manager with
            // the same link type would replace the first.
            initManager(new WanProjectionManager(), mContext);
            initManager(new LanProjectionManager(), mContext);
        }
    }

    /**

     * 初始化
     * @param context 上下文
     * @param projectionParam 参数
     */
    public void init(Context context, ProjectionParam projectionParam) {
        ICLog.i(TAG, "init");
        // The context has to be stored before initProjectionManager and registerReceiver, because
        // both use mContext.
        mContext = context;
        ProjectionDataManager.setExtraInfo(projectionParam.extraInfo);
        // Non-empty hosts from the parameter are applied before the common config request and
        // before any manager is created.
        updateDataManager(projectionParam);
        CommonConfigManager.requestCommonConfig();//获取通用配置
        initProjectionManager(projectionParam.deviceType);
        registerReceiver();
        // Registers this instance so that onUpdate can pass gateway IP changes on to every
        // manager.
        NetworkConfigManager.getInstance().setGatewayIPListener(this);
        ProjectionMessageProcessor.getInstance().init();
        ProjectionDispatcher.init();
        PlayAbilityBridge.getInstance().prepare();
        FeatureAbilityBridge.getInstance().init();
        ProjectionDispatcher.addEventObserver(mPlayStatusSync);
        VolumeProcessor.init();
        VerifyDevice.getInstance().init();
        initCommonConfig();
        // Connecting is the last step, after the managers have their listener and common config
        // and the dispatcher is initialised.
        connect();
    }

    /**
     * 初始化通道管理类并按通信方式登记
     */
    void initManager(IProjectionManager projectionManager, Context context) {
        // The manager is initialised before it gets the shared listener, and both happen before it
        // becomes reachable through the map.
        projectionManager.init(context);
        projectionManager.setOnMessageListener(mOnMessageListener);
        mProjectionManagerMap.put(projectionManager.linkType(), projectionManager);
    }

    private void updateDataManager(ProjectionParam param) {
        // A null or empty value leaves the host already held by DataManager as it is.
        if (!TextUtils.isEmpty(param.wssHost)) {
            DataManager.setWssHost(param.wssHost);
        }
        if (!TextUtils.isEmpty(param.httpsHost)) {
            DataManager.setCgiHost(param.httpsHost);
        }
        if (!TextUtils.isEmpty(param.configHost)) {
            DataManager.setConfigHost(param.configHost);
        }
    }
    //endregion

    public void release() {
        ProjectionMessageProcessor.getInstance().release();
        unregisterReceiver();
        // Managers are disconnected before the map is cleared. After the clear, processPlayControl
        // finds no manager and drops messages with an error log.
        disConnect();
        mProjectionManagerMap.clear();
        VerifyDevice.getInstance().release();
        ProjectionDispatcher.release();
        FeatureAbilityBridge.getInstance().release();
        VolumeProcessor.release();
        NetworkConfigManager.getInstance().setGatewayIPListener(null);
        ProjectionDispatcher.removeEventObserver(mPlayStatusSync);
    }

    /**
     * 注册外部回调接口
     */
    public void setProjectionCommListener(IProjectionCommListener projectionCommListener) {
        mProjectionCommListener = projectionCommListener;
    }

    /**
     * Returns null for a null message. Otherwise mLinkType is set to ppc.playType even when no
     * manager matches. Example: playType 1 selects the WAN manager and its reply comes from
     * processMsgRes.
     */
    private ProjectionPlayControl processPlayControl(final ProjectionPlayControl ppc, int action) {
        if (ppc == null) {
            ICLog.e(TAG, "ppc is null, actionType:" + action);
            return null;
        }
        mLinkType = ppc.playType;
        IProjectionManager projectionManager = getProjectionManager();
        if (projectionManager == null) {
            ICLog.e(TAG, "getProjectionManager is null, playType:" + mLinkType);
            return null;
        }
        return ProjectionMessageProcessor.getInstance().processMsgRes(ppc, projectionManager, action);
    }

    public void stopCast(int linkType) {
        // An unknown link type is ignored.
        IProjectionManager projectionManager = mProjectionManagerMap.get(linkType);
        if (projectionManager != null) {
            projectionManager.stopCast();
        }
    }

    private void registerReceiver() {
        mBroadcastReceiverImpl = new BroadcastReceiverImpl(mContext, mProjectionManagerMap);
        mBroadcastReceiverImpl.registerReceiver();
    }

    private void unregisterReceiver() {
        if (mBroadcastReceiverImpl != null) {
            mBroadcastReceiverImpl.unregisterReceiver();
        }
    }

    public void controlMirror(boolean start, int screenType) {
        // Bit 0x10 selects the manager keyed 3 and bit 8 the one keyed 4. For example, screenType
        // 0x18 reaches both, and absent managers are skipped.
        if ((screenType & 0x10) == 0x10) {
            IProjectionManager manager = mProjectionManagerMap.get(3);
            if (manager != null) {
                manager.controlMirror(start);
            }
        }
        if ((screenType & 8) == 8) {
            IProjectionManager manager = mProjectionManagerMap.get(4);
            if (manager != null) {
                manager.controlMirror(start);
            }
        }
    }

    /**
     * 插件启动页面
     */
    public boolean onPluginStartActivity(Intent intent, String resultCode) {
        // Returns false when no external listener has been registered.
        if (mProjectionCommListener != null) {
            return mProjectionCommListener.onPluginStartActivity(intent, resultCode);
        }
        return false;
    }

    /**
     * 消息回调
     */
    public OnMessageListener getMessageListener(){
        // Returns the same listener the channels use, so external callers also go through
        // processPlayControl.
        return mOnMessageListener;
    }

    @Override
    public void onUpdate(String ip) {
        // The IP is passed to every registered manager; the WAN manager ignores the value and
        // schedules a reset.
        ICLog.i(TAG, "onGatewayIpUpdate:" + ip);
        for (IProjectionManager projectionManager : mProjectionManagerMap.values()) {
            projectionManager.onGatewayIpUpdate(ip);
        }
    }

    public IProjectionManager getProjectionManager(int linkType) {
        return mProjectionManagerMap.get(linkType);
    }

    public boolean isSupportMirror() {
        // Mirroring needs both AVC video and AAC audio codec support.
        return MediaCodecUtil.getInstance().isSupportedAvc() && MediaCodecUtil.getInstance().isSupportedAac();
    }

    public boolean isSupportDlna() {
        // Checks the 2 bit, so with the default mask of 3 this is true until init sets another
        // value.
        return ((mDeviceType & 2) != 0);
    }
}
