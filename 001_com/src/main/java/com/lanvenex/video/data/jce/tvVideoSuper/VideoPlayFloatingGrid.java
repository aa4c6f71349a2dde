/*
 * Describes one grid entry of a floating play page: its floating type, cid and vid, poster, three
 * levels of title text, a description, a menu tip, a date, tag groups and a player guide window.
 * Fields use tags 0 to 11, plus tag 99 for the player window, and none is required on read. On
 * write, floatingType is always emitted and each other field only when non-null. The two methods
 * must keep the same tag numbers, and the static caches supply the types for the struct and list
 * reads.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
*动态反馈页面 grid
*/
public final class VideoPlayFloatingGrid extends JceStruct {
    static int cache_floatingType;

    private static final long serialVersionUID = 0L;

    /**
     * Shared prototypes for the struct reads at tags 9 and 99 and for the OttTag list at tag 10.
     * All instances use these same objects.
     */
    static TypedTags cache_secondTitleTypedTags = new TypedTags();

    static ArrayList<OttTag> cache_ottTags = new ArrayList<>();

    static VideoPlayFloatingPlayerWindow cache_playerWindow = new VideoPlayFloatingPlayerWindow();

    /* 互动类型:
播控互动、安卓互动、pad多屏同步互动、占位 */
    public int floatingType = 0;
    /* 播放内容cid */
    public String cid = "";
    /* 播放内容vid */
    public String vid = "";
    /* 封面 */
    public String poster = "";
    /* 主标题 */
    public String mainTitle = "";
    /* 副标题信息 */
    public String secondTitle = "";
    /* 描述信息 */
    public String desc = "";
    /* 菜单栏提示文案 */
    public String menuTips = "";
    /* 三级文案 */
    public String thirdaryTitle = "";
    /* 副标题tag集合信息 */
    public TypedTags secondTitleTypedTags = null;
    /* 副标题分隔符后的华丽tag集合信息 */
    public ArrayList<OttTag> ottTags = null;
    /* 日期 */
    public String date = "";
    /* 播放器轮播引导窗 */
    public VideoPlayFloatingPlayerWindow playerWindow = null;

    static {
        // Gives cache_ottTags one OttTag, so the tag 10 list is read with OttTag elements. This
        // block runs after the cache fields above it have been created.
        cache_ottTags.add(new OttTag());
    }

    public VideoPlayFloatingGrid() {
    }

    public VideoPlayFloatingGrid(int floatingType, String cid, String vid, String poster, String mainTitle,
            String secondTitle, String desc, String menuTips, String thirdaryTitle, TypedTags secondTitleTypedTags,
            ArrayList<OttTag> ottTags, String date, VideoPlayFloatingPlayerWindow playerWindow) {
        this.floatingType = floatingType;
        this.cid = cid;
        this.vid = vid;
        this.poster = poster;
        this.mainTitle = mainTitle;
        this.secondTitle = secondTitle;
        this.desc = desc;
        this.menuTips = menuTips;
        this.thirdaryTitle = thirdaryTitle;
        this.secondTitleTypedTags = secondTitleTypedTags;
        this.ottTags = ottTags;
        this.date = date;
        this.playerWindow = playerWindow;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // floatingType passes its own value as the fallback, so input without tag 0 leaves it at 0
        // for a new grid, or at whatever value it was set to before.
        this.floatingType = jceInputStream.read(this.floatingType, 0, false);
        this.cid = jceInputStream.readString(1, false);
        this.vid = jceInputStream.readString(2, false);
        this.poster = jceInputStream.readString(3, false);
        this.mainTitle = jceInputStream.readString(4, false);
        this.secondTitle = jceInputStream.readString(5, false);
        this.desc = jceInputStream.readString(6, false);
        this.menuTips = jceInputStream.readString(7, false);
        this.thirdaryTitle = jceInputStream.readString(8, false);
        this.secondTitleTypedTags = (TypedTags) jceInputStream.read(cache_secondTitleTypedTags, 9, false);
        this.ottTags = (ArrayList) jceInputStream.read(cache_ottTags, 10, false);
        this.date = jceInputStream.readString(11, false);
        // The player window uses tag 99, far above the other tags. Reading and writing must both
        // keep 99, and the tags from 12 up to 98 are unused by this struct.
        this.playerWindow = (VideoPlayFloatingPlayerWindow) jceInputStream
                .read(cache_playerWindow, 99, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // floatingType has no null check and is always first on the wire. For example, a default
        // grid encodes tag 0 with value 0 plus the "" strings at tags 1 to 8 and 11. Tags 9, 10
        // and 99 stay out because those fields start as null.
        jceOutputStream.write(this.floatingType, 0);
        String cid = this.cid;
        if (cid != null) {
            jceOutputStream.write(cid, 1);
        }
        String vid = this.vid;
        if (vid != null) {
            jceOutputStream.write(vid, 2);
        }
        String poster = this.poster;
        if (poster != null) {
            jceOutputStream.write(poster, 3);
        }
        String mainTitle = this.mainTitle;
        if (mainTitle != null) {
            jceOutputStream.write(mainTitle, 4);
        }
        String secondTitle = this.secondTitle;
        if (secondTitle != null) {
            jceOutputStream.write(secondTitle, 5);
        }
        String desc = this.desc;
        if (desc != null) {
            jceOutputStream.write(desc, 6);
        }
        String menuTips = this.menuTips;
        if (menuTips != null) {
            jceOutputStream.write(menuTips, 7);
        }
        String thirdaryTitle = this.thirdaryTitle;
        if (thirdaryTitle != null) {
            jceOutputStream.write(thirdaryTitle, 8);
        }
        TypedTags typedTags = this.secondTitleTypedTags;
        if (typedTags != null) {
            jceOutputStream.write(typedTags, 9);
        }
        ArrayList<OttTag> ottTags = this.ottTags;
        if (ottTags != null) {
            jceOutputStream.write(ottTags, 10);
        }
        String date = this.date;
        if (date != null) {
            jceOutputStream.write(date, 11);
        }
        VideoPlayFloatingPlayerWindow videoPlayFloatingPlayerWindow = this.playerWindow;
        if (videoPlayFloatingPlayerWindow != null) {
            jceOutputStream.write(videoPlayFloatingPlayerWindow, 99);
        }
    }
}
