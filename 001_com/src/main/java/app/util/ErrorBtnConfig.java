/*
 * Maps an error, given as a type, a code and an extended code, to the left and right buttons shown
 * for it, using rules loaded through the inherited ConfigLoader. parseConfigItems turns a JSON
 * object into an ordered list of ErrorBtnItem rules. It also passes the object's "commonBtnList"
 * array to the shared BtnConfigManager. selectConfigData takes the first rule whose types, codes
 * and extended codes all match, then has the manager fill in that rule's button details.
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

import btnconfig.BtnConfigManager;
import btnconfig.BtnDetail;

/**
 * 错误按钮配置
 */

public class ErrorBtnConfig extends ConfigLoader<ErrorBtnConfig.ErrorBtnItem, ErrorBtnConfig.ErrorBtnData> {
    private static final String    TAG = "TVErrorBtnConfig";
    /**
     * Shared by parsing and lookup: the button lists stored while parsing live in the same manager
     * that later fills the details of a selected result.
     */
    private final        BtnConfigManager btnCache = new BtnConfigManager();

    /**
     * The static block runs when getInstance first reads the field, so the instance is created and
     * initialised with the application context lazily, once per class loading.
     */
    private static class InstanceHolder {
        public static ErrorBtnConfig instance;
        private static final String CONFIG_NAME = "errorbtns.txt";

        static {
            instance = new ErrorBtnConfig();
            Context context = ApplicationConfig.getApplication();
            instance.init(context);
        }
    }

    public static ErrorBtnConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 选择配置数据
     *
     * @param errType   错误类型
     * @param errCode   错误码
     * @param errExCode 扩展错误码
     * @param items     配置项列表
     * @return 错误数据
     */
    @Override
    protected ErrorBtnData selectConfigData(int errType, int errCode, int errExCode, ArrayList<ErrorBtnItem> items) {
        // Returns null when items is null or no rule matches; a match returns the rule's own
        // ErrorBtnData object, not a copy.
        ErrorBtnData data = null;
        if (items != null) {
            int size = items.size();
            errType = normalizeType(errType);
            ErrorBtnItem item;
            for (int i = 0; i < size; i++) {
                item = items.get(i);
                // Order decides conflicts. If a rule listing code 0 comes before one listing code
                // 1001, an error with code 1001 and otherwise equal fields takes the first rule,
                // because 0 accepts any code.
                if (ErrorBtnItem.matchesError(errType, errCode, errExCode, item)) {
                    data = item.errorBtnData;
                    break;
                }
            }
        }
        // 补全按钮详情
        btnCache.fillDetails(data);
        return data;
    }

