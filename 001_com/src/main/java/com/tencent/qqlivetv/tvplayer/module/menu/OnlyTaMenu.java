package com.tencent.qqlivetv.tvplayer.module.menu;

import android.content.Context;

import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.kanta.KanTaManager;
import com.tencent.qqlivetv.model.kanta.KanTaUtils;
import com.tencent.qqlivetv.model.kanta.data.LookHimItem;
import com.tencent.qqlivetv.model.kanta.data.LookHimVid;
import com.tencent.qqlivetv.model.kanta.setting.KanTaSetting;
import com.tencent.qqlivetv.model.kanta.setting.KanTaSettingManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The "only him/her" tab (id 9) of the window player's menu: the full version first, then the
 * segments of the playing video in which the chosen stars appear (KanTaManager's data). Choosing a
 * segment turns KanTa mode on for it and keeps the choice as the user's record; choosing the full
 * version turns it off and deletes the record. Either way "KANTA_MODE_CHANGE" goes on the player's
 * bus, as the old KanTa list did.
 */
public class OnlyTaMenu extends SecondaryMenu {

    private final ArrayList<LookHimItem> lookHimItems = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();

    public OnlyTaMenu(Context context, PlayerContext playerContext) {
        super(context, playerContext);
    }

    @Override
    protected int loadItems(List<String> out) {
        lookHimItems.clear();
        names.clear();
        final MediaPlayerManager mgr = getPlayer();
        final Video video = mgr == null ? null : mgr.getCurrentVideo();
        final LookHimVid lookHimVid = video == null ? null : KanTaManager.getInstance().getLookHimVidByVid(video.vid);
        if (lookHimVid == null || lookHimVid.getItems() == null || lookHimVid.getItems().isEmpty()) {
            return -1;
        }
        final LookHimItem full = new LookHimItem();
        full.setAdd_onType(LookHimItem.ADD_ON_TYPE_TOTAL);
        full.setTitle("观看完整版");
        lookHimItems.add(full);
        lookHimItems.addAll(lookHimVid.getItems());
        final LookHimItem current = mgr.getVideoInfo() == null ? null : mgr.getVideoInfo().getLookHimItem();
        int selected = 0;
        for (int i = 0; i < lookHimItems.size(); i++) {
            final LookHimItem item = lookHimItems.get(i);
            out.add(item.getTitle());
            names.add(i == 0 ? "完整" : "片段" + i);
            if (current != null && current.equals(item)) {
                selected = i;
            }
        }
        return selected;
    }

    @Override
    protected void onItemClicked(int position) {
        final MediaPlayerManager mgr = getPlayer();
        final TVMediaPlayerVideoInfo videoInfo = mgr == null ? null : mgr.getVideoInfo();
        if (videoInfo == null || position < 0 || position >= lookHimItems.size()) {
            return;
        }
        final LookHimItem item = lookHimItems.get(position);
        final Video video = videoInfo.getCurrentVideo();
        final KanTaSetting setting = new KanTaSetting();
        if (video != null) {
            setting.vid = video.vid;
            setting.cid = videoInfo.getVideoCollection().id;
        }
        if (item.getAdd_onType() == LookHimItem.ADD_ON_TYPE_NORMAL) {
            if (video != null) {
                setting.star_id = KanTaUtils.generateStarIds(item.getStars());
                setting.title = item.getTitle();
                KanTaSettingManager.addRecord(setting);
            }
            videoInfo.setLookHimItem(item);
            videoInfo.setKanTaMode(true);
        } else {
            if (video != null) {
                KanTaSettingManager.deleteRecord(setting);
            }
            videoInfo.setLookHimItem(null);
            videoInfo.setKanTaMode(false);
        }
        mgr.sendEvent("KANTA_MODE_CHANGE", true);
    }

    /**
     * The labels of what the tab offers ("完整", "片段1", ...), for the menu's report.
     */
    public ArrayList<String> getSelectedNames() {
        return new ArrayList<>(names);
    }
}
