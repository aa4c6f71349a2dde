/*
 * Builds intents aimed at QQLiveTV.CLASS with the SWITCH_STACK action and fills in extras for each
 * kind of target, falling back to QQLiveTV.getInstance() when no activity is passed. Most start
 * methods first set the isStartFrame flag to true, while startActivity sets it to false and hands
 * a uri to GaldaZoParser instead of building an intent. Each method returns false only when no
 * usable activity or context is found, and true once the start request is made. Some launches go
 * through FrameManager; others call startActivity on the activity directly.
 */
package com.tencent.qqlivetv.model.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.video.QQLiveTV;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 原生跳转工具类
 */

public class NativeActivityStackTools {
    public static final String TAG = "NativeActivityStackTools";
    public static String SWITCH_STACK = "switch_stack";
    public static final String FROM_BACK_STACK = "fromBackStack";
    public static final String INTENT_FLAG = "intent_flag";
    public static final String INTENT_FLAG_ACTIVITY = "intent_flag_activity";
    public static final String INTENT_FLAG_QQ = "intent_flag_qq";
    public static final String INTENT_FLAG_ACTIVITY_START_FRAME = "INTENT_FLAG_ACTIVITY_START_FRAME";

    private static NativeActivityStackTools mNativeActivityStackTools = null;

    /**
     * Written through setAtomicBoolean by every start method except startLiveDetailFrame: it is
     * true after an intent-based start and false after startActivity.
     */
    private AtomicBoolean isStartFrame = new AtomicBoolean(false);

    private NativeActivityStackTools() {

    }

    /**
     * @return 获取实例
     */
    public static NativeActivityStackTools getInstance() {
        if (null == mNativeActivityStackTools) {
            mNativeActivityStackTools = new NativeActivityStackTools();
        }
        return mNativeActivityStackTools;
    }

