/*
 * Connects the projection SDK's event stream to the TV's playback bridges. initIpc2 installs the
 * plugin activity listener and registers one observer with ProjectionEvent. That observer fans
 * each incoming callback out to every IPlayInterfaceBridge in the shared playInterfaceBridges
 * list, which registerBridge and unregisterBridge maintain; play requests are the exception and
 * are handled in the observer itself. Messages back to the phone go through notifyPlayChange,
 * notifySyncChange and notifySettingChange. These use the IOnEventChangeObserver that the SDK
 * supplies through onEventChangeObserverUpdate, and they have no effect before it arrives.
 */
package com.lanvenex.video.projection;

import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.RPCProjectionQueryModel;
import com.lanvenex.projection.common.entity.RPCProjectionQueryReplyModel;
import com.lanvenex.projection.common.plugin.IPlayInterfaceBridge;
import com.lanvenex.projection.lan.model.ProjectionLogUploadMessage;
import com.lanvenex.transmissionsdk.network.NetworkConfig;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.projection.control.IProjectionCommListener;
import com.tencent.qqlive.projection.control.Projection;
import com.tencent.qqlive.projection.control.processor.CastPlayProcessor;
import com.tencent.qqlive.projection.event.IOnEventChangeObserver;
import com.tencent.qqlive.projection.event.IOnProjectionEventObserver;
import com.tencent.qqlive.projection.event.ProjectionEvent;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import app.plugin.PerformerLoader;

/**
 * ProjectionBridge 将投屏插件的事件分发给已注册的 IPlayInterfaceBridge，<br/>
 * 并通过 IOnEventChangeObserver 把电视端的状态变化通知回插件。
 */
public class ProjectionBridge {

    /**
     * Within this class it is set only through onEventChangeObserverUpdate and stays null until
     * then. Each reader copies it to a local before the null check, so a concurrent update cannot
     * change it between the check and the call.
     */
    public static IOnEventChangeObserver eventChangeObserver;

    /**
     * This is a copy-on-write list, so each dispatch loop walks a snapshot. A bridge added or
     * removed while callbacks are running does not disturb the loop in progress and does not
     * throw.
     */
    public static CopyOnWriteArrayList<IPlayInterfaceBridge> playInterfaceBridges =
            new CopyOnWriteArrayList<>();

