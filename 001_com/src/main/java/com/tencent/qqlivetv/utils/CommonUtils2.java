/*
 * Static helpers for the TV video client: typed reads and writes on Value maps
 * (ItemInfo.extraData, Action arguments, OneRefreshViewInfo.extraData), report-data maps and JSON,
 * conversions between Value, ValueModel and ActionValue trees, and URL query building, parsing and
 * rewriting. Intents are read and written in one of two layouts, chosen on every call by
 * TvBaseHelper.isNeedFixExternalPullUp, so a writer and a reader must see the same setting to
 * meet. Player helpers work out a resume position from watch history, query and change follow
 * state, and turn server video records into Video objects. View helpers find view holders and
 * focusable items in RecyclerViews. Apart from the two highlight tag constants the class holds no
 * fields, so calls share no state; the Value setters keep any Value already under a key and
 * overwrite its type and payload in place.
 */
package com.tencent.qqlivetv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.lanvenex.video.activity.YoungMvActivity;
import com.lanvenex.video.data.jce.BottomTag;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.baseCommObj.BOSquareTag;
import com.lanvenex.video.data.jce.baseCommObj.BatchData;
import com.lanvenex.video.data.jce.baseCommObj.PageByGroup;
import com.lanvenex.video.data.jce.baseCommObj.PageByPosAndNum;
import com.lanvenex.video.data.jce.baseCommObj.PageControl;
import com.lanvenex.video.data.jce.baseCommObj.TargetNextType;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.evvivo.intent.EvvivoConfigParser;
import com.lanvenex.video.evvivo.intent.EvvivoStarter;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.CollectionUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.ViewUtils;
import com.lanvenex.video.widget.TvRecyclerViewGroup;
import com.qq.taf.jce.JceStruct;
import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;
import com.tencent.qqlive.constants.AppFilePaths;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueList;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.widget.RecyclerView;

