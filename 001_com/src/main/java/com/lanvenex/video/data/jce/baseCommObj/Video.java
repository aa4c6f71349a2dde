/*
 * Carries one video's display, playback, payment and reporting attributes as a Jce struct whose
 * public fields are read and set directly. writeTo emits each field under a fixed numeric tag from
 * 1 to 47, skipping 28, and readFrom reads them back under the same tags, so the two methods must
 * stay in step whenever a field is added or renumbered. Only tags 1 to 3 are required on read;
 * every other tag is optional, and a null reference field is simply left off the wire. The static
 * cache_ templates are handed to the input stream so it knows which list, map or struct type to
 * build for each nested field.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends JceStruct and overrides writeTo and readFrom; the tag layout for this type exists only
 * in those two methods.
 */
public final class Video extends JceStruct {

    /**
     * Gives the same defaults as the field initializers: isTrailor and isPrePlayVid start true
     * while every other boolean starts false, and every nested struct, list and map starts null,
     * so callers must allocate those before adding entries.
     */
    public Video() {
        /*视频ID*/
        this.vid = "";
        /*视频标题*/
        this.title = "";
        /*true   是一个广告  false 不是一个广告*/
        this.isTrailor = true;
        /*视频封面大图*/
        this.imgUrl = "";
        /*是否是正片*/
        this.iFull = 0;
        /*视频时长*/
        this.duration = "";
        /*用于判断是否可用 0 表示可用  其它值 表示被下架*/
        this.dwCanPlay = 0;
        /*表示vip还是其它标签*/
        this.strTips = "";
        /*副标题*/
        this.second_title = "";
        /*0非DRM，1DRM*/
        this.drm = 0;
        /*是否是4K(UHD)*/
        this.uhd_flag = 0;
        /*组合节目中分集顺序值*/
        this.index = 0;
        /*是否是正片 0:预告片 1：正片*/
        this.iPositive = 0;
        /*右下角的Tag*/
        this.stBottomTags = null;
        /*是否是重点预览视频，true是，false否*/
        this.isPrePlayVid = true;
        /*对应重点预览的视频cid，isPrePlayVid为true时有值*/
        this.prePlayRelatedVid = "";
        /*VT_RECOMMEND时,开头跳过时长s*/
        this.headTime = 0;
        /*VT_RECOMMEND时,结尾跳过时长s*/
        this.tailTime = 0;
        /*上报参数*/
        this.reportInfo = null;
        /*408 * 230的图片 */
        this.pic408x230 = "";
        /* 对应语言版本的vid */
        this.languageVids = null;
        /*VT_RECOMMEND时,是否dhcp标记（dhcp=0 默认值，dhcp=1 动态码率，举例：vt视频可能没有，但sd视频要重新跑一遍）*/
        this.dhcpFlag = 0;
        /*vt视频的宽高比，desc:aspect_ratio(aspect_ratio小数，w=806 h=805时为正方形，=1.4时宽高比为7:5)*/
        this.aspectRatio = 0.0D;
        /*视频按钮Tips区域*/
        this.buttonTipsMsgList = null;
        /*购买状态：参看 PAY_STATUS_  当前为多语言片单使用*/
        this.payStatus = 0;
        /*正片vid*/
        this.positiveVid = "";
        /*正片vid对应节目是否支付，true - 已支付，false - 未支付*/
        this.positiveVidPaid = false;
        /*预告视频Tips标识,仅在mergedPlayList场景使用*/
        this.trailerTipsInMergedSelection = "";
        /*是否是互动视频*/
        this.isInteractive = false;
        /*视频所属剧集cid，教育课程(外层列表很长)场景需要用到*/
        this.belongedCid = "";
        /*datatong page action data*/
        this.dtReportInfo = null;
        /*该视频所属剧集跟标题*/
        this.belongedCidTitle = "";
        /*vid作为视频信息的vid时，返回的视频类型，如：高质量片源 没有互动视频注意了，只能用intera存在视频信息界面*/
        this.videoType = 0;
        /*是否需要直播直接刷新页面，true 需要刷新页面，false 不需要刷新页面，默认false*/
        this.needRefreshPage = false;
        /*是否是回看视频*/
        this.isPlayback = false;
        /*解锁时间，时间戳*/
        this.unlockTime = 0L;
        /*Icon*/
        this.icon = "";
        /*视频解锁信息*/
        this.lockInfo = null;
        /*vid 是否需求付费，0:不需要, 1:需要*/
        this.paid = 0;
        /*数字人 视频 id*/
        this.view_id = "";
        /*数字人 起始时间*/
        this.startTime = 0;
        /*数字人 结束时间*/
        this.endTime = 0;
        /*视频大小*/
        this.videoSize = 0L;
        /*vid信息*/
        this.recommendInfo = null;
        /*竖版视频图*/
        this.imgVtUrl = "";
        /*是否隐藏蒙层角标*/
        this.hideMaskOttTags = false;
    }

