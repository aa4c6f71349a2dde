/*
 * Holds a flat set of display values: strings for logos, type, tips, tag, URLs, config and bubble
 * text, a login flag, an int background width and a string-to-string map. Values go in through
 * setters, and only the action URL, login URL and the two config strings can be read back through
 * getters. toString renders every field except the map, for logging.
 */
package com.tencent.qqlivetv.statusbar.data;

import java.util.Map;

public class SvipData {
    private String userLogo;
    /**
     * 用户类型
     */
    private String userType;
    private String userVipTypeLogo;
    /**
     * 用户提示语
     */
    private String userTips;
    /**
     * 是否是登录用户，true:登录用户，false:未登录用户
     */
    private boolean userLogin;
    private String tag;
    private String actionUrl;
    /**
     * 背景宽度
     */
    private int backgroundWidth;
    private String loginUrl;
    private String evvivoConfig;
    private String actEvvivoConfig;
    private String bubbleText;
    /**
     * Starts as null and is left out of the toString output.
     */
    private Map<String, String> extras = null;

    public String getActEvvivoConfig() {
        return actEvvivoConfig;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getEvvivoConfig() {
        return evvivoConfig;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setActEvvivoConfig(String actEvvivoConfig) {
        this.actEvvivoConfig = actEvvivoConfig;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    /**
     * There is no range check, so a zero or negative width is stored as given and printed under
     * background_width.
     */
    public void setBackgroundWidth(int width){
        this.backgroundWidth = width;
    }

    public void setEvvivoConfig(String evvivoConfig) {
        this.evvivoConfig = evvivoConfig;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Until this is called the flag keeps Java's default false, which by the field's doc means a
     * logged-out user.
     */
    public void setUserLogin(boolean userLogin) {
        this.userLogin = userLogin;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public void setUserTips(String userTips) {
        this.userTips = userTips;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUserVipTypeLogo(String userVipTypeLogo) {
        this.userVipTypeLogo = userVipTypeLogo;
    }

    /**
     * Fields are concatenated directly, so an unset string prints as the text null inside quotes,
     * for example userTips='null'.
     */
    @Override
    public String toString() {
        // Key names here do not all match the field names (background_width, loginurl,
        // act_evvivo_config), so log searches must use these spellings.
        return "SvipData{" +
                "userLogo='" + userLogo + '\'' +
                ", userType='" + userType + '\'' +
                ", userVipTypeLogo='" + userVipTypeLogo + '\'' +
                ", userTips='" + userTips + '\'' +
                ", userLogin=" + userLogin +
                ", tag='" + tag + '\'' +
                ", actionUrl='" + actionUrl + '\'' +
                ", background_width=" + backgroundWidth +
                ", loginurl='" + loginUrl + '\'' +
                ", evvivoConfig='" + evvivoConfig + '\'' +
                ", act_evvivo_config='" + actEvvivoConfig + '\'' +
                ", bubbleText='" + bubbleText + '\'' +
                '}';
    }
}