    private static IOnProjectionEventObserver projectionEventObserver  =
            new IOnProjectionEventObserver() {

        @Override
        public void onPlayControl(ProjectionPlayControl ppc) {
            TVCommonLog.i("ProjectionBridge",
                    "onPlayControl ppc: mediaType=" + ppc.mediaType
                            + ", url=" + ppc.playUrl
                            + " size:"+playInterfaceBridges.size());

            // Every registered bridge receives the control, in registration order, with no early
            // exit.
            for (IPlayInterfaceBridge item : playInterfaceBridges) {
                item.onPlayControl(ppc);
            }
        }

        @Override
        public void onPlay(ProjectionPlayControl ppc, PhoneInfo phone) {
            TVCommonLog.i("ProjectionBridge", "onPlay ppc:"+ppc+" phone:"+phone);
            PrivateCastPay.getInstance().closePayPage(true);

            //如果当前手机端是小程序，使用TV端的登录信息
            if(phone != null && isMiniApp(phone.appName)) {
                TVCommonLog.i("ProjectionBridge", "onPlay this is mini app,use local login info");
                phone.user = ProjectionUtils.parseCookieUser(UserAccountInfoServer.getInstance().getUserInfo().getCommonCookie());
            }
            // If projection is already playing, the new intent is handed to the running player.
            // GaldaZo runs only when there is no projection playing or the handoff fails.
            if (MediaPlayerLifecycleManager.getInstance().isProjectionPlaying()) {
                Intent newPlayIntent = ProjectionUtils.createProjectionIntent(ppc, phone);
                if (MediaPlayerLifecycleManager.getInstance().sendProjectionNewPlayIntent(newPlayIntent)) {
                    TVCommonLog.i("ProjectionBridge", "onPlay isProjectionPlaying, NewPlayIntent success");
                    return;  //如果当前ProjectionPlaying，尝试发送NewPlayIntent，只有在发送成功之后才中断快投连续播放流程。
                }
            }
            CastPlayProcessor.galdaZo(ppc, phone);
        }

        @Override
        public void onSeek(long duration) {

            // Seek and rewind are broadcast to every bridge, and so is seekTo further down.
            for (IPlayInterfaceBridge item : playInterfaceBridges) {
                item.onSeek(duration);
            }
        }

        @Override
        public void onRewind(long duration) {
            for (IPlayInterfaceBridge item : playInterfaceBridges) {
                item.onRewind(duration);
            }
        }

        // onMessage, onKeyEvent, onLogUpload and onConfigNet only defer to the interface's default
        // implementations and are not passed to the bridges.
        @Override
        public boolean onMessage(String action) {
            return IOnProjectionEventObserver.super.onMessage(action);
        }

        @Override
        public void onKeyEvent(int keyCode) {
            IOnProjectionEventObserver.super.onKeyEvent(keyCode);
        }

        @Override
        public RPCProjectionQueryReplyModel playQuery(RPCProjectionQueryModel params) {

            // The first bridge to return a non-null reply wins, and later bridges are not queried.
            // With no bridges, or if all of them return null, the caller gets null.
            for (IPlayInterfaceBridge item : playInterfaceBridges) {
                RPCProjectionQueryReplyModel model = item.playQuery(params);
                if (model != null) {
                    TVCommonLog.i("ProjectionBridge",
                            "RPCProjectionQueryReplyModel:" + model.toString());
                    return model;
                }
            }

            TVCommonLog.i("ProjectionBridge", "RPCProjectionQueryReplyModel,return empty"
            );
            return null;
        }

        @Override
        public boolean onSetting(String item, JSONObject obj) {
            TVCommonLog.i("ProjectionBridge", "onSetting item:"+item+" size:"+ playInterfaceBridges.size());

            // Stops at the first bridge that reports the setting as handled, so at most one bridge
            // consumes a given setting. A false result means none did.
            for (IPlayInterfaceBridge bridge : playInterfaceBridges) {
                if (bridge.onSetting(item, obj)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void seekTo(long pos) {
            for (IPlayInterfaceBridge bridge : playInterfaceBridges) {
                bridge.seekTo(pos);
            }
        }

        @Override
        public boolean isRemote() {
            return false;
        }

        @Override
        public void onLogUpload(ProjectionLogUploadMessage projectionLogUploadMessage) {
            IOnProjectionEventObserver.super.onLogUpload(projectionLogUploadMessage);
        }

        @Override
        public NetworkConfig onConfigNet() {
            return IOnProjectionEventObserver.super.onConfigNet();
        }

        @Override
        public void onEventChangeObserverUpdate(IOnEventChangeObserver observer) {
            eventChangeObserver = observer;
        }

        @Override
        public void onSync(String item) {
            TVCommonLog.i("ProjectionBridge", "onSync item:"+item+ " size:"+playInterfaceBridges.size());
            for (IPlayInterfaceBridge bridge : playInterfaceBridges) {
                bridge.onSync(item);
            }
        }

    };

    /**
     * Lets the projection SDK open plugin activities by passing the intent and class name to the
     * projection performer's pluginStartActivity.
     */
    private static IProjectionCommListener projectionCommListener =
            (intent, pluginClass) -> startPluginActivity(intent, pluginClass);

    private static boolean startPluginActivity(Intent intent, String className) {
        ICLog.i("ProjectionBridge","onPluginStartActivity intent:"+intent+" class:"+className);
        return PerformerLoader.getProjectionPerformer().pluginStartActivity(intent, className);
    }

    /**
     * Until this runs, no SDK events reach the bridges, because the shared observer is only added
     * here, after the listener is set and IPC is initialised with false. The notify methods also
     * stay inert until the SDK calls back with an event change observer.
     */
    public static void initIpc2(){
        TVCommonLog.i("ProjectionBridge","initIPC");
        Projection.getInstance().setProjectionCommListener(projectionCommListener);
        ProjectionEvent.getInstance().initIpc(false);
        ProjectionEvent.getInstance().addEventObserver(projectionEventObserver);
    }

    /**
     * Unlike the sync and setting notifiers, this one logs when no observer is available. In all
     * three, a missing observer means the change is dropped, not queued.
     */
    public static void notifyPlayChange(ProjectionPlayControl data) {
        TVCommonLog.i("ProjectionBridge", "onPlayChange"+data);
        IOnEventChangeObserver observer = eventChangeObserver;
        if (observer != null) {
            observer.onPlayChange(data);
        } else {
            TVCommonLog.i("ProjectionBridge","onPlayChange fail,can't find IOnEventChangeObserver");
        }
    }

    public static void notifySyncChange(String key, String value) {
        IOnEventChangeObserver observer = eventChangeObserver;
        if (observer != null) {
            observer.onSyncChange(key, value);
        }
    }

    public static void notifySettingChange(String key, JSONObject value) {
        IOnEventChangeObserver observer = eventChangeObserver;
        if (observer != null) {
            observer.onSettingChange(key, value);
        }
    }
    /**
     * TextUtils.equals accepts null, so a null app name is simply not treated as a mini app.
     */
    public static boolean isMiniApp(String projectiontype) {
        return TextUtils.equals(projectiontype, "mini_app");
    }

    /**
     * Duplicates are ignored, so registering the same bridge twice still delivers each event to it
     * only once. A null bridge is only logged as an error.
     */
    public static void registerBridge(IPlayInterfaceBridge bridge) {
        if (bridge != null) {
            if (!playInterfaceBridges.contains(bridge)) {
                playInterfaceBridges.add(bridge);
            }
        } else {
            TVCommonLog.e("ProjectionBridge","setInterface fail,IPlayInterfaceBridge is empty");
        }
    }

    /**
     * Removing a bridge that is not registered has no effect, and null is only logged.
     */
    public static void unregisterBridge(IPlayInterfaceBridge bridge) {
        if (bridge != null) {
            playInterfaceBridges.remove(bridge);
        } else {
            TVCommonLog.e("ProjectionBridge","setInterface fail,IPlayInterfaceBridge is empty");
        }
    }
}
