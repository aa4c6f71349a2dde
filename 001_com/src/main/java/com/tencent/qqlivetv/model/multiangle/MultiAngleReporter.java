package com.tencent.qqlivetv.model.multiangle;

import com.tencent.qqlivetv.tvplayer.PlayerReport;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds reporting types for the multi-angle menu, and reports its showing.
 */
public class MultiAngleReporter {
    public enum MenuShowType {
        AUTO_SHOW,//自动展示
        USER_CLICK//用户点击
    }

    /**
     * Reports that the player menu showed for a multi-angle collection (its name and cid), as the
     * menu's own show report does, with "show" for an automatic show and "click" for one the user
     * asked for.
     */
    public static void reportMenuShow(String name, String cid, MenuShowType showType) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("cid", cid == null ? "" : cid);
        params.put("title", name == null ? "" : name);
        PlayerReport.playerReport("PlayerActivity", "mediaplayer_playermenu_show", params,
                showType == MenuShowType.USER_CLICK ? "click" : "show", null);
    }
}
