package com.tencent.qqlivetv.model.shortvideo;

/**
 * The play addresses ({@code Video.url}) of the current video and of its neighbour in the list
 * (the next or the previous one), as the first menu's episode switch panel is given them.
 * The neighbour's stays null when there is none.
 */
public class NeighborUrls {
    public String currentUrl;
    public String neighborUrl;
}
