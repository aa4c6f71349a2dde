package com.lanvenex.tvagent.face.model;

import java.util.List;

/**
 * One recognised star: the face rectangle in capture coordinates (x, y, width, height), the
 * profile shown when only one star is found, and the covers of the star's videos.
 */
public class StarInfo {
    public int x;
    public int y;
    public int width;
    public int height;

    public String name;
    public String headUrl;
    public String area;
    public String birthday;
    public String profession;
    public String constellation;

    public String coverUrl;
    public String coverTitle;
    public List<StarCoverInfo> covers;
}
