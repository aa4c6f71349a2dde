/*
 * Picks the voice tip text for a page type from a JSON config entry, which is parsed once into a
 * static Prompt and then reused. When the config yields nothing, it falls back to bundled string
 * resources. get calls loadTipsContent while the cached Prompt is null, so an empty or unparseable
 * entry leaves it null and loading is retried on every later call.
 */
package com.lanvenex.tvagent.voice.model;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.lanvenex.tvagent.R;
import com.lanvenex.tvagent.config.ConfigReader;
import com.lanvenex.aiagent.base.utils.AppContext;
import com.lanvenex.tvagent.util.AppInfo2;
import com.lanvenex.tvagent.util.JsonUtil;
import util.LogUtil;

/**
 * 场景提示语管理类
 */

public class ScenePrompt {
    private static Prompt sPrompt;

    private static class Prompt {
        @SerializedName("karaoketv")
        String karaoketv;

        @SerializedName("qqmusic")
        String qqmusic;
        // 主页
        @SerializedName("home")
        String home;
        // 频道页
        @SerializedName("channel")
        String channel;
        // 详情页
        @SerializedName("detail")
        String detail;
        // 搜索页
        @SerializedName("search")
        String search;
        // 播放页
        @SerializedName("player")
        String player;

        /**
         * Gson fills each field from the key named in its SerializedName; keys absent from the
         * JSON leave the field null, which get treats as empty and replaces with a resource
         * string.
         */
        static Prompt from(String prompt) {
            return JsonUtil.gson.fromJson(prompt, Prompt.class);
        }
    }

    /**
     * Known page types map to their own field; any other value, including null, falls through to
     * the current package name, which chooses between the two app-specific fields and home. For
     * example, PLAYPAGE with an empty player value returns the music tip resource under either of
     * the two checked packages, and the common tip resource otherwise.
     */
    public static String get(String pageType) {
        if (sPrompt == null) {
            loadTipsContent();
        }
        String prompt = "";
        String pkg = AppInfo2.getPackageName();
        if (sPrompt != null) {
            if (TextUtils.equals(pageType, "HOMEPAGE")) {
                prompt = sPrompt.home;
            } else if (TextUtils.equals(pageType, "CHANNELPAGE")) {
                prompt = sPrompt.channel;
            } else if (TextUtils.equals(pageType, "DETAILPAGE")) {
                prompt = sPrompt.detail;
            } else if (TextUtils.equals(pageType, "SEARCHPAGE")) {
                prompt = sPrompt.search;
            } else if (TextUtils.equals(pageType, "PLAYPAGE")) {
                prompt = sPrompt.player;
            } else {
                if (TextUtils.equals(pkg, "com.tencent.qqmusictv")) {
                    prompt = sPrompt.qqmusic;
                } else if (TextUtils.equals(pkg, "com.tencent.karaoketv")) {
                    prompt = sPrompt.karaoketv;
                } else {
                    prompt = sPrompt.home;
                }
            }
        }

        if (TextUtils.isEmpty(prompt)) {
            if (TextUtils.equals(pkg, "com.tencent.qqmusictv") || TextUtils.equals(pkg, "com.tencent.karaoketv")) {
                prompt = AppContext.getContext().getString(R.string.voice_music_tips_content);
            } else {
                prompt = AppContext.getContext().getString(R.string.voice_common_tips_content);
            }
        }
        return prompt;
    }

    private static void loadTipsContent() {
        try {
            // Only JsonSyntaxException is caught here; an empty value is logged and also leaves
            // the cache null.
            String def = ConfigReader.getString("default_tips_content_config");
            if (!TextUtils.isEmpty(def)) {
                sPrompt = Prompt.from(def);
            } else {
                sPrompt = null;
                LogUtil.e("ScenePrompt", "loadTipsContent is null");
            }
        } catch (JsonSyntaxException e) {
            sPrompt = null;
            LogUtil.e("ScenePrompt", "loadTipsContent error: " + e.getMessage());
        }
    }
}
