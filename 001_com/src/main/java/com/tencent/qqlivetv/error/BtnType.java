/*
 * Lists the buttons an error screen can show, each pairing a string id used to match configuration
 * data with the text shown on the button. Most texts are read from app string resources when the
 * enum class first initialises, so the application context must already be available by then.
 * fromId maps an id back to a constant, and isValid rejects both null and the BTN_UNKNOWN
 * fallback.
 */
package com.tencent.qqlivetv.error;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;

/**
 * 播放错误界面，区分按钮类型
 */
public enum BtnType {
    BTN_UNKNOWN("null", "Unknown"),
    /**
     * The resource text is read once and stored in mText, so later changes to the app's resources
     * or locale do not reach these constants.
     */
    BTN_RETRY("retry", ApplicationConfig.getAppContext().getString(R.string.error_ui_btn_retry)), //重试
    BTN_APPEAL("appeal", ApplicationConfig.getAppContext().getString(R.string.error_ui_btn_appeal)), //申诉
    BTN_CANCEL("cancel", ApplicationConfig.getAppContext().getString(R.string.error_ui_btn_cancel)), //取消
    BTN_BACK("back", ApplicationConfig.getAppContext().getString(R.string.error_ui_btn_back)),
    BTN_FEEDBACK("feedback", ApplicationConfig.getAppContext().getString(R.string.error_ui_btn_feedback)),//反馈
    BTN_NETWORK_SNIFF("network_sniff", ApplicationConfig.getAppContext().getString(R.string.error_ui_btn_network_sniff)),
    BTN_NETWORK_SETTING("network_setting", ApplicationConfig.getAppContext().getString(R.string.error_ui_btn_network_setting)),
    BTN_COMMON("common", "通用");

    private String mId = "";
    private String mText = "";

    BtnType(String id, String text) {
        mId = id;
        mText = text;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose id matches, e.g.
     * "network_sniff" gives BTN_NETWORK_SNIFF; null, empty and unmatched ids, and the literal
     * string "null", all give BTN_UNKNOWN.
     */
    public static BtnType fromId(String id) {
        if (TextUtils.isEmpty(id)) {
            return BtnType.BTN_UNKNOWN;
        }
        BtnType ret = BtnType.BTN_UNKNOWN;
        for (BtnType type : BtnType.values()) {
            if (type == null) {
                continue;
            }
            if (TextUtils.equals(type.mId, id)) {
                ret = type;
                break;
            }
        }
        return ret;
    }

    public static boolean isValid(BtnType type) {
        return type != null && type != BtnType.BTN_UNKNOWN;
    }

    /**
     * A null button maps to BTN_UNKNOWN; otherwise the button's own type is returned unchanged, so
     * the result can still be null if the button was built with a null type.
     */
    public static BtnType fromErrorButton(ErrorButton btn) {
        if (btn == null) {
            return BTN_UNKNOWN;
        }
        return btn.getType();
    }

    @Override
    public String toString() {
        return "BtnType{" +
                "mId='" + mId + '\'' +
                ", mText='" + mText + '\'' +
                '}';
    }

    /**
     * 展示的按钮文字
     */
    public String getText() {
        return mText;
    }
}
