/*
 * Singleton hub between the IPC client and the app. Commands arriving as JSON strings through
 * ControlInterface (play, sync, keys, seeks, settings, queries, messages) are parsed and fanned
 * out to the registered IOnProjectionEventObserver instances. In the other direction,
 * IOnEventChangeObserver calls from the app are wrapped as TmReplyMessage JSON and pushed back
 * through ProjectionClient's ChangeInterface. The first addEventObserver starts the IPC client and
 * registers this object as the network config source. Observers sit in a copy-on-write list, so
 * registration and dispatch can run on different threads, and query-style calls stop at the first
 * observer that answers.
 */
package com.tencent.qqlive.projection.event;

import android.text.TextUtils;

import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.RPCProjectionQueryModel;
import com.lanvenex.projection.common.entity.RPCProjectionQueryReplyModel;
import com.lanvenex.projection.common.entity.synctophone.SyncToPhone;
import com.lanvenex.projection.lan.model.ProjectionLogUploadMessage;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;
import com.lanvenex.transmissionsdk.network.IConfigNetwork;
import com.lanvenex.transmissionsdk.network.NetworkConfig;
import com.lanvenex.transmissionsdk.network.NetworkConfigManager;
import com.tencent.qqlive.projection.ipc.ProjectionClient;
import com.tencent.qqlive.projection.ipc.itr.ChangeInterface;
import com.tencent.qqlive.projection.ipc.itr.ControlInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectionEvent implements IOnEventChangeObserver, ControlInterface, IConfigNetwork {

    private static volatile ProjectionEvent sInstance;
    //事件发生时保证多线程同步
    private List<IOnProjectionEventObserver> mProjectionEventObservers = new CopyOnWriteArrayList<IOnProjectionEventObserver>();

    /**
     * Guarded by the synchronized initIpc; once true, no later call reaches initClient again.
     */
    private boolean mIsInitIpc = false;

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads, and the lock keeps a second instance from being created.
     */
    public static ProjectionEvent getInstance() {
        if (sInstance == null) {
            synchronized (ProjectionEvent.class) {
                if (sInstance == null) {
                    sInstance = new ProjectionEvent();
                }
            }
        }
        return sInstance;
    }

    /**
     * When the IPC client has no ChangeInterface yet, the change is logged and dropped, not
     * queued.
     */
    private void onTvChange(String chanageString) {
        ChangeInterface changeInterface = ProjectionClient.getInstance().getChangeInterface();
        if (changeInterface != null) {
            changeInterface.onTvChange(chanageString);
        } else {
            ICLog.e("ProjectionEvent", "onTvChange fail,can't find ChangeInterface");
        }
    }

    /**
     * initIpc runs before the duplicate check, so every add calls it, but only the first has
     * effect. A new observer is handed this object so it can send changes back; adding the same
     * observer again neither duplicates it nor repeats that callback.
     */
    public void addEventObserver(IOnProjectionEventObserver projectionEventObserver) {
        initIpc(projectionEventObserver.isRemote());
        if (!mProjectionEventObservers.contains(projectionEventObserver)) {
            mProjectionEventObservers.add(projectionEventObserver);
            //该接口用于观察者更新
            projectionEventObserver.onEventChangeObserverUpdate(this);
        }
    }

    public void removeEventObserver(IOnProjectionEventObserver projectionEventObserver) {
        mProjectionEventObservers.remove(projectionEventObserver);
    }

    /**
     * A null key still sends a key_cmd message, just without a value field.
     */
    @Override
    public void onKeyEventChange(String key) {
        TmReplyMessage replyMessage = new TmReplyMessage();
        replyMessage.head.cmd = "key_cmd";
        if (key != null) {
            replyMessage.put("value", key);
        }
        onTvChange(replyMessage.toString());
    }

    /**
     * Unlike the other change methods, this sends the play control's own string through
     * onPlayChange instead of a TmReplyMessage; a null ppc is logged and nothing is sent.
     */
    @Override
    public void onPlayChange(ProjectionPlayControl ppc) {
        ChangeInterface changeInterface = ProjectionClient.getInstance().getChangeInterface();
        if (changeInterface != null) {
            if (ppc != null) {
                changeInterface.onPlayChange(ppc.toString());
            } else {
                ICLog.e("ProjectionEvent", "onPlayChange fail,can't find ProjectionPlayControl");
            }
        } else {
            ICLog.e("ProjectionEvent", "onPlayChange fail,can't find ChangeInterface");
        }
    }

    /**
     * syncToPhone must be non-null; it builds its own reply message.
     */
    @Override
    public void syncToPhone(SyncToPhone syncToPhone) {
        TmReplyMessage replyMessage = syncToPhone.toTmReplyMessage();
        onTvChange(replyMessage.toString());
    }

    /**
     * The parameters become the sn and extra fields, and a null one is left out.
     */
    @Override
    public void onDeviceUpdate(String keytype, String value) {
        TmReplyMessage replyMessage = new TmReplyMessage();
        replyMessage.head.cmd = "device_update";
        if (keytype != null) {
            replyMessage.put("sn", keytype);
        }
        if (value != null) {
            replyMessage.put("extra", value);
        }
        onTvChange(replyMessage.toString());
    }

    /**
     * An empty value sends the item alone. Otherwise the value must parse as a JSON object:
     * {"a":1} is nested as an object, while a string like abc fails to parse and nothing is sent
     * beyond a log line.
     */
    @Override
    public void onSyncChange(String key, String value) {
        TmReplyMessage replyMessage = new TmReplyMessage();
        replyMessage.head.cmd = "sync";
        replyMessage.put("item", key);
        if (TextUtils.isEmpty(value)) {
            onTvChange(replyMessage.toString());
        } else {
            try {
                replyMessage.put("value", new JSONObject(value));
                onTvChange(replyMessage.toString());
            } catch (JSONException e) {
                ICLog.e("ProjectionEvent", "onSyncChange,value is empty,JSONException:" + e.toString());
            }
        }

    }

    /**
     * A null value leaves out the value field, but the message is still sent.
     */
    @Override
    public void onSettingChange(String key, JSONObject value) {
        TmReplyMessage replyMessage = new TmReplyMessage();
        replyMessage.head.cmd = "setting";
        replyMessage.put("item", key);
        if (value != null) {
            replyMessage.put("value", value);
        }
        onTvChange(replyMessage.toString());
    }

    /**
     * Pulls the next video synchronously from the other process under the key next_video and
     * parses it with Gson. Returns null when there is no ChangeInterface or the reply is empty.
     */
    @Override
    public ProjectionPlayControl getNextVideo() {
        ChangeInterface changeInterface = ProjectionClient.getInstance().getChangeInterface();
        if (changeInterface != null) {
            String nextVideoString = changeInterface.getData("next_video", null);
            if (!TextUtils.isEmpty(nextVideoString)) {
                return JSON.GSON().fromJson(nextVideoString, ProjectionPlayControl.class);
            } else {
                ICLog.e("ProjectionEvent", "getNextVideo fail,can't find ProjectionPlayControl");
            }
        } else {
            ICLog.e("ProjectionEvent", "getNextVideo fail,can't find ChangeInterface");
        }
        return null;
    }

    /**
     * The synchronized method and the flag together make initClient and the network config
     * registration run only once per instance.
     */
    public synchronized void initIpc(boolean remote) {
        if (!mIsInitIpc) {
            mIsInitIpc = true;
            ProjectionClient.getInstance().initClient(ICAppContext.getMainContext(), this, remote);
            NetworkConfigManager.getInstance().setConfigNetwork(this);
        }
    }

    /**
     * An empty phoneInfo gives observers a null info. playControl is parsed once, and the same
     * object goes to every observer, so a change one observer makes is seen by the next.
     */
    @Override
    public void onPlay(String playControl, String phoneInfo) {
        PhoneInfo info = null;
        if (!TextUtils.isEmpty(phoneInfo)) {
            info = JSON.GSON().fromJson(phoneInfo, PhoneInfo.class);
        }

        ICLog.d("ProjectionEvent", "onPlay ppcString=" + playControl + ", size=" + mProjectionEventObservers.size());
        if (!TextUtils.isEmpty(playControl) && mProjectionEventObservers.size() > 0) {
            ProjectionPlayControl projectionPlayControl = JSON.GSON().fromJson(playControl, ProjectionPlayControl.class);
            // Dispatch iterates over a snapshot of the copy-on-write list, so an observer removed
            // during dispatch does not disturb the loop.
            for (IOnProjectionEventObserver observer : mProjectionEventObservers) {
                if (observer != null) {
                    observer.onPlay(projectionPlayControl, info);
                }
            }
        } else {
            ICLog.e("ProjectionEvent", "onPlay fail, parameter is empty");
        }
    }

    @Override
    public void onSync(String data) {
        ICLog.i("ProjectionEvent", "onSync:" + data);
        if (mProjectionEventObservers.size() > 0) {
            for (IOnProjectionEventObserver observer : mProjectionEventObservers) {
                if (observer != null) {
                    observer.onSync(data);
                }
            }
        } else {
            ICLog.e("ProjectionEvent", "onSync fail,parameter is empty");
        }
    }

    @Override
    public void onKeyEvent(int cmd) {
        if (mProjectionEventObservers.size() > 0) {
            for (IOnProjectionEventObserver observer : mProjectionEventObservers) {
                if (observer != null) {
                    observer.onKeyEvent(cmd);
                }
            }
        } else {
            ICLog.e("ProjectionEvent", "onKeyEvent fail,parameter is empty");
        }
    }

    @Override
    public void onLogUpload(ProjectionLogUploadMessage message) {
        if (mProjectionEventObservers.size() > 0) {
            for (IOnProjectionEventObserver observer : mProjectionEventObservers) {
                if (observer != null) {
                    observer.onLogUpload(message);
                }
            }
        } else {
            ICLog.e("ProjectionEvent", "onLogUpload fail,parameter is empty");
        }
    }

    @Override
    public void onSeek(long second) {
        if (mProjectionEventObservers.size() > 0) {
            for (IOnProjectionEventObserver observer : mProjectionEventObservers) {
                if (observer != null) {
                    observer.onSeek(second);
                }
            }
        } else {
            ICLog.e("ProjectionEvent", "onSeek fail,parameter is empty");
        }
    }

    @Override
    public void onRewind(long second) {
        if (mProjectionEventObservers.size() > 0) {
            for (IOnProjectionEventObserver observer : mProjectionEventObservers) {
                if (observer != null) {
                    observer.onRewind(second);
                }
            }
        } else {
            ICLog.e("ProjectionEvent", "onRewind fail,parameter is empty");
        }
    }

    @Override
    public boolean onSetting(String item, String itemValue) {
        if (mProjectionEventObservers.size() > 0) {
            for (IOnProjectionEventObserver observer : mProjectionEventObservers) {
                if (observer != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject = new JSONObject(itemValue);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean isSuccess = observer.onSetting(item, jsonObject);
                    if (isSuccess) {
                        return true;
                    }
                }
            }
        } else {
            ICLog.e("ProjectionEvent", "onSetting fail,parameter is empty");
        }
        return false;
    }

    @Override
    public void onPlayControl(String playControlString) {
        if (!TextUtils.isEmpty(playControlString) && mProjectionEventObservers.size() > 0) {
            ICLog.d("ProjectionEvent", "onPlayControl mProjectionEventObservers size=" + mProjectionEventObservers.size());
            ProjectionPlayControl ppc = JSON.GSON().fromJson(playControlString, ProjectionPlayControl.class);
            for (IOnProjectionEventObserver observer : mProjectionEventObservers) {
                if (observer != null) {
                    ICLog.d("ProjectionEvent", "onPlayControl onPlayControl=" + playControlString);
                    observer.onPlayControl(ppc);
                }
            }
        } else {
            ICLog.e("ProjectionEvent", "onPlayControl fail,parameter is empty");
        }
    }

    @Override
    public String playQuery(String reqString) {
        String resultString = null;
        if (!TextUtils.isEmpty(reqString) && mProjectionEventObservers.size() > 0) {
            RPCProjectionQueryModel rpcProjectionQueryModel = JSON.GSON().fromJson(reqString, RPCProjectionQueryModel.class);
            for (IOnProjectionEventObserver observer : mProjectionEventObservers) {
                if (observer != null) {
                    RPCProjectionQueryReplyModel rpcProjectionQueryReplyModel = observer.playQuery(rpcProjectionQueryModel);
                    if (rpcProjectionQueryReplyModel != null) {
                        resultString = rpcProjectionQueryReplyModel.toString();
                    }
                    if (!TextUtils.isEmpty(resultString)) {
                        break;
                    }
                }
            }
        } else {
            ICLog.e("ProjectionEvent", "playQuery fail,RPCProjectionQueryModel is empty");
        }
        return resultString;
    }

    @Override
    public NetworkConfig onConfigNet() {
        NetworkConfig networkConfig = null;
        if (mProjectionEventObservers.size() > 0) {
            for (IOnProjectionEventObserver observer : mProjectionEventObservers) {
                if (observer != null) {
                    networkConfig = observer.onConfigNet();
                }
                if (networkConfig != null) {
                    break;
                }
            }
        }
        return networkConfig;
    }

    @Override
    public void seekTo(long position) {
        if (mProjectionEventObservers.size() > 0) {
            for (IOnProjectionEventObserver observer : mProjectionEventObservers) {
                if (observer != null) {
                    observer.seekTo(position);
                }
            }
        } else {
            ICLog.e("ProjectionEvent", "seekTo fail,parameter is empty");
        }
    }

    @Override
    public boolean onMessage(String tmMessage) {
        boolean result = false;
        if(mProjectionEventObservers.size() > 0){
            for (IOnProjectionEventObserver observer : mProjectionEventObservers){
                if (observer != null){
                     observer.onMessage(tmMessage);
                }
            }
            result = true;
        }else {
            ICLog.e("ProjectionEvent", "onLogUpload fail,parameter is empty");
        }
        return result;
    }
}
