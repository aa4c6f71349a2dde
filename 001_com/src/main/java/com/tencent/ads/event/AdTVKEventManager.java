/*
 * Routes player events for frame ads to one DynamicThlsAdListener per QAdFrameAdManager.
 * onFrameAdEvent posts each event to the event thread, where dispatchEvent picks a handler by
 * event id and checks the type of arg4 before using it; events of the wrong shape are dropped.
 * Event 27 creates a listener for a manager and stores it in lnByManager, later events forward to
 * the stored listener, and events 4, 5 and 6 remove it. Every map access in the shown code runs
 * inside tasks posted by onFrameAdEvent.
 */
package com.tencent.ads.event;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.tvkbridge.videoad.QAdFrameAdManager;
import com.tencent.ads.v2.normalad.thls.DynamicThlsAdListener;
import com.tencent.qqlive.tvkplayer.plugin.PluginSizeRange;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

import java.util.HashMap;
import java.util.Map;

public class AdTVKEventManager {
    private static final String TAG="AdTVKEventManager";
    /**
     * Holds at most one listener per manager key and keeps it until a release event arrives for
     * that manager.
     */
    private final Map<QAdFrameAdManager, DynamicThlsAdListener> lnByManager = new HashMap<>();

    /**
     * Holder idiom: class initialisation creates the singleton lazily and thread-safely on the
     * first getInstance call.
     */
    private static class InstanceHolder {
        private static final AdTVKEventManager INSTANCE = new AdTVKEventManager();
    }

    public static AdTVKEventManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    /**
     * 在事件线程中分发播放器事件
     */
    public void onFrameAdEvent(QAdFrameAdManager manager,final int eventId, final int arg1,final int arg2, final String arg3,final Object arg4) {
        // Returns at once; the arguments are captured by the lambda and dispatched later on the
        // event thread.
        AdTaskMgr.runOnEventThread(()->dispatchEventSafely(manager, eventId, arg1, arg2, arg3, arg4));
    }

    private void dispatchEventSafely(QAdFrameAdManager manager, int eventId, int arg1, int arg2, String arg3, Object arg4) {
        // Catches any Throwable so that a failing handler is logged instead of propagating on the
        // event thread.
        try {
            dispatchEvent(manager, eventId, arg1, arg2, arg3, arg4);
        } catch (Throwable e) {
            AdLogger.e(TAG, "onFrameAdEventInternal",e);
        }
    }

    private void dispatchEvent(QAdFrameAdManager manager, int eventId, int arg1, int arg2, String arg3, Object arg4) {
        switch(eventId) {
            case 27:
                // arg4 must be a TVKVideoInfo; its ad-pass string seeds a new listener.
                if(arg4 instanceof TVKVideoInfo){
                    String adPass = ((TVKVideoInfo) arg4).getAdPass();
                    startThls(manager, adPass);
                }
                break;
            case 28:
                if(arg4 instanceof Long){
                    notifyDuration(manager, (Long) arg4);
                }
                break;
            case 12:
                if(arg4 instanceof Long){
                    notifyPosition(manager, (Long) arg4);
                }
                break;
            case 15:
                if(arg4 instanceof Long){
                    notifyTime(manager, (Long) arg4);
                }
                break;
            case 26:
                // Passes arg1 and arg2 straight to onSizeChanged; arg4 is not used for this id.
                notifyState(manager, arg1, arg2);
                break;
            case 10:
                if(arg4 instanceof String){
                    // The String in arg4 is forwarded to the listener's onError.
                    notifyPass(manager, (String) arg4);
                }
                break;
            case 7:
                if(arg4 instanceof PluginSizeRange){
                    PluginSizeRange range = (PluginSizeRange) arg4;
                    notifyRange(manager, range.minSize, range.maxSize);
                }
                break;
            // These three ids share one path, which drops the manager's listener from the map.
            case 4:
            case 5:
            case 6:
                release(manager);
                break;
            default:
                break;
        }
    }

    private void startThls(QAdFrameAdManager manager, String adPass) {
        // An empty or null adPass, a null manager or a released manager returns early and leaves
        // any existing listener in place.
        if(TextUtils.isEmpty(adPass)){
            AdLogger.w(TAG,"onPlayerThlsResponse, adPass is null");
            return;
        }
        if(manager==null || manager.isReleased()){
            return;
        }
        DynamicThlsAdListener newListener=new DynamicThlsAdListener(manager);
        // put returns the previous listener for this manager. The new one receives the message
        // before the old one gets onPlayStart, so a second event 27 replaces the listener rather
        // than adding another.
        DynamicThlsAdListener oldListener=lnByManager.put(manager, newListener);
        newListener.onMessage(adPass);
        if(oldListener!=null){
            oldListener.onPlayStart();
        }
    }

    private void notifyPosition(QAdFrameAdManager manager, long arg) {
        if(manager!=null){
            DynamicThlsAdListener listener=lnByManager.get(manager);
            if(listener!=null){
                listener.onSeek(arg);
            }
        }
    }

    private void notifyTime(QAdFrameAdManager manager, long arg) {
        if(manager!=null){
            DynamicThlsAdListener listener=lnByManager.get(manager);
            if(listener!=null){
                listener.onTimeChanged(arg);
            }
        }
    }

    private void notifyState(QAdFrameAdManager manager, int arg1, int arg2) {
        if(manager!=null){
            DynamicThlsAdListener listener=lnByManager.get(manager);
            if(listener!=null){
                listener.onSizeChanged(arg1, arg2);
            }
        }
    }

    private void notifyDuration(QAdFrameAdManager manager, long arg) {
        if(manager!=null){
            DynamicThlsAdListener listener=lnByManager.get(manager);
            if(listener!=null){
                listener.onDurationChanged(arg);
            }
        }
    }

    private void notifyPass(QAdFrameAdManager manager, String arg) {
        if(manager!=null){
            DynamicThlsAdListener listener=lnByManager.get(manager);
            if(listener!=null){
                listener.onError(arg);
            }
        }
    }

    private void notifyRange(QAdFrameAdManager manager, long arg1, long arg2) {
        if(manager!=null){
            DynamicThlsAdListener listener=lnByManager.get(manager);
            if(listener!=null){
                listener.onRangeChanged(arg1, arg2);
            }
        }
    }

    private void release(QAdFrameAdManager manager) {
        if(manager!=null){
            // remove both unregisters the listener and returns it, and it then gets onPlayStart; a
            // second release for the same manager finds nothing and does nothing.
            DynamicThlsAdListener listener=lnByManager.remove(manager);
            if(listener!=null){
                listener.onPlayStart();
            }
        }
    }

    /**
     * Maps two external ids onto ids that dispatchEvent handles: 16101 to 28 and 10602 to 27. Any
     * other id gives 0, which falls to dispatchEvent's default branch and is ignored.
     */
    public int convertEventId(int eventId){
        switch(eventId){
            case 16101:
                return 28;
            case 10602:
                return 27;
            default:
                return 0;
        }
    }
}