    /**
     * 启动页面,传入null时使用当前实例
     *
     * @param flag 作为uri传递
     * @return 是否成功
     */
    public boolean startFrame(Activity activity, String flag) {
        // A null activity falls back to the QQLiveTV instance, which is checked again; a null or
        // finishing activity makes this return false.
        if (null == activity) {
            activity = QQLiveTV.getInstance();
        }
        if (null != activity && !activity.isFinishing()) {
            setAtomicBoolean(true);
            Intent intent = new Intent(activity, QQLiveTV.CLASS);
            intent.setAction(SWITCH_STACK);
            // The flag string travels as the uri extra and is not parsed here.
            intent.putExtra("uri", flag);
            // NEW_TASK is set only in this overload, and the intent goes through FrameManager
            // rather than Activity.startActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FrameManager.getInstance().startActivity(activity, intent);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 启动页面,根据传入参数配置页面
     *
     * @param frameId 页面标识
     * @param params 用于配置页面参数
     * @return 是否成功
     */
    public boolean startFrame(Activity activity, int frameId, ActionValueMap params) {
        if (null == activity) {
            activity = QQLiveTV.getInstance();
        }
        // Only null is checked here, so unlike the string overload, a finishing activity still
        // receives the intent.
        if (null != activity) {
            setAtomicBoolean(true);
            Intent intent = new Intent(activity, QQLiveTV.CLASS);
            intent.setAction(SWITCH_STACK);
            intent.putExtra("action", frameId);
            // Each key in params becomes a string extra holding its getStrVal value; a null params
            // or a null key list adds no extras.
            if (null != params && null != params.getKeyList()) {
                ArrayList<String> list = params.getKeyList();
                for (int i = 0; i < list.size(); i++) {
                    intent.putExtra(list.get(i), params.get(list.get(i)).getStrVal());
                }
            }
            // Only this overload adds the INTENT_FLAG_ACTIVITY_START_FRAME extra.
            intent.putExtra(INTENT_FLAG_ACTIVITY_START_FRAME, true);
            activity.startActivity(intent);

        } else {
            return false;
        }
        return true;
    }

    /**
     * 解析uri并执行跳转
     *
     * @param uri 跳转地址
     * @return 是否成功
     */
    public boolean startActivity(Context context, String uri) {
        if (null == context) {
            context = QQLiveTV.getInstance();
        }
        if (null == context) {
            return false;
        }
        // The flag is cleared before parsing, the reverse of the other start methods.
        setAtomicBoolean(false);
        // The context is cast to Activity, so a non-Activity context throws ClassCastException. A
        // null parse result is skipped, and the method still returns true.
        GaldaZoAction galdaZoAction = GaldaZoParser.parse((Activity)context, uri);
        if (galdaZoAction != null) {
            galdaZoAction.doAction(true);
        }
        return true;
    }

    /**
     * 启动详情页
     *
     * @param coverId 封面id
     * @param isLongVideo 作为episode_idx传递
     * @param isChild 儿童模式或非儿童模式
     * @return 是否成功
     */
    public boolean startDetailFrame(Activity activity, int isLongVideo, String coverId, boolean isChild) {
        // Delegates with a null videoId.
        return startDetailFrame(activity, isLongVideo, coverId, isChild, null);
    }

    /**
     * 启动详情页
     *
     * @param coverId 封面id
     * @param isLongVideo 作为episode_idx传递
     * @param isChild 儿童模式或非儿童模式
     * @param videoId 视频id
     * @return 是否成功
     */
    public boolean startDetailFrame(Activity activity, int isLongVideo, String coverId, boolean isChild, String videoId) {
        if (null == activity) {
            activity = QQLiveTV.getInstance();
        }
        if (null != activity && !activity.isFinishing()) {
            setAtomicBoolean(true);
            Intent intent = new Intent(activity, QQLiveTV.CLASS);
            intent.setAction(SWITCH_STACK);
            // The extras carry the isLongVideo int under episode_idx and a possibly null videoId
            // under video_id.
            intent.putExtra("action", 1);
            intent.putExtra("cover_id", coverId);
            intent.putExtra("episode_idx", isLongVideo);
            intent.putExtra("is_child_mode", isChild);
            intent.putExtra("video_id", videoId);
            FrameManager.getInstance().startActivity(activity, intent);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 启动直播详情页
     *
     * @param liveId 直播id
     * @return 是否成功
     */
    public boolean startLiveDetailFrame(Activity context, String liveId) {
        if (null == context) {
            context = QQLiveTV.getInstance();
        }
        // Returns false for a null or finishing activity and leaves isStartFrame unchanged.
        if (null == context || context.isFinishing()) {
            return false;
        }
        Intent intent = new Intent(context, QQLiveTV.CLASS);
        intent.setAction(SWITCH_STACK);
        intent.putExtra("action", 15);
        intent.putExtra("pid", liveId);
        context.startActivity(intent);
        return true;
    }

    public boolean startBindFrame(Activity activity, int from) {
        if (null == activity) {
            activity = QQLiveTV.getInstance();
        }
        if (null != activity && !activity.isFinishing()) {
            setAtomicBoolean(true);
            Intent intent = new Intent(activity, QQLiveTV.CLASS);
            intent.setAction(SWITCH_STACK);
            // from is passed on unchanged under bind_type.
            intent.putExtra("action", -100);
            intent.putExtra("bind_type", from);
            activity.startActivity(intent);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 启动筛选页面
     */
    public boolean startFilterFrame(Activity activity, String labelId, String title) {
        if (null == activity) {
            activity = QQLiveTV.getInstance();
        }
        if (null != activity && !activity.isFinishing()) {
            setAtomicBoolean(true);
            Intent intent = new Intent(activity, QQLiveTV.CLASS);
            intent.setAction(SWITCH_STACK);
            intent.putExtra("action", 3);
            // labelId and title travel as channel_code and channel_name.
            intent.putExtra("channel_code", labelId);
            intent.putExtra("channel_name", title);
            activity.startActivity(intent);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 启动搜索页
     */
    public boolean startSearchFrame(Activity activity) {
        if (null == activity) {
            activity = QQLiveTV.getInstance();
        }
        if (null != activity && !activity.isFinishing()) {
            setAtomicBoolean(true);
            Intent intent = new Intent(activity, QQLiveTV.CLASS);
            intent.setAction(SWITCH_STACK);
            // Only the action code is sent, with no other extras.
            intent.putExtra("action", 9);
            activity.startActivity(intent);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Retries compareAndSet against the latest value until it succeeds, so the flag ends up equal
     * to value whatever concurrent writes came before.
     */
    private void setAtomicBoolean(boolean value) {
        boolean curValue = isStartFrame.get();
        while (!isStartFrame.compareAndSet(curValue, value)) {
            curValue = isStartFrame.get();
        }
    }

}
