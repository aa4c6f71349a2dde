/*
 * Fronts the ServerManager for the LAN transmission service, holding back change listeners and
 * businesses that arrive before init or before a ServerInfo exists. init passes the held listeners
 * to the manager and adds this proxy as a listener too, so onServerStartBefore moves queued
 * businesses into the server info and onStarted/onStopped keep the started flag. The delayed
 * startServer schedules a DelayStartRunnable on the shared async handler and posts it at once when
 * BusinessMonitor preset conditions pass; registerBusiness can also pull a pending start forward.
 * The runnable calls the one-argument startServer, which builds a ServerInfo from the local IP,
 * and restart and network changes reuse that saved input.
 */
package com.lanvenex.transmissionsdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.stat.ReportConst;
import com.lanvenex.icbase.state.AppStateBridge;
import com.lanvenex.icsdk.state.TimingDetect;
import com.lanvenex.transmissionsdk.api.callback.Business;
import com.lanvenex.transmissionsdk.api.callback.IServerChangeListener;
import com.lanvenex.transmissionsdk.api.callback.IStartServerListener;
import com.lanvenex.transmissionsdk.api.callback.IStopServerListener;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.ServerInfo;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;
import com.lanvenex.transmissionsdk.api.model.TransmissionServerInfo;
import com.lanvenex.transmissionsdk.bridge.ITransmissionCommonBridgeInterface;
import com.lanvenex.transmissionsdk.bridge.TransmissionCommonBridge;
import com.lanvenex.transmissionsdk.config.ICommonConfigInterface;
import com.lanvenex.transmissionsdk.config.TransmissionCommonConfig;
import com.lanvenex.transmissionsdk.monitor.BusinessMonitor;
import com.lanvenex.transmissionsdk.monitor.DeviceChangedMonitor;
import com.lanvenex.transmissionsdk.monitor.NetworkMonitorManager;
import com.lanvenex.transmissionsdk.monitor.TransmissionDetectTask;
import com.lanvenex.transmissionsdk.network.NetworkConfigManager;
import com.lanvenex.transmissionsdk.utils.ThreadPoolUtils;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.dns.KtcpDnsService;

/**
 * 传输业务服务启动相关代理类
 */
public class TransmissionServerProxy implements IServerChangeListener {
    private static final String TAG = "TransmissionServerProxy";

    /**
     * Read outside the lock in getInstance; volatile makes the double-checked construction publish
     * a fully built instance.
     */
    private static volatile TransmissionServerProxy mInstance;

    /**
     * Holds listeners added before init, keyed by themselves so a repeated add keeps one entry.
     * init moves them all into the ServerManager and clears this map; it is static and so shared
     * by the whole process.
     */
    private static ConcurrentHashMap<IServerChangeListener, IServerChangeListener> mServerChangeListeners = new ConcurrentHashMap<>();

    /**
     * Null until init. While it is null, the getters return "" for the address, 0 for the port and
     * null for the info, and replyMessage returns LAN_SERVER_EMPTY.
     */
    public ServerManager mServerManager = null;

    /**
     * Last input given to the one-argument startServer; the no-argument startServer, restart and
     * onNetChange fall back to it when the manager has no ServerInfo.
     */
    public TransmissionServerInfo mTransmissionServerInfo = null;

    /**
     * Set true only by a successful onStarted and false by any onStopped; isStarted also reports
     * false while uninitialized.
     */
    private boolean mIsStarted = false;

    // 业务等待启动
    private ConcurrentLinkedQueue<Business> mBusiness = new ConcurrentLinkedQueue<>();

    // 设备状态监听对象
    private DeviceChangedMonitor mDeviceChangedMonitor = null;

    // 业务延迟启动任务
    private DelayStartRunnable mDelayStartRunnable = null;

    // 启动结果回调
    private IStartServerListener mStartServerListener = null;

    // 传输业务巡检
    private TransmissionDetectTask mTransmissionDetectTask = new TransmissionDetectTask();

    public static TransmissionServerProxy getInstance() {
        if (mInstance == null) {
            synchronized (TransmissionServerProxy.class) {
                if (mInstance == null) {
                    mInstance = new TransmissionServerProxy();
                }
            }
        }
        return mInstance;
    }