    /**
     * Takes one argument per field in the same order as the wire tags, vid through
     * hideMaskOttTags, and stores each one as given with no copying or null checks.
     */
    public Video(String vid, String title, boolean isTrailor, String imgUrl, int iFull, String duration, int dwCanPlay, String strTips, String second_title, int drm, int uhd_flag, int index, int iPositive, ArrayList<BOSquareTag> stBottomTags, boolean isPrePlayVid, String prePlayRelatedVid, int headTime, int tailTime, ReportInfo reportInfo, String pic408x230, Map<String, String> languageVids, int dhcpFlag, double aspectRatio, ButtonTipsMsgList buttonTipsMsgList, int payStatus, String positiveVid, boolean positiveVidPaid, String trailerTipsInMergedSelection, boolean isInteractive, String belongedCid, DTReportInfo dtReportInfo, String belongedCidTitle, int videoType, boolean needRefreshPage, boolean isPlayback, long unlockTime, String icon, LockInfo lockInfo, int paid, String view_id, int startTime, int endTime, long videoSize, RecommendInfo recommendInfo, String imgVtUrl, boolean hideMaskOttTags) {
        this.vid = "";
        this.title = "";
        this.isTrailor = true;
        this.imgUrl = "";
        this.iFull = 0;
        this.duration = "";
        this.dwCanPlay = 0;
        this.strTips = "";
        this.second_title = "";
        this.drm = 0;
        this.uhd_flag = 0;
        this.index = 0;
        this.iPositive = 0;
        this.stBottomTags = null;
        this.isPrePlayVid = true;
        this.prePlayRelatedVid = "";
        this.headTime = 0;
        this.tailTime = 0;
        this.reportInfo = null;
        this.pic408x230 = "";
        this.languageVids = null;
        this.dhcpFlag = 0;
        this.aspectRatio = 0.0D;
        this.buttonTipsMsgList = null;
        this.payStatus = 0;
        this.positiveVid = "";
        this.positiveVidPaid = false;
        this.trailerTipsInMergedSelection = "";
        this.isInteractive = false;
        this.belongedCid = "";
        this.dtReportInfo = null;
        this.belongedCidTitle = "";
        this.videoType = 0;
        this.needRefreshPage = false;
        this.isPlayback = false;
        this.unlockTime = 0L;
        this.icon = "";
        this.lockInfo = null;
        this.paid = 0;
        this.view_id = "";
        this.startTime = 0;
        this.endTime = 0;
        this.videoSize = 0L;
        this.recommendInfo = null;
        this.imgVtUrl = "";
        this.hideMaskOttTags = false;
        // Every default set above is replaced here, so the object reflects only the arguments;
        // list and map arguments are kept by reference, so later changes by the caller show up in
        // this object and in what writeTo emits.
        this.vid = vid;
        this.title = title;
        this.isTrailor = isTrailor;
        this.imgUrl = imgUrl;
        this.iFull = iFull;
        this.duration = duration;
        this.dwCanPlay = dwCanPlay;
        this.strTips = strTips;
        this.second_title = second_title;
        this.drm = drm;
        this.uhd_flag = uhd_flag;
        this.index = index;
        this.iPositive = iPositive;
        this.stBottomTags = stBottomTags;
        this.isPrePlayVid = isPrePlayVid;
        this.prePlayRelatedVid = prePlayRelatedVid;
        this.headTime = headTime;
        this.tailTime = tailTime;
        this.reportInfo = reportInfo;
        this.pic408x230 = pic408x230;
        this.languageVids = languageVids;
        this.dhcpFlag = dhcpFlag;
        this.aspectRatio = aspectRatio;
        this.buttonTipsMsgList = buttonTipsMsgList;
        this.payStatus = payStatus;
        this.positiveVid = positiveVid;
        this.positiveVidPaid = positiveVidPaid;
        this.trailerTipsInMergedSelection = trailerTipsInMergedSelection;
        this.isInteractive = isInteractive;
        this.belongedCid = belongedCid;
        this.dtReportInfo = dtReportInfo;
        this.belongedCidTitle = belongedCidTitle;
        this.videoType = videoType;
        this.needRefreshPage = needRefreshPage;
        this.isPlayback = isPlayback;
        this.unlockTime = unlockTime;
        this.icon = icon;
        this.lockInfo = lockInfo;
        this.paid = paid;
        this.view_id = view_id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.videoSize = videoSize;
        this.recommendInfo = recommendInfo;
        this.imgVtUrl = imgVtUrl;
        this.hideMaskOttTags = hideMaskOttTags;
    }

