package com.lanvenex.tvagent.face.model;

/**
 * One cover in a star's cover list: its picture URL and title. The result view adds the star's
 * own cover (coverUrl, coverTitle) with type 1.
 */
public class StarCoverInfo {
    public int type;
    public String url;
    public String title;
}
