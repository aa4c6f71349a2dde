/*
 * Describes the header of a match detail page (titles, image, state, schedule card and subscribe
 * buttons) and converts it to and from JCE tagged binary. Tags run from 1 to 15, and there is no
 * tag 0. readFrom flags tags 1 to 4 and tag 8 as required. writeTo emits tags in ascending order.
 * It writes the required strings, the card and the numeric fields unconditionally, and the other
 * strings and objects only when non-null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.baseCommObj.ButtonTipsMsgList;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 赛事详情页头部view结构
 */
public final class MatchHeaderViewInfo extends JceStruct {

    /**
     * Type templates passed to the stream during readFrom. They are set once in the static block
     * and shared across all instances.
     */
    static MatchCardViewInfo cache_matchCardInfo;
    static ArrayList<ItemInfo> cache_buttonList;
    static ButtonTipsMsgList cache_buttonTipsMsgList;
    static DTReportInfo cache_dtReportInfo;
    private static final long serialVersionUID = 0L;
    /**
     * 赛事所在赛季（联赛）id
     */
    public String competitionId = "";
    /**
     * 赛事id
     */
    public String matchId = "";
    /**
     * 赛事标题
     */
    public String title = "";
    /**
     * 赛事副标题
     */
    public String subTitle = "";
    /**
     * 赛事头图
     */
    public String imageUrlMini = "";
    /**
     * 赛事角标
     */
    public String miniTips = "";
    /**
     * 状态枚举
     */
    public int matchState = 0;
    /**
     * 赛程view结构
     */
    public MatchCardViewInfo matchCardInfo = null;
    /**
     * 订阅赛事按钮信息
     */
    public String buttonListTips = "";
    /**
     * 订阅赛事按钮列表
     */
    public ArrayList<ItemInfo> buttonList = null;
    /**
     * 首次进入时聚焦的那个按钮的idx
     */
    public int defaultButtonIdx = 0;
    /**
     * Tag 12, always written. When the tag is absent on read, the field keeps its current value,
     * which is 0 for a new instance.
     */
    public int payStatus = 0;
    /**
     * 下一场赛事开始剩余秒数
     */
    public long remainderTime = 0;
    /**
     * 按钮下方一行提示文字
     */
    public ButtonTipsMsgList buttonTipsMsgList = null;
    /**
     * Tag 15, optional. The 14-argument constructor does not take it and sets it to null, so it is
     * written only if it is assigned afterwards or filled by readFrom.
     */
    public DTReportInfo dtReportInfo = null;

    public MatchHeaderViewInfo() {
    }

    /**
     * Takes every field except dtReportInfo, in tag order 1 through 14.
     */
    public MatchHeaderViewInfo(String competitionId, String matchId, String title, String subTitle, String imageUrlMini, String miniTips, int matchState, MatchCardViewInfo matchCardInfo, String buttonListTips, ArrayList<ItemInfo> buttonList, int defaultButtonIdx, int payStatus, ButtonTipsMsgList buttonTipsMsgList, long remainderTime) {
        this.competitionId = competitionId;
        this.matchId = matchId;
        this.title = title;
        this.subTitle = subTitle;
        this.imageUrlMini = imageUrlMini;
        this.miniTips = miniTips;
        this.matchState = matchState;
        this.matchCardInfo = matchCardInfo;
        this.buttonListTips = buttonListTips;
        this.buttonList = buttonList;
        this.defaultButtonIdx = defaultButtonIdx;
        this.payStatus = payStatus;
        this.buttonTipsMsgList = buttonTipsMsgList;
        this.remainderTime = remainderTime;
        this.dtReportInfo = null;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.competitionId = jceInputStream.readString(1, true);
        this.matchId = jceInputStream.readString(2, true);
        this.title = jceInputStream.readString(3, true);
        this.subTitle = jceInputStream.readString(4, true);
        this.imageUrlMini = jceInputStream.readString(5, false);
        this.miniTips = jceInputStream.readString(6, false);
        // For primitives, the current field value is passed in and returned when the tag is
        // absent. So matchState keeps its prior value, which is 0 on a fresh object.
        this.matchState = jceInputStream.read(this.matchState, 7, false);
        // matchCardInfo, tag 8, is required even though it sits among optional tags, and writeTo
        // writes it without a null check.
        this.matchCardInfo = (MatchCardViewInfo) jceInputStream.read(cache_matchCardInfo, 8, true);
        this.buttonListTips = jceInputStream.readString(9, false);
        // The cached one-element list makes the stream decode each button as ItemInfo.
        // defaultButtonIdx, tag 11, indexes this list: a value of 2 focuses the third button. No
        // bound check is made here.
        this.buttonList = (ArrayList) jceInputStream.read(cache_buttonList, 10, false);
        this.defaultButtonIdx = jceInputStream.read(this.defaultButtonIdx, 11, false);
        this.payStatus = jceInputStream.read(this.payStatus, 12, false);
        this.buttonTipsMsgList = (ButtonTipsMsgList) jceInputStream.read(cache_buttonTipsMsgList, 13, false);
        // Read with the same keep-if-absent rule as the int tags, so a fresh object yields 0 when
        // tag 14 is missing.
        this.remainderTime = jceInputStream.read(this.remainderTime, 14, false);
        this.dtReportInfo = (DTReportInfo) jceInputStream.read(cache_dtReportInfo, 15, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.competitionId, 1);
        jceOutputStream.write(this.matchId, 2);
        jceOutputStream.write(this.title, 3);
        jceOutputStream.write(this.subTitle, 4);
        String imageUrlMini = this.imageUrlMini;
        if (imageUrlMini != null) {
            jceOutputStream.write(imageUrlMini, 5);
        }
        String miniTips = this.miniTips;
        if (miniTips != null) {
            jceOutputStream.write(miniTips, 6);
        }
        // Numeric tags 7, 11, 12 and 14 are written even when their value is zero.
        jceOutputStream.write(this.matchState, 7);
        jceOutputStream.write(this.matchCardInfo, 8);
        String buttonListTips = this.buttonListTips;
        if (buttonListTips != null) {
            jceOutputStream.write(buttonListTips, 9);
        }
        ArrayList<ItemInfo> buttonList = this.buttonList;
        if (buttonList != null) {
            jceOutputStream.write(buttonList, 10);
        }
        jceOutputStream.write(this.defaultButtonIdx, 11);
        jceOutputStream.write(this.payStatus, 12);
        ButtonTipsMsgList buttonTipsMsgList = this.buttonTipsMsgList;
        if (buttonTipsMsgList != null) {
            jceOutputStream.write(buttonTipsMsgList, 13);
        }
        jceOutputStream.write(this.remainderTime, 14);
        DTReportInfo dtReportInfo = this.dtReportInfo;
        if (dtReportInfo != null) {
            jceOutputStream.write(dtReportInfo, 15);
        }
    }

    static {
        cache_matchCardInfo = new MatchCardViewInfo();

        ArrayList<ItemInfo> buttonList = new ArrayList<>();
        cache_buttonList = buttonList;
        buttonList.add(new ItemInfo());
        cache_buttonTipsMsgList = new ButtonTipsMsgList();
        cache_dtReportInfo = new DTReportInfo();
    }
}
