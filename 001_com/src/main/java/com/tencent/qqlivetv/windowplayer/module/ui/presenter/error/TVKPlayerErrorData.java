/*
 * Gson model of the error-info response: a message, an HTML message and a list of buttons, each of
 * which may have an action URL.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.error;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TVKPlayerErrorData {
    public static class ButtonItem {
        @SerializedName("type")
        public int type;
        @SerializedName("title")
        public String title;
        @SerializedName("button_text_color")
        public String textColor;
        @SerializedName("button_background_color")
        public String backgroundColor;
        @SerializedName("target_page_frame")
        public String targetPageFrame;
        @SerializedName("action")
        public Action action;
    }

    public static class Action {
        @SerializedName("url")
        public String url;
    }

    @SerializedName("msg")
    public String msg;
    @SerializedName("html_msg")
    public String htmlMsg;
    @SerializedName("buttons")
    public List<ButtonItem> buttons;

    /**
     * Returns the action URL of the first non-null button whose type is 3. It returns "" when the
     * list is null or empty, when no such button exists, or when that button has no action.
     */
    public String getActionUrl() {
        if (buttons == null || buttons.isEmpty()) {
            return "";
        }
        for (ButtonItem item : buttons) {
            if (item != null) {
                if (item.type == 3) {
                    return item.action != null ? item.action.url : "";
                }
            }
        }

        return "";
    }
}
