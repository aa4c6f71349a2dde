/*
 * Maps an error, given as a type, a code and an extended code, to a title and subtitle for an
 * error tip, using rules loaded through the inherited ConfigLoader. parseConfigItems reads a JSON
 * array into an ordered list of ErrorTipItem rules. selectConfigData returns the tip of the first
 * rule that matches, and adjustData may rewrite the title for one error type. createDefaultConfig
 * builds a tip from two string resources. Every public getErrorTip variant goes through the
 * inherited getConfigData.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;

import java.util.ArrayList;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lanvenex.video.R;

/**
 * 错误提示配置
 */
public class ErrorTipConfig extends ConfigLoader<ErrorTipConfig.ErrorTipItem, ErrorTipConfig.ErrorTipData> {
    private static final String TAG = "TVErrorTips";

    /**
     * The static block runs when getInstance first reads the field, creating the instance and
     * initialising it with the application context.
     */
    private static class InstanceHolder {
        public static ErrorTipConfig instance;
        private static final String CONFIG_NAME = "errortips.txt";

        static {
            instance = new ErrorTipConfig();
            Context context = ApplicationConfig.getApplication();
            instance.init(context);
        }
    }

    public static synchronized ErrorTipConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 选择配置数据
     *
     * @param errType   错误类型
     * @param errCode   错误码
     * @param errExCode 扩展错误码
     * @param items     配置项列表
     * @return 错误提示数据
     */
    @Override
    protected ErrorTipData selectConfigData(int errType, int errCode, int errExCode, ArrayList<ErrorTipItem> items) {
        // Returns null for a null list or when nothing matches. A match hands back the rule's own
        // ErrorTipData object, so any change made to the result stays in the rule.
        ErrorTipData data = null;
        if (items != null) {
            int size = items.size();
            errType = normalizeType(errType);
            ErrorTipItem errorTipItem;
            for (int i = 0; i < size; i++) {
                errorTipItem = items.get(i);
                // The first match wins, so specific rules have to come before catch-all ones, such
                // as a rule whose code list contains 0.
                if (ErrorTipItem.matchesError(errType, errCode, errExCode, errorTipItem)) {
                    data = errorTipItem.errTip;
                    break;
                }
            }
        }
        return data;
    }

    @Override
    protected ErrorTipData createDefaultConfig(Context context) {
        // Both texts are read from the given context's string resources TIP_MAIN_TEXT and
        // TIP_SUB_TEXT.
        ErrorTipData data = new ErrorTipData();
        data.title = context.getString(R.string.TIP_MAIN_TEXT);
        data.subTitle = context.getString(R.string.TIP_SUB_TEXT);
        return data;
    }

    public ErrorTipData getErrorTip(int errType, int errCode) {
        // Passes extended code 0, which passes a rule only if its extended-code set is empty or
        // contains 0.
        return getConfigData(errType, errCode, 0);
    }

    public ErrorTipData getErrorTip(int errType, int errCode, int errExCode) {
        return getConfigData(errType, errCode, errExCode, null);
    }

    public ErrorTipData getErrorTipWithCallback(int errType, int errCode, int errExCode, LoadCallback<ErrorTipData> loadCallback) {
        return getConfigData(errType, errCode, errExCode, loadCallback);
    }

    public ErrorTipData getDefaultTip() {
        // Looks up type 65535 and code 65535 through the ordinary path, so the result depends on
        // which rules accept those values.
        return getErrorTip(65535, 65535);
    }

    @Override
    protected void adjustData(ErrorTipData data, int errType) {
        // 错误类型为12时替换标题文案
        if (data != null && errType == 12 && getContext() != null) {
            // Replaces only the title and keeps the subtitle; when no context is available, the
            // data is left as it was.
            data.title = getContext().getString(R.string.TIP_RATE_UNSUPPORT_TEXT);
        }
    }

    @Override
    protected void parseConfigItems(String content, ArrayList<ErrorTipItem> outItems, boolean isCommon) {
        if (!TextUtils.isEmpty(content)) {
            try {
                // The list is cleared before parsing, so content that is not a valid JSON array
                // leaves it empty instead of keeping the previous rules; null or empty content
                // leaves it untouched.
                outItems.clear();
                JSONArray array = new JSONArray(content);
                int length = array.length();
                JSONObject tipsObj;
                for (int i = 0; i < length; i++) {
                    tipsObj = array.optJSONObject(i);
                    if (tipsObj != null) {
                        // Array entries that are not JSON objects are skipped; the rest keep their
                        // order, which is the matching order.
                        outItems.add(ErrorTipItem.parseItem(tipsObj));
                    }
                }
            } catch (JSONException ex) {
                TVCommonLog.e(TAG, "parseContent exception: " + ex.toString());
            }
        }
    }

