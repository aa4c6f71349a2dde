/*
 * A static hub between projection logic and the IPC server. Most outgoing events first go to every
 * registered observer and then to the ControlInterface held by ProjectionServer, with objects
 * turned into strings. When that interface is missing, the event is logged and the method returns
 * false or null where it has a result. Incoming changes from the server arrive through
 * mChangeInterface, which init installs and release removes. These changes are passed to
 * ProjectionMessageProcessor or, for data queries, answered by getData. Observers are managed
 * separately from init and release, so each owner removes its own.
 */
package com.tencent.qqlive.projection.control;

import android.text.TextUtils;

import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.RPCProjectionQueryModel;
import com.lanvenex.projection.common.entity.RPCProjectionQueryReplyModel;
import com.lanvenex.projection.lan.model.ProjectionLogUploadMessage;
import com.tencent.qqlive.projection.control.processor.EpisodeProcessor;
import com.tencent.qqlive.projection.control.processor.ProjectionMessageProcessor;
import com.tencent.qqlive.projection.event.IOnProjectionEventObserver;
import com.tencent.qqlive.projection.ipc.ProjectionServer;
import com.tencent.qqlive.projection.ipc.itr.ChangeInterface;
import com.tencent.qqlive.projection.ipc.itr.ControlInterface;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 投屏事件分发：通知观察者并转发给控制接口
 **/
public class ProjectionDispatcher {

    /**
     * A copy-on-write list lets observers be added or removed while a dispatch loop is running;
     * each loop walks a snapshot.
     */
    private static CopyOnWriteArrayList<IOnProjectionEventObserver> mProjectionEventObservers = new CopyOnWriteArrayList<>();

    /**
     * This bridge is what the server calls into; every callback just forwards to the static method
     * of the same name.
     */
    private static ChangeInterface mChangeInterface =  new ChangeInterface() {
        @Override
        public void onPlayChange(String jsonString) {
            ProjectionDispatcher.onPlayChange(jsonString);
        }

        @Override
        public void onTvChange(String jsonString) {
            ProjectionDispatcher.onTvChange(jsonString);
        }

        @Override
        public String getData(String jsonString, Object object) {
            return ProjectionDispatcher.getData(jsonString, object);
        }
    };

    public static void addEventObserver(IOnProjectionEventObserver observer) {
        // The contains check keeps an observer from being registered twice, which would make it
        // receive each event twice.
        if (!mProjectionEventObservers.contains(observer)) {
            mProjectionEventObservers.add(observer);
         }
    }

    public static String getData(String key, Object param) {
        String ret = "";
        // Only the "next_video" key produces data, taken from EpisodeProcessor. Any other key
        // returns an empty string, and param is not used.
        switch (key) {
            case "next_video":
                ret = EpisodeProcessor.getNextEpisode();
                break;
        }
        return ret;
    }

    public static void init() {
        ICLog.i("ProjectionDispatcher", "init");
        final ProjectionServer server = ProjectionServer.getInstance();
        server.setChangeInterface(mChangeInterface);
    }

    /**
     * Observers are notified before the control interface and are notified even when the interface
     * is missing.
     */
    public static void onKeyEvent(int keyCode) {
        for (IOnProjectionEventObserver observer : mProjectionEventObservers) {
            observer.onKeyEvent(keyCode);
        }
        final ControlInterface controlInterface = ProjectionServer.getInstance().getControlInterface();
        if (controlInterface != null) {
            controlInterface.onKeyEvent(keyCode);
        } else {
            ICLog.e("ProjectionDispatcher", "onKeyEvent can't find object");
        }
    }

    public static void onLogUpload(ProjectionLogUploadMessage logUploadMessage) {
        for (IOnProjectionEventObserver observer : mProjectionEventObservers) {
            observer.onLogUpload(logUploadMessage);
        }
        final ControlInterface controlInterface = ProjectionServer.getInstance().getControlInterface();
        if (controlInterface != null) {
            controlInterface.onLogUpload(logUploadMessage);
        } else {
            ICLog.e("ProjectionDispatcher", "onLogUpload can't find object");
        }
    }

    /**
     * Observers' handling does not affect the result; the returned value comes only from the
     * control interface, and is false when it is missing.
     */
    public static boolean onMessage(String message) {
        for (IOnProjectionEventObserver observer : mProjectionEventObservers) {
            observer.onMessage(message);
        }
        final ControlInterface controlInterface = ProjectionServer.getInstance().getControlInterface();
        if (controlInterface != null) {
            return controlInterface.onMessage(message);
        }
        ICLog.e("ProjectionDispatcher", "onMessage can't find object");
        return false;
    }

    /**
     * A null PhoneInfo is sent as an empty string. ppc is converted with toString, so it must be
     * non-null whenever the interface is present.
     */
    public static  void onPlay(ProjectionPlayControl ppc, PhoneInfo phoneManagerInfo) {
        for (IOnProjectionEventObserver observer : mProjectionEventObservers) {
            observer.onPlay(ppc, phoneManagerInfo);
        }
        final ControlInterface controlInterface = ProjectionServer.getInstance().getControlInterface();
        if (controlInterface != null) {
            String phoneManagerInfoStr ="";
            if (phoneManagerInfo != null) {
                phoneManagerInfoStr = phoneManagerInfo.toString();
            }
            controlInterface.onPlay(ppc.toString(), phoneManagerInfoStr);
        } else {
            ICLog.e("ProjectionDispatcher", "onPlay can't find object");
        }
    }

