package com.lanvenex.voice.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * 语音场景与反馈的 json 拼装
 */
public class VoiceJsonUtil {

    private static final String KEY_SCENE = "_scene";
    private static final String KEY_PAGE = "_page";
    private static final String KEY_QUA = "_qua";
    private static final String KEY_COMMANDS = "_commands";
    private static final String KEY_ACTIONS = "_actions";
    private static final String KEY_PAGE_COMMANDS = "_page_commands";

    /**
     * 反馈的汇报内容转为 json 对象文本；map 为空时返回空串
     */
    public static String makeHashToJson(Map<String, String> map) throws JSONException {
        if (map == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
        return json.toString();
    }

    /**
     * 当前界面的场景：场景名、页面标识（VoiceScene 用 _page 判断场景是否改变）、QUA、
     * 界面上的指令及其说法、支持的动作 id 和页面指令
     */
    public static String makeScenceJson(String scene, String page, String qua,
            Map<String, String[]> commands, Collection<?> actionIds, String[] pageCommands)
            throws JSONException {
        JSONObject json = new JSONObject();
        json.put(KEY_SCENE, scene);
        json.put(KEY_PAGE, page == null ? "" : page);
        json.put(KEY_QUA, qua == null ? "" : qua);
        JSONObject cmds = new JSONObject();
        if (commands != null) {
            for (Map.Entry<String, String[]> entry : commands.entrySet()) {
                JSONArray words = new JSONArray();
                if (entry.getValue() != null) {
                    for (String word : entry.getValue()) {
                        words.put(word);
                    }
                }
                cmds.put(entry.getKey(), words);
            }
        }
        json.put(KEY_COMMANDS, cmds);
        JSONArray actions = new JSONArray();
        if (actionIds != null) {
            for (Object id : actionIds) {
                actions.put(id);
            }
        }
        json.put(KEY_ACTIONS, actions);
        JSONArray pages = new JSONArray();
        if (pageCommands != null) {
            for (String cmd : pageCommands) {
                pages.put(cmd);
            }
        }
        json.put(KEY_PAGE_COMMANDS, pages);
        return json.toString();
    }
}
