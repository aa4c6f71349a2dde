/*
 * Turns server pushes into feature requests that are either delayed or triggered by a page.
 * onPushInfo routes "action" pushes to a PushOperation and "feature" pushes to
 * processFeatureMoments. processFeatureMoments either schedules a moment on the main-thread
 * handler at once or files it in pendingMoments by page id and moment id. Filed moments are
 * released when sendPageMoments is called with their page id; setPlaybackActive does this for the
 * "play" bucket. The handler sends a DecisionFeatureRequest for each delivered moment, drops
 * queued requests on a clear moment, and retries the start-up request until a GUID exists.
 */
package decision;

import app.push2.Moment;
import app.push2.MomentList;
import app.push2.PushInfo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.data.BackgroundStatus;
import com.tencent.qqlivetv.model.user.data.PlayStatus;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.rallelix.OperationFactory;
import app.rallelix.PushOperation;
import app.bootstrap.AppLifecycleObserver;
import app.session.PlayerEventManager;
import page.PageIdUtils;

public class IntelligentDecisionHelper {
    private static final String TAG = "IntelligentDecisionHelper";

    /**
     * Set only from a non-null push session. DecisionFeatureRequest reads it as the top-level
     * session of every request, start-up ones included.
     */
    private String momentId;
    /**
     * Maps pageId to a map of momentId to Moment, created on the first feature push. Moments with
     * an empty pageId are filed under "play". A later moment with the same pageId and momentId
     * replaces the earlier one.
     */
    private LinkedHashMap<String, Map<String, Moment>> pendingMoments;
    /**
     * When true, sendPageMoments also sends PLAY moments during playback whose delay is not
     * positive.
     */
    private boolean playbackActive = false;

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * runs only once, so exactly one instance is created.
     */
    private static class SingletonHolder {
        public static final IntelligentDecisionHelper instance = new IntelligentDecisionHelper();
    }