    private TransmissionServerProxy() {
        // Registers the detection task with TimingDetect once, when the singleton is first built.
        TimingDetect.getInstance().registerTask(mTransmissionDetectTask);
    }

    /**
     * 添加服务状态监听器
     *
     * @param listener 监听器
     */
    public void addServerChangeListener(IServerChangeListener listener) {
        // Before init, listeners wait in the static map and nulls are dropped; after init they go
        // straight to the ServerManager.
        if (mServerManager == null) {
            if (listener != null) {
                mServerChangeListeners.put(listener, listener);
            }
        } else {
            mServerManager.addServerChangeListener(listener);
        }
    }

    /**
     * 获取服务地址
     *
     * @return 服务地址
     */
    public String getServerAddress() {
        if (mServerManager == null) {
            ICLog.e(TAG, "getServerAddress fail,init first");
            return "";
        }
        return mServerManager.getServerAddress();
    }

    /**
     * 获取服务器信息
     *
     * @return ServerInfo
     */
    public ServerInfo getServerInfo() {
        if (mServerManager != null) {
            return mServerManager.getServerInfo();
        } else {
            return null;
        }
    }

    /**
     * 获取服务相关操作管理类
     *
     * @return ServerManager
     */
    public ServerManager getServerManager() {
        if (mServerManager == null) {
            ICLog.e(TAG, "getServerManager fail,init first");
        }
        return mServerManager;
    }

    /**
     * 获取服务端口
     *
     * @return 端口
     */
    public int getServerPort() {
        if (mServerManager == null) {
            ICLog.e(TAG, "getServerPort fail,init first");
            return 0;
        }
        return mServerManager.getServerPort();
    }

    /**
     * 初始化，必须先调用
     *
     * @param context Context
     */
    public synchronized void init(Context context) {
        ICLog.i(TAG, "init");
        // Only the first call builds the manager; later calls just log, so init is idempotent and
        // a second Context is ignored.
        if (mServerManager == null) {
            mServerManager = ServerManager.getInstance(context);
            mServerManager.setMDnsService(KtcpDnsService.getInstance());
            // 创建设备状态监听对象，不启动，startServer 之后在启动
            mDeviceChangedMonitor = new DeviceChangedMonitor();
            // 添加未启动的监听器
            for (IServerChangeListener listener : mServerChangeListeners.values()) {
                // Listeners buffered before init are registered ahead of this proxy, which is
                // added next. The buffer is then cleared so later adds go straight to the manager.
                mServerManager.addServerChangeListener(listener);
            }
            mServerManager.addServerChangeListener(this);
            mServerChangeListeners.clear();
        } else {
            ICLog.i(TAG, "Initialized");
        }

    }

    /**
     * 是否初始化
     *
     * @return true （是），false（否）
     */
    public boolean isInit() {
        return mServerManager != null;
    }

    /**
     * 判断服务是否在运行
     *
     * @return true（在运行），false（没有运行）
     */
    public boolean isRunning() {
        if (mServerManager == null) {
            return false;
        }
        return mServerManager.isRunning();
    }

    /**
     * 判断是否启动
     *
     * @return true（是），false（否）
     */
    public boolean isStarted() {
        if (mServerManager == null) {
            return false;
        }
        // Returns the flag kept by the start and stop callbacks, while isRunning asks the manager
        // directly.
        return mIsStarted;
    }

    /**
     * 判断mdns是否在运行
     *
     * @return true（在运行），false（没有运行）
     */
    public boolean ismDnsRunning() {
        if (mServerManager != null) {
            return mServerManager.ismDnsRunning();
        } else {
            return false;
        }
    }

