/*
 * Reads and writes ad scene and trace ids kept in an AdSourceViewModel scoped to a
 * ViewModelStoreOwner, usually the top activity reported by FrameManager. Incoming page parameters
 * go through extractAdSourceInfo, which stores them in that owner's view model. Later,
 * getCurrentAdSource reads them back for whichever activity is on top, and appendAdSourceParams or
 * getAdSourceQuery turn them into URL query text. injectAdSourceInfo copies the same two keys from
 * a plain map into outgoing action parameters.
 */
package ad;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.detail2.DetailPageUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 广告数据获取
 */
public class AdSourceUtil {
    public static final List<String> SCENE_TRACE_KEYS = Arrays.asList("scene_id", "trace_id");
    /**
     * Each pattern matches its key plus the value up to the next ampersand or the end of the
     * string, so a replacement rewrites the whole value.
     */
    private static final Pattern SCENE_ID_PATTERN = Pattern.compile("scene_id=[^&]*");
    private static final Pattern TRACE_ID_PATTERN = Pattern.compile("trace_id=[^&]*");

    /**
     * 把当前广告统计的scene_id 和 trace_id 注入到url中， 会替换query中原有的scene_id和trace_id
     *
     * @param url origin url
     * @return appended url
     */
    public static String appendAdSourceParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        AdSourceInfo info = getCurrentAdSource();
        // With no attribution the url comes back unchanged, so no empty keys are added.
        if (info.isEmpty()) {
            return url;
        }
        Matcher sceneIdMatcher = SCENE_ID_PATTERN.matcher(url);
        // Every match is replaced, not only the first. For example, a?scene_id=1&x=2 with scene s
        // becomes a?scene_id=s&x=2. When the key is absent it is appended after an ampersand,
        // whether or not the url already has a query.
        if (sceneIdMatcher.find()) {
            url = sceneIdMatcher.replaceAll("scene_id=" + info.getSceneId());
        } else {
            url = url + "&scene_id=" + info.getSceneId();
        }

        Matcher traceMatcher = TRACE_ID_PATTERN.matcher(url);
        if (traceMatcher.find()) {
            url = traceMatcher.replaceAll("trace_id=" + info.getTraceId());
        } else {
            url = url + "&trace_id=" + info.getTraceId();
        }
        return url;
    }

    public static AdSourceInfo getCurrentAdSource() {
        FrameManager frameManager = FrameManager.getInstance();
        Activity topActivity = frameManager.getTopActivity();
        // instanceof is false for a null top activity too, so having no activity and having a
        // non-owner activity both yield EMPTY.
        if (!(topActivity instanceof ViewModelStoreOwner)) {
            return AdSourceInfo.EMPTY;
        }
        Application app = topActivity.getApplication();
        if (app == null) {
            TVCommonLog.w("AdSourceUtil", "getAdSource: activity : " + topActivity + " failed to get application");
            return AdSourceInfo.EMPTY;
        }
        ViewModelStoreOwner owner = (ViewModelStoreOwner) topActivity;
        return getAdSourceOf(owner);
    }

    public static AdSourceInfo getAdSourceOf(ViewModelStoreOwner o) {
        return getViewModel(o).getAdSourceInfo();
    }

    /**
     * 把当前广告统计的scene_id 和 trace_id拼装到query中, 如果为空，返回空串
     *
     * @return additional query string
     */
    public static String getAdSourceQuery() {
        AdSourceInfo info = getCurrentAdSource();
        if (info.isEmpty()) {
            return "";
        }
        return info.toQueryString();
    }

    /**
     * ViewModelProvider hands back the same AdSourceViewModel for a given owner each time, so the
     * readers and writers here share one stored value per owner.
     */
    private static AdSourceViewModel getViewModel(ViewModelStoreOwner o) {
        return new ViewModelProvider(o, ApplicationConfig.getDefaultViewModelFactory()).get(AdSourceViewModel.class);

    }

    /**
     * 在params中设置scene_id, trace_id, 已有的key会被覆盖, 并打印log提醒
     */
    public static void injectAdSourceInfo(ActionValueMap params, Map<String, String> adSourceInfo) {
        if (params == null || adSourceInfo == null || adSourceInfo.isEmpty()) {
            return;
        }
        // Only scene_id and trace_id are looked at. A key already in params is logged in debug
        // mode, then overwritten whenever the map supplies that key. Each value is passed through
        // DetailPageUtils.toNonNullString.
        for (String key : SCENE_TRACE_KEYS) {
            if (params.containsKey(key)) {
                logDebug("injectADSourceInfo, found duplicate key:" + key + " in actionValueMap!!");
            }
            if (adSourceInfo.containsKey(key)) {
                String newValue = adSourceInfo.get(key);
                params.put(key, DetailPageUtils.toNonNullString(newValue));
            }
        }
    }

    public static AdSourceInfo extractAdSourceInfo(final ViewModelStoreOwner owner, ActionValueMap actionValueMap) {
        if (actionValueMap == null) {
            return AdSourceInfo.EMPTY;

        }
        // Missing keys fall back to the empty-string default. The raw values are saved to the
        // owner's view model first, so a later getAdSourceOf on the same owner returns them.
        String sceneId = TvVideoUtils.getStringFromKeys(actionValueMap, "", "scene_id");
        String traceId = TvVideoUtils.getStringFromKeys(actionValueMap, "", "trace_id");
        saveAdSourceInfo(owner, sceneId, traceId);
        return new AdSourceInfo(DetailPageUtils.toNonNullString(sceneId),
                DetailPageUtils.toNonNullString(traceId));
    }

    public static void saveAdSourceInfo(ViewModelStoreOwner viewModelStore, String sceneId, String traceId) {
        getViewModel(viewModelStore).setAdSourceInfo(sceneId, traceId);
    }

    /**
     * Logs at info level, and only when TVCommonLog reports debug mode.
     */
    public static void logDebug(String msg) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("AdSourceUtil", msg);
        }
    }
}
