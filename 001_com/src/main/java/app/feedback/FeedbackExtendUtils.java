/*
 * Builds the JSON sections that FeedbackExtendManager serves and captures errors into it. On the
 * recording path, recordErrorWithCodes and recordErrorData both call saveError. saveError resolves
 * the activity from the view, replaces empty values with "", stamps the formatted server time,
 * builds an ErrorInfo and passes it to the manager's recordError. On the export path,
 * buildErrorList walks the stored list in reverse and converts each entry with toJson. Play,
 * running and user info are parsed from strings supplied by FeedbackInfoManager, with an empty
 * value used when parsing fails.
 */
package app.feedback;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.TvBaseBackActivity;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.feedback2.FeedbackInfoManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FeedbackExtendUtils
 *
 */

public class FeedbackExtendUtils {
    /**
     * 获取服务器当前时间
     *
     * @return long
     */
    public static long getServerTime() {
        // formatTime treats this value as epoch milliseconds when passing it to new Date.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * 构建ErrorList列表
     *
     * @param list List<ErrorInfo>
     * @return JSONArray
     */
    public static JSONArray buildErrorList(List<ErrorInfo> list) {
        // Stored order [A, B, C], oldest first, comes out as [C, B, A]; if a conversion throws,
        // the entries already added are still returned.
        JSONArray jsonArray = new JSONArray();
        try {
            // 按从新到旧的顺序输出
            if (list.size() > 0) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    jsonArray.put(toJson(list.get(i)));
                }
            }
        } catch (Exception e) {
            TVCommonLog.e("FeedbackExtendUtils", "getErrorList ex:" + e.toString());
        }
        return jsonArray;
    }

    /**
     * 格式化时间
     * @param millis long
     * @return String
     */
    private static String formatTime(long millis) {
        // A new formatter is made per call because SimpleDateFormat keeps internal state; it uses
        // the device's default time zone, so 0 gives 1970-01-01 00:00:00 only in a UTC zone.
        return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(millis));
    }

    /**
     * ErrorInfo转成JSON类型
     * @param error ErrorInfo
     */
    private static JSONObject toJson(ErrorInfo error) throws JSONException {
        // A null record yields {}; otherwise every key is written and each null or empty field
        // becomes "", and the param field goes out under err_elem_id.
        JSONObject jsonObject = new JSONObject();
        if (null != error) {
            String mErrActionId = error.getActionId();
            String mErrActivity = error.getActivity();
            String mErrParam = error.getParam();
            String mErrType = error.getType();
            String mErrCode = error.getCode();
            String mErrSubCode = error.getSubCode();
            String mErrTips = error.getTips();
            String mErrtime = error.getTime();
            jsonObject.put("err_activity", TextUtils.isEmpty(mErrActivity) ? "" : mErrActivity);
            jsonObject.put("err_action_id", TextUtils.isEmpty(mErrActionId) ? "" : mErrActionId);
            jsonObject.put("err_elem_id", TextUtils.isEmpty(mErrParam) ? "" : mErrParam);
            jsonObject.put("err_type", TextUtils.isEmpty(mErrType) ? "" : mErrType);
            jsonObject.put("err_code", TextUtils.isEmpty(mErrCode) ? "" : mErrCode);
            jsonObject.put("err_subcode", TextUtils.isEmpty(mErrSubCode) ? "" : mErrSubCode);
            jsonObject.put("err_tips", TextUtils.isEmpty(mErrTips) ? "" : mErrTips);
            jsonObject.put("err_time", TextUtils.isEmpty(mErrtime) ? "" : mErrtime);
        }
        return jsonObject;
    }

    /**
     * 播放信息
     * @return JSONArray
     */
    public static JSONArray getPlayInfoArray() {
        // 播放信息，取自FeedbackInfoManager
        JSONArray jsonArray = null;
        try {
            // The player-id string is parsed as JSON array text; if parsing throws, the array
            // stays null and the check below substitutes an empty one.
            jsonArray = new JSONArray(FeedbackInfoManager.getInstance().getPlayerId());
        } catch (Exception e) {
            TVCommonLog.e("FeedbackExtendUtils", "getPlayInfo ex:" + e.toString());
        }
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        return jsonArray;
    }

    /**
     * 运行信息
     * @return JSONObject
     */
    public static JSONObject getRunningInfoObject() {
        // 运行信息，取自FeedbackInfoManager
        JSONObject jsonObject = null;
        try {
            // Same pattern as the play info: the string is parsed as a JSON object, and an empty
            // object is returned if parsing fails.
            jsonObject = new JSONObject(FeedbackInfoManager.getInstance().getTadId());
        } catch (Exception e) {
            TVCommonLog.e("FeedbackExtendUtils", "getRunningInfo ex:" + e.toString());
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * 填充用户信息
     * @param jsonObject JSONObject
     */
    public static void fillUserInfo(JSONObject jsonObject) {
        // Any exception stops the filling at that point; keys already put stay in the object, and
        // is_vip is written as the string 1 or 0.
        try {
            AccountInfo userInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
            jsonObject.put("vuid", userInfo.vuserid);
            jsonObject.put("kt_login", userInfo.kt_login);
            jsonObject.put("is_vip", UserAccountInfoServer.getInstance().getVipProvider().isVip() ? "1" : "0");
            jsonObject.put("is_login_expire", userInfo.is_expired);
            // 用户信息
            jsonObject.put("user_infos", new JSONArray(FeedbackInfoManager.getInstance().getUserId()));
        } catch (Exception e) {
            TVCommonLog.e("FeedbackExtendUtils", "getUserInfo ex:" + e.toString());
        }
    }

    /**
     * The view's context is used only when it is itself an Activity; any other context falls back
     * to the framework's top activity.
     */
    private static Activity findActivity(View view) {
        Activity context = null;
        if (view != null) {
            Context viewContext = view.getContext();
            if (viewContext instanceof Activity) {
                context = (Activity) viewContext;
            }
        }
        if (null == context) {
            context = FrameManager.getInstance().getTopActivity();
        }
        return context;
    }

    /**
     * 根据错误码记录一条错误
     */
    public static void recordErrorWithCodes(View view, String tips, int type, int code, int urlCode) {
        // type 1, code 2 and urlCode 3 become "1", "2" and "3", and urlCode is stored as the sub
        // code.
        saveError(view, tips, String.valueOf(type), String.valueOf(code), String.valueOf(urlCode));
    }

    /**
     * 根据错误码记录一条错误
     * @param tips 错误的提示信息
     * @param errorData TVErrorUtil.TVErrorData
     */
    public static void recordErrorData(View view, String tips, TVErrorUtil.TVErrorData errorData) {
        // Without error data, type and code stay empty, and this path always records an empty sub
        // code.
        String type = "";
        String code = "";
        if (null != errorData) {
            type = String.valueOf(errorData.errType);
            code = String.valueOf(errorData.errCode);
        }
        saveError(view, tips, type, code, "");
    }

    /**
     * Activity name, action id and param are looked up only when a view is given; with a null view
     * they stay empty even though findActivity could fall back. Throwable is caught so that
     * recording never throws into the caller.
     */
    private static void saveError(View view, String tips, String type, String code, String subCode) {
        try {
            String activityName = "";
            String actionId = "";
            String param = "";
            if (view != null) {
                Activity context = findActivity(view);
                if (context != null) {
                    activityName = context.getClass().getSimpleName();
                }
                if (context instanceof TvBaseBackActivity) {
                    TvBaseBackActivity activity = (TvBaseBackActivity) context;
                    actionId = String.valueOf(activity.getActionId());
                    // The page extra is URL-decoded, with "" as the default.
                    param = TvVideoUtils.decodeUrlOrDefault(activity.getPageExtra(), "");
                }
            }
            // 防止NPE情况
            type = TextUtils.isEmpty(type) ? "" : type;
            code = TextUtils.isEmpty(code) ? "" : code;
            subCode = TextUtils.isEmpty(subCode) ? "" : subCode;
            tips = TextUtils.isEmpty(tips) ? "" : tips;

            // 创建记录
            String formatTime = formatTime(getServerTime());

            // Type and code go to the builder's constructor; the other fields are chained after
            // it.
            ErrorInfo.Builder infoBuilder = new ErrorInfo.Builder(type, code);
            infoBuilder.setActivity(activityName).setActionId(actionId).setParam(param);
            infoBuilder.setSubCode(subCode).setTips(tips).setTime(formatTime);
            ErrorInfo errorInfo = infoBuilder.build();
            // 保存到信息管理类
            FeedbackExtendManager.getInstance().recordError(errorInfo);
        } catch (Throwable e) {
            // 增加异常保护措施
            TVCommonLog.e("FeedbackExtendUtils", "recordError ex:" + e.toString());
        }
    }

}