    /*视频ID*/
    public String vid = "";

    /*视频标题*/
    public String title = "";

    /*true   是一个广告  false 不是一个广告*/
    public boolean isTrailor = true;

    /*视频封面大图*/
    public String imgUrl = "";

    /*是否是正片*/
    public int iFull = 0;

    /*视频时长*/
    public String duration = "";

    /*用于判断是否可用 0 表示可用  其它值 表示被下架*/
    public int dwCanPlay = 0;

    /*表示vip还是其它标签*/
    public String strTips = "";

    /*副标题*/
    public String second_title = "";

    /*0非DRM，1DRM*/
    public int drm = 0;

    /*是否是4K(UHD)*/
    public int uhd_flag = 0;

    /*组合节目中分集顺序值*/
    public int index = 0;

    /*是否是正片 0:预告片 1：正片*/
    public int iPositive = 0;

    /*右下角的Tag*/
    public ArrayList<BOSquareTag> stBottomTags = null;

    /*是否是重点预览视频，true是，false否*/
    public boolean isPrePlayVid = true;

    /*对应重点预览的视频cid，isPrePlayVid为true时有值*/
    public String prePlayRelatedVid = "";

    /*VT_RECOMMEND时,开头跳过时长s*/
    public int headTime = 0;

    /*VT_RECOMMEND时,结尾跳过时长s*/
    public int tailTime = 0;

    /*上报参数*/
    public ReportInfo reportInfo = null;

    /*408 * 230的图片 */
    public String pic408x230 = "";

    /* 对应语言版本的vid */
    public Map<String, String> languageVids = null;

    /*VT_RECOMMEND时,是否dhcp标记（dhcp=0 默认值，dhcp=1 动态码率，举例：vt视频可能没有，但sd视频要重新跑一遍）*/
    public int dhcpFlag = 0;

    /*vt视频的宽高比，desc:aspect_ratio(aspect_ratio小数，w=806 h=805时为正方形，=1.4时宽高比为7:5)*/
    public double aspectRatio = 0.0D;

    /*视频按钮Tips区域*/
    public ButtonTipsMsgList buttonTipsMsgList = null;

    /*购买状态：参看 PAY_STATUS_  当前为多语言片单使用*/
    public int payStatus = 0;

    /*正片vid*/
    public String positiveVid = "";

    /*正片vid对应节目是否支付，true - 已支付，false - 未支付*/
    public boolean positiveVidPaid = false;

    /*预告视频Tips标识,仅在mergedPlayList场景使用*/
    public String trailerTipsInMergedSelection = "";

    /*是否是互动视频*/
    public boolean isInteractive = false;

    /*视频所属剧集cid，教育课程(外层列表很长)场景需要用到*/
    public String belongedCid = "";

    /*datatong page action data*/
    public DTReportInfo dtReportInfo = null;

    /*该视频所属剧集跟标题*/
    public String belongedCidTitle = "";

    /*vid作为视频信息的vid时，返回的视频类型，如：高质量片源 没有互动视频注意了，只能用intera存在视频信息界面*/
    public int videoType = 0;

    /*是否需要直播直接刷新页面，true 需要刷新页面，false 不需要刷新页面，默认false*/
    public boolean needRefreshPage = false;

    /*是否是回看视频*/
    public boolean isPlayback = false;

    /*解锁时间，时间戳*/
    public long unlockTime = 0L;

    /*Icon*/
    public String icon = "";

    /*视频解锁信息*/
    public LockInfo lockInfo = null;

    /*vid 是否需求付费，0:不需要, 1:需要*/
    public int paid = 0;

    /*数字人 视频 id*/
    public String view_id = "";

    /*数字人 起始时间*/
    public int startTime = 0;

