/*
 * An album detail with itemType 5 that adds the detail reply's video list and cover fields. videos
 * stays null until the first addVideo call.
 */
package com.lanvenex.video.data.jce;

import java.util.ArrayList;

public class AlbumDetail extends Album{
    public ArrayList<Video> videos = null;
    public String summary = null;
    // Cover fields of the detail reply (VideoDetailRequest.parseAlbum)
    public String verticalPic;
    public String horizontalPic;
    public int type;
    public String shortTitle;
    public String albumTitle;
    public String albumExtra;

    public AlbumDetail()
    {
        itemType = 5;
    }

    public void addVideo(Video v)
    {
        // Lazy creation means videos is null, not empty, for a detail with no videos added.
        if(videos == null)
            videos = new ArrayList<Video>();

        videos.add(v);
    }
}
