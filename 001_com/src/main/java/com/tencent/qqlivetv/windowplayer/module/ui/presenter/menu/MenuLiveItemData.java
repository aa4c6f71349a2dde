package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.text.TextUtils;

/**
 * One item of the live list in the player menu: what the item shows (texts, anchor icon, picture),
 * the ids it is known by, and the live it stands for (payload) for the click handler.
 */
public class MenuLiveItemData {
    public String anchorName;
    public String anchorIconUrl;
    public String picUrl;
    public String title;
    public String subtitle;
    public String liveId;
    public String streamId;
    /** Play data the exposure report describes the poster with; null when there is none. */
    public PlayInfo playInfo;
    /** The live this item was made from (a LiveInfoEvent for personal lives). */
    public Object payload;

    /**
     * Play data of an item: videoInfo is what the poster report is built from.
     */
    public static class PlayInfo {
        public Object videoInfo;
    }

    /**
     * True when both items show the same thing for the same live, so the list need not rebind.
     */
    public boolean isSameContent(MenuLiveItemData other) {
        if (other == null) {
            return false;
        }
        return TextUtils.equals(anchorName, other.anchorName)
                && TextUtils.equals(anchorIconUrl, other.anchorIconUrl)
                && TextUtils.equals(picUrl, other.picUrl)
                && TextUtils.equals(title, other.title)
                && TextUtils.equals(subtitle, other.subtitle)
                && TextUtils.equals(liveId, other.liveId)
                && TextUtils.equals(streamId, other.streamId);
    }
}