    /*数字人 结束时间*/
    public int endTime = 0;

    /*视频大小*/
    public long videoSize = 0L;

    /*vid信息*/
    public RecommendInfo recommendInfo = null;

    /*竖版视频图*/
    public String imgVtUrl = "";

    /*是否隐藏蒙层角标*/
    public boolean hideMaskOttTags = false;

    /**
     * Writes fields in ascending tag order. Primitives are always written, while reference fields
     * other than vid and title are written only when non-null, so a reader finds the tag absent
     * and keeps its own default.
     */
    public void writeTo(JceOutputStream _os) {
        // vid and title have no null check because readFrom requires tags 1 and 2 to be present.
        _os.write(vid, 1);
        _os.write(title, 2);
        // Tag 3 is the last tag that readFrom treats as required.
        _os.write(isTrailor, 3);
        if (null != imgUrl) {
            _os.write(imgUrl, 4);
        }
        _os.write(iFull, 5);
        if (null != duration) {
            _os.write(duration, 6);
        }
        _os.write(dwCanPlay, 7);
        if (null != strTips) {
            _os.write(strTips, 8);
        }
        if (null != second_title) {
            _os.write(second_title, 9);
        }
        _os.write(drm, 10);
        _os.write(uhd_flag, 11);
        _os.write(index, 12);
        _os.write(iPositive, 13);
        if (null != stBottomTags) {
            _os.write(stBottomTags, 14);
        }
        _os.write(isPrePlayVid, 15);
        if (null != prePlayRelatedVid) {
            _os.write(prePlayRelatedVid, 16);
        }
        _os.write(headTime, 17);
        _os.write(tailTime, 18);
        if (null != reportInfo) {
            _os.write(reportInfo, 19);
        }
        if (null != pic408x230) {
            _os.write(pic408x230, 20);
        }
        if (null != languageVids) {
            _os.write(languageVids, 21);
        }
        _os.write(dhcpFlag, 22);
        // aspectRatio is written with the double overload under tag 23, and readFrom passes a
        // double default so that the matching read is chosen.
        _os.write(aspectRatio, 23);
        if (null != buttonTipsMsgList) {
            _os.write(buttonTipsMsgList, 24);
        }
        _os.write(payStatus, 25);
        if (null != positiveVid) {
            _os.write(positiveVid, 26);
        }
        _os.write(positiveVidPaid, 27);
        // Tag 28 is skipped on both the write and the read side, so any field later given tag 28
        // has to be added to both methods.
        if (null != trailerTipsInMergedSelection) {
            _os.write(trailerTipsInMergedSelection, 29);
        }
        _os.write(isInteractive, 30);
        if (null != belongedCid) {
            _os.write(belongedCid, 31);
        }
        if (null != dtReportInfo) {
            _os.write(dtReportInfo, 32);
        }
        if (null != belongedCidTitle) {
            _os.write(belongedCidTitle, 33);
        }
        _os.write(videoType, 34);
        _os.write(needRefreshPage, 35);
        _os.write(isPlayback, 36);
        _os.write(unlockTime, 37);
        if (null != icon) {
            _os.write(icon, 38);
        }
        if (null != lockInfo) {
            _os.write(lockInfo, 39);
        }
        _os.write(paid, 40);
        if (null != view_id) {
            _os.write(view_id, 41);
        }
        _os.write(startTime, 42);
        _os.write(endTime, 43);
        _os.write(videoSize, 44);
        if (null != recommendInfo) {
            _os.write(recommendInfo, 45);
        }
        if (null != imgVtUrl) {
            _os.write(imgVtUrl, 46);
        }
        // The layout ends at tag 47; a new field takes a higher tag and must be read back in
        // readFrom under the same number.
        _os.write(hideMaskOttTags, 47);
    }