    @Override
    protected String getLocalConfigPath() {
        return InstanceHolder.CONFIG_NAME;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected boolean parseJson(JSONObject jsonObject) {
        if (jsonObject.has("tips_url")) {
            String nextUrl = jsonObject.optString("tips_url", "");
            String nextTag = jsonObject.optString("md5");
            // Accepts a new address only if it and "md5" are non-empty and it differs from url. A
            // descriptor repeating the current address returns false and changes nothing.
            if (!TextUtils.isEmpty(nextUrl) && !TextUtils.isEmpty(nextTag) &&
                    nextUrl.compareTo(url) != 0) {
                url = nextUrl;
                configTag = nextTag;
                return true;
            }
        }
        return false;
    }

    /**
     * 错误提示数据
     */
    public static class ErrorTipData {
        /**
         * Both start empty; parseItem overwrites them, using "" when the rule lacks "errtip" or
         * "errsubtip".
         */
        public String title    = "";
        public String subTitle = "";

        @Override
        public String toString() {
            return "ErrorTipData{" +
                    " title: " + title + ", " + "subTitle: " + subTitle + "}";
        }
    }

    /**
     * 错误提示配置项
     */
    public static class ErrorTipItem {
        /**
         * A rule needs the type to be in errTypes. The set stays empty, and the rule can never
         * match, when neither "errtype" nor "errtypelist" is given.
         */
        public final TreeSet<Integer> errTypes   = new TreeSet<>();
        public final TreeSet<Integer> errCodes   = new TreeSet<>();
        public final TreeSet<Integer> errExCodes = new TreeSet<>();

        public boolean       useErrCodeRange = false;
        public int           minErrCode      = 0;
        public int           maxErrCode      = 0;
        public ErrorTipData errTip          = new ErrorTipData();

        public static ErrorTipItem parseItem(JSONObject item) {
            ErrorTipItem tipItem = new ErrorTipItem();
            tipItem.errTip.title = item.optString("errtip");
            tipItem.errTip.subTitle = item.optString("errsubtip");
            // 支持单个错误类型或错误类型列表两种配置方式
            if (item.has("errtype")) {
                // A single "errtype" takes precedence, and the list is read only without it.
                tipItem.errTypes.add(item.optInt("errtype"));
            } else {
                JSONArray array = item.optJSONArray("errtypelist");
                JSONObject object;
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        object = array.optJSONObject(i);
                        if (object != null) {
                            // A missing "errtypeitem" adds type 0, which is compared like any
                            // other type.
                            int errTypeItem = object.optInt("errtypeitem", 0);
                            tipItem.errTypes.add(errTypeItem);
                        }
                    }
                }
            }

            JSONArray rangeArr = item.optJSONArray("errcoderange");
            if (rangeArr != null) {
                tipItem.useErrCodeRange = true;
                // Bounds are inclusive and read with optInt, so a one-element range such as [100]
                // becomes 100..0 and matches nothing; in range mode errCodes stays empty.
                tipItem.minErrCode = rangeArr.optInt(0);
                tipItem.maxErrCode = rangeArr.optInt(1);
            } else {
                JSONArray array = item.optJSONArray("errcodelist");
                JSONObject object;
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        object = array.optJSONObject(i);
                        if (object != null) {
                            // A missing "errcode" adds 0, which matchesErrCode accepts as any
                            // code.
                            int errCodeItem = object.optInt("errcode", 0);
                            tipItem.errCodes.add(errCodeItem);
                        }
                    }
                }
            }

            // Read independently of the code settings; a missing or empty list means any extended
            // code is accepted.
            JSONArray array = item.optJSONArray("errexcodelist");
            JSONObject object;
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    object = array.optJSONObject(i);
                    if (object != null) {
                        int errExCodeItem = object.optInt("errexcode", 0);
                        tipItem.errExCodes.add(errExCodeItem);
                    }
                }
            }
            return tipItem;
        }

        public static boolean matchesError(int errType, int errCode, int errExCode, ErrorTipItem item) {
            // For example, types {5} with codes {0} and no extended codes matches (5, 42, 9); with
            // extended codes {3}, only (5, 42, 3) matches.
            if (item != null && item.errTypes.contains(errType) && matchesErrCode(errCode, item) &&
                    (item.errExCodes.size() <= 0 || item.errExCodes.contains(errExCode) || item.errExCodes.contains(0))) {
                return true;
            }
            return false;
        }

        private static boolean matchesErrCode(int errCode, ErrorTipItem item) {
            if (item.useErrCodeRange) {
                return item.minErrCode <= errCode && errCode <= item.maxErrCode;
            } else {
                // An empty list rejects every code, while 0 in the list acts as a wildcard.
                return item.errCodes.contains(errCode) || item.errCodes.contains(0);
            }
        }

        @Override
        public String toString() {
            return "ErrorTipItem{" +
                    "errTypes=" + errTypes +
                    ", errCodes=" + errCodes +
                    ", errExCodes=" + errExCodes +
                    ", errTip=" + errTip +
                    ", useErrCodeRange=" + useErrCodeRange +
                    ", minErrCode=" + minErrCode +
                    ", maxErrCode=" + maxErrCode +
                    '}';
        }
    }

    /**
     * Private, so the holder's instance is the only one this class creates.
     */
    private ErrorTipConfig() {
    }
}
