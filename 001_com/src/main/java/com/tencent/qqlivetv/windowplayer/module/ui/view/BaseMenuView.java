/*
 * Base layout for player menus that adds a statistics helper: reportMenuShow sends one menu-show
 * event with the current definition, the episode index and the player vid. The event goes out both
 * as a custom event and as a uniform UA stream record with the same properties.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.uikit.widget.percent.PercentRelativeLayout;

import java.util.Properties;

import app.player2.MediaPlayerManager;

import app.player.base.BasePlayerData;
import app.player.base.MediaInfo;

public class BaseMenuView extends PercentRelativeLayout {

    public BaseMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void reportMenuShow(MediaPlayerManager mediaPlayerManager) {
        Properties properties = new NullableProperties();
        // With a null manager the event is still sent, but with no properties.
        if (mediaPlayerManager != null) {
            MediaInfo mediaInfo = mediaPlayerManager.getMediaInfo();
            BasePlayerData basePlayerData = mediaPlayerManager.getPlayerData();
            // The definition falls back to an empty string when any step from the player data down
            // to the definition name is null or empty.
            properties.put("definition", basePlayerData != null && basePlayerData.getDefinition() != null
                    && basePlayerData.getDefinition().infoMap2 != null && !TextUtils.isEmpty(basePlayerData.getDefinition().infoMap2.getDefn())
                    ? basePlayerData.getDefinition().infoMap2.getDefn() : "");
            // The episode value is the zero-based position of the current episode in the
            // collection, so the third item gives "2". It is empty when the collection is missing
            // or empty, and "-1" when the current episode is not in the list.
            properties.put("episode", (mediaInfo == null || mediaInfo.getOrCreateCollection() == null
                    || ((VideoCollection) mediaInfo.getOrCreateCollection()).items == null
                    || ((VideoCollection) mediaInfo.getOrCreateCollection()).items.isEmpty()
                    || mediaInfo.getCurrentEpisode() == null ) ? "" :
                    String.valueOf(((VideoCollection) mediaInfo.getOrCreateCollection()).items
                    .indexOf(mediaInfo.getCurrentEpisode())));
           // The "proportion" key holds the value of getPlayerVid().
           properties.put("proportion", mediaPlayerManager.getPlayerVid());
        }

        StatUtil.reportCustomEvent("mediaplayer_playermenu_show", properties);

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData("PlayerActivity", null, "menuView",
                "event_player_menu_layer_show", null, null,
                "mediaplayer_playermenu_show");
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(),
                "show",  "PlayerActivity");
        StatUtil.reportUAStream(uniformStatData);
    }
}