    /**
     * Restores every field by tag. Each primitive read passes the field's current value as its
     * default, so an absent optional tag leaves that field unchanged; on a fresh instance, that
     * value is the constructor default. Tags 1 to 3 are read with the required flag set, so a
     * stream lacking any of them fails to decode.
     */
    public void readFrom(JceInputStream _is) {
        vid = _is.readString(1, true);
        title = _is.readString(2, true);
        // isTrailor is passed in only to select the boolean overload and to serve as its default;
        // because the tag is required, a successful decode always replaces it with the stream
        // value.
        isTrailor = _is.read(isTrailor, 3, true);
        // String reads take no default argument, so unlike the primitives an absent optional
        // string does not keep the field's earlier value; the field gets whatever readString
        // returns.
        imgUrl = _is.readString(4, false);
        iFull = _is.read(iFull, 5, false);
        duration = _is.readString(6, false);
        dwCanPlay = _is.read(dwCanPlay, 7, false);
        strTips = _is.readString(8, false);
        second_title = _is.readString(9, false);
        drm = _is.read(drm, 10, false);
        uhd_flag = _is.read(uhd_flag, 11, false);
        index = _is.read(index, 12, false);
        iPositive = _is.read(iPositive, 13, false);
        // cache_stBottomTags holds one BOSquareTag so the stream can see the element type; the
        // cast is needed because read returns Object.
        stBottomTags = (ArrayList<BOSquareTag>) _is.read(cache_stBottomTags, 14, false);
        isPrePlayVid = _is.read(isPrePlayVid, 15, false);
        prePlayRelatedVid = _is.readString(16, false);
        headTime = _is.read(headTime, 17, false);
        tailTime = _is.read(tailTime, 18, false);
        reportInfo = (ReportInfo) _is.read(cache_reportInfo, 19, false);
        pic408x230 = _is.readString(20, false);
        // The map template holds one String-to-String entry so the stream knows the key and value
        // types of languageVids.
        languageVids = (Map<String, String>) _is.read(cache_languageVids, 21, false);
        dhcpFlag = _is.read(dhcpFlag, 22, false);
        aspectRatio = _is.read(aspectRatio, 23, false);
        buttonTipsMsgList = (ButtonTipsMsgList) _is.read(cache_buttonTipsMsgList, 24, false);
        payStatus = _is.read(payStatus, 25, false);
        positiveVid = _is.readString(26, false);
        positiveVidPaid = _is.read(positiveVidPaid, 27, false);
        trailerTipsInMergedSelection = _is.readString(29, false);
        isInteractive = _is.read(isInteractive, 30, false);
        belongedCid = _is.readString(31, false);
        dtReportInfo = (DTReportInfo) _is.read(cache_dtReportInfo, 32, false);
        belongedCidTitle = _is.readString(33, false);
        videoType = _is.read(videoType, 34, false);
        needRefreshPage = _is.read(needRefreshPage, 35, false);
        isPlayback = _is.read(isPlayback, 36, false);
        unlockTime = _is.read(unlockTime, 37, false);
        icon = _is.readString(38, false);
        lockInfo = (LockInfo) _is.read(cache_lockInfo, 39, false);
        paid = _is.read(paid, 40, false);
        view_id = _is.readString(41, false);
        startTime = _is.read(startTime, 42, false);
        endTime = _is.read(endTime, 43, false);
        videoSize = _is.read(videoSize, 44, false);
        recommendInfo = (RecommendInfo) _is.read(cache_recommendInfo, 45, false);
        imgVtUrl = _is.readString(46, false);
        hideMaskOttTags = _is.read(hideMaskOttTags, 47, false);
    }

    /**
     * Type templates passed to readFrom; they are static and shared by every Video instance, and
     * are built once in the static block below.
     */
    static ArrayList<BOSquareTag> cache_stBottomTags;
    static ReportInfo cache_reportInfo;
    static Map<String, String> cache_languageVids;
    static ButtonTipsMsgList cache_buttonTipsMsgList;
    static DTReportInfo cache_dtReportInfo;
    static int cache_videoType;
    static LockInfo cache_lockInfo;
    static RecommendInfo cache_recommendInfo;
    /**
     * Fixed at 0 so that Java serialization of this class uses a stable identifier instead of one
     * computed from the class shape.
     */
    private final static long serialVersionUID = 0L;

    static {
        // Each container template gets one sample element so the stream can see its element type;
        // an empty list or map would give it nothing to inspect.
        cache_stBottomTags = new ArrayList<>();
        cache_stBottomTags.add(new BOSquareTag());
        cache_reportInfo = new ReportInfo();
        cache_languageVids = new HashMap<>();
        // This single pair only shows that both the keys and the values of languageVids are
        // strings.
        cache_languageVids.put("", "");
        cache_buttonTipsMsgList = new ButtonTipsMsgList();
        cache_dtReportInfo = new DTReportInfo();
        cache_videoType = 0;
        cache_lockInfo = new LockInfo();
        cache_recommendInfo = new RecommendInfo();
    }
}
