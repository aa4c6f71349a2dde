/*
 * Fetches the midelia_cfg string, falls back to the bundled asset when it is empty, maps the JSON
 * fields onto a PageData2 and hands it to MideliaConfigParser.parse. Empty text on both paths, or
 * a support value of 0, yields null. A JSONException partway through is logged, and the partly
 * filled PageData2 is still passed to parse, so only sections assigned before the error survive.
 */
package tv.midelia;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.vip.ContentState;
import app.vip.PageData2;

/**
 * 从ConfigManager获取配置数据
 */

public class MideliaConfigProvider implements ConfigProvider {

    @Override
    public ContentState provideConfig() {
        ConfigManager configManager = ConfigManager.getInstance();
        String configLocal = configManager.getConfig("midelia_cfg");
        if (TextUtils.isEmpty(configLocal)) {
            TVCommonLog.i("zsc-CfgProvider", "provideZdata cfgdata is empty,try use local.");
            // 配置为空时，使用本地的数据
            configLocal = new LocalConfigProvider().readLocalConfig();
        }
        if (TextUtils.isEmpty(configLocal)) {
            return null;
        }
        PageData2 pageData = new PageData2();
        try {
            JSONObject jsonObject = new JSONObject(configLocal);
            // support becomes PageData2.type, which parse copies into the selected index.
            pageData.type = jsonObject.optInt("support");
            if (pageData.type == 0) {
                TVCommonLog.i("zsc-CfgProvider", "provideZdata support=0");
                // A disabled config gives null here rather than an empty state.
                return null;
            }
            JSONArray titlesJson = jsonObject.optJSONArray("titles");
            List<String> titles = new ArrayList<>();
            if (titlesJson != null) {
                for (int i = 0; i < titlesJson.length(); i++) {
                    titles.add(titlesJson.optString(i));
                }
            }
            pageData.keywords = titles;

            JSONArray buttonsJson = jsonObject.optJSONArray("btns");
            List<PageData2.Button2> buttons = new ArrayList<>();
            if (buttonsJson != null) {
                for (int i = 0; i < buttonsJson.length(); i++) {
                    JSONObject jsButton = buttonsJson.optJSONObject(i);
                    PageData2.Button2 button = new PageData2.Button2();
                    // JSON keys map as id, nick, type, title, pic to imageUrl and focus_pic to
                    // focusImageUrl. Absent keys yield 0 or an empty string from the opt getters.
                    button.id = jsButton.optInt("id");
                    button.nick = jsButton.optString("nick");
                    button.type = jsButton.optInt("type");
                    button.title = jsButton.optString("title");
                    button.imageUrl = jsButton.optString("pic");
                    button.focusImageUrl = jsButton.optString("focus_pic");
                    JSONObject jo = jsButton.optJSONObject("action");
                    if (jo == null) {
                        jo = new JSONObject();
                    }
                    PageData2.Action2 action = new PageData2.Action2();
                    // A button without an action object is read as an empty action.
                    action.type = jo.optInt("type");
                    action.actionId = jo.optInt("actionid");
                    // jsonToMap returns an empty map for absent args, so args is never null for
                    // buttons built here.
                    action.args = MideliaConfigParser.jsonToMap(jo.optJSONObject("args"));
                    button.action = action;
                    buttons.add(button);
                }
            }
            pageData.buttons = buttons;

            JSONArray tagsJson = jsonObject.optJSONArray("pages");
            List<PageData2.Tag2> tags = new ArrayList<>();
            if (tagsJson != null) {
                for (int i = 0; i < tagsJson.length(); i++) {
                    JSONObject js = tagsJson.optJSONObject(i);
                    PageData2.Tag2 tag = new PageData2.Tag2();
                    tag.name = js.optString("name");
                    // A page entry's type becomes the tag value, which parse stores in the count
                    // map keyed by the page name.
                    tag.value = js.optInt("type");
                    tags.add(tag);
                }
            }
            pageData.tags = tags;

            JSONArray blocksJson = jsonObject.optJSONArray("styles");
            List<PageData2.Block> blocks = new ArrayList<>();
            if (blocksJson != null) {
                for (int i = 0; i < blocksJson.length(); i++) {
                    JSONObject js = blocksJson.optJSONObject(i);
                    PageData2.Block block = new PageData2.Block();
                    block.type = js.optInt("type");
                    block.titleIdx = js.optInt("titleidx");
                    // selectid is read with getInt, unlike the other fields, so a style without it
                    // throws. Because pageData.blocks is only assigned after the loop, one such
                    // style means no blocks reach parse.
                    block.selectId = js.getInt("selectid");

                    // c_btns lists the ids of the block's main buttons and b_btns those of its
                    // more buttons. parse resolves both against the btns ids.
                    JSONArray ids1 = js.optJSONArray("c_btns");
                    List<Integer> cButtons = new ArrayList<>();
                    if (ids1 != null) {
                        for (int j = 0; j < ids1.length(); j++) {
                            cButtons.add(ids1.optInt(j));
                        }
                    }
                    block.includedIds = cButtons;

                    JSONArray ids2 = js.optJSONArray("b_btns");
                    List<Integer> bButtons = new ArrayList<>();
                    if (ids2 != null) {
                        for (int j = 0; j < ids2.length(); j++) {
                            bButtons.add(ids2.optInt(j));
                        }
                    }
                    block.excludedIds = bButtons;
                    blocks.add(block);
                }
            }
            pageData.blocks = blocks;
        } catch (JSONException e) {
            TVCommonLog.e("zsc-CfgProvider", "provideZdata JSONException: " + e.getMessage());
        }
        // This line is also reached after a JSONException, so parse works on whatever was filled
        // in before it.
        return MideliaConfigParser.parse(pageData);
    }
}
