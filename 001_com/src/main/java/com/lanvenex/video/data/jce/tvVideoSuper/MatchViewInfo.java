/*
 * Holds the base view of a live room (type, descriptions, status, wording, match details, tags and
 * cover image) and converts it to and from JCE tagged binary over tags 0 to 9. Only matchType, tag
 * 0, is required on read. writeTo emits tags in ascending order, always writing the two ints and
 * writing each string, struct or list only when non-null. The type field names which of the two
 * match-detail structs applies, but both structs are read and written independently of it.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 直播间基础view结构
 */
public final class MatchViewInfo extends JceStruct {

    static int cache_matchType;
    /**
     * Templates passed to the stream in readFrom. Each list template holds one element that fixes
     * the element type.
     */
    static AgainstMatchInfo cache_againstMatchInfo;
    static NotAgainstMatchInfo cache_notAgainstMatchInfo;
    static ArrayList<OttTag> cache_ottTags;
    static ArrayList<SquareTag> cache_squareTags;
    private static final long serialVersionUID = 0L;
    /**
     * 直播间类型 0-KV（对战类），1-江湖（非对战类）
     */
    public int matchType = 0;
    /**
     * 直播间所在赛季（联赛）描述
     */
    public String competitionDesc = "";
    /**
     * 直播间描述
     */
    public String matchDesc = "";
    /**
     * 赛事或直播间状态
     */
    public int matchStatus = 0;
    /**
     * 直播间实况文字
     */
    public String liveWording = "";
    /**
     * KV赛事的对战信息
     */
    public AgainstMatchInfo againstMatchInfo = null;
    /**
     * 江湖赛事的排名信息
     */
    public NotAgainstMatchInfo notAgainstMatchInfo = null;
    /**
     * 直播角标
     */
    public ArrayList<OttTag> ottTags = null;
    /**
     * 封面打标
     */
    public ArrayList<SquareTag> squareTags = null;
    /**
     * 封面图
     */
    public String liveImage = "";

    public MatchViewInfo() {
    }

    /**
     * Stores all ten arguments as given. Nothing ties matchType to which of againstMatchInfo or
     * notAgainstMatchInfo is set.
     */
    public MatchViewInfo(int matchType, String competitionDesc, String matchDesc, int matchStatus, String liveWording, AgainstMatchInfo againstMatchInfo, NotAgainstMatchInfo notAgainstMatchInfo, ArrayList<OttTag> ottTags, ArrayList<SquareTag> squareTags, String liveImage) {
        this.matchType = matchType;
        this.competitionDesc = competitionDesc;
        this.matchDesc = matchDesc;
        this.matchStatus = matchStatus;
        this.liveWording = liveWording;
        this.againstMatchInfo = againstMatchInfo;
        this.notAgainstMatchInfo = notAgainstMatchInfo;
        this.ottTags = ottTags;
        this.squareTags = squareTags;
        this.liveImage = liveImage;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // matchType is the single required tag. Per its field comment, 0 expects againstMatchInfo
        // at tag 5 and 1 expects notAgainstMatchInfo at tag 6.
        this.matchType = jceInputStream.read(this.matchType, 0, true);
        this.competitionDesc = jceInputStream.readString(1, false);
        this.matchDesc = jceInputStream.readString(2, false);
        // matchStatus keeps its current value, 0 on a new object, when tag 3 is absent.
        this.matchStatus = jceInputStream.read(this.matchStatus, 3, false);
        this.liveWording = jceInputStream.readString(4, false);
        // Both detail structs are optional and read independently, so a stream may carry either,
        // both or neither, regardless of matchType.
        this.againstMatchInfo = (AgainstMatchInfo) jceInputStream.read(cache_againstMatchInfo, 5, false);
        this.notAgainstMatchInfo = (NotAgainstMatchInfo) jceInputStream.read(cache_notAgainstMatchInfo, 6, false);
        this.ottTags = (ArrayList) jceInputStream.read(cache_ottTags, 7, false);
        this.squareTags = (ArrayList) jceInputStream.read(cache_squareTags, 8, false);
        this.liveImage = jceInputStream.readString(9, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Written without a null check because it is a primitive, so tag 0 is always present for
        // readFrom.
        jceOutputStream.write(this.matchType, 0);
        String competitionDesc = this.competitionDesc;
        if (competitionDesc != null) {
            jceOutputStream.write(competitionDesc, 1);
        }
        String matchDesc = this.matchDesc;
        if (matchDesc != null) {
            jceOutputStream.write(matchDesc, 2);
        }
        jceOutputStream.write(this.matchStatus, 3);
        String liveWording = this.liveWording;
        if (liveWording != null) {
            jceOutputStream.write(liveWording, 4);
        }
        // A null detail struct leaves its tag out, which readFrom accepts because tags 5 and 6 are
        // optional.
        AgainstMatchInfo againstMatchInfo = this.againstMatchInfo;
        if (againstMatchInfo != null) {
            jceOutputStream.write(againstMatchInfo, 5);
        }
        NotAgainstMatchInfo notAgainstMatchInfo = this.notAgainstMatchInfo;
        if (notAgainstMatchInfo != null) {
            jceOutputStream.write(notAgainstMatchInfo, 6);
        }
        ArrayList<OttTag> ottTags = this.ottTags;
        if (ottTags != null) {
            jceOutputStream.write(ottTags, 7);
        }
        ArrayList<SquareTag> squareTags = this.squareTags;
        if (squareTags != null) {
            jceOutputStream.write(squareTags, 8);
        }
        String liveImage = this.liveImage;
        if (liveImage != null) {
            jceOutputStream.write(liveImage, 9);
        }
    }

    static {
        cache_againstMatchInfo = new AgainstMatchInfo();
        cache_notAgainstMatchInfo = new NotAgainstMatchInfo();

        ArrayList<OttTag> ottTagList = new ArrayList<>();
        cache_ottTags = ottTagList;
        ottTagList.add(new OttTag());
        // squareTags gets its own one-element template so that tag 8 decodes as SquareTag, not
        // OttTag.
        ArrayList<SquareTag> squareTagList = new ArrayList<>();
        cache_squareTags = squareTagList;
        squareTagList.add(new SquareTag());
    }
}
