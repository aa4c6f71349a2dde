package com.tencent.qqlivetv.tvplayer.model.interact;

/**
 * A chapter of an interactive story: its id, title, its video, the cover it belongs to and length in
 * seconds, and whether the viewer may watch it yet. cid is the chapter's own cover id
 * (InteractiveViewPresenter matches it against the playlist to set ownerCid); description and
 * progress (the part already watched, 0..1) are shown by the story-tree menu.
 */
public class ChapterData {
    public String id;
    public String title;
    public String vid;
    public String ownerCid;
    public float duration;
    public boolean unlocked;
    public String cid;
    public String description;
    public float progress;

    public String getCid() {
        return cid;
    }
}
