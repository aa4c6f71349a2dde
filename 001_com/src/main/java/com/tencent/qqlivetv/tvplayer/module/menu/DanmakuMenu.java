package com.tencent.qqlivetv.tvplayer.module.menu;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import com.tencent.qqlivetv.model.danmaku.DanmakuSettingManager;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.tvplayer.DolbyAudioTrackUtils;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.TVPlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.AudioTrackObject;
import com.tencent.qqlivetv.tvplayer.model.Definition;
import com.tencent.qqlivetv.tvplayer.model.PlaySpeed;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.module.menu.tab.MenuTab;

import java.util.ArrayList;
import java.util.List;

/**
 * The option row the window player's menu shares between its setting tabs: definition (1), single
 * loop (3), danmaku (8), play speed (12) and sound (13). Which options it shows follows the last
 * tab it was given ({@link #setTabData}) or the last update call; a click applies the option to
 * the player: switches the definition or the audio track, sets the loop or the speed, or, for the
 * danmaku, tells the {@link DanmakuListener} (which owns the switch) to turn it on, off or to open
 * its settings.
 */
public class DanmakuMenu extends SecondaryMenu {

    /**
     * What the danmaku options ask for; the menu view applies them.
     */
    public interface DanmakuListener {
        void onDanmakuOn();

        void onDanmakuOff();

        void onDanmakuSetting();
    }

    private static final String[] DANMAKU_OPTIONS = {"开启", "关闭", "设置"};
    private static final String[] LOOP_OPTIONS = {"关闭", "开启"};

    private DanmakuListener danmakuListener;
    private int tabId = MenuTab.ID_DANMAKU;
    private final ArrayList<String> definitions = new ArrayList<>();
    private final ArrayList<AudioTrackObject.AudioTrackInfo> audioTracks = new ArrayList<>();

    public DanmakuMenu(Context context) {
        super(context, null);
    }

    public void setDanmakuListener(DanmakuListener listener) {
        danmakuListener = listener;
    }

    /**
     * The tab the row serves now; its options are read again.
     */
    public void setTabData(MenuTab tab) {
        if (tab != null) {
            tabId = tab.id;
        }
        refresh();
    }

    public void updateDefinition(MediaPlayerManager mgr, PlayerContext context) {
        tabId = MenuTab.ID_DEFINITION;
        updatePlayer(mgr, context);
    }

    public void updateSound(MediaPlayerManager mgr, PlayerContext context) {
        tabId = MenuTab.ID_SOUND;
        updatePlayer(mgr, context);
    }

    public void updateDanmaku(MediaPlayerManager mgr) {
        tabId = MenuTab.ID_DANMAKU;
        setPlayer(mgr);
    }

    /**
     * The danmaku options, for the menu's report.
     */
    public ArrayList<String> getDanmakuValues() {
        final ArrayList<String> values = new ArrayList<>();
        for (String option : DANMAKU_OPTIONS) {
            values.add(option);
        }
        return values;
    }

    /**
     * Whether the danmaku switch that applies to the player is on: the project-level one when the
     * video carries project info, the local one otherwise (the same choice the menu view makes).
     */
    private boolean isDanmakuOn(MediaPlayerManager mgr) {
        final DanmakuSettingManager settings = DanmakuSettingManager.getInstance();
        return DanmakuSettingManager.hasPlayerInfo(mgr) ? settings.isServerOpened() : settings.isLocalOpened();
    }