    public static IntelligentDecisionHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Runs on the main looper and always returns false. Case labels 1, 2 and 3 are
     * MSG_MOMENT_REQUEST, MSG_CLEAR_MOMENT and MSG_START_UP_REQUEST. They can be used above their
     * declarations because they are compile-time constants.
     */
    public final static Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    Moment moment = (Moment) message.obj;
                    if (moment == null) {
                        TVCommonLog.e(TAG, "message moment invalid");
                        return false;
                    }
                    TVCommonLog.i(TAG, "request scene: " + moment.scene + ", pageId: " + moment.pageId);
                    getInstance().requestFeature(moment.scene, moment.momentId);
                    break;
                case 2:
                    // Drops every moment request still waiting in the queue; requests already
                    // delivered are unaffected.
                    handler.removeMessages(1);
                    break;
                case 3:
                    // Both this case and requestStartUpFeature remove before posting, so at most
                    // one start-up message is queued, and the check repeats every 500 ms until a
                    // GUID exists.
                    handler.removeMessages(3);
                    TVCommonLog.isDebug();
                    String guid = DeviceHelper.getGUID();
                    if (TextUtils.isEmpty(guid)) {
                        // guid 未就绪，延时重试
                        handler.sendMessageDelayed(Message.obtain(handler, MSG_START_UP_REQUEST), 500);
                    } else {
                        getInstance().requestStartUpFeature();
                    }
                    break;
            }
            return false;
        }
    });

    private static final int MSG_MOMENT_REQUEST = 1;
    private static final int MSG_CLEAR_MOMENT = 2;
    private static final int MSG_START_UP_REQUEST = 3;

    /**
     * Only logs the outcome; the response string is neither stored nor acted on.
     */
    private static final ITVResponse<String> responseCallback = new ITVResponse<String>() {
        @Override
        public void onSuccess(String result, boolean isCache) {
            TVCommonLog.i(TAG, "request success: " + result);
        }

        @Override
        public void onFailure(TVRespErrorData errorData) {
            TVCommonLog.e(TAG, "request failure, " + errorData);
        }
    };

    private IntelligentDecisionHelper() { }

    /**
     * Example: a moment with an empty pageId, NOT_PLAY status and delay 3000 is scheduled at once
     * and never filed. With delay 0 it is renamed "play" and filed until sendPageMoments("play")
     * runs. A moment for page "home" with delay 0 is filed under "home" even when that page is
     * already on top.
     */
    private void processFeatureMoments(PushInfo pushInfo) {
        MomentList momentList = pushInfo.featureInfo;
        if (momentList == null || momentList.moments == null) {
            TVCommonLog.e(TAG, "processWithFeature moments invalid");
            return;
        }
        List<Moment> moments = momentList.moments;

        // A push without a session keeps the previous id.
        if (pushInfo.session != null) {
            momentId = pushInfo.session;
        }

        if (pendingMoments == null) {
            pendingMoments = new LinkedHashMap<>();
        }
        for (Moment moment: moments) {
            if (moment == null) {
                continue;
            }
            if (TextUtils.isEmpty(moment.pageId)) { // pageId是空的
                // Moments that fail this test, meaning PLAY while nothing is playing or any other
                // status, are not scheduled here. They are renamed "play" and reach the background
                // check below.
                if (moment.playStatus == PlayStatus.NOT_PLAY.getValue() || (moment.playStatus == PlayStatus.PLAY.getValue() && isPlayingNow())) {
                    // 播放状态是notPlay，或者是play并且当前在播放状态
                    TVCommonLog.i(TAG, "sending request with moment: " + moment);
                    if (moment.delay > 0) {
                        sendMomentMessage(MSG_MOMENT_REQUEST, moment);
                        continue;
                    } else {
                        // 按照play播放状态处理
                        moment.pageId = "play";
                    }
                } else {
                    // 按照play播放状态处理
                    moment.pageId = "play";
                }
                // 判断背景状态
                if (moment.backgroundStatus == BackgroundStatus.IN.getValue()) {
                    TVCommonLog.i(TAG, "background status in, sending request with moment: " + moment);
                    // Only moments now under "play" get here. With a positive delay and the app
                    // not in the foreground, they are scheduled instead of filed. Otherwise they
                    // fall through to filing.
                    if (moment.delay > 0 && !AppLifecycleObserver.isForeground()) {
                        sendMomentMessage(MSG_MOMENT_REQUEST, moment);
                        continue;
                    }
                }
            } else {
                Object pageGeneric = FrameManager.getInstance().getTopPageGeneric();
                // A moment with a page id is scheduled at once only when that page is already on
                // top and its delay is positive. In every other case it is filed to wait for
                // sendPageMoments.
                if (pageGeneric != null && TextUtils.equals(PageIdUtils.mapName(pageGeneric.getClass().getSimpleName()), moment.pageId)) {
                    // pageId相等直接发送消息
                    if (moment.delay > 0) {
                        sendMomentMessage(MSG_MOMENT_REQUEST, moment);
                        continue; // 延时发送
                    }
                }
            }

            // Filing step: reached by every moment that was not scheduled above, keyed by its
            // possibly rewritten pageId.
            Map<String, Moment> stringMomentMap = pendingMoments.get(moment.pageId);
            if (stringMomentMap == null) {
                stringMomentMap = new HashMap<>();
            }
            stringMomentMap.put(moment.momentId, moment);
            pendingMoments.put(moment.pageId, stringMomentMap);
        }
    }

    /**
     * The Moment travels in msg.obj, so the handler reads its scene and momentId at delivery time.
     * For MSG_CLEAR_MOMENT the object is not read; only the removal happens.
     */
    private void sendMomentMessage(int what, Moment moment) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = moment;
        // The delay may be 0 or negative for some callers (clear moments); the handler then
        // treats it as immediate.
        handler.sendMessageDelayed(msg, moment.delay);
    }

    private boolean isPlayingNow() {
        // Uses the same check that DecisionFeatureRequest sends as play_status.
        return PlayerEventManager.getInstance().getDispatcher().isStarting();
    }

    public String getMomentId() {
        return momentId;
    }

    public void sendPageMoments(String pageId) {
        // Returns quietly when nothing is filed for this pageId.
        if (pendingMoments == null || pendingMoments.get(pageId) == null) {
            TVCommonLog.isDebug();
            return;
        }
        Map<String, Moment> stringMomentMap = pendingMoments.get(pageId);
        // Keys are gathered here and removed after the loop, because removing from the map while
        // its key iterator is live would throw ConcurrentModificationException.
        Set<String> removeKeys = new HashSet<>();
        if (stringMomentMap == null) {
            TVCommonLog.e(TAG, "pageId invalid: " + pageId);
        } else {
            Iterator<String> iterator = stringMomentMap.keySet().iterator();
            while (iterator.hasNext()) {
                String msgId = iterator.next();
                Moment moment = stringMomentMap.get(msgId);
                if (moment == null) {
                    continue;
                }
                if (TextUtils.equals(moment.scene, "clear")) {  // 切换场景，及时清空
                    TVCommonLog.i(TAG, "scene clear");
                    sendMomentMessage(MSG_CLEAR_MOMENT, moment);
                    removeKeys.add(msgId);
                    // A clear moment ends the scan. Moments not yet reached in HashMap iteration
                    // order stay filed for a later call, so what gets sent before the clear
                    // depends on that order.
                    break;
                }
                // A PLAY moment during playback with a delay of 0 or less and playbackActive false
                // is skipped and stays filed. Because of the else-if, the pageId match below does
                // not send it either.
                if (moment.playStatus == PlayStatus.PLAY.getValue() && isPlayingNow()) {
                    // 当前在播放状态
                    TVCommonLog.i(TAG, "playStatus play");
                    if (moment.delay > 0 || playbackActive) {
                        sendMomentMessage(MSG_MOMENT_REQUEST, moment);
                        removeKeys.add(msgId);
                    }
                } else if (TextUtils.equals(moment.pageId, pageId)) {
                    // 其他情况pageId相等
                    sendMomentMessage(MSG_MOMENT_REQUEST, moment);
                    // Moments filed under this key by processFeatureMoments carry this same
                    // pageId, so this branch sends every filed moment that the branches above did
                    // not handle.
                    removeKeys.add(msgId);
                }
            }
        }
        // Only the sent moments are removed; an emptied page map stays in pendingMoments.
        for (String removeKey : removeKeys) {
            stringMomentMap.remove(removeKey);
        }
    }

    public void setPlaybackActive(boolean active) {
        playbackActive = active;
        // Flushes the "play" bucket using the flag just stored.
        sendPageMoments("play");
    }

    public void onPushInfo(PushInfo pushInfo) {
        TVCommonLog.i(TAG, "onPushInfo cmd: " + pushInfo);
        // Pushes with any other cmd are ignored.
        if (TextUtils.equals(pushInfo.cmd, "action")) {
            PushOperation operation = OperationFactory.getOperation(pushInfo.action);
            if (operation == null) {
                TVCommonLog.e(TAG, "onPushInfo invalid action");
                return ;
            }
            // A failed operation is only logged and nothing is retried.
            if (!operation.doOperation(pushInfo)) {
                TVCommonLog.e(TAG, "onPushInfo operation failed");
            }
        } else if (TextUtils.equals(pushInfo.cmd, "feature")) {
            processFeatureMoments(pushInfo);
        }
    }

    public void requestFeature(String scene, String momentId) {
        TVCommonLog.i(TAG, "requestFeature " + scene + ", momentId: " + momentId);
        DecisionFeatureRequest request = new DecisionFeatureRequest(scene, momentId);
        // A fresh request is built for each call, so its body reflects state at send time. The
        // network call runs off the calling thread and reports only to the logging callback.
        InterfaceTools.netWorkService().getOnSubThread(request, responseCallback);
    }

    public void requestStartUpFeature() {
        TVCommonLog.isDebug();
        String guid = DeviceHelper.getGUID();
        // With no GUID yet, the handler takes over and retries every 500 ms. The start-up request
        // passes a null momentId, which is sent as an empty moment_id.
        if (TextUtils.isEmpty(guid)) {
            TVCommonLog.i(TAG, "requestFeature guid empty");
            handler.removeMessages(MSG_START_UP_REQUEST);
            handler.sendEmptyMessage(MSG_START_UP_REQUEST);
        } else {
            requestFeature("start_up", null);
        }
    }
}