    /**
     * 处理网络断开之后业务，如重新启动
     *
     * @param isConnected 网络状态
     */
    public void onNetChange(boolean isConnected) {
        if (mServerManager == null) {
            ICLog.e(TAG, "onNetChange fail,init first");
            return;
        }
        // On reconnect the proxy reuses the manager's current ServerInfo with a refreshed local
        // IP. Only when no ServerInfo exists does it rebuild from the saved
        // TransmissionServerInfo, and with neither it just logs.
        if (isConnected) {
            ServerInfo serverInfo = mServerManager.getServerInfo();
            if (serverInfo != null) {
                serverInfo.ip = NetworkConfigManager.getInstance().getLocalIpAddress(true);
                mServerManager.startServer(mServerManager.getServerInfo());
            } else if (mTransmissionServerInfo != null) {
                ICLog.w(TAG, "onNetChange can't find ServerInfo,use mTransmissionServerInfo");
                startServer();
            } else {
                ICLog.e(TAG, "onNetChange startServer fail,can't find ServerInfo mTransmissionServerInfo");
            }
        } else {
            // Type 2 goes straight to the manager. Unlike a type-0 stop through this proxy's
            // stopServer, it keeps the network and device monitors and any pending delayed start.
            mServerManager.stopServer(null, 2);
        }
    }

    @Override
    public void onServerStartBefore(ServerManager manager, ServerInfo serverInfo) {
        ICLog.i(TAG, "onServerStartBefore:" + serverInfo.toString());
        // 如果在io服务器等待启动时，已经注册了业务，那么在服务器启动前把等待启动的业务注册
        for (Business business : mBusiness) {
            // Businesses queued while no ServerInfo existed are added to the manager's current
            // ServerInfo right before it starts. The queue is then emptied so a later start does
            // not add them again.
            mServerManager.getServerInfo().registerBusiness(business);
        }
        mBusiness.clear();
    }

    @Override
    public void onStarted(TransmissionException exception) {
        if (exception == null) {
            ICLog.i(TAG, "onStarted");
            // Only success sets the flag; the listener from the three-argument startServer hears
            // both outcomes.
            mIsStarted = true;
        } else {
            ICLog.i(TAG, "onStarted fail:" + exception.getMessage());
        }
        if (mStartServerListener != null) {
            // mStartServerListener is replaced by each delayed startServer call, so only the
            // latest caller is told the result.
            mStartServerListener.done(exception);
        }
    }

    @Override
    public void onStopped(int type) {
        ICLog.i(TAG, "onStopped:" + type);
        // Any stop type clears the flag.
        mIsStarted = false;
    }

    @Override
    public void onConnected(DeviceInfo deviceInfo) {

    }

    @Override
    public void onDisconnected(DeviceInfo deviceInfo) {

    }

    @Override
    public void onDiscoveryServicesStarted() {

    }

    /**
     * 注册业务
     *
     * @param business 业务
     */
    public synchronized void registerBusiness(Business business) {
        // 在业务注册时判断是否已经注册过
        if (mServerManager == null || mServerManager.getServerInfo() == null) {
            // 服务还未初始化，业务先加入等待初始化完成后再注册
            ICLog.i(TAG, "registerBusiness [" + business.getType() + ":" + business.getVersion() + "] register");
            // Before a ServerInfo exists, the business is queued unless a queued entry already has
            // the same type and version. For example, registering type "x" version 2 twice queues
            // it once, while "x" version 3 is queued as well.
            if (!mBusiness.isEmpty()) {
                // 有业务添加到等待队列，检查是否已注册
                if (isBusinessRegistered(business, mBusiness)) {
                    // 已经注册，不再注册
                    ICLog.i(TAG, "registerBusiness this business[" + business.getType() + ":" +
                            business.getVersion() + "]has ready register,return");
                    return;
                }
            }
            mBusiness.add(business);// 添加到等待队列
            // The whole queue is checked, so a newly queued business can make a pending delayed
            // start run immediately.
            earlyStartProcess(mBusiness.toArray());
        } else {
            ServerInfo info = mServerManager.getServerInfo();
            // Once a ServerInfo exists, duplicates are checked against its registered businesses
            // instead of the queue.
            if (isBusinessRegistered(business, info.getBusinesses().values())) {
                // 已经注册，不再注册
                ICLog.i(TAG, "registerBusiness this business[" + business.getType() + ":" +
                        business.getVersion() + "]has register,return");
                return;
            }
            info.registerBusiness(business);
            // A running server gets the updated info pushed. Otherwise the business stays in the
            // ServerInfo, which the one-argument startServer copies into its next ServerInfo, and
            // it may pull a pending delayed start forward.
            if (mServerManager.isRunning()) { // 只有在IO服务启动之后才能更新
                mServerManager.updateServerInfo(info);
            } else {
                earlyStartProcess(info.getBusinesses().values().toArray());
            }
        }
    }

