// Stand-in for the TvMediaPlayerParams JCE definitions' PlayerParams: a small-window play request from the Cocos pages.
package com.tencent.TvMediaPlayerParams;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * What the Cocos pages send to open or switch the small-window player: the player type, the
 * window's place and size, the cover, component and page to play from or the videos themselves,
 * and play flags. Fields travel under JCE tags 0..15 in the order declared.
 */
public final class PlayerParams extends JceStruct {
    private static final ArrayList<LocalVideo> cache_videoList = new ArrayList<>();

    static {
        cache_videoList.add(new LocalVideo());
    }

    public String playerType = "";
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;
    public String cId = "";
    public String compId = "";
    public int pageIndex = 0;
    public ArrayList<LocalVideo> videoList = new ArrayList<>();
    public String playData = "";
    public String curVid = "";
    public boolean isChildMode = false;
    public boolean isNewPlay = false;
    public String reportJsonData = "";
    public boolean isHidePlay = false;
    public boolean isPaused = false;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(playerType, 0);
        os.write(x, 1);
        os.write(y, 2);
        os.write(width, 3);
        os.write(height, 4);
        os.write(cId, 5);
        os.write(compId, 6);
        os.write(pageIndex, 7);
        os.write(videoList, 8);
        os.write(playData, 9);
        os.write(curVid, 10);
        os.write(isChildMode, 11);
        os.write(isNewPlay, 12);
        os.write(reportJsonData, 13);
        os.write(isHidePlay, 14);
        os.write(isPaused, 15);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        playerType = is.readString(0, false);
        x = is.read(x, 1, false);
        y = is.read(y, 2, false);
        width = is.read(width, 3, false);
        height = is.read(height, 4, false);
        cId = is.readString(5, false);
        compId = is.readString(6, false);
        pageIndex = is.read(pageIndex, 7, false);
        videoList = (ArrayList<LocalVideo>) is.read(cache_videoList, 8, false);
        playData = is.readString(9, false);
        curVid = is.readString(10, false);
        isChildMode = is.read(isChildMode, 11, false);
        isNewPlay = is.read(isNewPlay, 12, false);
        reportJsonData = is.readString(13, false);
        isHidePlay = is.read(isHidePlay, 14, false);
        isPaused = is.read(isPaused, 15, false);
    }
}
