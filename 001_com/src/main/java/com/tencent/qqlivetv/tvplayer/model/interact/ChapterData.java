package com.tencent.qqlivetv.tvplayer.model.interact;

/**
 * A chapter of an interactive story: its id, title, its video, the cover it belongs to and length in
 * seconds, and whether the viewer may watch it yet.
 */
public class ChapterData {
    public String id;
    public String title;
    public String vid;
    public String ownerCid;
    public float duration;
    public boolean unlocked;
}