    @Override
    protected int loadItems(List<String> names) {
        final MediaPlayerManager mgr = getPlayer();
        final TVMediaPlayerVideoInfo videoInfo = mgr == null ? null : mgr.getVideoInfo();
        final MediaPlayer player = mgr == null ? null : mgr.getPlayer();
        switch (tabId) {
            case MenuTab.ID_DEFINITION: {
                definitions.clear();
                final Definition definition = videoInfo == null ? null : videoInfo.getDefinition();
                if (definition == null) {
                    return -1;
                }
                definitions.addAll(definition.getDefinitionNames());
                for (String defn : definitions) {
                    final Definition.DeformatInfo info = definition.infoMap.get(defn);
                    names.add(info == null || TextUtils.isEmpty(info.getDefnShowName()) ? defn : info.getDefnShowName());
                }
                final String current = player == null ? null : player.getCurrentDefinition();
                return current == null ? definition.getCurrentIndex() : definitions.indexOf(current);
            }
            case MenuTab.ID_SOUND: {
                audioTracks.clear();
                final AudioTrackObject tracks = videoInfo == null ? null : videoInfo.getAudioTrack();
                if (tracks == null || tracks.audioTrackMap == null) {
                    return -1;
                }
                int selected = -1;
                for (AudioTrackObject.AudioTrackInfo info : tracks.audioTrackMap.values()) {
                    if (info == null) {
                        continue;
                    }
                    if (info == tracks.currentAudioTrack) {
                        selected = audioTracks.size();
                    }
                    audioTracks.add(info);
                    names.add(info.getAudioShowName());
                }
                return selected;
            }
            case MenuTab.ID_PLAY_SPEED: {
                final PlaySpeed current = player == null ? null : player.getPlaySpeed();
                int selected = -1;
                for (PlaySpeed speed : PlaySpeed.values()) {
                    if (speed == current || (current == null && speed == PlaySpeed.SPEED__ORIGIN)) {
                        selected = names.size();
                    }
                    names.add(PlaySpeed.getDisplayName(speed));
                }
                return selected;
            }
            case MenuTab.ID_CIRCLEMODE:
                for (String option : LOOP_OPTIONS) {
                    names.add(option);
                }
                return videoInfo != null && videoInfo.isSinglecycle() ? 1 : 0;
            case MenuTab.ID_DANMAKU:
            default:
                for (String option : DANMAKU_OPTIONS) {
                    names.add(option);
                }
                return isDanmakuOn(mgr) ? 0 : 1;
        }
    }

    @Override
    protected void onItemClicked(int position) {
        final MediaPlayerManager mgr = getPlayer();
        switch (tabId) {
            case MenuTab.ID_DEFINITION:
                if (mgr != null && position >= 0 && position < definitions.size()) {
                    mgr.switchDefinition(definitions.get(position));
                }
                break;
            case MenuTab.ID_SOUND:
                if (position >= 0 && position < audioTracks.size()) {
                    final AudioTrackObject.AudioTrackInfo info = audioTracks.get(position);
                    TVPlayerUtils.switchAudioTrack(mgr, info.getAudioTrack(), getAudioPayType(info), true);
                }
                break;
            case MenuTab.ID_PLAY_SPEED:
                if (mgr != null && position >= 0 && position < PlaySpeed.values().length) {
                    mgr.setPlaySpeed(PlaySpeed.values()[position]);
                }
                break;
            case MenuTab.ID_CIRCLEMODE:
                if (mgr != null && mgr.getVideoInfo() != null) {
                    mgr.getVideoInfo().setSinglecycle(position == 1);
                }
                break;
            case MenuTab.ID_DANMAKU:
            default:
                if (danmakuListener == null) {
                    break;
                }
                if (position == 0) {
                    danmakuListener.onDanmakuOn();
                } else if (position == 1) {
                    danmakuListener.onDanmakuOff();
                } else if (position == 2) {
                    danmakuListener.onDanmakuSetting();
                }
                break;
        }
        refresh();
    }

    /**
     * How a track is paid for: a VIP track for a user without VIP is paid before playing, or after
     * a trial when it offers one; every other track needs no payment.
     */
    private static int getAudioPayType(AudioTrackObject.AudioTrackInfo info) {
        if (!info.isVip() || VipManagerProxy.isVipForType(1)) {
            return DolbyAudioTrackUtils.AUDIO_PAY_TYPE_NOT_NEDD_PAY;
        }
        return info.getAudioPrePlayTime() > 0 ? DolbyAudioTrackUtils.AUDIO_PAY_TYPE_PLAY_PAY
                : DolbyAudioTrackUtils.AUDIO_PAY_TYPE_BID_PAY;
    }
}
