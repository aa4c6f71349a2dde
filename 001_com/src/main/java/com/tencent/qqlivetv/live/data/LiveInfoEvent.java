package com.tencent.qqlivetv.live.data;

/**
 * One personal (anchor) live stream as the player, its menu and its end/recommend pages see it:
 * who streams, where it plays (vid, cid, stream id) and what the menu shows and reports.
 */
public class LiveInfoEvent {
    public String anchorId;
    public String anchorName;
    public String anchorIconUrl;
    /** Platform the live comes from (reported as live_plat_id). */
    public String livePlatId;
    public String roomId;
    public String liveId;
    public String liveTitle;
    public String gameName;
    /** Popularity shown beside the game name; "0" when there is none to show. */
    public String hotValue;
    public String vid;
    public String cid;
    public String streamId;
    /** Source tag the click report is sent with. */
    public String reportTag;
    /** State of the stream as the personal live page's poll reply gives it; 2 means it has started. */
    public int liveStatus;
    /** Id the personal live page reports the first successful load with. */
    public String reportId;
    /** Set by the personal live page: true when this info came from a refresh poll, not the first load. */
    public boolean isRefresh;
}
