/*
 * Keeps the feedback sections for the whole process behind one lazily created singleton. Every
 * public method is synchronized on the instance, so recording and reading errors do not
 * interleave. Errors are stored oldest first in a list capped at five entries, and getErrorList
 * hands them to FeedbackExtendUtils, which returns them newest first. Running and play info are
 * rebuilt from FeedbackExtendUtils on each call. The user, custom and extra objects are created
 * once and reused.
 */
package app.feedback;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 反馈信息管理类
 *
 * 提供：最近错误信息 (类型: array), 运行信息 (类型: object), 播放信息 (类型: array),
 *      用户信息 (类型: object), 自定义信息 (类型: object), 扩展信息 (类型: object)
 *
 * 最近错误信息最多保留5条，超出时移除最旧的记录。
 */
public class FeedbackExtendManager {
    // 记录的数量控制
    private static final int ITEMS_MAX_COUNT = 5;
    // 记录的错误信息的list
    private List<ErrorInfo> errorList;

    private JSONObject userInfo;
    private JSONObject customInfo;
    private JSONObject extraInfo;

    /**
     * 单例
     */
    private static class SingletonHolder {
        /**
         * The holder class is initialized on the first getInstance call, and the JVM's class
         * initialization makes that creation happen exactly once.
         */
        public final static FeedbackExtendManager INSTANCE = new FeedbackExtendManager();
    }

    public static FeedbackExtendManager getInstance() {
        return FeedbackExtendManager.SingletonHolder.INSTANCE;
    }

    private FeedbackExtendManager() {
    }

    /**
     * Returns a new JSONArray on each call, so changes to the result do not touch the stored list.
     */
    public synchronized JSONArray getErrorList() {
        if (null == errorList) {
            errorList = new ArrayList<>();
        }
        return FeedbackExtendUtils.buildErrorList(errorList);
    }

    public synchronized JSONObject getRunningInfo() {
        return FeedbackExtendUtils.getRunningInfoObject();
    }

    public synchronized JSONArray getPlayInfo() {
        return FeedbackExtendUtils.getPlayInfoArray();
    }

    /**
     * Hands out the stored object itself, so callers' changes persist across calls and are not
     * covered by this lock.
     */
    public synchronized JSONObject getCustomInfo() {
        if (null == customInfo) {
            customInfo = new JSONObject();
        }
        return customInfo;
    }

    public synchronized JSONObject getExtraInfo() {
        if (null == extraInfo) {
            extraInfo = new JSONObject();
        }
        return extraInfo;
    }

    /**
     * 获取最后一条错误信息
     * @return ErrorInfo || null
     */
    public synchronized ErrorInfo getLastError() {
        // The newest error is the last element because recordError appends at the end.
        if (null != errorList && errorList.size() > 0) {
            int last = errorList.size() - 1;
            return errorList.get(last);
        } else {
            return null;
        }
    }

    /**
     * The same object is refilled in place on every call, so keys written by an earlier fill
     * remain if a later fill fails partway.
     */
    public synchronized JSONObject getUserInfo() {
        if (userInfo == null) {
            userInfo = new JSONObject();
        }
        // 用户信息优先从数据中再获取一次
        FeedbackExtendUtils.fillUserInfo(userInfo);
        return userInfo;
    }

    /**
     * 记录一条错误信息
     * @param errorInfo ErrorInfo
     */
    public synchronized void recordError(ErrorInfo errorInfo) {
        // A null record is logged and dropped, and the list is left unchanged.
        if (null == errorInfo) {
            TVCommonLog.e("FeedbackExtendManager", "recordError errorInfo null");
            return;
        }
        if (null == errorList) {
            errorList = new ArrayList<>();
        }
        // With five stored entries, adding a sixth removes index 0, which leaves four, and then
        // appends, so the size is back to five.
        while (errorList.size() >= ITEMS_MAX_COUNT) {
            // 越旧的数据越先添加进list, 所以这里移除的是最旧的数据
            TVCommonLog.i("FeedbackExtendManager", "record exceeded, remove old error:"+ errorList.get(0));
            errorList.remove(0);
        }
        errorList.add(errorInfo);
        TVCommonLog.i("FeedbackExtendManager", "recordError:" + errorInfo);
    }
}