    /**
     * 移除服务状态监听器
     *
     * @param listener 监听器
     */
    public void removeServerChangeListener(IServerChangeListener listener) {
        if (mServerManager == null) {
            if (listener != null & mServerChangeListeners.size() > 0) {
                mServerChangeListeners.remove(listener);
            }
        } else {
            mServerManager.removeServerChangeListener(listener);
        }
    }

    /**
     * 回复消息
     *
     * @param deviceInfo   设备信息
     * @param replyMessage 回复信息
     * @return ReportConst.SendResult
     */
    public ReportConst.SendResult replyMessage(DeviceInfo deviceInfo, TmReplyMessage replyMessage) {
        if (mServerManager == null) {
            ICLog.e(TAG, "replyMessage fail,init first");
            return ReportConst.SendResult.LAN_SERVER_EMPTY;
        } else {
            return mServerManager.replyMessage(deviceInfo, replyMessage);
        }
    }

    /**
     * 重启服务
     *
     * @param type 重启类型（0 为强制停止，不做处理）
     */
    public void restart(int type) {
        ICLog.i(TAG, "restart type:" + type);
        if (mServerManager == null) {
            ICLog.e(TAG, "restart fail,init first");
            return;
        }
        // Type 0 stands for a forced stop and is ignored here, so restart(0) neither stops nor
        // starts.
        if (type == 0) {
            ICLog.e(TAG, "restart type is force stop,do't anything");
            return;
        }
        // The ServerInfo is captured before stopping, so the stop callback can restart with it and
        // a refreshed local IP.
        ServerInfo serverInfo = mServerManager.getServerInfo();
        mServerManager.stopServer(new IStopServerListener() {
            @Override
            public void onStopped(int type) {
                if (serverInfo != null) {
                    serverInfo.ip = NetworkConfigManager.getInstance().getLocalIpAddress(true);
                    mServerManager.startServer(serverInfo);
                } else if (mTransmissionServerInfo != null) {
                    ICLog.w(TAG, "restart can't find ServerInfo,use mTransmissionServerInfo");
                    startServer();
                } else {
                    ICLog.e(TAG, "restart fail,can't find ServerInfo and mTransmissionServerInfo");
                }
            }
        });
    }

    /**
     * 设置业务层公共接口
     *
     * @param commonInterface ITransmissionCommonBridgeInterface
     */
    public void setCommonBridgeInterface(ITransmissionCommonBridgeInterface commonInterface) {
        TransmissionCommonBridge.getInstance().setInterface(commonInterface);
    }

    /**
     * 设置配置公共接口
     *
     * @param commonInterface ICommonConfigInterface
     */
    public void setCommonConfigInterface(ICommonConfigInterface commonInterface) {
        TransmissionCommonConfig.getInstance().setInterface(commonInterface);
    }

    /**
     * 启动服务
     */
    public void startServer() {
        // Does nothing until the one-argument startServer has saved an input.
        if (mTransmissionServerInfo != null) {
            startServer(mTransmissionServerInfo);
        }
    }

    /**
     * 停止服务
     *
     * @param listener 停止结果监听器
     * @param type     停止类型（0 为强制停止）
     */
    public synchronized void stopServer(IStopServerListener listener, int type) {
        // Before init, the listener is told at once with stop type 3 and nothing else happens.
        if (mServerManager == null) {
            ICLog.e(TAG, "stopServer fail,init first");
            if (listener != null) {
                listener.onStopped(3);
            }
            return;
        }
        // Only a type-0 stop tears down the network monitor, the device-change registration and
        // any pending delayed start; other types only stop the server through the manager.
        if (type == 0) {
            // 强制停止时，同时停止网络和设备状态监听
            NetworkMonitorManager.getInstance().destroy();
            if (mDeviceChangedMonitor != null) {
                mDeviceChangedMonitor.unregisterDeviceChanged();
            }
            if (mDelayStartRunnable != null) {
                ThreadPoolUtils.getAsyncWorkThreadPublicHandler().removeCallbacks(mDelayStartRunnable);
                // Cleared so that earlyStartProcess, which needs a non-null runnable, cannot post
                // a start after a forced stop.
                mDelayStartRunnable = null;
            }
        }
        mServerManager.stopServer(listener, type);
    }

