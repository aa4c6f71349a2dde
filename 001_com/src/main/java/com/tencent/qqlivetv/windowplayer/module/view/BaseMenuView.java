/*
 * Base layout for player menu views. It reports a menu-shown event with the current definition,
 * the episode position and the picture proportion. The same properties are sent twice: once as a
 * custom event and once as a uniform stat record under the same event name.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.uikit.widget.percent.PercentRelativeLayout;

import java.util.Properties;

public class BaseMenuView extends PercentRelativeLayout {
    public BaseMenuView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BaseMenuView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * With a null manager the properties stay empty, but both reports are still sent.
     */
    protected void reportPlayerMenuShow(MediaPlayerManager mediaPlayerManager) {
        Properties properties = new Properties();
        if (mediaPlayerManager != null) {
            TVMediaPlayerVideoInfo videoInfo = mediaPlayerManager.getVideoInfo();
            MediaPlayer mediaPlayer = mediaPlayerManager.getMediaPlayer();
            // The definition falls back to an empty string when the player, its definition, the
            // current info or the definition name is missing.
            properties.put("definition", (mediaPlayer == null || mediaPlayer.getDefinition() == null || mediaPlayer.getDefinition().currentInfo == null || TextUtils.isEmpty(mediaPlayer.getDefinition().currentInfo.getDefn())) ? "" : mediaPlayer.getDefinition().currentInfo.getDefn());
            // The episode is the current video's position in the collection, as a string from
            // indexOf, so a current video that is not in the list gives "-1". It is empty when the
            // collection, its items or the current video is missing.
            properties.put("episode", (videoInfo == null || videoInfo.getVideoCollection() == null || videoInfo.getVideoCollection().items == null || videoInfo.getVideoCollection().items.isEmpty() || videoInfo.getCurrentVideo() == null) ? "" : String.valueOf(videoInfo.getVideoCollection().items.indexOf(videoInfo.getCurrentVideo())));
            properties.put("proportion", mediaPlayerManager.getProportion());
        }
        StatUtil.reportCustomEvent("mediaplayer_playermenu_show", properties);
        UniformStatData initedStatData = StatUtil.getInitedStatData();
        initedStatData.setElementData("PlayerActivity", null, "menuView", "event_player_menu_layer_show", null, null, "mediaplayer_playermenu_show");
        StatUtil.setUniformStatData(initedStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", "PlayerActivity");
        StatUtil.reportUAStream(initedStatData);
    }
}
