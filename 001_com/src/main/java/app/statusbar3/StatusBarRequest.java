/*
 * Network request for the TV status bar items: the URL is built from the action values plus flags
 * for the left menu, live icons and launcher scenes, and the last login account is sent as a
 * parameter. The response string is parsed into GetItemResponse. A non-zero result code is
 * recorded as the return code, and only a successful, non-empty response is stored as backup data
 * for its page type.
 */
package app.statusbar3;

import android.app.Activity;
import android.text.TextUtils;

import app.statusbar.StatusBarItemUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.statusBarAccess.Result;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;
import com.tencent.qqlivetv.statusbar.data.GetItemResponse;
import com.tencent.qqlivetv.utils.CommonUtils2;

import app.statusbar2.LastLoginManager;

import app.statusbar.backup.StatusBarBackupDataManager;

import cgi.urls.CgiUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 功能：
 * http请求，TV侧状态栏UI请求
 */
public class StatusBarRequest extends BaseTvRequest<GetItemResponse> {

    /**
     * Extra query parameters that are appended to the base URL.
     */
    private final ActionValueMap actionValues;
    /**
     * Keys the backup data that is saved after a successful parse.
     */
    private int pageType = 0;
    // 是否是实况
    private boolean isRich = false;

    // 是否是左侧菜单
    private boolean isLeftNav = false;

    // 是否是左侧菜单二级页面
    private boolean isChildLeftNav = false;

    public StatusBarRequest(ActionValueMap actionValues, int pageType, boolean isRich, boolean isLeftNav, boolean isChildLeftNav) {
        this.actionValues = actionValues;
        this.pageType = pageType;
        this.isRich = isRich;
        this.isLeftNav = isLeftNav;
        this.isChildLeftNav = isChildLeftNav;
        this.setMethod(1);
    }

    private boolean isLauncherSceneHome() {
        boolean isSceneHome = false;
        Activity activity = FrameManager.getInstance().getTopActivity();
        if (activity != null) {
            // Matched by substring against the top activity's short component name; with no top
            // activity, the result is false.
            if (activity.getComponentName().toShortString().contains("LauncherSceneHomeActivity")) {
                isSceneHome = true;
            }
        }
        return isSceneHome;
    }

    @Override
    public GetItemResponse parse(String responsestring) throws JSONException {
        // An empty or null response yields null and leaves the backup data untouched.
        if (TextUtils.isEmpty(responsestring)) {
            return null;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("StatusBarRequest", "responseString=" + responsestring);
        }

        GetItemResponse response = (GetItemResponse) JsonParser.parseData(responsestring, GetItemResponse.class);
        if (null == response) {
            TVCommonLog.e("StatusBarRequest", "parse rsp null");
            return null;
        }
        Result result = response.mResult;
        if (null != result) {
            // A failure code is recorded and logged, but the response is still returned to the
            // caller.
            if (0 != result.code) {
                mReturnCode = result.code;
                TVCommonLog.e("StatusBarRequest", "parse: " + result.code + " " + result.msg);
            }
        }

        // The backup receives both the parsed object and the raw string, and only for code 0 with
        // non-empty items; a missing result skips it.
        if (null != result && result.code == 0 && !StatusBarItemUtils.isResponseEmpty(response)) {
            StatusBarBackupDataManager.getInstance().updateSceneData(this.pageType, response, responsestring);
        }
        return response;
    }

    @Override
    public Map<String, String> getParams() throws TVAuthFailureError {
        String lastLogin = LastLoginManager.getInstance().getLastLogin();
        TVCommonLog.i("StatusBarRequest", "last Account getParams=" + lastLogin);
        Map<String, String> map = new HashMap<>();
        try {
            // The account string is URL-encoded as UTF-8; if encoding throws, the map is returned
            // empty.
            map.put("lastLogin", URLEncoder.encode(lastLogin, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public String makeRequestUrl() {
        String url = CgiUrls.vipStatusLineUrl;
        // Action values are appended as query parameters before the common suffix and the fixed
        // flags.
        url = CommonUtils2.buildUrlWithParams(url, actionValues, true);
        url += "&" + TenVideoGlobal.getCommonUrlSuffix();

        // 版本号
        url += "&v=1";

        // The left menu takes precedence: rich=1 is added only when the request is not for the
        // left menu, and the child page marker is added only within it.
        if (isLeftNav) {
            url += "&left_nav=1";
            if (isChildLeftNav) {
                // 左侧菜单二级页面
                url += "&sub_scene=scene_child_left_nav";
            }
        } else if (isRich) {
            // 实况图标
            url += "&rich=1";
        }


        // Launcher flags are added independently of the menu flags, so a child left-menu request
        // on the scene home page carries two sub_scene parameters.
        if (TvBaseHelper.isLauncher()) {
            // 桌面
            url += "&launcher_ui=1";
            if (isLauncherSceneHome()) {
                // 碎片页标识
                url += "&sub_scene=SCENEDESKPAGE";
            }

        }
        return url;
    }

    @Override
    public String getRequstName() {
        return "request_status_bar_items";
    }
}
