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

    /**
     * Reports a click on a camera of the match multi-camera menu layer: the live type, the
     * collection id, the camera position and the page the click goes to.
     */
    public static void reportPlayerMenuLayerClick(String liveType, String cid, String position, String jumpTo) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("live_type", liveType == null ? "" : liveType);
        params.put("cid", cid == null ? "" : cid);
        params.put("position", position == null ? "" : position);
        params.put("jump_to", jumpTo == null ? "" : jumpTo);
        PlayerReport.playerReport("PlayerActivity", "mediaplayer_playermenu_layer_click", params, "click", null);
    }

    /**
     * Reports a switch to another angle of a multi-angle collection (its name and id), with the
     * angle's vid and stream id and the page the switch goes to.
     */
    public static void reportAngleSwitch(String name, String cid, String vid, String streamId, String jumpTo) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("cid", cid == null ? "" : cid);
        params.put("title", name == null ? "" : name);
        params.put("vid", vid == null ? "" : vid);
        params.put("stream_id", streamId == null ? "" : streamId);
        params.put("jump_to", jumpTo == null ? "" : jumpTo);
        PlayerReport.playerReport("PlayerActivity", "mediaplayer_multiangle_switch", params, "click", null);
    }
}
