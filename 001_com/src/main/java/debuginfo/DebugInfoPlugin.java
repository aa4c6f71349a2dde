/*
 * Bridges player plugin events to DebugInfoManager through a Handler on a thread borrowed from
 * ThreadManager2. onEvent translates recognised event ids into private message codes and queues
 * them. The handler then calls the matching method, which forwards to the manager. Showing the
 * overlay also starts a self-rescheduling, once-a-second update of performance info. release
 * clears the queue, returns the thread and drops the manager, so later calls do nothing.
 */
package debuginfo;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.qqlive.tvkplayer.plugin.PluginEntry;
import com.tencent.qqlive.tvkplayer.plugin.PluginEventListener;
import com.tencent.qqlive.tvkplayer.plugin.PluginOptionFlags;
import com.tencent.qqlive.tvkplayer.plugin.PluginPlayInfo;

import util.LogUtil;
import threadpool.ThreadManager2;

public class DebugInfoPlugin implements PluginEventListener {

    private MessageHandler handler;
    private DebugInfoManager manager;
    /**
     * Borrowed from ThreadManager2 and handed back, together with the handler, in release.
     */
    private final HandlerThread thread;

    public DebugInfoPlugin(Context context, ViewGroup viewGroup) {
        manager = new DebugInfoManager(context, viewGroup);
        thread = ThreadManager2.getInstance().obtainHandlerThread();
        handler = new MessageHandler(thread.getLooper());
    }

    /**
     * Starts the periodic loop; each MSG_UPDATE_FPS runs updateSurfaceFps, which queues the next
     * one.
     */
    private void scheduleFpsUpdate() {
        handler.sendEmptyMessage(MSG_UPDATE_FPS);
    }

    public void dispatchFps(long now, float fps) {
        // The field is read once into a local, so a release that nulls it between the check and
        // the call cannot cause a NullPointerException; the other forwarders follow the same
        // pattern.
        DebugInfoManager manager1 = this.manager;
        if (manager1 != null) {
            manager1.onFps(now, fps);
        }
    }

    public void dispatchPlayerType(PluginEntry entry) {
        DebugInfoManager manager1 = this.manager;
        if (manager1 != null) {
            manager1.onPlayerType(entry);
        }
    }

    /**
     * A second call returns here because handler is already null. Pending messages are removed
     * before the thread is recycled, and nulling manager makes every forwarder, updateSurfaceFps
     * included, stop.
     */
    public void release() {
        MessageHandler handler1 = this.handler;
        if (handler1 == null) {
            return;
        }
        handler1.removeCallbacksAndMessages(null);
        ThreadManager2.getInstance().recycle(thread,handler1);
        this.handler = null;
        this.manager = null;
    }

    public void showDebugView() {
        DebugInfoManager manager1 = this.manager;
        if (manager1 != null) {
            manager1.showDebugView();
            scheduleFpsUpdate();
        }
    }

    public void hideDebugView() {
        DebugInfoManager manager1 = this.manager;
        if (manager1 != null) {
            manager1.hideDebugView();
        }
    }

    public void updateSurfaceFps(){
        DebugInfoManager manager1 = this.manager;
        if (manager1 == null) {
            return;
        }

        // An exception while gathering info is only logged, so the code below still reschedules
        // the loop.
        try {
            manager1.updatePrefInfo();
        }
        catch (Exception e) {
            LogUtil.d("TVKPlayer", e, "updateSurfaceFpsInfo error");
        }
        // Removing queued updates first makes duplicates from repeated showDebugView calls
        // collapse into one loop. The loop keeps running while the view is hidden, and only
        // release stops it.
        handler.removeMessages(MSG_UPDATE_FPS);
        handler.sendEmptyMessageDelayed(MSG_UPDATE_FPS, 1000);
    }

    public void attachView(ViewGroup viewGroup) {
        DebugInfoManager manager1 = this.manager;
        if (manager1 == null) {
            return;
        }

        manager1.setViewGroup(viewGroup);

    }

    public void dispatchVideoInfo(PluginPlayInfo playInfo){
        DebugInfoManager manager1 = this.manager;
        if (manager1 != null && playInfo != null) {
            manager1.onVideoInfo(playInfo.netVideoInfo);
        }
    }


