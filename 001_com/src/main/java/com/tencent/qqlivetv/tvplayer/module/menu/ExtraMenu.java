package com.tencent.qqlivetv.tvplayer.module.menu;

import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.arch.viewmodels.event.FollowEvent;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.module.menu.environment.MenuEnvironment;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" tab (id 11) of the window player's menu: buttons that toggle a setting of what plays,
 * as the old button list had them: follow / unfollow the video, skip / keep the opening and
 * closing titles, original / full-screen picture proportion. Each label tells the state it is in;
 * a click toggles it and the row is read again. A follow change made elsewhere arrives as a
 * FollowEvent through {@link #setPanelData}. The player is read from the menu's environment.
 */
public class ExtraMenu extends SecondaryMenu {

    private static final int BUTTON_FOLLOW = 0;
    private static final int BUTTON_SKIP = 1;
    private static final int BUTTON_PROPORTION = 2;

    private final MenuEnvironment environment;
    private final ArrayList<Integer> buttons = new ArrayList<>();

    public ExtraMenu(MenuEnvironment environment) {
        super(environment.getContext(), environment.getPlayerContext());
        this.environment = environment;
    }

    @Override
    protected MediaPlayerManager getPlayer() {
        return environment.getPlayerManager();
    }

    /**
     * A follow-cloud event (added, deleted, ...): the follow button is read again.
     */
    public void setPanelData(FollowEvent data) {
        refresh();
    }

    @Override
    protected int loadItems(List<String> names) {
        buttons.clear();
        final TVMediaPlayerVideoInfo videoInfo = environment.getVideoInfo();
        if (videoInfo == null || videoInfo.getVideoCollection() == null) {
            return -1;
        }
        if (!videoInfo.isLive()) {
            buttons.add(BUTTON_FOLLOW);
            names.add(TvVideoUtils.isVideoFollowed(videoInfo) ? "已关注" : "关注");
            buttons.add(BUTTON_SKIP);
            names.add(TVMediaPlayerUtils.getSystemSkipSetting(context) ? "跳过片头片尾" : "不跳过片头片尾");
        }
        final MediaPlayerManager mgr = getPlayer();
        if (mgr != null) {
            buttons.add(BUTTON_PROPORTION);
            final boolean fullScreen = TextUtils.equals(mgr.getProportion(), "player_menu_proportion_full_screen");
            names.add(getString(fullScreen ? "player_menu_proportion_full_screen" : "player_menu_proportion_original"));
        }
        return -1;
    }

    @Override
    protected void onItemClicked(int position) {
        if (position < 0 || position >= buttons.size()) {
            return;
        }
        switch (buttons.get(position)) {
            case BUTTON_FOLLOW:
                toggleFollow();
                break;
            case BUTTON_SKIP:
                TvBaseHelper.setBoolForKeyAsync("skip_video_title_key", !TVMediaPlayerUtils.getSystemSkipSetting(context));
                break;
            case BUTTON_PROPORTION:
                toggleProportion();
                break;
            default:
                break;
        }
        refresh();
    }

    private void toggleFollow() {
        final TVMediaPlayerVideoInfo videoInfo = environment.getVideoInfo();
        if (videoInfo == null) {
            return;
        }
        final boolean followed = TvVideoUtils.isVideoFollowed(videoInfo);
        final VideoInfo info = new VideoInfo();
        if (videoInfo.getVideoCollection() != null && !TextUtils.isEmpty(videoInfo.getVideoCollection().id)) {
            info.c_cover_id = videoInfo.getVideoCollection().id;
        }
        if (videoInfo.getCurrentVideo() != null) {
            if (!TextUtils.isEmpty(videoInfo.getCurrentVideo().cid)) {
                info.c_cover_id = videoInfo.getCurrentVideo().cid;
            }
            if (!TextUtils.isEmpty(videoInfo.getCurrentVideo().vid)) {
                info.v_vid = videoInfo.getCurrentVideo().vid;
            }
        }
        // A video followed by its stars is followed by vid alone.
        if (!TextUtils.isEmpty(videoInfo.getStarsId())) {
            info.c_cover_id = "";
        }
        if (followed) {
            FollowManager.removeVideoInfo(info);
        } else {
            FollowManager.addVideoInfo(info);
        }
    }

    private void toggleProportion() {
        final MediaPlayerManager mgr = getPlayer();
        if (mgr == null) {
            return;
        }
        final boolean toFullScreen = !TextUtils.equals(mgr.getProportion(), "player_menu_proportion_full_screen");
        mgr.setProportion(toFullScreen ? "player_menu_proportion_full_screen" : "player_menu_proportion_original");
        TvBaseHelper.setBoolForKeyAsync("proportion_video_title_key", !toFullScreen);
    }

    private String getString(String name) {
        return context.getResources().getString(ResHelper.getStringResIDByName(context, name));
    }
}
