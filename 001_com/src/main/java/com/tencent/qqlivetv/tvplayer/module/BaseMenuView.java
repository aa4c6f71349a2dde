/*
 * Base layout for player menus that adds two reporting helpers for subclasses. reportShow collects
 * the current definition, episode index and proportion from the player manager into one Properties
 * set, then sends it both as a custom event and as a uniform stat stream tagged with the recent
 * navigation paths. reportDefinition sends a click report carrying the new and previous
 * definition.
 */
package com.tencent.qqlivetv.tvplayer.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.uikit.widget.percent.PercentRelativeLayout;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * base view of player menus
 */

public class BaseMenuView extends PercentRelativeLayout {

    public BaseMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void reportShow(final TVMediaPlayerMgr playMgr) {
        Properties p = new Properties();
        // With a null manager or no video info, the show event is still reported, just with empty
        // properties.
        if (playMgr != null && playMgr.getTvMediaPlayerVideoInfo() != null) {
            TVMediaPlayerVideoInfo videoInfo = playMgr.getTvMediaPlayerVideoInfo();
            // Any null link in the definition chain, or an empty definition name, gives an empty
            // string instead.
            p.put("definition", videoInfo != null && videoInfo.getDefinition() != null && videoInfo.getDefinition().currentInfo != null &&
                    !TextUtils.isEmpty(videoInfo.getDefinition().currentInfo.getDefn()) ? videoInfo.getDefinition().currentInfo.getDefn() : "");
            // The value is the current video's index in the collection, found by indexOf, so a
            // video not in the list gives "-1"; an empty collection or no current video gives "".
            p.put("episode",
                    videoInfo.getVideoCollection() != null && videoInfo.getVideoCollection().items != null
                            && !videoInfo.getVideoCollection().items.isEmpty()
                            && videoInfo.getCurrentVideo() != null
                                    ? String.valueOf(videoInfo.getVideoCollection().items.indexOf(videoInfo.getCurrentVideo())) : "");
            p.put("proportion", playMgr.getProportion());
        }
        StatUtil.reportCustomEvent("mediaplayer_playermenu_show", p);
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData("PlayerActivity", null, "menuView",
                "event_player_menu_layer_show", null, null, "mediaplayer_playermenu_show");
        // This must run before reportUAStream so the stream carries the properties and path JSON.
        StatUtil.setUniformStatData(uniformStatData, p, PathRecorder.getInstance().getRecentPathsJson(), "show", "PlayerActivity");
        StatUtil.reportUAStream(uniformStatData);
    }

    protected void reportDefinition(String newDef, String preDef, TVMediaPlayerVideoInfo videoInfo) {
        // LinkedHashMap keeps "def" ahead of "predef" in the order they are put.
        Map<String, String> moreData = new LinkedHashMap<>();
        moreData.put("def", newDef);
        moreData.put("predef", preDef);
        PlayerReport.playerReport("PlayerActivity", "event_player_definition_item_clicked",
                "event_player_definition_item_clicked", moreData, true, null, videoInfo, null, null);
    }
}