    /**
     * A null or empty JSON string yields a default ProjectionPlayControl instead of null, so the
     * processor always gets an object.
     */
    public static void onPlayChange(final String jsonString) {
        ProjectionPlayControl ppc = new ProjectionPlayControl();
        if (!TextUtils.isEmpty(jsonString)) {
            ppc = JSON.GSON().fromJson(jsonString, ProjectionPlayControl.class);
        }
        final ProjectionPlayControl ppc2 = ppc;
        ProjectionMessageProcessor.getInstance().onPlayChange(ppc2);
    }

    /**
     * Observers receive ppc even if it is null, but the result is true only when the interface
     * exists and ppc is non-null.
     */
    public static boolean onPlayControl(ProjectionPlayControl ppc) {
        for (IOnProjectionEventObserver observer : mProjectionEventObservers) {
            observer.onPlayControl(ppc);
        }
        final ControlInterface controlInterface = ProjectionServer.getInstance().getControlInterface();
        if (controlInterface != null && ppc != null) {
            controlInterface.onPlayControl(ppc.toString());
            return true;
        }
        ICLog.e("ProjectionDispatcher", "sendPlayControl can't find object");
        return false;
    }

    /**
     * Same fan-out as onSeek but for rewind; the position is passed on unchanged.
     */
    public static void onRewind(long position) {
        for (IOnProjectionEventObserver observer : mProjectionEventObservers) {
            observer.onRewind(position);
        }
        final ControlInterface controlInterface = ProjectionServer.getInstance().getControlInterface();
        if (controlInterface != null) {
            controlInterface.onRewind(position);
        }else {
            ICLog.e("ProjectionDispatcher", "onRewind can't find object");
        }
    }

    public static void onSeek(long position) {
        for (IOnProjectionEventObserver observer : mProjectionEventObservers) {
            observer.onSeek(position);
        }
        final ControlInterface controlInterface = ProjectionServer.getInstance().getControlInterface();
        if (controlInterface != null) {
            controlInterface.onSeek(position);
        } else {
            ICLog.e("ProjectionDispatcher", "onSeek can't find object");
        }
    }

    /**
     * A null jsonObject is sent to the interface as an empty string, and the interface's answer is
     * returned.
     */
    public static boolean onSetting(String name, JSONObject jsonObject) {
        for (IOnProjectionEventObserver observer : mProjectionEventObservers) {
            observer.onSetting(name, jsonObject);
        }
        final ControlInterface controlInterface = ProjectionServer.getInstance().getControlInterface();
        if (controlInterface != null) {
            if (jsonObject != null) {
                return controlInterface.onSetting(name,jsonObject.toString());
            } else {
                return controlInterface.onSetting(name,"");
            }
        }
        ICLog.e("ProjectionDispatcher", "onSetting can't find object");
        return false;
    }

    /**
     * The JSON string goes to observers and the interface unchanged, without parsing.
     */
    public static void onSync(String jsonString) {
        for (IOnProjectionEventObserver observer : mProjectionEventObservers) {
            observer.onSync(jsonString);
        }
        final ControlInterface controlInterface = ProjectionServer.getInstance().getControlInterface();
        if (controlInterface != null) {
            controlInterface.onSync(jsonString);
        } else {
            ICLog.e("ProjectionDispatcher", "onSync can't find object");
        }
    }

    /**
     * Unlike the outgoing events, this inbound change skips observers and goes straight to the
     * processor.
     */
    public static void onTvChange(String jsonString) {
        ProjectionMessageProcessor.getInstance().onTvChange(jsonString);
    }

    /**
     * Observers are not told about queries. The result is null when the interface is missing or
     * the reply is empty, and queryModel must be non-null because of toString.
     */
    public static RPCProjectionQueryReplyModel playQuery(RPCProjectionQueryModel queryModel) {
        RPCProjectionQueryReplyModel replyModel = null;
        final ControlInterface controlInterface = ProjectionServer.getInstance().getControlInterface();
        if (controlInterface != null) {
            String replyModelStr = controlInterface.playQuery(queryModel.toString());
            if (!TextUtils.isEmpty(replyModelStr)) {
                replyModel = JSON.GSON().fromJson(replyModelStr, RPCProjectionQueryReplyModel.class);
            }
        } else {
            ICLog.e("ProjectionDispatcher", "playQuery can't find object");
        }
        return replyModel;
    }

    /**
     * Only the change interface is cleared; registered observers stay until removeEventObserver is
     * called.
     */
    public static void release() {
        final ProjectionServer server = ProjectionServer.getInstance();
        server.setChangeInterface(null);
    }

    public static void removeEventObserver(IOnProjectionEventObserver observer) {
        mProjectionEventObservers.remove(observer);
    }

    /**
     * Same fan-out as onSeek but through the separate seekTo callbacks on observers and the
     * interface.
     */
    public static void seekTo(long position) {
        for (IOnProjectionEventObserver observer : mProjectionEventObservers) {
            observer.seekTo(position);
        }
        final ControlInterface controlInterface = ProjectionServer.getInstance().getControlInterface();
        if (controlInterface != null) {
            controlInterface.seekTo(position);
        } else {
            ICLog.e("ProjectionDispatcher", "seekTo can't find object");
        }
    }
}