    /**
     * 注销业务
     *
     * @param business 业务
     */
    public synchronized void unregisterBusiness(Business business) {
        ICLog.i(TAG, "unregisterBusiness " + business.getType());
        if (mServerManager == null) {
            // Before init, queued businesses are matched by type only, with the version ignored,
            // and just the first match is removed.
            for (Business each : mBusiness) {
                if (TextUtils.equals(each.getType(), business.getType())) {
                    mBusiness.remove(each);
                    break;
                }
            }
        } else {
            ServerInfo info = mServerManager.getServerInfo();
            if (info != null) {
                ICLog.i(TAG, "unregisterBusiness " + info.getBusinesses().size());
                // A non-null return marks success. A running server is then updated, and a stopped
                // one simply keeps the reduced ServerInfo.
                if (info.unregisterBusiness(business) != null) {
                    if (mServerManager.isRunning()) {
                        mServerManager.updateServerInfo(info);
                    }
                } else {
                    ICLog.e(TAG, "unregisterBusiness unregisterBusiness fail");
                }
            } else {
                ICLog.e(TAG, "unregisterBusiness can't find this serverInfo");
            }
        }
    }

    /**
     * 启动服务
     *
     * @param transmissionServerInfo TransmissionServerInfo
     * @param listener               启动结果监听器
     * @param delayTime              启动延时，毫秒
     */
    public synchronized void startServer(TransmissionServerInfo transmissionServerInfo,
                                         IStartServerListener listener, long delayTime) {
        ICLog.i(TAG, "startServer delayMillis:" + delayTime + " "
                + transmissionServerInfo.toString());
        // 更新数据
        DataManager.updateData(transmissionServerInfo);
        // Overwritten on every call, even with null, so an earlier caller's listener stops
        // receiving results.
        mStartServerListener = listener;
        if (mServerManager == null) {
            ICLog.e(TAG, "startServer fail,init first");
            if (listener != null) {
                // An uninitialized start fails at once with error code 1 "no init" and schedules
                // nothing. DataManager has already been updated and the listener stored above.
                listener.done(new TransmissionException(1, "no init"));
            }
        } else {
            // Any previously scheduled start is cancelled and replaced, so only the latest input
            // runs. For example, two calls with 5000 ms delays leave only the second call's timer.
            if (mDelayStartRunnable != null) {
                ThreadPoolUtils.getAsyncWorkThreadPublicHandler().removeCallbacks(mDelayStartRunnable);
            }
            mDelayStartRunnable = new DelayStartRunnable(transmissionServerInfo);
            // Preset conditions are checked against the businesses queued so far. When they pass,
            // the delay is skipped; otherwise the start runs after delayTime ms unless a later
            // registerBusiness that meets the conditions moves it forward.
            if (BusinessMonitor.checkPresetConditions(mBusiness.toArray())) {
                ICLog.i(TAG, "startServer checkPresetConditions\uff0cnow start");
                ThreadPoolUtils.getAsyncWorkThreadPublicHandler().post(mDelayStartRunnable);
            } else {
                ThreadPoolUtils.getAsyncWorkThreadPublicHandler().postDelayed(mDelayStartRunnable, delayTime);
            }
        }
    }