import report.model.ActionModel;
import report.model.ValueModel;
import app.ad.AdRequestParams;
import media.CrashReporter;
import app.config2.PlayerUtils;
import jq.ColorParser;
import shortcut.page.PageNameResolver;
import ad2.TVMediaPlayerUtils;
import app.functional.Consumer;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import player.params2.HevcParamLogic;
import db.convertor.SafeJceCommonConvertor;
import app.config5.CommonCfgUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils2 {

    /**
     * 判断是预约按钮还是追剧按钮
     */
    public static boolean isChaseButton(ActionValueMap videoData) {
        // Checks three signals in order and stops at the first that applies: is_reverse_btn
        // holding the string "add_chase" means chase, a boolean is_reverse_btn is inverted, and
        // otherwise is_online equal to "1" means chase. A null map, or a map matching none of
        // these, returns false.
        if (videoData == null)
            return false;
        if (TextUtils.equals("add_chase", videoData.getString("is_reverse_btn"))) {
            return true;
        }
        // Type 4 is the boolean kind (toValue copies type 4 through isBooVal), so
        // is_reverse_btn=true returns false and false returns true. The containsKey test keeps
        // get() from returning null before getValueType is called.
        if (videoData.containsKey("is_reverse_btn") && videoData.get("is_reverse_btn").getValueType() == 4) {
            return !videoData.getBoolean("is_reverse_btn");
        }

        if (TextUtils.equals("1", videoData.getString("is_online"))) {
            return true;
        }
        return false;
    }

    public static boolean getBoolValue(Map<String, Value> data, String key, boolean defaultValue) {
        // A null map, an absent key or a lookup that throws all fall back to defaultValue. A
        // present key returns boolVal whatever valueType the entry carries, so a string-typed
        // entry reads as whatever its boolVal field holds.
        if (data == null)
            return defaultValue;
        Value value = safeGetValue(data, key);
        if (value == null)
            return defaultValue;
        return value.boolVal;
    }

    public static String getStringValue(Map<String, Value> data, String key, String defalutValue) {
        // A present key can still yield null, since strVal is returned as stored even for entries
        // whose valueType is not the string kind.
        if (data == null)
            return defalutValue;
        Value value = safeGetValue(data, key);
        if (value == null)
            return defalutValue;
        return value.strVal;
    }

    public static long getLongValue(Map<String, Value> data, String key, long defValue) {
        // Reads intVal, the long field that setLongValue and setIntExtra write. A present entry of
        // another type returns its intVal field as is, not the default.
        if (data == null)
            return defValue;
        Value value = safeGetValue(data, key);
        if (value == null)
            return defValue;
        return value.intVal;
    }

    public static double getDoubleValue(Map<String, Value> data, String key, double defValue) {
        // Reads floatVal, the field setFloatValue writes, returned as a double. Entries of other
        // types return that field instead of defValue.
        if (data == null)
            return defValue;
        Value value = safeGetValue(data, key);
        if (value == null)
            return defValue;
        return value.floatVal;
    }

    private static Value safeGetValue(Map<String, Value> data, String key) {
        Value value;
        // Every typed getter and setter looks keys up through here, so an exception thrown by the
        // map's get is logged and treated as an absent key instead of reaching the caller.
        try {
            value = data.get(key);
        } catch (Exception e) {
            TVCommonLog.e("TvVideoUtils", "safelyGetValue ", e);
            value = null;
        }
        return value;
    }

    private static SimpleDateFormat newDateFormat() {
        // SimpleDateFormat keeps mutable state while formatting, so each call builds its own
        // instance and callers on different threads share nothing.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    public static void setLongValue(Map<String, Value> data, String key, long value) {
        // A null map is ignored. An existing Value under the key is reused and only its type and
        // intVal are overwritten, so its other fields keep their old contents. A new Value is put
        // first and filled afterwards, which works because the map holds that same object.
        if (data == null)
            return;
        Value valueObj = safeGetValue(data, key);
        if (valueObj == null) {
            valueObj = new Value();
            try {
                data.put(key, valueObj);
            } catch (Exception e) {
                TVCommonLog.e("TvVideoUtils", "safePut long ", e);
            }
        }
        // Type 1 is what toActionValue turns into VT_INT and what buildUrlWithValues prints as an
        // integer.
        valueObj.valueType = 1;
        valueObj.intVal = value;
    }

    public static void setBoolValue(Map<String, Value> data, String key, boolean value) {
        // Same pattern as setLongValue: reuse any existing Value, otherwise insert a new one, then
        // stamp the boolean type and payload.
        if (data == null)
            return;
        Value valueObj = safeGetValue(data, key);
        if (valueObj == null) {
            valueObj = new Value();
            try {
                data.put(key, valueObj);
            } catch (Exception e) {
                TVCommonLog.e("TvVideoUtils", "safePut bool ", e);
            }
        }
        // Type 4 is read back as VT_BOOL by toActionValue and printed as 1 or 0 by
        // buildUrlWithValues.
        valueObj.valueType = 4;
        valueObj.boolVal = value;
    }

    public static void setFloatValue(Map<String, Value> data, String key, float value) {
        if (data == null)
            return;
        // Unlike the long and boolean setters, put is not wrapped in a try here, so a map that
        // rejects insertion throws to the caller.
        Value valueObj = safeGetValue(data, key);
        if (valueObj == null) {
            valueObj = new Value();
            data.put(key, valueObj);
        }
        // Type 2 maps to VT_FLOAT in toActionValue; the number is stored in floatVal, which
        // getDoubleValue reads.
        valueObj.valueType = 2;
        valueObj.floatVal = value;
    }

    private static void requestParentLayout(final View view, ViewParent parent) {
        // Runs later, from a task posted by layoutAnomalyCheck, so both flags are read again at
        // run time. The parent is asked to lay out only if the view still waits for layout and the
        // parent has not been flagged in the meantime.
        if (view.isLayoutRequested() && !parent.isLayoutRequested()) {
            parent.requestLayout();
        }
    }

    /**
     * 设置float类型的值到ItemInfo
     */
    public static void setFloatExtra(ItemInfo itemInfo, String key, float value) {
        // Delegates to setFloatValue, which does nothing when extraData is null, so a missing map
        // drops the write.
        if (itemInfo == null)
            return;
        setFloatValue(itemInfo.extraData, key, value);
    }

    public static void setIntExtra(ItemInfo itemInfo, String key, int value) {
        // The int widens to long and is stored with type 1, so getLongExtra reads it back.
        if (itemInfo == null)
            return;
        setLongValue(itemInfo.extraData, key, value);
    }

    /**
     * 替换字符串
     */
    public static String removeAll(String input, List<String> removeList) {
        // Empty or null input returns "" rather than null.
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        if (removeList != null && !removeList.isEmpty()) {
            for (String remove : removeList) {
                if (TextUtils.isEmpty(remove)) {
                    continue;
                }
                // Each entry is a regular expression for replaceAll, not a literal: "\r|\n"
                // removes both line-break characters, and an entry holding metacharacters such as
                // "." would match more than its own text. Entries apply in list order to the
                // already reduced string.
                input = input.replaceAll(remove, "");
            }
        }
        return input;
    }

    /**
     * 判断字符串是否存在于另一个字符串列表中
     */
    public static boolean existIn(String src, String... check) {
        // Uses TextUtils.equals, which treats two nulls as equal, so existIn(null, "a", null)
        // returns true; an empty varargs list returns false.
        for (String str : check) {
            if (TextUtils.equals(src, str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 比较版本号大小
     * @param version1 版本号1
     * @param version2 版本号2
     * @return 小于0代表版本号1小，大于0代表版本号2小，0代表版本号一样
     */
    public static int compareVersion(String version1, String version2) {
        // Compares segment by segment and returns the difference of the first unequal pair,
        // counting missing segments as 0. Example: compareVersion("1.10", "1.9") reaches segment 1
        // and returns 10 - 9 = 1, while "1.2" and "1.2.0" compare equal.
        List<Integer> v1Arr = parseVersionParts(version1);
        List<Integer> v2Arr = parseVersionParts(version2);

        // Looping to the longer length pads the shorter version with zeros.
        int size = Math.max(v1Arr.size(), v2Arr.size());
        int v1, v2;

        for (int i = 0; i < size; i++) {
            v1 = (i < v1Arr.size()) ? v1Arr.get(i) : 0;
            v2 = (i < v2Arr.size()) ? v2Arr.get(i) : 0;

            if (v1 != v2) {
                return v1 - v2;
            }
        }

        return 0;
    }

    private static List<Integer> parseVersionParts(String version) {
        // Null or empty versions give an empty list, which then compares as all zeros. Segments
        // that are empty or not digits-only are dropped rather than kept as 0, so "1.a.3" becomes
        // [1, 3] and its 3 lines up with the other version's second segment.
        if (TextUtils.isEmpty(version)) {
            return Collections.emptyList();
        }
        String[] parts = version.split("\\.");
        List<Integer> temp = new ArrayList<>();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part) && TextUtils.isDigitsOnly(part)) {
                temp.add(Integer.parseInt(part));
            }
        }
        return temp;
    }

    public static String getCurrentDateString() {
        // Uses the synced clock from getCurrentTimeSync rather than the device clock, formatted by
        // newDateFormat in the device's default time zone.
        long serverTimeSysDate = RenbeLixManager.getInstance().getCurrentTimeSync();
        return newDateFormat().format(serverTimeSysDate);
    }

    /**
     * 自服务端对齐时间起算的天数
     */
    public static int getCurrentEpochDay() {
        // toDays truncates milliseconds since the epoch, so the count rolls over at midnight UTC,
        // not at local midnight as getCurrentDateString does. 86,400,000 ms gives day 1 and
        // 86,399,999 ms gives day 0.
        long serverTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        return (int) TimeUnit.MILLISECONDS.toDays(serverTime);
    }

    /**
     * 上报异常日志
     */
    private static void reportCrash(final Throwable e, final Thread thread, String summary) {
        // Runs on the IO pool through reportException. Any failure while building or sending the
        // report is caught and logged, so it never escapes into the pool thread.
        try {
            // Stack frames are joined one per line, using each StackTraceElement's toString.
            String premer = TextUtils.join("\n", e.getStackTrace());
            final String stackTrace = premer;
            String reportError = buildErrorReport(false, e.getClass().getName(), "", stackTrace, 0, getCurrentTimeMillis());
            // getBytes() encodes the report body with the platform default charset.
            CrashReporter.report(thread, e, summary, reportError.getBytes());
        } catch (Exception ex) {
            TVCommonLog.e("TvVideoUtils", "reportError ", ex);
        }
    }

    public static String buildErrorReport(boolean isJavaScriptError, String errorMessage, String script, String stacktrace, int lineNum, long time) {
        // The report text is a single "qua: " line built from DeviceHelper.getTvAppQua(false),
        // ending in a newline.
        StringBuffer errorLog = new StringBuffer();
        errorLog.append("qua: ").append(DeviceHelper.getTvAppQua(false)).append("\n");
        return errorLog.toString();
    }

    public static String getActionFromIntent(Intent intent) {
        // With the pull-up fix on, only the "qqlivetv_action" extra is read, because
        // setActionToIntent then leaves the intent's own action free for the home-intent action.
        // Otherwise the extra wins and intent.getAction() is the fallback. A null intent or an
        // exception while reading gives null.
        if (intent != null) {
            try {
                if (isNeedFixPullUp()) {
                    return intent.getStringExtra("qqlivetv_action");
                } else {
                    String action = intent.getStringExtra("qqlivetv_action");
                    if (action == null) {
                        action = intent.getAction();
                    }
                    return action;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void setActionToIntent(Intent intent, String action) {
        // Writes to the slot that getActionFromIntent reads under the same flag. In fix mode the
        // action goes into an extra and home_fake=true is added, so setHomeIntent can later set
        // ACTION_MAIN without overwriting it; otherwise the value becomes the intent's action.
        if (intent != null) {
            if (isNeedFixPullUp()) {
                intent.putExtra("qqlivetv_action", action);
                intent.putExtra("home_fake", true);
            } else {
                intent.setAction(action);
            }
        }
    }

    public static void setUriToIntent(Intent intent, String url) {
        // Fix mode stores the raw string in the "uri" extra; otherwise Uri.parse puts it into the
        // intent data. getJumpUri reads the matching slot.
        if (intent != null) {
            if (isNeedFixPullUp()) {
                intent.putExtra("uri", url);
            } else {
                intent.setData(Uri.parse(url));
            }
        }
    }

    public static String getJumpUri(Intent intent) {
        // Starts from "", but getStringExtra returns null for a missing extra, so the result can
        // be null. In normal mode an empty data string falls back to the "uri" extra, so intents
        // written in fix mode are still read.
        String url = "";
        if (intent != null) {
            try {
                if (isNeedFixPullUp()) {
                    url = intent.getStringExtra("uri");
                } else {
                    url = intent.getDataString();
                    if (TextUtils.isEmpty(url)) {
                        url = intent.getStringExtra("uri");
                    }
                }
            } catch (Exception e) {
                TVCommonLog.e("TvVideoUtils", "getQQLiveTvJumpUriData  exception = " + e.getMessage());
                e.printStackTrace();
            }
        }
        return url;
    }

    public static void setHomeIntent(Intent intent) {
        // Only in fix mode is the intent rewritten into a launcher home intent with NEW_TASK and
        // RESET_TASK_IF_NEEDED; the real target action and uri travel in the extras set by
        // setActionToIntent and setUriToIntent. In normal mode the intent is left as it is.
        if (intent != null) {
            if (isNeedFixPullUp()) {
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
        }
    }

    private static boolean isNeedFixPullUp() {
        // All five intent helpers read this on each call, so if the setting changes between
        // writing and reading an intent, the reader looks in the other slot.
        return TvBaseHelper.isNeedFixExternalPullUp();
    }

    /**
     * 保留某些链接上的参数
     * @param keepKeys 需要保留的key
     */
    public static String keepUrlParams(String url, String[] keepKeys) {
        // A missing url, a null or empty keepKeys, or a url with no "?" returns the input
        // unchanged.
        if (TextUtils.isEmpty(url) || keepKeys == null || keepKeys.length == 0) {
            return url;
        }
        String[] split = url.split("\\?");
        if (split.length < 2) {
            return url;
        }

        String encode;
        // Values come back decoded from parseQueryParams and are re-encoded below. Pairs without
        // exactly one "=" are absent from the map and so are never kept. Example: "p?x=1&y=2&z=3"
        // with keepKeys {z, x} gives "p?z=3&x=1", in keepKeys order.
        Map<String, String> params = parseQueryParams(url);

        StringBuilder newUrl = new StringBuilder(split[0]);
        newUrl.append('?');
        for (String keepKey : keepKeys) {
            if (!TextUtils.isEmpty(keepKey) && params.containsKey(keepKey)) {
                String value = params.get(keepKey);
                if (!TextUtils.isEmpty(value)) {
                    newUrl.append(keepKey).append('=');
                    encode = encodeUrl(value, "");
                    newUrl.append(encode).append('&');
                } else {
                    newUrl.append(keepKey).append("=&");
                }
            }
        }
        // Removes the trailing "&", or the lone "?" when no key was kept, so "p?y=2" with keepKeys
        // {x} becomes "p".
        int last = newUrl.length() - 1;
        if (last >= 0) {
            char lastChar = newUrl.charAt(last);
            if (lastChar == '&' || lastChar == '?') {
                newUrl.deleteCharAt(last);
            }
        }
        return newUrl.toString();
    }

    public static String buildUrlWithParams(String url, ActionValueMap actionValueMap) {
        // Same as the three-argument form, with string values appended unencoded.
        return buildUrlWithParams(url, actionValueMap, false);
    }

    /**
     * 构建url
     * key=value
     */
    public static String buildUrlWithParams(String url, ActionValueMap actionValueMap, boolean needEncode) {
        // Returns url unchanged for a null map or an empty url. Otherwise url gets "?" if it has
        // none, or "&" if its query is not empty, so "p" becomes "p?" and "p?a=1" becomes "p?a=1&"
        // before pairs are added.
        if (actionValueMap != null && !TextUtils.isEmpty(url)) {
            boolean bNext = false;
            ArrayList<String> keys = actionValueMap.getKeyList();
            StringBuilder stringBuilder = new StringBuilder(url);
            if (!url.contains("?")) {
                stringBuilder.append("?");
            }
            if (!stringBuilder.toString().endsWith("?")) {
                stringBuilder.append("&");
            }

            // Keys follow getKeyList order. Keys rejected by isIgnoredParam and null values add
            // nothing, and bNext puts "&" between pairs.
            for (int i = 0;i < keys.size();i++) {
                String keyValue = keys.get(i);
                ActionValue value = actionValueMap.get(keys.get(i));
                if (isIgnoredParam(keyValue) || value == null) {
                    continue;
                }
                if (bNext) {
                    stringBuilder.append("&");
                }
                // Strings are written as "key=" followed by the value, or by nothing when the
                // value is empty. With needEncode, URLEncoder turns a space into "+", so {a:"x y",
                // n:3} on "p" gives "p?a=x+y&n=3". Booleans become 1 or 0.
                if (value.getValueType() == ActionValue.ValueType.VT_STRING.ordinal()) {
                    String s = value.getStrVal();
                    stringBuilder.append(keyValue).append("=");
                    if (!TextUtils.isEmpty(s)) {
                        if (needEncode) {
                            try {
                                // A failed encode leaves the pair as "key=" with no value.
                                String encodeVal = URLEncoder.encode(s, "UTF-8");
                                stringBuilder.append(encodeVal);
                            } catch (UnsupportedEncodingException ignored) {

                            }
                        } else {
                            stringBuilder.append(s);
                        }
                    }
                } else if (value.getValueType() == ActionValue.ValueType.VT_INT.ordinal()) {
                    stringBuilder.append(keyValue).append("=").append(value.getIntVal());
                } else if (value.getValueType() == ActionValue.ValueType.VT_FLOAT.ordinal()) {
                    stringBuilder.append(keyValue).append("=").append(value.getFloatVal());
                } else if (value.getValueType() == ActionValue.ValueType.VT_BOOL.ordinal()) {
                    stringBuilder.append(keyValue).append("=").append(value.isBooVal() ? 1 : 0);
                }
                bNext = true;
            }
            url = stringBuilder.toString();
        }
        return url;
    }

    /**
     * 使用Value的map构建url
     */
    public static String buildUrlWithValues(String url, Map<String, Value> values) {
        // Same layout as buildUrlWithParams, but keys come from keySet, so with a HashMap the
        // parameter order is not fixed, and isIgnoredParam is not applied here.
        if (!TextUtils.isEmpty(url) && values != null && !values.isEmpty()) {
            Set<String> keys = values.keySet();
            StringBuilder builder = new StringBuilder(url);
            if (!url.contains("?")) {
                builder.append("?");
            }
            if (!builder.toString().endsWith("?")) {
                builder.append("&");
            }
            boolean bNext = false;
            for (String key : keys) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                Value value = values.get(key);
                if (value == null) {
                    continue;
                }
                if (bNext) {
                    builder.append("&");
                }
                // The numeric codes match setStringValue (3), setLongValue (1), setFloatValue (2)
                // and setBoolValue (4); arrays and objects write no pair.
                if (value.getValueType() == 3) {
                    builder.append(key).append("=");
                    builder.append(!TextUtils.isEmpty(value.getStrVal()) ? value.getStrVal() : "");
                } else if (value.getValueType() == 1) {
                    builder.append(key).append("=").append(value.getIntVal());
                } else if (value.getValueType() == 2) {
                    builder.append(key).append("=").append(value.getFloatVal());
                } else if (value.getValueType() == 4) {
                    builder.append(key).append("=").append(value.boolVal ? 1 : 0);
                }
                bNext = true;
            }
            url = builder.toString();
        }
        return url;
    }

    public static boolean isIgnoredParam(String keyValue) {
        // Null or empty keys count as ignored; the four named keys are never written into URLs by
        // buildUrlWithParams.
        if (TextUtils.isEmpty(keyValue)) return true;
        return "native_params".equals(keyValue) || "strNextParam".equals(keyValue) || "url".equals(keyValue) || "ab_ext_str".equals(keyValue);
    }

    /**
     * 获取action里的字符串参数
     */
    public static String getActionArgString(Action action, String key, String defaultValue) {
        // A null action or a null args map yields defaultValue through getStringValue.
        if (action == null) {
            return defaultValue;
        }
        return getStringValue(action.getActionArgs(), key, defaultValue);
    }

    /**
     * 获取action里的boolean型参数
     */
    public static boolean getActionBoolArg(Action action, String key, boolean defaultValue) {
        // Same fallback as getActionArgString, reading boolVal.
        if (action == null) {
            return defaultValue;
        }
        return getBoolValue(action.getActionArgs(), key, defaultValue);
    }

    public static String encodeUrlOrEmpty(String url) {
        // Null and "" both map to ""; anything else is UTF-8 form-encoded, so "a b&c" becomes
        // "a+b%26c".
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return encodeUrl(url, "");
    }

    /**
     * url编码
     */
    public static String encodeUrl(String url, String defaultvalue) {
        // Null input returns defaultvalue; an UnsupportedEncodingException also returns it, after
        // a warning.
        if (url == null) {
            return defaultvalue;
        }

        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.w("TvVideoUtils", "encodeUrl encode failed, url=" + url);
        }

        return defaultvalue;
    }

    /**
     * 转化为map
     */
    public static Map<String, Value> toValueMap(ActionValueMap map) {
        // A null or empty map gives Collections.emptyMap(), which is immutable, so callers such as
        // createAction end up with args that reject put.
        if (map == null || map.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, Value> actionArgs = new HashMap<>();
        for (String key : map.getKeyList()) {
            // Each entry is converted recursively by toValue; getKeyList order is lost once
            // entries land in the HashMap.
            actionArgs.put(key, toValue(map.get(key)));
        }

        return actionArgs;
    }

    public static Value toValue(ActionValue v) {
        // Copies type codes 1 to 6 one to one into the matching Value field: int, float, string,
        // bool, a nested object through toValueMap, and an array element by element. Any other
        // code returns the Value as newly built, with no payload set.
        Value value = new Value();
        if (v.getValueType() == 1) {
            value.valueType = 1;
            value.intVal = v.getIntVal();
        } else if (v.getValueType() == 2) {
            value.valueType = 2;
            value.floatVal = v.getFloatVal();
        } else if (v.getValueType() == 3) {
            value.valueType = 3;
            value.strVal = v.getStrVal();
        } else if (v.getValueType() == 4) {
            value.valueType = 4;
            value.boolVal = v.isBooVal();
        } else if (v.getValueType() == 5) {
            value.valueType = 5;
            value.objVal = toValueMap(v.getObjVal());
        } else if (v.getValueType() == 6) {
            value.valueType = 6;
            // The list is created even for a null or empty source array, so a type 6 Value from
            // here always carries a non-null arrVal.
            value.arrVal = new ArrayList<>();
            ActionValueList arr = v.getArrVal();
            if (arr != null && arr.size() > 0) {
                for (int i = 0; i < arr.size(); i++) {
                    value.arrVal.add(toValue(arr.get(i)));
                }
            }
        }

        return value;
    }

    /**
     * 转化为Video
     */
    public static Video toVideo(com.lanvenex.video.data.jce.baseCommObj.Video video, int positionType, int lineType, int levelType) {
        // copyVideoFields fills the content fields and then the three layout fields are set; a
        // null source leaves only those three set.
        Video videoTemp = new Video();
        copyVideoFields(video, videoTemp);
        videoTemp.positionType = positionType;
        videoTemp.lineType = lineType;
        videoTemp.levelType = levelType;
        return videoTemp;
    }

    public static Video toVideo(com.lanvenex.video.data.jce.tvVideoComm.Video inVideo, int positionType, int lineType, int levelType) {
        // Copies only five fields; picUrl goes into genre, the same slot copyVideoFields fills
        // from imgUrl.
        Video videoTemp = new Video();
        videoTemp.videoId = inVideo.vid;
        videoTemp.cid = inVideo.cid;
        videoTemp.title = inVideo.title;
        videoTemp.genre = inVideo.picUrl;
        videoTemp.hasFeature = inVideo.hasFeature;
        videoTemp.positionType = positionType;
        videoTemp.lineType = lineType;
        videoTemp.levelType = levelType;
        return videoTemp;
    }

    public static void copyVideoFields(com.lanvenex.video.data.jce.baseCommObj.Video video, Video videoTemp) {
        // Does nothing if either side is null. Many fields land in targets with different names,
        // so readers of the Video must use the target names below, not the source names.
        if (video == null || videoTemp == null) {
            return;
        }
        videoTemp.videoId = video.vid;
        // the players read the vid field (BaseVideo's), getVid and equals read videoId; the
        // pre-play vid goes with isPrePlay as prePlayId
        videoTemp.vid = video.vid;
        videoTemp.cid = video.belongedCid;
        videoTemp.title = video.title;
        videoTemp.isTrailer = video.isTrailor;
        videoTemp.genre = video.imgUrl;
        // iFull and iPositive become booleans when greater than 0, so negative values read as
        // false.
        videoTemp.isFull = video.iFull > 0;
        videoTemp.isPositive = video.iPositive > 0;
        videoTemp.description = video.duration;
        videoTemp.status = video.dwCanPlay;
        videoTemp.url = video.strTips;
        videoTemp.secondTitle = video.second_title;
        videoTemp.drm = video.drm;
        // Only a uhd_flag of exactly 1 sets uhdFlag.
        videoTemp.uhdFlag = video.uhd_flag == 1;
        // toBottomTagsFromSquare returns null for a null or empty tag list, so bottomTags can be
        // null.
        videoTemp.bottomTags = toBottomTagsFromSquare(video.stBottomTags);
        videoTemp.isPrePlay = video.isPrePlayVid;
        videoTemp.prePlayId = video.prePlayRelatedVid;
        // headTime and tailTime are stored as decimal strings, so a headTime of 90 becomes "90" in
        // cover.
        videoTemp.cover = String.valueOf(video.headTime);
        videoTemp.name = String.valueOf(video.tailTime);
        videoTemp.reportInfo = video.reportInfo;
        videoTemp.reportExtras = video.languageVids;
        videoTemp.setSecondTitle(video.second_title);
        videoTemp.menuCount = video.dhcpFlag;
        videoTemp.score = video.aspectRatio;
        videoTemp.payStatus = video.payStatus;
        videoTemp.positiveVid = video.positiveVid;
        videoTemp.positiveVidPaid = video.positiveVidPaid;
        videoTemp.trailerTips = video.trailerTipsInMergedSelection;
        videoTemp.text = video.belongedCidTitle;
        videoTemp.dtReportInfo = video.dtReportInfo;
        videoTemp.level = video.videoType;
        videoTemp.needRefreshPage = video.needRefreshPage;
        videoTemp.isPlayback = video.isPlayback;
        videoTemp.imageUrl = video.view_id;
        videoTemp.setLockInfo(video.lockInfo);
        // videoType is kept raw in level, and the value 3 also sets isSpecialType.
        videoTemp.isSpecialType = video.videoType == 3;
        videoTemp.paid = video.paid;
    }

    /**
     * Markers of 4 and 5 characters, which the highlight parsers skip by those lengths.
     */
    private static final String HL_START = "<hl>";
    private static final String HL_END = "</hl>";

    /**
     * string转换为hightlight的spannbale
     */
    public static SpannableString highlightSpannable(String original, int highLightColor, int normalColor) {
        // Removes the <hl>...</hl> markers while recording segment boundaries in indexs;
        // even-numbered segments get normalColor and odd ones highLightColor. Example:
        // "ab<hl>cd</hl>ef" yields the text "abcdef" with boundaries 0, 2, 4, 6, so [0,2) is
        // normal, [2,4) highlighted and [4,6) normal.
        final StringBuffer sb = new StringBuffer("");
        final List<Integer> indexs = new ArrayList<>();
        // [0, 1)=普通字体, [1, 2)=高亮字体, [2, 3)=普通字体
        indexs.add(0);

        int start = 0;
        while (true) {
            int looIndex = original.indexOf(HL_START, start);
            if (looIndex == -1) {
                sb.append(original.substring(start));
                break;
            }

            sb.append(original.substring(start, looIndex));
            // The end tag is searched from start, not from the open tag, so the first "</hl>"
            // after the previous segment pairs with this "<hl>".
            int looIndexEnd = original.indexOf(HL_END, start);
            // A missing end tag, or one that comes before the open tag as in "a</hl>b<hl>c", is
            // logged. The rest of the input, tags included, is then appended as plain text in the
            // current normal segment.
            if (looIndexEnd < 0 || looIndexEnd - looIndex - 4 < 0) {
                TVCommonLog.e("TvVideoUtils", "getHighlightSpannableString invalid: " + original);
                sb.append(original.substring(looIndex));
                break;
            }

            indexs.add(sb.length());
            // The highlighted text's length is the distance between the tags minus the 4-character
            // open tag; in the example above that is 8 - 2 - 4 = 2.
            indexs.add(sb.length() + (looIndexEnd - looIndex) - 4); // 4 = "<hl>".length()
            sb.append(original.substring(looIndex + 4, looIndexEnd));
            start = looIndexEnd + 4 + 1; // 跳过"</hl>"
        }
        // The closing boundary sits at the full length so that the last normal segment is covered.
        indexs.add(sb.length());

        final SpannableString ss = new SpannableString(sb);
        // Each pair of consecutive boundaries forms one segment, and the segment's parity picks
        // its color.
        for (int i = 0; i < indexs.size() - 1; i++) {
            if (i % 2 == 0) {
                ss.setSpan(new ForegroundColorSpan(normalColor), indexs.get(i), indexs.get(i + 1),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ss.setSpan(new ForegroundColorSpan(highLightColor), indexs.get(i), indexs.get(i + 1),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    /**
     * string转换为hightlight的spannbale，颜色为资源id
     */
    public static SpannableString highlightSpannableWithColorRes(String original, int highlightColorRes, int normalColorRes, int placeHolder) {
        // Same parsing as highlightSpannable; only the colors differ, being resolved from resource
        // ids.
        final StringBuffer sb = new StringBuffer("");
        final List<Integer> indexs = new ArrayList<>();
        indexs.add(0);

        int start = 0;
        while (true) {
            int looIndex = original.indexOf(HL_START, start);
            if (looIndex == -1) {
                sb.append(original.substring(start));
                break;
            }

            sb.append(original.substring(start, looIndex));
            int looIndexEnd = original.indexOf(HL_END, start);
            if (looIndexEnd < 0 || looIndexEnd - looIndex - 4 < 0) {
                TVCommonLog.e("TvVideoUtils", "getHighlightSpannableString invalid: " + original);
                sb.append(original.substring(looIndex));
                break;
            }

            indexs.add(sb.length());
            indexs.add(sb.length() + (looIndexEnd - looIndex) - 4);
            sb.append(original.substring(looIndex + 4, looIndexEnd));
            start = looIndexEnd + 4 + 1;
        }
        indexs.add(sb.length());

        final SpannableString ss = new SpannableString(sb);
        for (int i = 0; i < indexs.size() - 1; i++) {
            if (i % 2 == 0) {
                // Each segment looks its color up again through the application's resources rather
                // than once before the loop.
                ss.setSpan(new ForegroundColorSpan(ApplicationConfig.getApplication().getResources().getColor(normalColorRes)),
                        indexs.get(i), indexs.get(i + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ss.setSpan(new ForegroundColorSpan(ApplicationConfig.getApplication().getResources().getColor(highlightColorRes)),
                        indexs.get(i), indexs.get(i + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    /**
     * string转换为hightlight的spannbale
     */
    public static SpannableString highlightSpannableWithColor(String original, String highlightColorStr,
                                                              int normalColor) {
        // A non-empty color string is parsed by AppUtils.getColorFromStr; an empty or null one
        // falls back to the default highlight color resource.
        int highlightColor;
        if (!TextUtils.isEmpty(highlightColorStr)) {
            highlightColor = AppUtils.getColorFromStr(highlightColorStr);
        } else {
            highlightColor = DrawableGetter.getColor(ResourceIds.defaultHighlightColor);
        }
        return highlightSpannable(original, highlightColor, normalColor);
    }

    /**
     * 去掉所有的"<hl></hl>"
     */
    public static String stripHighlightOnly(String desc) {
        // Both tags go to removeAll as patterns, and neither contains a regex metacharacter, so
        // they are removed literally.
        return removeAll(desc, Arrays.asList(HL_START, HL_END));
    }

    /**
     * 去掉所有的"<hl></hl>"和换行
     */
    public static String stripHighlightTags(String desc) {
        // The third entry "\r|\n" is a regex alternation, so carriage returns and line feeds are
        // removed as well.
        return removeAll(desc, Arrays.asList(HL_START, HL_END, "\r|\n"));
    }

    /**
     * detail info的数据是否相同
     */
    public static boolean isSameCollection(VideoCollection collection1, VideoCollection collection2) {
        // Null on either side never counts as the same, and the same instance always does.
        if (collection1 == null || collection2 == null) {
            return false;
        }
        if (collection1 == collection2) {
            return true;
        }
        // A non-zero collectionId on the first collection decides alone; the second's id, type and
        // items are not consulted.
        if (collection1.collectionId != 0L) {
            return collection1.collectionId == collection2.collectionId;
        } else {
            if (!TextUtils.equals(collection1.id, collection2.id)
                    || collection1.videoType != collection2.videoType) {
                return false;
            }

            // Otherwise id, videoType and item lists must all match. Two null item lists give
            // false, and list equality depends on the elements' own equals.
            return collection1.getItemInfos() != null && collection2.getItemInfos() != null
                    && collection1.getItemInfos().size() == collection2.getItemInfos().size()
                    && collection1.getItemInfos().equals(collection2.getItemInfos());
        }
    }

    /**
     * 从raw资源加载lottie动画
     */
    public static LottieDrawable loadLottieDrawable(Context context, int resId) {
        // Parses the raw resource synchronously on the calling thread; a missing resource or a bad
        // animation is logged and null is returned.
        try {
            LottieComposition composition = LottieComposition.Factory.fromInputStreamSync(
                    context.getResources().openRawResource(resId));
            LottieDrawable drawable = new LottieDrawable();
            drawable.setComposition(composition);
            return drawable;
        } catch (Exception e) {
            TVCommonLog.e("TvVideoUtils", "loadLottieDrawable failed, resId=" + resId, e);
        }
        return null;
    }

    public static void setStringExtra(ItemInfo itemInfo, String key, String value) {
        // A null holder drops the write; otherwise setStringValue stores it with type 3, and it is
        // also dropped if extraData is null.
        if (itemInfo == null)
            return;
        setStringValue(itemInfo.extraData, key, value);
    }

    public static void setStringExtra(OneRefreshViewInfo viewInfo, String key, String value) {
        if (viewInfo == null)
            return;
        setStringValue(viewInfo.extraData, key, value);
    }

    public static void setBoolExtra(OneRefreshViewInfo viewInfo, String key, boolean value) {
        // Same as the ItemInfo version, writing a type 4 Value into the view info's extraData.
        if (viewInfo == null)
            return;
        setBoolValue(viewInfo.extraData, key, value);
    }

    /**
     * 设置String类型值到一个对应的value对象中
     */
    public static void setStringValue(Map<String, Value> data, String key, String value) {
        // Reuses any Value already under key; as in setFloatValue, put is not wrapped in a try.
        if (data == null)
            return;
        Value valueObj = safeGetValue(data, key);
        if (valueObj == null) {
            valueObj = new Value();
            data.put(key, valueObj);
        }
        // Type 3 marks a string, which toActionValue turns into VT_STRING and getFirstStrVal
        // accepts.
        valueObj.valueType = 3;
        valueObj.strVal = value;
    }

    public static boolean containsView(View view, View subview) {
        // Depth-first search: returns true when subview is view itself or any descendant of a
        // ViewGroup. A non-group view other than subview gives false.
        if (view == null || subview == null)
            return false;
        if (view == subview) {
            return true;
        } else {
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                int count = group.getChildCount();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        View childView = group.getChildAt(i);
                        if (containsView(childView, subview)) {
                            return true;
                        }
                    }
                    return false;
                } else {
                    return view == subview;
                }
            } else {
                return false;
            }
        }
    }

    public static boolean getBoolExtra(ItemInfo itemInfo, String key, boolean defaultValue) {
        // A null holder or missing extraData gives defaultValue.
        if (itemInfo == null)
            return defaultValue;
        return getBoolValue(itemInfo.extraData, key, defaultValue);
    }

    /**
     * 判断key是否存在
     */
    public static boolean hasKey(Map<String, Value> data, String key) {
        // Checks presence only, so a key mapped to null still counts.
        if (data == null || data.isEmpty())
            return false;
        return data.containsKey(key);
    }

    /**
     * 转化actionvalue
     */
    public static ActionValue toActionValue(Value value, boolean escapeString) {
        // Maps Value type codes 4, 2, 1, 3, 6 and 5 to VT_BOOL, VT_FLOAT, VT_INT, VT_STRING,
        // VT_ARRAY and VT_OBJECT; other codes leave the ActionValue as constructed. escapeString
        // is passed down to nested arrays and objects.
        ActionValue v = new ActionValue();
        int type = value.valueType;
        if (type == 4) {
            v.setValueType(ActionValue.ValueType.VT_BOOL.ordinal());
            v.setBooVal(value.boolVal);
        } else if (type == 2) {
            v.setValueType(ActionValue.ValueType.VT_FLOAT.ordinal());
            v.setFloatVal(value.floatVal);
        } else if (type == 1) {
            v.setValueType(ActionValue.ValueType.VT_INT.ordinal());
            v.setIntVal(value.intVal);
        } else if (type == 3) {
            v.setValueType(ActionValue.ValueType.VT_STRING.ordinal());
            // When asked, only non-empty strings are escaped, through the one-argument
            // URLEncoder.encode, which uses the platform default charset.
            v.setStrVal(escapeString && !TextUtils.isEmpty(value.strVal) ? URLEncoder.encode(value.strVal) : value.strVal);
        } else if (type == 6) {
            ActionValueList arr = new ActionValueList();
            if (value.arrVal != null && value.arrVal.size() > 0) {
                for (Value v1 : value.arrVal) {
                    arr.add(toActionValue(v1, escapeString));
                }
            }
            v.setValueType(ActionValue.ValueType.VT_ARRAY.ordinal());
            v.setArrVal(arr);
        } else if (type == 5) {
            ActionValueMap objs = convertToActionValueMap(value.objVal, escapeString);
            v.setValueType(ActionValue.ValueType.VT_OBJECT.ordinal());
            v.setObjVal(objs);
        }
        return v;
    }

    /**
     * 转化actionvalueMap
     */
    public static ActionValueMap convertToActionValueMap(Map<String, Value> data, boolean escapeString) {
        // Each early exit returns a new empty map, never null, so callers can add to the result.
        if (data == null) {
            return new ActionValueMap();
        }

        if (data.keySet() == null) {
            return new ActionValueMap();
        }

        if (data.keySet().size() == 0) {
            return new ActionValueMap();
        }

        ActionValueMap out = new ActionValueMap();
        // Entries are added in the source map's iteration order.
        for (Map.Entry<String, Value> entry : data.entrySet()) {
            Value value = entry.getValue();
            ActionValue v = toActionValue(value, escapeString);
            out.put(entry.getKey(), v);
        }

        return out;
    }

    public static String getQueryParam(String url, String key) {
        // Splits only on "&", so the key is found in a bare query such as "a=1&type=tv" (giving
        // "tv") but not in a first segment that still carries a path and "?". The first match is
        // returned undecoded.
        String vinfo = null;
        if (!TextUtils.isEmpty(url)) {
            String[] params = url.split("&");
            String prefix = key + "=";
            for (String param : params) {
                // Segments no longer than "key=" are skipped, so "type=" with an empty value never
                // matches and the search goes on.
                if (param == null || param.length() <= prefix.length())
                    continue;
                if (param.startsWith(prefix)) {
                    vinfo = param.substring(prefix.length());
                    break;
                }
            }
        }
        return vinfo;
    }

    public static String getTypeParam(String query) {
        return getQueryParam(query, "type");
    }

    public static int getIntQueryParam(String query, String key, int defaultValue) {
        // Missing, empty or non-numeric values, including numbers outside int range, return
        // defaultValue.
        String value = getQueryParam(query, key);
        try {
            if (!TextUtils.isEmpty(value)) {
                return Integer.valueOf(value);
            }
        } catch (Throwable e) {
        }
        return defaultValue;
    }

    public static String getUrlParam(String url, String key) {
        // The value comes decoded from parseQueryParams, or null when absent.
        return parseQueryParams(url).get(key);
    }

    public static void setBoolExtra(ItemInfo itemInfo, String key, boolean value) {
        // Null holder or null extraData drops the write; otherwise a type 4 Value is stored.
        if (itemInfo == null)
            return;
        setBoolValue(itemInfo.extraData, key, value);
    }

    public static long getLongExtra(ItemInfo itemInfo, String key, long defaultValue) {
        // Returns intVal, the long written by setIntExtra or setLongValue.
        if (itemInfo == null)
            return defaultValue;
        return getLongValue(itemInfo.extraData, key, defaultValue);
    }

    public static String getStringExtra(ItemInfo itemInfo, String key, String defaultValue) {
        if (itemInfo == null)
            return defaultValue;
        return getStringValue(itemInfo.extraData, key, defaultValue);
    }

    public static boolean hasExtra(ItemInfo itemInfo, String key) {
        if (itemInfo == null)
            return false;
        return hasKey(itemInfo.extraData, key);
    }

    /**
     * 整数的上下限
     */
    public static int clampInt(int value, final int min, final int max) {
        // Assumes min <= max; clampInt(15, 0, 10) gives 10 and clampInt(-3, 0, 10) gives 0.
        if (value < min) {
            value = min;
        } else if (value > max) {
            value = max;
        }
        return value;
    }

    /**
     * 浮点数的上下限
     */
    public static float clampFloat(float value, final float min, final float max) {
        // Comparisons with NaN are false, so a NaN value is returned unchanged.
        if (value < min) {
            value = min;
        } else if (value > max) {
            value = max;
        }
        return value;
    }

    /**
     * 检查是否为null
     */
    public static boolean checkNotNull(Object obj, String className, String logPrefix, String objName) {
        // className serves as the log tag; the boolean result lets callers guard with a single if.
        if (obj == null) {
            TVCommonLog.w(className, logPrefix + ": " + objName + " is NULL!");
            return false;
        }
        return true;
    }

    /**
     * url解码
     */
    public static String decodeUrlOrDefault(String param, String defaultValue) {
        // Decodes with UTF-8, turning "+" into a space; null input or an encoding failure returns
        // defaultValue.
        if (param == null) {
            return defaultValue;
        }

        try {
            return URLDecoder.decode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            TVCommonLog.w("TvVideoUtils", "decodeUrl decode failed, url=" + param);
        }

        return defaultValue;
    }

    /**
     * 转化list模式到notnull
     */
    public static <T> List<T> toNotNullList(List<T> list) {
        return CollectionUtils.toNotNull(list);
    }

    /**
     * 取前max个元素
     */
    public static <T> List<T> takeFirst(List<T> list, int max) {
        // Null gives an immutable empty list, and a list no longer than max is returned as the
        // same instance. Otherwise subList returns a view of the first max elements backed by the
        // source list, so later structural changes to the source invalidate it.
        if (list == null) {
            return Collections.emptyList();
        }

        if (list.size() <= max)
            return list;

        return list.subList(0, max);
    }

    /**
     * 请求布局
     */
    private static void requestLayoutIfPending(RecyclerView recyclerView) {
        // Posted from getViewHolderForPosition. The pending state is checked again when the task
        // runs, so no layout is requested once the updates have been applied.
        if (recyclerView.hasPendingAdapterUpdates()) {
            recyclerView.requestLayout();
        }
    }

    public static HashMap<String, String> parseUrlParams(String url) {
        // An empty url returns null, unlike parseQueryParams, which returns an empty map.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        HashMap<String, String> params = new HashMap<>();
        // The whole url is decoded before splitting, so an encoded "&" or "=" inside a value
        // becomes a separator: "p?a=x%26y" gives only a=x.
        String decode = URLDecoder.decode(url);
        if (TextUtils.isEmpty(decode)) {
            return params;
        }

        // Without "?", indexOf gives -1 and the whole string is treated as the query, so "a=1&b=2"
        // also parses.
        String search = decode.substring(decode.indexOf("?") + 1);
        if (!TextUtils.isEmpty(search)) {
            String[] strs = search.split("&");
            for (String str : strs) {
                if (!TextUtils.isEmpty(str)) {
                    String[] ps = str.split("=");
                    // Only pairs with exactly one "=" are kept, and a later duplicate key replaces
                    // the earlier one.
                    if (ps.length == 2) {
                        params.put(ps[0], ps[1]);
                        TVCommonLog.isDebug();
                    }
                }
            }
        }

        return params;
    }

    public static Map<String, String> parseQueryParams(String url) {
        // Returns an immutable empty map for an empty url, no "?" or an empty query. Only the text
        // between the first and second "?" is read.
        if (TextUtils.isEmpty(url)) {
            return Collections.emptyMap();
        }
        String[] split = url.split("\\?");
        if (split.length <= 1) {
            return Collections.emptyMap();
        }
        String query = split[1];
        if (TextUtils.isEmpty(query)) {
            return Collections.emptyMap();
        }
        String[] pairs = query.split("&");
        Map<String, String> params = new HashMap<>();
        for (String pair : pairs) {
            // Key and value are decoded after splitting, so encoded separators stay inside values.
            // "p?a=1&b=x%20y" gives {a=1, b=x y}, while "flag" and "k=" do not split into two
            // parts and are dropped.
            String[] keyValue = pair.split("=");
            if (keyValue.length == 2) {
                try {
                    params.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        return params;
    }

    public static void dumpActionValueMap(ActionValueMap map) {
        dumpActionValueMapWithTag("TvVideoUtils", map);
    }

    public static void dumpActionValueMapWithTag(String tag, ActionValueMap map) {
        // Writes one info log per key; arrays, objects and other types print as [...].
        if (map == null) {
            TVCommonLog.i(tag, "dumpActionValueMap: empty map");
            return;
        }
        ActionValue av;
        for (String key : map.getKeyList()) {
            av = map.get(key);
            if (av == null) {
                TVCommonLog.i(tag, "dumpActionValueMap: " + key + " -> null");
                continue;
            }
            int type = av.getValueType();
            if (type == ActionValue.ValueType.VT_STRING.ordinal()) {
                TVCommonLog.i(tag, "dumpActionValueMap: " + key + " -> " + av.getStrVal());
            } else if (type == ActionValue.ValueType.VT_INT.ordinal()) {
                TVCommonLog.i(tag, "dumpActionValueMap: " + key + " -> " + av.getIntVal());
            } else if (type == ActionValue.ValueType.VT_FLOAT.ordinal()) {
                TVCommonLog.i(tag, "dumpActionValueMap: " + key + " -> " + av.getFloatVal());
            } else if (type == ActionValue.ValueType.VT_BOOL.ordinal()) {
                TVCommonLog.i(tag, "dumpActionValueMap: " + key + " -> " + av.isBooVal());
            } else {
                TVCommonLog.i(tag, "dumpActionValueMap: " + key + " -> [...]");
            }
        }
    }

    public static void dumpBundle(Bundle bundle) {
        if (bundle == null) {
            TVCommonLog.isDebug();
        } else {
            for (String key : bundle.keySet()) {
                bundle.get(key);
                TVCommonLog.isDebug();
            }
        }
    }

    /**
     * Used by asCallback when the cast fails: the supplied callback is never invoked.
     */
    private static void noOpCallback(Consumer action) {}

    public static <T> T castIfInstance(Object obj, Class<T> type) {
        // isInstance is false for null, so null input and a type mismatch both return null and
        // cannot be told apart.
        if (type.isInstance(obj)) {
            return (T) obj;
        }
        return null;
    }

    public static <T> Consumer<Consumer<T>> asCallback(Object obj, Class<T> type) {
        // Lets a caller act on obj only if it is a T: the returned consumer runs each callback
        // with the cast object, or ignores callbacks when the cast failed. For example,
        // asCallback(view, TextView.class).accept(tv -> ...) runs the lambda only for a TextView.
        T t = castIfInstance(obj, type);
        if (t != null) {
            return callback -> invokeCallback(t, callback);
        } else {
            return action -> noOpCallback(action);
        }
    }

    private static void invokeCallback(Object t, Consumer callback) {
        callback.accept(t);
    }

    public static collection.ParamMap<String, String> parseQuery(String query) {
        // Splits on "&" and "=" without decoding; only pairs with exactly one "=" are kept, and a
        // repeated key keeps its last value. The result is never null, and capacity for every
        // segment is reserved up front.
        collection.ParamMap<String, String> result = new collection.ParamMap<>();
        if (!TextUtils.isEmpty(query)) {
            String[] params = query.split("&");
            if (params != null) {
                result.ensureCapacity(params.length);
                for (String param : params) {
                    if (param != null) {
                        String[] keyValue = param.split("=");
                        if (keyValue.length == 2) {
                            result.put(keyValue[0], keyValue[1]);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * bundle转化为string的map
     */
    public static Map<String, String> bundleToStringMap(Bundle bundle) {
        // Null or empty bundles give an immutable empty map. Null values are skipped,
        // ActionValueMap values are flattened into the result under their own keys by toStringMap,
        // and every other value is stored through toString.
        if (bundle == null || bundle.isEmpty())
            return Collections.emptyMap();
        Set<String> keys = bundle.keySet();
        HashMap<String, String> result = new HashMap<>();
        Object bundleValue;
        for (String key : keys) {
            bundleValue = bundle.get(key);
            // Flattened keys share one namespace with bundle keys, so whichever is put later wins
            // on a clash.
            if (bundleValue instanceof ActionValueMap)
                result.putAll(toStringMap((ActionValueMap) bundleValue));
            else if (bundleValue != null)
                result.put(key, bundleValue.toString());
        }
        return result;
    }

    public static void quickLayoutAnomalyCheck(View view) {
        // Not forced, so it returns at once on JELLY_BEAN_MR2 and later.
        layoutAnomalyCheck(view, false);
    }

    public static void layoutAnomalyCheck(final View view, boolean forceCheck) {
        // Without forceCheck the check runs only below JELLY_BEAN_MR2. When the view waits for
        // layout, every ancestor not yet flagged gets a task that re-requests its layout, all the
        // way up the parent chain.
        if (!forceCheck && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }
        if (view.isLayoutRequested()) {
            ViewParent parent = view.getParent();
            while (parent != null) {
                if (!parent.isLayoutRequested()) {
                    TVCommonLog.e("TvVideoUtils", "quickLayoutAnomalyCheck: Anomaly Detected on [" + parent + "]");
                    final ViewParent finalParent = parent;
                    // The task checks both flags again when it runs, so a parent flagged in the
                    // meantime is left alone.
                    Runnable checkTask = () -> requestParentLayout(view, finalParent);
                    // On the main thread the task is queued on the parent when it is a View, or on
                    // the view itself when the parent is not a View, such as the view root. Other
                    // threads hand it to the main thread through ThreadPoolUtils.
                    if (MainThreadChecker.isMainThread()) {
                        if (parent instanceof View) {
                            ((View) parent).post(checkTask);
                        } else {
                            view.post(checkTask);
                        }
                    } else {
                        ThreadPoolUtils.postRunnableOnMainThread(checkTask);
                    }
                }
                parent = parent.getParent();
            }
        }
    }

    /**
     * 转化actionvalueMap
     */
    public static ActionValueMap toActionValueMap(Action action) {
        // A null action gives an empty map. Strings are URL-escaped only when
        // PageNameResolver.isPlayerPage accepts the actionId.
        if (action == null) {
            return new ActionValueMap();
        }
        boolean needEscapeString = PageNameResolver.isPlayerPage(action.actionId);
        return convertToActionValueMap(action.actionArgs, needEscapeString);
    }

    private static ActionValueMap convertBeanMap(Map<String, ValueModel> data, boolean needEscapeString) {
        // ValueModel counterpart of convertToActionValueMap, with the same empty-map exits.
        if (data == null) {
            return new ActionValueMap();
        }
        if (data.keySet() == null) {
            return new ActionValueMap();
        }
        if (data.keySet().size() == 0) {
            return new ActionValueMap();
        }
        ActionValueMap out = new ActionValueMap();
        for (Map.Entry<String, ValueModel> entry : data.entrySet()) {
            ValueModel value = entry.getValue();
            ActionValue v = toActionValue(value, needEscapeString);
            out.put(entry.getKey(), v);
        }
        return out;
    }

    public static int getActionIdExtra(Intent intent) {
        // A missing intent or extra gives 0.
        if (intent != null) {
            return intent.getIntExtra("action_id", 0);
        }
        return 0;
    }

    public static ActionValueMap getActionValueMapExtra(Intent intent, String key) {
        // A null intent leaves a null bundle, which getActionValueMapFromBundle turns into null.
        Bundle data = null;
        if (intent != null) {
            data = intent.getExtras();
        }
        return getActionValueMapFromBundle(data, key);
    }

    public static ActionValueMap getActionValueMapFromBundle(Bundle bundle, String key) {
        // A missing key gives null. A value of another Serializable type throws ClassCastException
        // at the cast, which is logged and also gives null.
        if (bundle == null) {
            return null;
        }
        ActionValueMap map = null;
        try {
            map = (ActionValueMap) bundle.getSerializable(key);
        } catch (Exception e) {
            TVCommonLog.e("TvVideoUtils", "getActionValueMap:" + e.getMessage());
        }
        return map;
    }

    private static SparseArray<Integer> initConvertMap() {
        // Rebuilt on every mapCode call. Keys are appended in ascending order, the case
        // SparseArray.append handles by adding at the end without a search.
        SparseArray<Integer> convertMap = new SparseArray<>(40);
        convertMap.append(0, 4);
        convertMap.append(1, 3);
        convertMap.append(2, 1);
        convertMap.append(4, 11);
        convertMap.append(5, 9);
        convertMap.append(6, 6);
        convertMap.append(9, 14);
        convertMap.append(10, 41);
        convertMap.append(11, 34);
        convertMap.append(12, 17);
        convertMap.append(13, 15);
        convertMap.append(14, 19);
        convertMap.append(15, 20);
        convertMap.append(16, 18);
        convertMap.append(17, 36);
        convertMap.append(18, 21);
        convertMap.append(19, 28);
        convertMap.append(21, 25);
        convertMap.append(22, 24);
        convertMap.append(23, 35);
        convertMap.append(25, 37);
        convertMap.append(26, 38);
        convertMap.append(27, 43);
        convertMap.append(30, 39);
        convertMap.append(31, 30);
        convertMap.append(32, 31);
        convertMap.append(36, 57);
        convertMap.append(37, 59);
        convertMap.append(88, 88);
        convertMap.append(89, 103);
        return convertMap;
    }

    public static final int mapCode(int source) {
        // Returns the mapped code, or 0 for a source missing from the table: mapCode(2) gives 1
        // and mapCode(3) gives 0.
        final SparseArray<Integer> convertMap = initConvertMap();
        final Integer target = convertMap.get(source);
        if (target != null) {
            return target.intValue();
        }
        return 0;
    }

    public static ActionValue toActionValue(ValueModel v, boolean escapeString) {
        // Same type-code mapping and escaping rule as the Value overload; nested objects recurse
        // through convertBeanMap.
        ActionValue out = new ActionValue();
        int type = v.valueType;
        if (type == 4) {
            out.setValueType(ActionValue.ValueType.VT_BOOL.ordinal());
            out.setBooVal(v.boolVal);
        } else if (type == 2) {
            out.setValueType(ActionValue.ValueType.VT_FLOAT.ordinal());
            out.setFloatVal(v.floatVal);
        } else if (type == 1) {
            out.setValueType(ActionValue.ValueType.VT_INT.ordinal());
            out.setIntVal(v.intVal);
        } else if (type == 3) {
            out.setValueType(ActionValue.ValueType.VT_STRING.ordinal());
            out.setStrVal(escapeString && !TextUtils.isEmpty(v.strVal) ?
                    URLEncoder.encode(v.strVal) :
                    v.strVal);
        } else if (type == 6) {
            ActionValueList arr = new ActionValueList();
            if (v.arrVal != null && v.arrVal.size() > 0) {
                for (ValueModel v1 : v.arrVal) {
                    arr.add(toActionValue(v1, escapeString));
                }
            }
            out.setValueType(ActionValue.ValueType.VT_ARRAY.ordinal());
            out.setArrVal(arr);
        } else if (type == 5) {
            ActionValueMap obj = convertBeanMap(v.objVal, escapeString);
            out.setValueType(ActionValue.ValueType.VT_OBJECT.ordinal());
            out.setObjVal(obj);
        }
        return out;
    }

    public static void mergeReportData(ItemInfo toItemInfo, ItemInfo fromItemInfo, boolean overwritable) {
        // Copies from's reportData into to's. Nothing happens if either item or the source data is
        // missing; to gets a new ReportInfo and map when it has none.
        if (toItemInfo == null || fromItemInfo == null)
            return;
        ReportInfo fromReportInfo = fromItemInfo.reportInfo;
        if (fromReportInfo == null || fromReportInfo.reportData == null) {
            return;
        }

        if (toItemInfo.reportInfo == null) {
            toItemInfo.reportInfo = new ReportInfo();
            // A ReportInfo created here is marked mustReport.
            toItemInfo.reportInfo.mustReport = true;
        }

        ReportInfo toReportInfo = toItemInfo.reportInfo;
        if (toReportInfo.reportData == null) {
            toReportInfo.reportData = new HashMap<>();
        }
        Map<String, String> toReportData = toItemInfo.reportInfo.reportData;
        Map<String, String> fromReportData = fromItemInfo.reportInfo.reportData;

        String key;
        for (Map.Entry<String, String> entry : fromReportData.entrySet()) {
            key = entry.getKey();
            if (TextUtils.isEmpty(key))
                continue;

            // With overwritable false, keys already present stay: to {a=1} merged with from {a=2,
            // b=3} gives {a=1, b=3}, and with true it gives {a=2, b=3}. Empty keys are skipped and
            // null values are copied.
            if (overwritable || !toReportData.containsKey(key)) {
                toReportData.put(key, entry.getValue());
            }
        }
    }

    /**
     * Null json gives a VT_NULL value. Otherwise all five scalar fields are set whatever valueType
     * says; a missing key gives 0, false or "" (optString's default), and a missing valueType
     * gives 0.
     */
    public static ActionValue parseActionValue(JSONObject jsonObject) {
        ActionValue value = new ActionValue();
        value.setValueType(ActionValue.ValueType.VT_NULL.ordinal());
        if (jsonObject != null) {
            int valueType = jsonObject.optInt("valueType", 0);
            long intVal = jsonObject.optLong("intVal", 0);
            double floatVal = jsonObject.optDouble("floatVal", 0);
            String strVal = jsonObject.optString("strVal");
            boolean boolVal = jsonObject.optBoolean("boolVal", false);

            value.setValueType(valueType);
            value.setIntVal(intVal);
            value.setBooVal(boolVal);
            value.setFloatVal(floatVal);
            value.setStrVal(strVal);
        }
        return value;
    }

    public static ActionValue parseActionValueWithArray(JSONObject jsonObject) {
        // Returns null for null input, unlike parseActionValue. Only one level of arrVal is read,
        // since elements are parsed by parseActionValue.
        if (jsonObject == null) {
            return null;
        }

        ActionValue actionValue = parseActionValue(jsonObject);
        if (jsonObject.has("arrVal")) {
            JSONArray jsonArray = jsonObject.optJSONArray("arrVal");
            if (jsonArray != null && jsonArray.length() > 0) {
                ActionValueList arrVal = new ActionValueList();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = null;
                    // An element that is not an object leaves jsonObj null, so a VT_NULL entry is
                    // added and the array keeps its length and indexes.
                    try {
                        jsonObj = jsonArray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    arrVal.add(parseActionValue(jsonObj));
                }
                actionValue.setArrVal(arrVal);
            }
        }

        return actionValue;
    }

    public static void updatePlayStartTime(PlayerVideoInfo playerVideoInfo) {
        // Skips everything when the ignore-history flag is on or the info or its collection is
        // null. A history record with a time and a matching vid decides the start; with no usable
        // record the player's previous position is used.
        if (isFlagOn() || playerVideoInfo == null || playerVideoInfo.getCollection() == null) {
            return;
        }

        Video video = playerVideoInfo.getCurrentVideo();
        if (video == null) {
            TVCommonLog.w("TvVideoUtils", "setStartTime: missing current video");
            return;
        }

        VideoInfo record = HistoryManager.getRecordByIds(playerVideoInfo.getCollection().id,
                video.videoId);
        long duration;
        long startTime = 0;
        if (record != null && !TextUtils.isEmpty(record.v_time)) {
            // A record whose vid differs from the current video leaves the start position
            // untouched.
            if (TextUtils.equals(video.videoId, record.v_vid)) {
                duration = TVMediaPlayerUtils.getVideoDuration(video, record);
                // "-2" marks a finished watch: playback starts 20 s before the end, or at 0 when
                // the duration is 20 s or less.
                if (Integer.toString(-2).equals(record.v_time)) {
                    TVCommonLog.i("TvVideoUtils", "startPlayer watch finished.total=" + video.description);
                    startTime = duration > 20000L ? (duration - 20000L) : 0;
                } else {
                    try {
                        // v_time is in seconds and is capped 20 s before the end when the duration
                        // exceeds 20 s: v_time "300" with a duration of 310,000 ms gives 300,000,
                        // capped to 290,000. A parse failure is logged and leaves startTime at 0,
                        // which is still applied.
                        startTime = Long.parseLong(record.v_time) * 1000;
                        if (duration > 20000L)
                            startTime = Math.min(startTime, duration - 20000L);
                    } catch (NumberFormatException ne) {
                        TVCommonLog.e("TvVideoUtils", "startPlayerd.history vtime format exception." + record.v_time);
                    }
                }
                playerVideoInfo.setStartPosition(startTime);
                TVCommonLog.i("TvVideoUtils", "startPlayer   watchedTime = " + startTime);
            }
        } else {
            duration = playerVideoInfo.getDuration();
            long position = playerVideoInfo.getPreviousPosition();
            TVCommonLog.i("TvVideoUtils", "updatePlayInfoHistory: duration = [" + duration + "], position = [" + position + "]");
            // Within 5 s of the end the position moves back 20 s: duration 600,000 with position
            // 598,000 gives 580,000. A short video, such as duration 10,000 with position 8,000,
            // goes negative and is clamped to 0 below.
            if (duration - position < TimeUnit.SECONDS.toMillis(5)) {//退出时距离结束不到5秒
                position = duration - TimeUnit.SECONDS.toMillis(20); //回退20秒播放
                TVCommonLog.i("TvVideoUtils", "updatePlayInfoHistory: fall back 20 second. position = [" + position + "]");
            }
            if (position < 0) {
                position = 0;
                TVCommonLog.i("TvVideoUtils", "updatePlayInfoHistory: fall back to 0 second. now position = [" + position + "]");
            }
            playerVideoInfo.setStartPosition(position);
        }
    }

    private static boolean isFlagOn() {
        // On only when the config value is exactly "1".
        return TextUtils.equals(CommonCfgUtils.getIgnoreHistoryFlag(), "1");
    }

    public static boolean isVideoFlagSet(PlayerVideoInfo playerVideoInfo) {
        // True only when the current video's seqNo equals 1.
        if (playerVideoInfo == null) {
            return false;
        }

        Video video = playerVideoInfo.getCurrentVideo();
        return video != null && 1 == video.seqNo;
    }

    public static void appendParamToAction(Action action, boolean connectParentheses, String key, Object value) {
        // Changes the action's args in place; a null action or null args does nothing.
        if (action == null) {
            return;
        }

        Map<String, Value> actionArgs = action.getActionArgs();
        if (actionArgs == null) {
            return;
        }

        // Both actionurl and evvivoConfig get the parameter when present, each under its own
        // format.
        String uri = getStringValue(actionArgs, "actionurl", "");
        if (!TextUtils.isEmpty(uri)) {
            // appendQueryParam keeps an existing non-empty value unless connectParentheses is
            // true.
            uri = appendQueryParam(uri, connectParentheses, key, value);
            setStringValue(actionArgs, "actionurl", uri);
        }

        uri = getStringValue(actionArgs, "evvivoConfig", "");
        if (!TextUtils.isEmpty(uri)) {
            uri = appendEvvivoQuery(uri, connectParentheses, key, value);
            setStringValue(actionArgs, "evvivoConfig", uri);
        }
    }

    public static String appendEvvivoQuery(String uri, boolean connectParentheses, String key, Object value) {
        // An empty key returns uri unchanged.
        if (TextUtils.isEmpty(key)) {
            return uri;
        }

        try {
            // evvivoConfig is JSON, and only its "evvivoQuery" string is rewritten. Any parse
            // failure returns the uri unchanged.
            JSONObject jsonData = new JSONObject(uri);
            androidx.collection.SimpleArrayMap<String, String> paramMap = parseQuery(jsonData.getString("evvivoQuery"));

            // With connectParentheses false, an existing non-empty value is kept and the uri is
            // returned as is; with true, the value is replaced.
            String oldValue = paramMap.get(key);
            if (!TextUtils.isEmpty(oldValue) && !connectParentheses) {
                return uri; // 不覆盖旧值
            }

            // String.valueOf turns a null value into "null". The query is rebuilt from the map in
            // the map's own order, which need not match the original order, and nothing is
            // encoded.
            paramMap.put(key, String.valueOf(value));
            StringBuilder queryBuilder = new StringBuilder();
            for (int i = 0; i < paramMap.size(); i++) {
                if (i > 0) {
                    queryBuilder.append('&');
                }
                queryBuilder.append(paramMap.keyAt(i)).append('=');
                queryBuilder.append(paramMap.valueAt(i));
            }

            jsonData.put("evvivoQuery", queryBuilder.toString());
            uri = jsonData.toString();
        } catch (Exception afe) {
            TVCommonLog.e("TvVideoUtils", "appendEvvivoQuery: failed!", afe);
        }
        return uri;
    }

    public static String appendQueryParam(String uri, boolean connectParentheses, String key, Object value) {
        // Without "?", key=value is appended after a new "?" with no check for an existing key:
        // "p" gives "p?k=v".
        if (TextUtils.isEmpty(key)) {
            return key;
        }

        int pos = uri.indexOf("?");
        if (pos < 0) {
            return uri + "?" + key + "=" + value;
        }

        // The query is reparsed by parseQuery, so segments without exactly one "=" disappear on
        // rebuild: "p?flag&a=1" loses "flag". Example: "p?a=1" with key a and value 2 stays
        // unchanged when connectParentheses is false and becomes "p?a=2" when it is true.
        androidx.collection.SimpleArrayMap<String, String> paramMap = parseQuery(uri.substring(pos + 1));
        String oldValue = paramMap.get(key);
        if (!TextUtils.isEmpty(oldValue) && !connectParentheses) {
            return uri; // 不覆盖旧值
        }

        paramMap.put(key, String.valueOf(value));
        // The part up to and including "?" is kept as is, followed by pairs in the map's order.
        StringBuilder queryBuilder = new StringBuilder(uri.substring(0, pos + 1));
        for (int i = 0; i < paramMap.size(); i++) {
            if (i > 0) {
                queryBuilder.append('&');
            }
            queryBuilder.append(paramMap.keyAt(i)).append('=');
            queryBuilder.append(paramMap.valueAt(i));
        }

        return queryBuilder.toString();
    }

    public static void setBoolArg(Action action, String key, boolean value) {
        // Like setLongArg and setStringArg, writes through the matching Value setter, which
        // ignores a null actionArgs map.
        if (action == null) {
            return;
        }
        setBoolValue(action.actionArgs, key, value);
    }

    public static void setLongArg(Action action, String key, long value) {
        if (action == null) {
            return;
        }
        setLongValue(action.actionArgs, key, value);
    }

    public static void setStringArg(Action action, String key, String value) {
        if (action == null) {
            return;
        }
        setStringValue(action.actionArgs, key, value);
    }

    public static String getActionArg(Action action, String... keyArr) {
        // A null action returns null; otherwise getFirstStrVal tries the keys in order.
        if (action == null) {
            return null;
        }
        return getFirstStrVal(action.actionArgs, keyArr);
    }

    public static String getFirstStrVal(Map<String, Value> dataMap, String... keyArr) {
        // Returns the strVal of the first key whose Value has the string type 3. Keys with other
        // types are passed over, and a null strVal on a string entry is returned as is.
        if (dataMap == null || dataMap.isEmpty()) {
            return null;
        }

        Value value;
        for (String key : keyArr) {
            value = dataMap.get(key);
            if (value != null && value.valueType == 3) {
                return value.strVal;
            }
        }

        return null;
    }

    public static void putReportDataToProperties(Properties properties, ReportInfo reportInfo) {
        // A null reportInfo does nothing; putAllProperties also ignores a null destination or null
        // data.
        if (reportInfo == null)
            return;
        putAllProperties(properties, reportInfo.reportData);
    }

    public static void putAllProperties(Properties dest, Map<String, String> src) {
        // Properties is a Hashtable, which rejects null keys and values, so null keys are skipped
        // and a null value removes the key. The source thus acts as a patch.
        if (dest == null)
            return;
        if (src == null)
            return;
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String key = entry.getKey();
            if (key == null)
                continue;

            String value = entry.getValue();
            if (value == null)
                dest.remove(key);
            else
                dest.put(key, value);
        }
    }

    public static void putAllStrings(Map<String, String> dest, Map<String, String> src) {
        // Same patch semantics as putAllProperties, for a plain map: a null value removes the key.
        if (dest == null)
            return;
        if (src == null)
            return;
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String key = entry.getKey();
            if (key == null)
                continue;

            String value = entry.getValue();
            if (value == null)
                dest.remove(key);
            else
                dest.put(key, value);
        }
    }

    public static boolean putReportData(ReportInfo reportInfo, String key, String value) {
        // The map is created before the key check, so a null key still leaves an empty reportData
        // behind. A null value is stored as "".
        if (reportInfo == null)
            return false;
        if (reportInfo.reportData == null) {
            reportInfo.reportData = new HashMap<>();
        }

        if (key == null)
            return false;
        if (value == null)
            value = "";
        reportInfo.reportData.put(key, value);

        return true;
    }

    public static boolean putAllReportData(ReportInfo dest, ReportInfo src) {
        // A null source passes null data, which returns false.
        return putAllReportData(dest, src == null ? null : src.reportData);
    }

    public static boolean putAllReportData(ReportInfo reportInfo, Map<String, String> dataMap) {
        // Empty data returns false; otherwise the result is true if any entry was written. A null
        // reportInfo makes every put fail, so it returns false.
        if (dataMap == null || dataMap.isEmpty()) {
            return false;
        }

        boolean result = false;
        for (Map.Entry<String, String> entry : dataMap.entrySet()) {
            result |= CommonUtils2.putReportData(reportInfo, entry.getKey(), entry.getValue());
        }

        return result;
    }

    public static ReportInfo mergeReportInfo(ReportInfo dest, ReportInfo src) {
        // Never returns null: a missing dest and a missing map are created first.
        if (dest == null) {
            dest = new ReportInfo();
        }
        if (dest.reportData == null) {
            dest.reportData = new HashMap<>();
        }
        if (src == null || src.reportData == null) {
            return dest;
        }

        String key;
        // Entries with an empty key or value are skipped and the rest overwrite dest: dest {a=1}
        // with src {a=2, b=""} gives {a=2}.
        for (Map.Entry<String, String> entry : src.reportData.entrySet()) {
            key = entry.getKey();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(entry.getValue()))
                continue;
            dest.reportData.put(key, entry.getValue());
        }

        return dest;
    }

    public static String buildReportJson(ActionValueMap actionValueMap) {
        // Collects report fields into one JSON object and returns its text, or null when the map
        // is null or nothing was gathered.
        if (actionValueMap != null) {
            JSONObject params = new JSONObject();
            String entityTypeTemp = actionValueMap.getString("ottSceneFields");
            // ottSceneFields is stored URL-encoded under entity_type.
            if (!TextUtils.isEmpty(entityTypeTemp)) {
                try {
                    params.put("entity_type", URLEncoder.encode(entityTypeTemp, "utf-8"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            ActionValueMap vvParamsMap = actionValueMap.getMap("native_params");
            if (vvParamsMap != null) {
                ArrayList<String> keysList = vvParamsMap.getKeyList();
                if (keysList != null && !keysList.isEmpty()) {
                    for (String key : keysList) {
                        // report_preFrame_vv_report holds a JSON string whose entries are all
                        // copied as strings; invalid JSON is logged and skipped.
                        if (TextUtils.equals("report_preFrame_vv_report", key)) {
                            try {
                                JSONObject json = new JSONObject(vvParamsMap.get(key).getStrVal());
                                for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                                    String tmpKey = keys.next();
                                    Object object = json.get(tmpKey);
                                    if (object != null) {
                                        params.put(tmpKey, object.toString());
                                    }
                                }
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                        } else {
                            // Other keys with the report_preFrame_ prefix are copied with the
                            // prefix removed, so report_preFrame_page becomes page; only int and
                            // string values are written. Later keys replace earlier ones of the
                            // same name, entity_type included.
                            if (key != null && key.startsWith("report_preFrame_")) {
                                ActionValue actionValue = vvParamsMap.get(key);
                                // 去掉前缀
                                String newKey = key.substring("report_preFrame_".length());
                                try {
                                    if (actionValue.getValueType() == 1) {
                                        params.put(newKey, actionValue.getIntVal());
                                    } else if (actionValue.getValueType() == 3) {
                                        params.put(newKey, actionValue.getStrVal());
                                    }
                                } catch (JSONException e3) {
                                    TVCommonLog.i("TvVideoUtils", "onCreate: unable to pass " + newKey);
                                }
                            }
                        }
                    }
                }
            }

            if (params.length() > 0) {
                return params.toString();
            }
        }
        return null;
    }

    public static boolean isFollowedCollection(PlayerVideoInfo playerVideoInfo) {
        // Looks up the follow record by the player's cid alone.
        return playerVideoInfo != null && FollowManager.getVideoRecordByIds("", playerVideoInfo.getCid()) != null;
    }

    public static boolean isFollowed(PlayerVideoInfo playerVideoInfo) {
        // Picks the lookup key in order: the current video's cid; then false if there is no
        // collection; then the collection id when there is no data source; otherwise the player's
        // cid, which also needs a current video.
        if (playerVideoInfo == null) {
            return false;
        }
        if (playerVideoInfo.getCurrentVideo() != null && !TextUtils.isEmpty(playerVideoInfo.getCurrentVideo().cid)) {
            return FollowManager.getVideoRecordByIds(playerVideoInfo.getCurrentVideo().cid, "") != null;
        } else if (playerVideoInfo.getCollection() == null) {
            return false;
        } else if (!TextUtils.isEmpty(playerVideoInfo.getCollection().id)
                && TextUtils.isEmpty(playerVideoInfo.getDataSource())) {
            return FollowManager.getVideoRecordByIds(playerVideoInfo.getCollection().id, "") != null;
        } else {
            return playerVideoInfo.getCurrentVideo() != null && FollowManager.getVideoRecordByIds("", playerVideoInfo.getCid()) != null;
        }
    }

    public static boolean isCollectionFollowed(PlayerVideoInfo playerVideoInfo,
            MediaPlayerManager playerManager,
            String collectionId) {
        // When cannotChase holds, the record-based checks decide: by the player's cid alone when
        // isVipUser is true, otherwise through the isFollowed cascade. In every other case the
        // same cascade runs on getVideoFollow instead of getVideoRecordByIds.
        if (playerVideoInfo == null) {
            return false;
        }
        if (cannotChase(playerManager, collectionId)) {
            return isVipUser(playerManager) ?
                    isFollowedCollection(playerVideoInfo) :
                    isFollowed(playerVideoInfo);
        }

        if (playerVideoInfo.getCurrentVideo() != null && !TextUtils.isEmpty(playerVideoInfo.getCurrentVideo().cid)) {
            return FollowManager.getVideoFollow(playerVideoInfo.getCurrentVideo().cid, "") != null;
        } else if (playerVideoInfo.getCollection() == null) {
            return false;
        } else if (!TextUtils.isEmpty(playerVideoInfo.getCollection().id) && TextUtils.isEmpty(playerVideoInfo.getDataSource())) {
            return FollowManager.getVideoFollow(playerVideoInfo.getCollection().id, "") != null;
        } else {
            return playerVideoInfo.getCurrentVideo() != null && FollowManager.getVideoFollow("", playerVideoInfo.getCid()) != null;
        }
    }

    /**
     * 无法追剧
     */
    public static boolean cannotChase(MediaPlayerManager playerManager, String collectionId) {
        // True when isVipUser holds or DetailInfoManager.isCidCanChaseOrReserve rejects the
        // collection id.
        return isVipUser(playerManager) || !DetailInfoManager.getInstance().isCidCanChaseOrReserve(collectionId);
    }

    public static boolean isVipUser(MediaPlayerManager playerManager) {
        // True when the current video is a short video or TVMediaPlayerUtils.isStandaloneVideo
        // accepts the player manager; no account state is read here.
        boolean isShortVideo = PlayerUtils.isCurrentShortVideo();
        boolean isStandalone = playerManager != null && TVMediaPlayerUtils.isStandaloneVideo(playerManager);
        return isShortVideo || isStandalone;
    }

    /**
     * 添加或取消追剧
     */
    public static void updateFollow(MediaPlayerManager playerManager, boolean remove, boolean withNotify) {
        // Builds the record key. Short videos use only the vid; otherwise the collection id,
        // replaced by the video's cid when present, plus the vid. A non-empty data source clears
        // the cover id.
        boolean isShortVideo = PlayerUtils.isCurrentShortVideo();
        PlayerVideoInfo playerVideoInfo = playerManager.getCurrentVideoInfo();
        VideoInfo info = new VideoInfo();
        if (isShortVideo && playerVideoInfo != null) {
            Video video = playerVideoInfo.getCurrentVideo();
            if (video != null && !TextUtils.isEmpty(video.videoId)) {
                info.v_vid = video.videoId;
            }
        } else if (playerVideoInfo != null) {
            if (playerVideoInfo.getCollection() != null
                    && !TextUtils.isEmpty(playerVideoInfo.getCollection().id)) {
                info.c_cover_id = playerVideoInfo.getCollection().id;
            }
            Video video = playerVideoInfo.getCurrentVideo();
            if (video != null) {
                if (!TextUtils.isEmpty(video.cid)) {
                    info.c_cover_id = video.cid;
                }
                if (!TextUtils.isEmpty(video.videoId)) {
                    info.v_vid = video.videoId;
                }
            }
            if (!TextUtils.isEmpty(playerVideoInfo.getDataSource())) {
                info.c_cover_id = "";
            }
        }
        // Synced time converted from milliseconds to whole seconds.
        info.viewTime = (int) (RenbeLixManager.getInstance().getCurrentTimeSync() / 1000L);
        info.follow_video_scene_args = "player_more_function";
        // Only additions carry online and subscribed state; a removal sends just the key fields.
        if (!remove) {
            info.isOnline = DetailInfoManager.getInstance().isCidCanChase(info.c_cover_id);
            info.has_subscribed = true;
        }
        // withNotify chooses FollowManager's add and remove; without it, removals go through
        // FollowManageProxy.deleteChaseRecord and additions through addVideoInfoWithFlag with
        // false.
        if (remove) {
            if (withNotify) {
                FollowManager.removeVideoInfo(info);
            } else {
                FollowManageProxy.getInstance().deleteChaseRecord(info);
            }
        } else if (withNotify) {
            FollowManager.addVideoInfo(info);
        } else {
            FollowManager.addVideoInfoWithFlag(info, false);
        }
    }

    /**
     * 转换多Tag
     **/
    public static List<BottomTag> toBottomTags(ArrayList<OttTag> bOTags) {
        // Null or empty input gives a new mutable list; null tags are skipped.
        if (bOTags == null || bOTags.isEmpty())
            return new ArrayList<>();
        List<BottomTag> tags = new ArrayList<>();
        BottomTag tag;
        for (OttTag ottTag : bOTags) {
            tag = toBottomTag(ottTag);
            if (tag != null)
                tags.add(tag);
        }
        return tags;
    }

    /**
     * 转换单个tag
     **/
    public static BottomTag toBottomTag(OttTag ottTag) {
        if (ottTag == null)
            return null;
        BottomTag bottomTag = new BottomTag();
        // picUrl goes to text, height to type and width to priority, the same field mapping
        // toBottomTagsFromSquare uses.
        bottomTag.text = ottTag.picUrl;
        bottomTag.type = ottTag.height;
        bottomTag.priority = ottTag.width;
        return bottomTag;
    }

    public static List<BottomTag> toBottomTagsFromSquare(ArrayList<BOSquareTag> squareTags) {
        // Returns null, not an empty list, for null or empty input; that null is what
        // copyVideoFields stores.
        if (squareTags == null || squareTags.isEmpty()) {
            return null;
        }
        List<BottomTag> tags = new ArrayList<>();
        for (BOSquareTag squareTag : squareTags) {
            BottomTag bottomTag = new BottomTag();
            bottomTag.text = squareTag.strPicUrl;
            bottomTag.type = squareTag.height;
            bottomTag.priority = squareTag.width;
            tags.add(bottomTag);
        }
        return tags;
    }

    /**
     * 获取ottag标志
     **/
    public static ArrayList<OttTag> toOttTags(List<BOSquareTag> bOTags) {
        // Null or empty input gives an empty list sized 0; null elements are skipped.
        if (bOTags == null || bOTags.isEmpty()) {
            return new ArrayList<>(0);
        }
        ArrayList<OttTag> tags = new ArrayList<>(bOTags.size());
        BOSquareTag bOTag;
        for (int i = 0; i < bOTags.size(); i++) {
            bOTag = bOTags.get(i);
            if (bOTag != null)
                tags.add(toOttTag(bOTag));
        }
        return tags;
    }

    public static OttTag toOttTag(BOSquareTag bOTag) {
        // tagPos is fixed at 1 and tagValidType at 0 for every converted tag.
        OttTag ottTag = new OttTag();
        ottTag.picUrl = bOTag.strPicUrl;
        ottTag.tagPos = 1;
        ottTag.height = bOTag.height;
        ottTag.width = bOTag.width;
        ottTag.tagValidType = 0;
        return ottTag;
    }

    public static String getReportDataValue(ReportInfo reportInfo, String key, String def) {
        // A key mapped to null also gives def.
        if (reportInfo == null || reportInfo.reportData == null)
            return def;
        String val = reportInfo.reportData.get(key);
        if (val == null)
            return def;
        return val;
    }

    /**
     * action转化actionValue
     */
    public static ActionValueMap toActionValueMap(ActionModel actionUi) {
        // Same as the Action overload, for ActionModel arguments through convertBeanMap.
        if (actionUi == null) {
            return new ActionValueMap();
        }
        boolean needEscapeString = PageNameResolver.isPlayerPage(actionUi.actionId);
        return convertBeanMap(actionUi.actionArgs, needEscapeString);
    }

    public static void putReportDataJson(JSONObject dstJson, ReportInfo reportInfo) {
        // Empty report data adds nothing; entries go in through putJsonOpt.
        if (reportInfo.reportData == null || reportInfo.reportData.isEmpty())
            return;
        if (reportInfo.reportData == null) {
            return;
        }
        putAllJson(dstJson, reportInfo.reportData);
    }

    public static void putAllJson(JSONObject json, Map<String, String> res) {
        for (Map.Entry<String, String> entry : res.entrySet()) {
            putJsonOpt(json, entry.getKey(), entry.getValue());
        }
    }

    public static void putJsonOpt(JSONObject json, String key, Object value) {
        // putOpt skips a null key or value, and a JSONException, such as one for a non-finite
        // number, is swallowed, so that put just does not happen.
        try {
            json.putOpt(key, value);
        } catch (JSONException e) {
        }
    }

    public static String putReportDataToJson(String json, ReportInfo reportInfo) {
        // Without report data the json string is returned as is, or "" for null.
        Map<String, String> reportData = reportInfo == null ? null : reportInfo.reportData;
        if (reportData == null) {
            return json == null ? "" : json;
        }
        return putAllToJson(json, reportData);
    }

    public static String putAllToJson(String json, Map<String, String> map) {
        // Null or unparsable json is replaced by an empty object, so its text is lost; map entries
        // overwrite matching keys. Example: {"a":1} merged with {b=2} gives {"a":1,"b":"2"}.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            jsonObject = new JSONObject();
        }
        putAllJson(jsonObject, map);
        return jsonObject.toString();
    }

    public static void mergeJsonString(JSONObject jsonData, String jsonData2) {
        // Empty input does nothing; invalid JSON is logged and jsonData is left as it was.
        if (TextUtils.isEmpty(jsonData2))
            return;
        try {
            mergeJson(jsonData, new JSONObject(jsonData2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void mergeJson(JSONObject jsonData, JSONObject jsonData2) {
        mergeJsonWithLog(false, jsonData, jsonData2);
    }

    public static void mergeJsonWithLog(boolean debug, JSONObject jsonData, JSONObject jsonData2) {
        // Shallow merge: top-level keys of jsonData2 overwrite those in jsonData, and nested
        // objects are replaced, not merged. Keys are logged only when debug is set and debug
        // logging is on.
        if (jsonData2 == null)
            return;
        Iterator<String> keys = jsonData2.keys();
        String key;
        Object value;
        while (keys.hasNext()) {
            key = keys.next();
            value = jsonData2.opt(key);
            if (debug && TVCommonLog.isDebug()) {
                TVCommonLog.i("TvVideoUtils", "appendToJsonObj: key = [" + key + "], value = [" + value + "]");
            }
            putJsonOpt(jsonData, key, value);
        }
    }

    public static long calcWatchPosition(long position, long duration, long finishOffset, long seekSeconds, boolean isRollOrPreAD) {
        // All arguments share one unit. position is moved back by seekSeconds and floored at 0;
        // with an unknown duration that is the answer.
        long position2 = (position - seekSeconds) <= 0 ? 0 : (position - seekSeconds);
        if (duration <= 0) {
            return position2;
        }
        // For roll or pre-ads the end is pulled in by finishOffset; the min keeps a negative
        // offset from extending it.
        if (isRollOrPreAD) {
            duration = Math.min(duration - finishOffset, duration);
        }
        // A position before the end is returned; otherwise the end minus seekSeconds. Example:
        // position 100, duration 90 and seekSeconds 5 give 95, which is not before 90, so 85 is
        // returned.
        return duration > position2 ? position2 :  Math.min(duration - seekSeconds, duration);
    }

    private static int compareFiles(File file1, File file2) {
        // Directories sort before files, then entries sort by name in String order.
        if (file1.isDirectory() && file2.isFile()) {
            return -1;
        }
        if (file1.isFile() && file2.isDirectory()) {
            return 1;
        }

        return file1.getName().compareTo(file2.getName());
    }

    public static void dumpHprofData() {
        // Creates the dump folder if missing, otherwise deletes the first entry in compareFiles
        // order. Dump names use yyyy-MM-dd_HH-mm-ss, which sorts chronologically, so in a folder
        // holding only such dumps that is the oldest. The heap is then written to a new
        // timestamped file.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        Context appContext = ApplicationConfig.getAppContext();
        try {
            String fileDir = AppFilePaths.getHprofLogDir(appContext);
            try {
                File file = new File(fileDir);
                if (!file.exists()) {
                    // mkdir creates only the last folder level.
                    file.mkdir();
                } else {
                    File[] listFiles = file.listFiles();
                    if (listFiles != null && listFiles.length >= 1) {
                        List<File> listFileList = Arrays.asList(listFiles);
                        // Arrays.asList is backed by the array, so sorting it in place is allowed.
                        Collections.sort(listFileList, (File file1, File file2) -> compareFiles(file1, file2));
                        final File oldFile = listFileList.get(0);
                        if (oldFile != null && oldFile.exists()) {
                            oldFile.delete();
                        }
                    }
                }
            } catch (Exception e) {
                TVCommonLog.e("TvVideoUtils", "mkdir fileDir: " + fileDir + ", exception: ", e);
            }

            // Debug.dumpHprofData blocks the calling thread until the file is written.
            Debug.dumpHprofData(fileDir + File.separator + formatter.format(new Date()) + ".hprof");
            if (TVCommonLog.isDebug()) {
                Toast.makeText(appContext, "hprof dump completed", Toast.LENGTH_SHORT).show();
            }
            TVCommonLog.i("TvVideoUtils", "dumpHprof completed");
        } catch (IOException e) {
            TVCommonLog.e("TvVideoUtils", "dumpHprofData e:", e);
        }
    }

    /**
     * 当前合集在标签列表中的位置，从1开始，找不到返回0
     */
    public static int getCollectionIndex(PlayerVideoInfo playerVideoInfo) {
        // Returns the 1-based position of the current collection's id in the tags array, or 0:
        // tags {"a","b","c"} with id "b" gives 2.
        if (playerVideoInfo == null || playerVideoInfo.getCollection() == null) {
            return 0;
        }

        String[] tags = playerVideoInfo.getTags();
        if (tags == null || tags.length == 0) {
            return 0;
        }

        String curcid = playerVideoInfo.getCollection().id;
        int i = 0;
        for (String cid : tags) {
            i++;
            if (TextUtils.equals(curcid, cid)) {
                return i;
            }
        }

        return 0;
    }

    public static boolean isOutsideVideoShown(TargetNextType scene) {
        // Reads the outside_video_control JSON config. Only the search page and search category
        // scenes are supported, each needing its flag equal to 1; other scenes, an empty config or
        // bad JSON give false.
        String configStr = ConfigManager.getInstance().getConfig("outside_video_control");
        boolean result = false;
        if (!TextUtils.isEmpty(configStr)) {
            try {
                JSONObject obj = new JSONObject(configStr);
                if (scene == TargetNextType.SEARCH_PAGE) {
                    result = obj.optInt("show_in_search_page", 0) == 1;
                } else if (scene == TargetNextType.SEARCH_CATEGORY_PAGE) {
                    result = obj.optInt("show_in_search_category", 0) == 1;
                }

            } catch (JSONException e) {
                TVCommonLog.e("TvVideoUtils", "isShowOutsideVideo parse json fail:" + e.getMessage());
            }
        }
        return result;
    }

    public static <T extends Parcelable, C extends Parcelable.Creator<T>> T copyParcelable(T source, C creator) {
        // Copies by writing source into a Parcel and reading it back through creator.
        Parcel parcel = Parcel.obtain();
        source.writeToParcel(parcel, 0);
        // Rewinds to the start; without this the creator would read from the end of the written
        // data.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // The parcel is released through OaidMonitor.parcelRecycle once the copy has been read.
        OaidMonitor.parcelRecycle(parcel);
        return copy;
    }

    public static Map<String, String> toStringMap(ActionValueMap valueMap) {
        // Null or empty maps give an immutable empty map. Booleans become "1" or "0" and numbers
        // their decimal text, so 1.5 becomes "1.5"; arrays, objects and null entries are left out.
        if (valueMap == null || valueMap.isEmpty()) {
            return Collections.emptyMap();
        }

        ActionValue actionValue;
        Map<String, String> map = new HashMap<>();
        for (String key : valueMap.getKeyList()) {
            actionValue = valueMap.get(key);
            if (actionValue == null) {
                continue;
            }

            if (actionValue.getValueType() == ActionValue.ValueType.VT_BOOL.ordinal()) {
                map.put(key, actionValue.isBooVal() ? "1" : "0");
            } else if (actionValue.getValueType() == ActionValue.ValueType.VT_FLOAT.ordinal()) {
                map.put(key, actionValue.getFloatVal() + "");
            } else if (actionValue.getValueType() == ActionValue.ValueType.VT_INT.ordinal()) {
                map.put(key, actionValue.getIntVal() + "");
            } else if (actionValue.getValueType() == ActionValue.ValueType.VT_STRING.ordinal()) {
                map.put(key, actionValue.getStrVal());
            }
        }

        return map;
    }

    /**
     * 执行action
     * @param activity 上下文
     * @param action action
     * @return 是否执行action状态
     */
    public static boolean startAction2(Activity activity, Action action) {
        // A null activity or action is logged and returns false; otherwise the result of
        // FrameManager.startAction, with arguments escaped for player pages by toActionValueMap.
        if (activity == null || action == null) {
            TVCommonLog.e("TvVideoUtils", "startAction: activity = " + activity + ", action = " + action);
            return false;
        }
        final int actionId = action.actionId;
        final ActionValueMap params = toActionValueMap(action);
        return FrameManager.getInstance().startAction(activity, actionId, params);
    }

    public static boolean startActionFromViewHolder(Activity activity, RecyclerView.ViewHolder holder) {
        // Only ComponentViewHolder holders carry an action; any other holder is logged and returns
        // false.
        if (!(holder instanceof ComponentViewHolder)) {
            TVCommonLog.e("TvVideoUtils", "startAction: unable to fetch action from " + holder);
            return false;
        }
        return startAction2(activity, ((ComponentViewHolder) holder).getViewModel().getAction());
    }

    public static RoundType toRoundType(int ordinal) {
        // Out-of-range ordinals give null; values() builds a new array on each call.
        if (ordinal >= 0 && ordinal < RoundType.values().length) {
            return RoundType.values()[ordinal];
        }
        return null;
    }

    /**
     * 秒数格式化为 HH:mm:ss 或 mm:ss
     */
    public static String formatDuration(long seconds) {
        // The hour form needs strictly more than 3600 s: 3725 gives "01:02:05", but exactly 3600
        // gives "60:00". Under a minute prints "00:" plus the seconds, so 59 gives "00:59".
        StringBuilder builder = new StringBuilder();
        if (seconds > 3600L) {
            // Hours are not limited to two digits, so 360,000 s gives "100:00:00".
            long hours = seconds / 3600L;
            long minutes = seconds % 3600L / 60L;
            long secs = seconds % 60L;
            builder.append(padTwoDigits(hours));
            builder.append(":");
            builder.append(padTwoDigits(minutes));
            builder.append(":");
            builder.append(padTwoDigits(secs));
        } else if (seconds >= 60L) {
            long minutes = seconds / 60L;
            long secs = seconds % 60L;
            builder.append(padTwoDigits(minutes));
            builder.append(":");
            builder.append(padTwoDigits(secs));
        } else {
            builder.append("00");
            builder.append(":");
            builder.append(padTwoDigits(seconds));
        }
        return builder.toString();
    }

    private static String padTwoDigits(long value) {
        // Adds a leading zero below 10, so 5 becomes "05".
        if (value < 10L) {
            return "0" + value;
        }
        return String.valueOf(value);
    }

    public static void dumpCurrentStack() {
        // The stack is captured on the calling thread before the task is queued, and only when
        // debug logging is on.
        if (TVCommonLog.isDebug()) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            ThreadPoolUtils.execTask(() -> logStackTrace(stackTrace));
        }
    }

    private static void logStackTrace(StackTraceElement[] elements) {
        for (StackTraceElement element : elements) {
        }
    }

    /**
     * 将ActionValueMap中的值写入intent
     */
    public static Intent putExtras(Intent intent, ActionValueMap map) {
        // A null intent, a null map or an empty map leaves the intent as is. Booleans, floats,
        // ints and strings become extras with the types their getters return, so readers must use
        // matching getters; arrays and objects are not written.
        if (intent != null && map != null && !map.isEmpty()) {
            for (String key : map.getKeyList()) {
                ActionValue value = map.get(key);
                if (value == null) {
                    continue;
                }
                if (value.getValueType() == ActionValue.ValueType.VT_BOOL.ordinal()) {
                    intent.putExtra(key, value.isBooVal());
                } else if (value.getValueType() == ActionValue.ValueType.VT_FLOAT.ordinal()) {
                    intent.putExtra(key, value.getFloatVal());
                } else if (value.getValueType() == ActionValue.ValueType.VT_INT.ordinal()) {
                    intent.putExtra(key, value.getIntVal());
                } else if (value.getValueType() == ActionValue.ValueType.VT_STRING.ordinal()) {
                    intent.putExtra(key, value.getStrVal());
                }
            }
        }
        return intent;
    }

    public static String getFrom(Action action, int defaultValue) {
        // The int default is passed on as its decimal string.
        return getFrom(action, String.valueOf(defaultValue));
    }

    /**
     * 从hippyConfig或actionurl中读取from参数
     */
    public static String getFrom(Action action, String defaultValue) {
        if (action == null) {
            return defaultValue;
        }
        // "from" is looked up in evvivoConfig's query first, then in the actionurl parameters. The
        // first non-empty one wins.
        String evvivoConfig = getStringValue(action.actionArgs, "evvivoConfig", "");
        if (!TextUtils.isEmpty(evvivoConfig)) {
            String from = EvvivoStarter.parseFromInQuery(EvvivoConfigParser.getEvvivoIntentPara(evvivoConfig).getQuery());
            if (!TextUtils.isEmpty(from)) {
                return from;
            }
        }
        // parseUrlParams decodes the whole actionurl first, so the returned from value is already
        // decoded.
        String actionUrl = getStringValue(action.actionArgs, "actionurl", "");
        if (!TextUtils.isEmpty(actionUrl)) {
            HashMap<String, String> params = parseUrlParams(actionUrl);
            if (params != null) {
                String from = params.get("from");
                if (!TextUtils.isEmpty(from)) {
                    return from;
                }
            }
        }
        return defaultValue;
    }

    public static int unboxOrDefault(Integer value, int defaultValue) {
        // Null gives defaultValue; anything else is auto-unboxed.
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    public static Point measureView(View view) {
        // Mode 0 is MeasureSpec.UNSPECIFIED, so the view reports the size it wants; the call also
        // overwrites its measured size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        return new Point(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    public static int getTotalCount(BatchData data) {
        // A null page_control or a negative count gives 0.
        PageControl pageControl = data.page_control;
        if (pageControl == null) {
            return 0;
        }
        int count = pageControl.count;
        if (count >= 0) {
            return count;
        }
        return 0;
    }

    public static String getLastVideoId(List<Video> videos) {
        // Walks from the end and returns the id of the last non-null video with status 0 or marked
        // pre-play, so statuses [0, 0, 2] give the id at index 1. No match or an empty list gives
        // "".
        if (videos == null || videos.isEmpty()) {
            return "";
        }
        int i;
        for (i = videos.size() - 1; i >= 0; i--) {
            if (videos.get(i) != null && (videos.get(i).status == 0 || videos.get(i).isPrePlay)) {
                TVCommonLog.i("TvVideoUtils",
                        "getLastVideoId vid: " + videos.get(i).videoId + ", v_title: " + videos.get(i).title);
                break;
            }
        }
        if (i >= 0) {
            return videos.get(i).videoId;
        }
        return "";
    }

    public static boolean needRefreshMediaPlayer() {
        // On only when the config value is greater than 0.
        return ConfigManager.getInstance().getConfigIntValue("need_refresh_mediaplayer") > 0;
    }

    public static void setReleasePlayerPolicy(Context context) {
        // Only the two player activities get the flag; other contexts are left as they are.
        if (context == null) {
            TVCommonLog.i("TvVideoUtils", "setReleasePlayerPolicy context is NULL");
            return;
        }
        if (context instanceof TVPlayerActivity || context instanceof YoungMvActivity) {
            ((BaseActivity) context).isLaunchOnSelf = true;
        }
    }

    public static int getPageIndex(BatchData data) {
        // Only req_type 0 carries a page index; other request types and page types give 0.
        int pageIndex = 0;
        if (data.req_type == 0) {
            PageControl pageControl = data.page_control;
            int pageType = pageControl.page_type;
            if (pageType == 0) {
                pageIndex = pageControl.pages_control.page_index;
            } else if (pageType == 1) {
                PageByPosAndNum posNumControl = pageControl.pos_num_control;
                // Derived from the start position: start 40 with page size 20 gives page 2.
                pageIndex = posNumControl.page_start_pos / posNumControl.page_size;
            } else if (pageType == 2) {
                pageIndex = pageControl.group_control.page_index;
            }
        }
        return pageIndex;
    }

    public static int getPageSize(BatchData data) {
        // A non-zero req_type uses a fixed 1000.
        int pageSize;
        if (data.req_type != 0) {
            pageSize = 1000;
        } else {
            PageControl pageControl = data.page_control;
            int pageType = pageControl.page_type;
            if (pageType == 0) {
                pageSize = pageControl.pages_control.page_size;
            } else if (pageType == 1) {
                pageSize = pageControl.pos_num_control.page_size;
            } else if (pageType == 2) {
                PageByGroup groupControl = pageControl.group_control;
                // Group paging multiplies group size by group count, so 4 groups of 5 give 20.
                // Unknown page types give 0.
                pageSize = groupControl.group_size * groupControl.group_num;
            } else {
                pageSize = 0;
            }
        }
        return pageSize;
    }

    public static <J extends JceStruct> J parseViewData(Class<J> clazz, ItemInfo itemInfo) {
        // A null item, view or viewData gives null without parsing.
        com.lanvenex.video.data.jce.tvVideoComm.View view = itemInfo == null ? null : itemInfo.view;
        return parseJce(clazz, view != null ? view.viewData : null);
    }

    public static <J extends JceStruct> J parseJce(Class<J> clazz, byte[] bytes) {
        // Null bytes give null.
        if (bytes != null) {
            return new SafeJceCommonConvertor<>(clazz).parse(bytes);
        }
        return null;
    }

    public static boolean parseBoolean(ActionValue value, boolean defaultValue) {
        // Accepts a boolean value or the strings "true" and "false" in any case. Other strings are
        // logged and, like ints or null, give defaultValue.
        if (value == null) {
            return defaultValue;
        }
        if (value.getValueType() == ActionValue.ValueType.VT_BOOL.ordinal()) {
            return value.isBooVal();
        }
        if (value.getValueType() == ActionValue.ValueType.VT_STRING.ordinal()) {
            if ("true".equalsIgnoreCase(value.getStrVal())) {
                return true;
            }
            if ("false".equalsIgnoreCase(value.getStrVal())) {
                return false;
            }
            TVCommonLog.w("TvVideoUtils", "parseBoolean: unknown bool value " + value.getStrVal());
        }
        return defaultValue;
    }

    public static String getStringSafe(Context context, int resId) {
        // A null context or a resId of 0 or less gives null instead of calling getString.
        if (context == null) {
            return null;
        }
        if (resId <= 0) {
            return null;
        }
        return context.getString(resId);
    }

    public static int parseInt(String str, int defaultValue) {
        // Empty or unparsable text keeps defaultValue; whitespace is not trimmed, so " 5" gives
        // the default.
        try {
            if (!TextUtils.isEmpty(str)) {
                defaultValue = Integer.parseInt(str);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static long parseLong(String str, long defaultValue) {
        // Same rules as parseInt, for long.
        try {
            if (!TextUtils.isEmpty(str)) {
                defaultValue = Long.parseLong(str);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static Action createAction(int actionId, ActionValueMap map) {
        // toValueMap returns an immutable empty map for a null or empty map, which setStringArg
        // and the other setters cannot extend.
        Action action = new Action();
        action.actionId = actionId;
        action.actionArgs = toValueMap(map);
        return action;
    }

    public static RecyclerView.ViewHolder getViewHolderForPosition(RecyclerView view, int position) {
        // -1 means no item id, so the id lookup is skipped.
        return getViewHolderForPosition(view, position, -1L);
    }

    public static RecyclerView.ViewHolder getViewHolderForPosition(RecyclerView view, int position, long itemId) {
        // Tries the item id first, then the adapter position, then the layout position when no
        // adapter updates are pending, then findViewHolderForPosition, and last the layout
        // position when updates are pending.
        boolean hasPendingAdapterUpdates = view.hasPendingAdapterUpdates();
        TVCommonLog.i("TvVideoUtils",
                "getViewHolderForPosition: hasPendingAdapterUpdates = [" + hasPendingAdapterUpdates + "]");
        if (hasPendingAdapterUpdates) {
            // A layout is requested on the next loop so pending updates get applied;
            // requestLayoutIfPending checks again before asking.
            view.post(() -> requestLayoutIfPending(view));
        }
        RecyclerView.ViewHolder holder = null;
        if (itemId != -1L) {
            holder = view.findViewHolderForItemId(itemId);
            if (holder != null) {
                return holder;
            }
        }
        if (position != -1) {
            RecyclerView.ViewHolder adapterHolder = view.findViewHolderForAdapterPosition(position);
            if (adapterHolder != null) {
                return adapterHolder;
            }
            if (!hasPendingAdapterUpdates) {
                RecyclerView.ViewHolder layoutHolder = view.findViewHolderForLayoutPosition(position);
                if (layoutHolder != null) {
                    return layoutHolder;
                }
            }
            holder = view.findViewHolderForPosition(position);
            if (holder != null) {
                return holder;
            }
            if (hasPendingAdapterUpdates) {
                holder = view.findViewHolderForLayoutPosition(position);
            }
        }
        return holder;
    }

    public static <T> boolean hasNonNull(Collection<T> collection) {
        // Null or empty collections give false; otherwise the result is true at the first non-null
        // element.
        if (collection != null && !collection.isEmpty()) {
            for (T item : collection) {
                if (item != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * position之后是否还有可获焦的item
     */
    public static boolean hasFocusableAfter(RecyclerView view, int position) {
        // Walks forward from position + 1 and stops at the first position with no holder or with a
        // focusable item view. Stopping for either reason returns true and reaching the end
        // returns false, so position count - 1 always gives false.
        RecyclerView.Adapter adapter = view.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count == 0) {
            return false;
        }
        int i;
        for (i = position + 1; i < count; i++) {
            RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                break;
            }
            View itemView = holder.itemView;
            if (itemView != null & itemView.hasFocusable()) {
                break;
            }
        }
        return i < count;
    }

    /**
     * position之前是否还有可获焦的item
     */
    public static boolean hasFocusableBefore(RecyclerView view, int position) {
        // Mirror of hasFocusableAfter toward the start. Position 0 gives false, and a missing
        // holder also counts as true.
        int i;
        for (i = position - 1; i >= 0; i--) {
            RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                break;
            }
            View itemView = holder.itemView;
            if (itemView != null & itemView.hasFocusable()) {
                break;
            }
        }
        return i >= 0;
    }

    public static boolean removeFromParent(View view) {
        return ViewUtils.removeFromParent(view);
    }

    public static <B extends ViewDataBinding> B inflateBinding(int layoutId, ViewGroup parent) {
        // attachToParent is false, so parent only supplies layout parameters and the view is not
        // added to it.
        return DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
    }

    public static RecyclerView.ViewHolder findContainingViewHolder(View view) {
        // Only a view whose direct parent is the RecyclerView is resolved; deeper descendants give
        // null.
        if (view == null) {
            return null;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof RecyclerView) {
            return ((RecyclerView) parent).findContainingViewHolder(view);
        }
        return null;
    }

    /**
     * view的根布局是否为窗口的DecorView
     */
    public static boolean isDecorRootView(View view) {
        // For an Activity context the root must be the view ColorParser.getDecorView returns for
        // the window. A context whose class is simply named DecorContext counts as the decor root
        // by name, and other contexts give false.
        if (view == null) {
            return false;
        }
        View rootView = view.getRootView();
        if (rootView == null) {
            return false;
        }
        Context context = rootView.getContext();
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            if (window != null) {
                return ColorParser.getDecorView(window) == rootView;
            }
        } else if (TextUtils.equals("DecorContext", context.getClass().getSimpleName())) {
            return true;
        }
        return false;
    }

    public static void reportException(Throwable e) {
        // The exception message becomes the summary.
        reportException(e, e.getMessage());
    }

    public static void reportException(Throwable e, String summary) {
        // Null is ignored. The calling thread is captured before the work moves to the IO pool, so
        // the report names the thread where the exception was seen.
        if (e == null) {
            return;
        }
        Thread thread = Thread.currentThread();
        ThreadPoolUtils.execIo(() -> reportCrash(e, thread, summary));
    }

    public static Video findDrmVideo(VideoCollection collection) {
        // Returns the first video with non-zero drm, or null.
        if (collection != null && collection.items != null) {
            for (Video video : collection.items) {
                if (video.drm != 0) {
                    return video;
                }
            }
        }
        return null;
    }

    public static String getReportValue(DTReportInfo info, String defaultValue, String... keys) {
        // Returns the value of the first non-empty key present, even if that value is null;
        // otherwise defaultValue.
        if (info != null && info.reportData != null && !info.reportData.isEmpty()) {
            for (String key : keys) {
                if (!TextUtils.isEmpty(key) && info.reportData.containsKey(key)) {
                    return info.reportData.get(key);
                }
            }
        }
        return defaultValue;
    }

    public static long getCurrentTimeMillis() {
        // Synced time in milliseconds, the same clock the date and epoch-day helpers use.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static void copyActionValue(ActionValueMap from, ActionValueMap to, String key) {
        // An absent key leaves to unchanged, keeping any value it already had under that key.
        if (from != null && to != null) {
            ActionValue value = from.get(key);
            if (value != null) {
                to.put(key, value);
            }
        }
    }

    public static String append4kFlag(String url) {
        // Appends with "&" unconditionally, so the url must already have a query: "p?a=1" gives
        // "p?a=1&4k_flag=1" when HEVC is supported.
        return HevcParamLogic.isHevcCapable() ? url + "&4k_flag=1" : url + "&4k_flag=0";
    }

    public static String appendDolbyFlag(String url) {
        // Always appends dolby_flag=0 after "&".
        return url + "&dolby_flag=0";
    }

    /**
     * 将first放到以":"分隔的列表最前，并去掉列表中与之相同的项
     */
    public static String prependUnique(String source, String first) {
        // An empty source returns first, and an empty first returns source. Every part equal to
        // first is dropped: "a:b:c:b" with "b" gives "b:a:c".
        if (TextUtils.isEmpty(source)) {
            return first;
        }
        if (TextUtils.isEmpty(first)) {
            return source;
        }
        String[] parts = source.split(":");
        StringBuilder builder = new StringBuilder(source.length() + first.length());
        builder.append(first);
        for (String part : parts) {
            if (!TextUtils.equals(part, first)) {
                builder.append(':');
                builder.append(part);
            }
        }
        return builder.toString();
    }

    public static int getIntFromKeys(ActionValueMap map, int defaultValue, String... keys) {
        // Returns the first key holding an int, cast to int, or a string Integer.valueOf accepts.
        // A string that fails to parse moves on to the next key, so x="abc" and y=7 give 7.
        if (map != null) {
            for (String key : keys) {
                ActionValue value = map.get(key);
                if (value == null) {
                    continue;
                }
                if (value.getValueType() == ActionValue.ValueType.VT_INT.ordinal()) {
                    return (int) value.getIntVal();
                }
                if (value.getValueType() == ActionValue.ValueType.VT_STRING.ordinal()) {
                    try {
                        return Integer.valueOf(value.getStrVal());
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
        return defaultValue;
    }

    public static String getStringFromKeys(ActionValueMap map, String defaultValue, String... keys) {
        // The first key holding a string, int or float wins; booleans, arrays and objects are
        // passed over.
        if (map != null) {
            for (String key : keys) {
                ActionValue value = map.get(key);
                if (value == null) {
                    continue;
                }
                if (value.getValueType() == ActionValue.ValueType.VT_STRING.ordinal()) {
                    return value.getStrVal();
                }
                if (value.getValueType() == ActionValue.ValueType.VT_INT.ordinal()) {
                    return String.valueOf(value.getIntVal());
                }
                if (value.getValueType() == ActionValue.ValueType.VT_FLOAT.ordinal()) {
                    return String.valueOf(value.getFloatVal());
                }
            }
        }
        return defaultValue;
    }

    /**
     * 替换或追加url中的key=value
     */
    public static String replaceUrlParam(String url, String key, String value) {
        // An empty key or value returns url unchanged. If "key=" is absent the pair is appended
        // after "&", so "p?a=1" with b and 2 gives "p?a=1&b=2".
        StringBuilder builder = new StringBuilder();
        String prefix = key + "=";
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            int start = url.indexOf(prefix);
            if (start < 0) {
                builder.append(url);
                if (!url.endsWith("&")) {
                    builder.append("&");
                }
                builder.append(prefix);
                builder.append(value);
            } else {
                // The old value runs to the next "&" or to the end: "p?a=1&b=2" with a and 9 gives
                // "p?a=9&b=2".
                int end = url.indexOf("&", prefix.length() + start);
                if (end < 0) {
                    builder.append(url.substring(0, start));
                    builder.append(prefix);
                    builder.append(value);
                } else {
                    String head = url.substring(0, start);
                    String tail = url.substring(end, url.length());
                    builder.append(head);
                    builder.append(prefix);
                    builder.append(value);
                    builder.append(tail);
                }
            }
        } else {
            builder.append(url);
        }
        return builder.toString();
    }

    public static String getFirstValueAsString(Map<String, ?> map, String defaultValue, String... keys) {
        // The first key with a non-null value wins, rendered by toString.
        if (map != null && !map.isEmpty()) {
            for (String key : keys) {
                Object value = map.get(key);
                if (value != null) {
                    return value.toString();
                }
            }
        }
        return defaultValue;
    }

    public static boolean isNetworkError(TVRespErrorData data) {
        // True only for the listed error codes; every other code counts as not a network error.
        int errCode = data.errCode;
        return errCode == 1 || errCode == 2 || errCode == 3 || errCode == 5 || errCode == 6 || errCode == 7
                || errCode == 10 || errCode == 502 || errCode == 504;
    }

    public static String getFirstValue(Map<String, String> map, String... keys) {
        // Uses containsKey, so a key mapped to null stops the search and returns null.
        if (map != null && !map.isEmpty()) {
            for (String key : keys) {
                if (map.containsKey(key)) {
                    return map.get(key);
                }
            }
        }
        return null;
    }

    public static RecyclerView.ViewHolder findViewHolder(View view) {
        // Unlike findContainingViewHolder, a TvRecyclerViewGroup parent is also handled.
        ViewParent parent = view.getParent();
        if (parent instanceof RecyclerView) {
            return ((RecyclerView) parent).findContainingViewHolder(view);
        }
        if (parent instanceof TvRecyclerViewGroup) {
            return ((TvRecyclerViewGroup) parent).getChildViewHolder(view);
        }
        return null;
    }

    public static <T extends ItemViewModel<?>> T getViewModel(View view, Class<T> type) {
        // Null when there is no ComponentViewHolder or its view model is not a T.
        ComponentViewHolder holder = getComponentViewHolder(view);
        return holder == null ? null : castIfInstance(holder.getViewModel(), type);
    }

    public static ComponentViewHolder getComponentViewHolder(View view) {
        return castIfInstance(findContainingViewHolder(view), ComponentViewHolder.class);
    }

    public static String getItemReportValue(ItemInfo itemInfo, String key, String defaultValue) {
        // A present key mapped to null returns null rather than defaultValue.
        if (itemInfo != null && itemInfo.reportInfo != null) {
            Map<String, String> reportData = itemInfo.reportInfo.reportData;
            if (reportData != null && reportData.containsKey(key)) {
                return reportData.get(key);
            }
        }
        return defaultValue;
    }

    public static Map<String, String> getCommonParams() {
        return AdRequestParams.buildAdParams();
    }

    public static boolean isVisible(View view) {
        // Only VISIBLE counts; the ancestors' visibility is not checked.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static int getDefaultInterval() {
        return 5500;
    }

    public static boolean is16To9(int width, int height) {
        // Cross-multiplication avoids division: 1920x1080 gives 17280 on both sides and is true,
        // while 1366x768 gives 12294 against 12288 and is false.
        return width * 9 == height * 16;
    }

    public static boolean isFeatureEnabled() {
        return false;
    }
}
