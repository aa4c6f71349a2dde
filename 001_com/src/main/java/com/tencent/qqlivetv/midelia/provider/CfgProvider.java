package com.tencent.qqlivetv.midelia.provider;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.midelia.data.ZdataRepository;
import com.tencent.qqlivetv.midelia.data.ZdataTemp;
import com.tencent.qqlivetv.model.child.ChildManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the shortcut layer configuration from ConfigManager ("midelia_cfg"), falling back to the
 * bundled asset, and resolves it with Helper. In child-only mode the search buttons are left out.
 */
public class CfgProvider implements Provider {
    private static final String TAG = "zsc-CfgProvider";

    @Override
    public ZdataRepository provideZdata() {
        String cfg = ConfigManager.getInstance().getConfig("midelia_cfg");
        if (TextUtils.isEmpty(cfg)) {
            // 配置为空时，使用本地的数据
            TVCommonLog.i(TAG, "provideZdata cfgdata is empty,try use local.");
            cfg = readLocalConfig();
        }
        if (TextUtils.isEmpty(cfg)) {
            return null;
        }
        ZdataTemp zdataTemp = parse(cfg);
        if (ChildManager.getInstance().isInChildOnlyMode()) {
            return Helper.convertChildOnlyModeZdata(zdataTemp);
        }
        return Helper.convertZdata(zdataTemp);
    }

    /**
     * 读取assets中的本地配置; "" when it can't be read.
     */
    private static String readLocalConfig() {
        try {
            return Helper.getStringFromInputStream(ApplicationConfig.getAppContext().getAssets().open("midelia/midelia_cfg.json"));
        } catch (IOException e) {
            TVCommonLog.e(TAG, "readLocalConfig Exception = " + e.getMessage());
            return "";
        }
    }

    /**
     * Sections read before a parse error are kept; null only when the text is not a JSON object.
     */
    private static ZdataTemp parse(String cfg) {
        JSONObject json;
        try {
            json = new JSONObject(cfg);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "provideZdata JSONException: " + e.getMessage());
            return null;
        }
        ZdataTemp zdataTemp = new ZdataTemp();
        zdataTemp.support = json.optInt("support");
        zdataTemp.titles = new ArrayList<>();
        zdataTemp.buttons = new ArrayList<>();
        zdataTemp.pages = new ArrayList<>();
        zdataTemp.styles = new ArrayList<>();
        try {
            JSONArray titles = json.optJSONArray("titles");
            if (titles != null) {
                for (int i = 0; i < titles.length(); i++) {
                    zdataTemp.titles.add(titles.optString(i));
                }
            }
            JSONArray buttons = json.optJSONArray("btns");
            if (buttons != null) {
                for (int i = 0; i < buttons.length(); i++) {
                    JSONObject jsButton = buttons.getJSONObject(i);
                    ZdataTemp.Button button = new ZdataTemp.Button();
                    button.id = jsButton.optInt("id");
                    button.nick = jsButton.optString("nick");
                    button.type = jsButton.optInt("type");
                    button.title = jsButton.optString("title");
                    button.pic = jsButton.optString("pic");
                    JSONObject jsAction = jsButton.optJSONObject("action");
                    if (jsAction != null) {
                        ZdataTemp.Action action = new ZdataTemp.Action();
                        action.type = jsAction.optInt("type");
                        action.actionid = jsAction.optInt("actionid");
                        action.args = Helper.toMap(jsAction.optJSONObject("args"));
                        button.action = action;
                    }
                    zdataTemp.buttons.add(button);
                }
            }
            JSONArray pages = json.optJSONArray("pages");
            if (pages != null) {
                for (int i = 0; i < pages.length(); i++) {
                    JSONObject jsPage = pages.getJSONObject(i);
                    ZdataTemp.Page page = new ZdataTemp.Page();
                    page.name = jsPage.optString("name");
                    page.type = jsPage.optInt("type");
                    zdataTemp.pages.add(page);
                }
            }
            JSONArray styles = json.optJSONArray("styles");
            if (styles != null) {
                for (int i = 0; i < styles.length(); i++) {
                    JSONObject jsStyle = styles.getJSONObject(i);
                    ZdataTemp.Style style = new ZdataTemp.Style();
                    style.type = jsStyle.optInt("type");
                    style.titleIdx = jsStyle.optInt("titleidx");
                    style.selectId = jsStyle.optInt("selectid");
                    style.centerBtnIdxs = toIntList(jsStyle.optJSONArray("c_btns"));
                    style.bottomBtnIdxs = toIntList(jsStyle.optJSONArray("b_btns"));
                    zdataTemp.styles.add(style);
                }
            }
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "provideZdata JSONException: " + e.getMessage());
        }
        return zdataTemp;
    }

    private static List<Integer> toIntList(JSONArray array) {
        List<Integer> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optInt(i));
            }
        }
        return list;
    }
}