    /**
     * 启动服务
     *
     * @param transmissionServerInfo TransmissionServerInfo
     */
    public synchronized void startServer(TransmissionServerInfo transmissionServerInfo) {
        // The network monitor init and the device-change registration are called before the IP
        // check, so they run even when the start then fails for lack of an IP.
        ICLog.i(TAG, "startServer:" + transmissionServerInfo.toString());
        // 初始化网络监听
        NetworkMonitorManager.getInstance().init();
        // 注册监听设备连接状态
        if (mDeviceChangedMonitor != null) {
            mDeviceChangedMonitor.registerDeviceChanged();
        }
        // 保存启动信息
        mTransmissionServerInfo = transmissionServerInfo;

        // A fresh ServerInfo is built on each call. Only guid, serverName, qua, the foreground
        // flag, the local IP and the previous businesses are carried into it.
        ServerInfo serverInfo = new ServerInfo();
        // 前后台
        serverInfo.extraInfo.put("foreground", AppStateBridge.getInstance().getForeground());
        // ip地址
        serverInfo.ip = NetworkConfigManager.getInstance().getLocalIpAddress(true);
        if (mServerManager == null || TextUtils.isEmpty(serverInfo.ip)
                || TextUtils.equals("0.0.0.0", serverInfo.ip)) {
            ICLog.e(TAG, "startServer fail, serverInfo.ip:" + serverInfo.ip);
            if (mStartServerListener != null) {
                TransmissionException error =
                        new TransmissionException(1, "no ip");
                mStartServerListener.done(error);
            }
        } else {
            // guid
            serverInfo.guid = transmissionServerInfo.guid;
            // 服务名
            serverInfo.serverName = transmissionServerInfo.serverName;
            // qua
            serverInfo.qua = transmissionServerInfo.qua;
            // 带上之前注册的业务
            if (null != mServerManager.getServerInfo() &&
                    null != mServerManager.getServerInfo().getBusinesses()) {
                // Copying businesses from the current ServerInfo keeps registrations across
                // restarts. Businesses still waiting in mBusiness are added later by
                // onServerStartBefore.
                serverInfo.registerBusiness(mServerManager.getServerInfo().getBusinesses());
            }

            mServerManager.startServer(serverInfo);
        }

    }


    /**
     * 判断业务是否已注册过
     *
     * @param business 业务
     * @param values   用于比较的集合
     * @return true（已注册过），false（没注册过）
     */
    private boolean isBusinessRegistered(Business business,
                                         Collection<Business> values) {
        // 判断业务是否已注册过，type和version一致即为注册过
        for (Business each : values) {
            // A duplicate means an equal type (compared null-safely) and an equal version number;
            // the same type with another version counts as new.
            if (TextUtils.equals(each.getType(), business.getType())
                    && business.getVersion() == each.getVersion()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 满足预置条件时提前启动服务
     *
     * @param businesses business
     */
    private void earlyStartProcess(Object[] businesses) {
        // 判断是否需要提前启动
        if (mDelayStartRunnable != null && BusinessMonitor.checkPresetConditions(businesses)) {
            // Acts only while a delayed start object exists. The pending callback is removed
            // before the repost, so this path does not leave two copies scheduled.
            ICLog.i(TAG, "earlyStartProcess checkPresetConditions\uff0cnow start");
            // 移除后台线程已有任务
            ThreadPoolUtils.getAsyncWorkThreadPublicHandler().removeCallbacks(mDelayStartRunnable);
            // 立马启动服务
            ThreadPoolUtils.getAsyncWorkThreadPublicHandler().post(mDelayStartRunnable);
        }
    }

    /**
     * 延迟启动
     */
    private static class DelayStartRunnable implements Runnable {

        /**
         * Input captured at scheduling time; a later startServer call builds a new runnable rather
         * than changing this one.
         */
        public TransmissionServerInfo transmissionServerInfo;

        public DelayStartRunnable(TransmissionServerInfo transmissionServerInfo) {
            this.transmissionServerInfo = transmissionServerInfo;
        }

        @Override
        public void run() {
            // A start requested without server info is skipped here and never runs.
            if (this.transmissionServerInfo == null) {
                ICLog.e(TAG, "DelayStartRunnable fail");
            } else {
                // Goes through getInstance into the synchronized one-argument startServer on the
                // async handler's thread, so it holds the same lock as the other synchronized
                // proxy calls.
                TransmissionServerProxy.getInstance().startServer(transmissionServerInfo);
            }
        }
    }
}