    // PluginEventListener
    @Override
    public void onEvent(int eventId, int arg1, int arg2, String message, Object obj) {
        // The what field stays -1 for unrecognised ids, which keeps the message from being sent
        // below.
        Message msg = Message.obtain();
        msg.what = -1;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        switch (eventId) {
            case 10101:
                msg.what = MSG_UPDATE_PLAYER_TYPE;
                break;
            case 10103:
                msg.what = MSG_REQUEST_ADD_DEBUG_VIEW;
                break;
            case 10107:
                msg.what = MSG_REQUEST_REMOVE_DEBUG_VIEW;
                break;
            case 10201:
                msg.what = MSG_EVENT_UPDATE_VIDEO_INFO;
                break;
            // Hides the overlay only when obj is PluginOptionFlags with mode 2; any other payload
            // leaves what at -1, and the event is dropped.
            case 10800:
                if (obj instanceof PluginOptionFlags) {
                    int mode = ((PluginOptionFlags) obj).mode;
                    if (mode == 2) {
                        msg.what = MSG_REQUEST_REMOVE_DEBUG_VIEW;
                    }
                }
                break;
            case 11000:
                msg.what = MSG_RELEASE;
                break;
            case 13002:
                msg.what = MSG_REQUEST_DEBUG_DATASOURCE;
                break;
            case 16910:
                msg.what = MSG_SW_DECODE_CPU_INFO;
                break;
            default:
                break;
        }
        // After release has nulled the handler, every event is dropped.
        MessageHandler handler1 = this.handler;
        if (handler1 != null && msg.what != -1) {
            handler1.sendMessage(msg);
        }

    }

    private static final int MSG_REQUEST_ADD_DEBUG_VIEW = 1002;
    private static final int MSG_REQUEST_DEBUG_DATASOURCE = 1004;
    private static final int MSG_REQUEST_REMOVE_DEBUG_VIEW = 1003;
    private static final int MSG_UPDATE_FPS = 1001;
    private static final int MSG_SW_DECODE_CPU_INFO = 1007;

    private static final int MSG_UPDATE_PLAYER_TYPE = 1005;

    private static final int MSG_RELEASE = 1008;

    private static final int MSG_EVENT_UPDATE_VIDEO_INFO = 1006;

    /**
     * Runs on the borrowed thread's looper, so dispatching, the periodic update and a release
     * triggered by MSG_RELEASE all execute one at a time on that thread.
     */
    public class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        public static long currentTimeSync() {
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_FPS:
                    DebugInfoPlugin.this.updateSurfaceFps();
                    break;
                case MSG_REQUEST_ADD_DEBUG_VIEW:
                    DebugInfoPlugin.this.showDebugView();
                    break;
                case MSG_REQUEST_REMOVE_DEBUG_VIEW:
                    DebugInfoPlugin.this.hideDebugView();
                    break;
                case MSG_REQUEST_DEBUG_DATASOURCE:
                    // Each cast is guarded by a type check, and a message whose obj has the wrong
                    // type is ignored.
                    if (msg.obj instanceof ViewGroup) {
                        DebugInfoPlugin.this.attachView((ViewGroup) msg.obj);
                    }
                    break;

                case MSG_UPDATE_PLAYER_TYPE:
                    if (msg.obj instanceof PluginEntry) {
                        DebugInfoPlugin.this.dispatchPlayerType((PluginEntry) msg.obj);
                    }
                    break;

                case MSG_EVENT_UPDATE_VIDEO_INFO:
                    if(msg.obj instanceof PluginPlayInfo){
                        DebugInfoPlugin.this.dispatchVideoInfo((PluginPlayInfo) msg.obj);
                    }
                    break;

                case MSG_SW_DECODE_CPU_INFO: {
                    long now = currentTimeSync();
                    // A non-Float payload yields an fps of -1.0, paired with the current time from
                    // RenbeLixManager.
                    float fps = msg.obj instanceof Float? (float)(Float) msg.obj : -1.0f;
                    DebugInfoPlugin.this.dispatchFps(now, fps);
                }
                    break;

                case MSG_RELEASE:
                    DebugInfoPlugin.this.release();
                    break;
            }
        }
    }
}