    @Override
    protected void parseConfigItems(String content, ArrayList<ErrorBtnItem> outItems, boolean isLocalConfig) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONArray commonBtnList = jsonObject.optJSONArray("commonBtnList");
                if (commonBtnList != null) {
                    // The list is stored as local or remote content depending on which source is
                    // being parsed.
                    if(isLocalConfig){
                        btnCache.setLocalConfig(commonBtnList.toString());
                    }else{
                        btnCache.setRemoteConfig(commonBtnList.toString());
                    }
                }
                // Clearing happens after the button list is stored but before "btnConfig" is
                // checked, so content without that array leaves no rules. Content that is not a
                // valid JSON object throws before this line and keeps the old rules.
                outItems.clear();
                JSONArray array = jsonObject.optJSONArray("btnConfig");
                if (array == null) {
                    return;
                }
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        TVCommonLog.isDebug();
                        outItems.add(ErrorBtnItem.parseItem(item));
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
        if (jsonObject.has("btn_url")) {
            String nextUrl = jsonObject.optString("btn_url", "");
            String nextTag = jsonObject.optString("md5");
            String specialStr = jsonObject.optString("commonBtnList", "");
            // The special button list is passed on whenever "btn_url" exists, even when the
            // address is unchanged and false is returned.
            btnCache.setRemoteSpecialConfig(specialStr);
            // Returns true only when the address and "md5" are both non-empty and the address
            // differs from the current url; only then are url and configTag replaced.
            if (!TextUtils.isEmpty(nextUrl) && !TextUtils.isEmpty(nextTag) &&
                    nextUrl.compareTo(url) != 0) {
                url = nextUrl;
                configTag = nextTag;
                return true;
            }
        }
        return false;
    }

    @Override
    protected ErrorBtnData createDefaultConfig(Context context) {
        return null;
    }

    @Override
    protected void adjustData(ErrorBtnData data, int errType) {
    }

    /**
     * 错误按钮数据
     */
    public static class ErrorBtnData {
        /**
         * Both buttons are built by BtnDetail.of, from the rule's "left"/"leftSubType" and
         * "right"/"rightSubType" strings.
         */
        public BtnDetail leftBtn;
        public BtnDetail rightBtn;

        public BtnDetail getLeftBtn() {
            return leftBtn;
        }

        public BtnDetail getRightBtn() {
            return rightBtn;
        }

        @Override
        public String toString() {
            return "ErrorBtnData{" +
                    "mLeftBtn=" + leftBtn +
                    ", mRightBtn=" + rightBtn +
                    '}';
        }
    }

    /**
     * 错误按钮配置项
     */
    public static class ErrorBtnItem {
        /**
         * A rule matches only if this set contains the normalized type. A rule with neither
         * "errtype" nor "errtypelist" has an empty set and never matches.
         */
        public final TreeSet<Integer> errTypes = new TreeSet<>();
        public final TreeSet<Integer> errCodes = new TreeSet<>();
        public final TreeSet<Integer> errExCodes = new TreeSet<>();
        public boolean useErrCodeRange = false;
        public int     minErrCode      = 0;
        public int     maxErrCode      = 0;
        public ErrorBtnData errorBtnData = new ErrorBtnData();

        public static ErrorBtnItem parseItem(JSONObject item) {
            ErrorBtnItem tipItem = new ErrorBtnItem();
            String errLeft = item.optString("left", "");
            String errLeftSub = item.optString("leftSubType", "");
            String errRight = item.optString("right", "");
            String errRightSub = item.optString("rightSubType", "");
            tipItem.errorBtnData.leftBtn = BtnDetail.of(errLeft,errLeftSub);
            tipItem.errorBtnData.rightBtn = BtnDetail.of(errRight,errRightSub);
            // 支持单个错误类型或错误类型列表两种配置方式
            if (item.has("errtype")) {
                // A single "errtype" wins, and "errtypelist" is read only when it is absent, so a
                // rule carrying both uses only the single value.
                tipItem.errTypes.add(item.optInt("errtype"));
            } else {
                JSONArray array = item.optJSONArray("errtypelist");
                JSONObject object;
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        object = array.optJSONObject(i);
                        if (object != null) {
                            // A list entry lacking "errtypeitem" adds type 0, which is compared
                            // literally, not as a wildcard.
                            int errTypeItem = object.optInt("errtypeitem", 0);
                            tipItem.errTypes.add(errTypeItem);
                        }
                    }
                }
            }
            JSONArray rangeArr = item.optJSONArray("errcoderange");
            if (rangeArr != null) {
                tipItem.useErrCodeRange = true;
                // Missing bounds read as 0, so "errcoderange": [500] gives the range 500..0, which
                // matches no code.
                tipItem.minErrCode = rangeArr.optInt(0);
                tipItem.maxErrCode = rangeArr.optInt(1);
            } else {
                JSONArray array = item.optJSONArray("errcodelist");
                JSONObject object;
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        object = array.optJSONObject(i);
                        if (object != null) {
                            // An entry without "errcode" adds 0, which matchesErrCode treats as
                            // any code.
                            int errCodeItem = object.optInt("errcode", 0);
                            tipItem.errCodes.add(errCodeItem);
                        }
                    }
                }
            }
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

        public static boolean matchesError(int errType, int errCode, int errExCode, ErrorBtnItem item) {
            // For a rule with types {3}, range 1000..1999 and extended codes {7}: (3, 1500, 7)
            // matches, while (3, 1500, 8) and (3, 2000, 7) do not. Adding extended code 0, or
            // leaving the set empty, accepts any extended code.
            if (item != null && item.errTypes.contains(errType) && matchesErrCode(errCode, item) && (item.errExCodes.size() <= 0
                    || item.errExCodes.contains(errExCode) || item.errExCodes.contains(0))) {
                return true;
            }
            return false;
        }

        /**
         * In range mode both ends are included, so 1000..1999 accepts 1999 and rejects 2000. In
         * list mode, 0 in the list accepts any code and an empty list accepts none.
         */
        private static boolean matchesErrCode(int errCode, ErrorBtnItem item) {
            if (item.useErrCodeRange) {
                return item.minErrCode <= errCode && errCode <= item.maxErrCode;
            } else {
                return item.errCodes.contains(errCode) || item.errCodes.contains(0);
            }
        }

        @Override
        public String toString() {
            return "ErrorBtnItem{" +
                    "errTypes=" + errTypes +
                    ", errCodes=" + errCodes +
                    ", errExCodes=" + errExCodes +
                    ", errorBtnData=" + errorBtnData +
                    '}';
        }
    }
}
