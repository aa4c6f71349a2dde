/*
 * Holds one match's update data, from ids, scores and team names to live status, timing, tags and
 * a jump action. It converts this to and from JCE using tags 1 to 33, with no tag 0, and every tag
 * is optional on read. The static cache_ objects are templates that tell the input stream which
 * element or struct type to build for the list and struct tags. The constructor takes its
 * arguments in tag order, which differs from the order in which the fields are declared.
 */
package com.lanvenex.video.data.jce.updateMatchState;

import com.lanvenex.video.data.jce.baseCommObj.OttTagImage;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SingleMatchUpdate extends JceStruct {
    // 比赛id
    public String strMatchId = "";

    // 联赛id
    public String strCompetitionId = "";

    /**
     * Kept as a string and written at tag 3; strRightGoal below uses tag 4.
     */
    public String strLeftGoal = "";

    public String strRightGoal = "";

    // 比赛状态
    public int iMatchState = 0;

    // 当前比赛状态
    public String strStateTitle = "";

    // 当前局
    public String strQuarter = "";

    // 详细得分
    public ArrayList<Score> vecScore = null;

    // 这个版位是否有付费标志
    public int iPayFlag = 0;

    // 购买标签
    public String strTagUrl = "";

    // 左边的比赛名称
    public String strLeftName = "";

    // 右边的比赛名称
    public String strRightName = "";

    // 左边队徽
    public String strLeftBadge = "";

    // 右边的队徽
    public String strRightBadge = "";

    // 直播的状态
    public String strLiveState = "";

    // 直播的图片
    public String strLivePic = "";

    public String strMatchDesc = "";

    // 比赛类型
    public int iMatchType = 0;

    // 比赛开始的时间
    public String strStartTime = "";

    // 比赛进行时间
    public String strMatchTime = "";

    public String strQuarterTime = "";

    // 比赛图标
    public ArrayList<OttTagImage> stOttTags = null;

    /**
     * Declared here but encoded at tag 27, after strSubTitle; declaration order does not set the
     * tag.
     */
    public String stream_secret = "";

    /**
     * Tag 24; as an int it is always written, 0 included.
     */
    public int iLiveFlag = 0;

    /**
     * Tag 23, decoded against cache_stJumpAction and skipped on write while null.
     */
    public Action stJumpAction = null;

    /**
     * The only long field, at tag 25. It is always written, and on read the current value is the
     * fallback.
     */
    public long iRemainderTime = 0L;

    /**
     * Tag 28, decoded against cache_dtReportInfo; while null the tag is left out.
     */
    public DTReportInfo dtReportInfo = null;

    public String strSubTitle = "";

    /**
     * Tags 29 and 30 for this field and strRightWin.
     */
    public String strLeftWin = "";

    public String strRightWin = "";

    /**
     * Tag 31, an int that is always written.
     */
    public int iRoundWinTeam = 0;

    /**
     * Unlike the other strings it has no initialiser, so a fresh instance holds null and writes no
     * tag 33 until it is set.
     */
    public String live_intervene;

    /**
     * Tag 32; a boolean is always written, and a missing tag leaves false on a fresh instance.
     */
    public boolean showDataPannel = false;

    /**
     * Leaves every field at its declared default: empty strings, zeros, false, null lists and
     * structs, and a null live_intervene.
     */
    public SingleMatchUpdate() {
    }

    /**
     * Arguments follow tag order 1 to 33, not declaration order (stJumpAction, iLiveFlag and
     * stream_secret sit elsewhere among the fields), so adjacent string arguments are easy to
     * swap. Lists and structs are stored by reference.
     */
    public SingleMatchUpdate(String strMatchId, String strCompetitionId, String strLeftGoal, String strRightGoal,
        int iMatchState, String strStateTitle, String strQuarter, ArrayList<Score> vecScore, int iPayFlag,
        String strTagUrl, String strLeftName, String strRightName, String strLeftBadge, String strRightBadge,
        String strLiveState, String strLivePic, String strMatchDesc, int iMatchType, String strStartTime,
        String strMatchTime, String strQuarterTime, ArrayList<OttTagImage> stOttTags, Action stJumpAction, int iLiveFlag,
        long iRemainderTime, String strSubTitle, String stream_secret, DTReportInfo dtReportInfo, String strLeftWin,
        String strRightWin, int iRoundWinTeam, boolean showDataPannel, String live_intervene) {
        this.strMatchId = strMatchId;
        this.strCompetitionId = strCompetitionId;
        this.strLeftGoal = strLeftGoal;
        this.strRightGoal = strRightGoal;
        this.iMatchState = iMatchState;
        this.strStateTitle = strStateTitle;
        this.strQuarter = strQuarter;
        this.vecScore = vecScore;
        this.iPayFlag = iPayFlag;
        this.strTagUrl = strTagUrl;
        this.strLeftName = strLeftName;
        this.strRightName = strRightName;
        this.strLeftBadge = strLeftBadge;
        this.strRightBadge = strRightBadge;
        this.strLiveState = strLiveState;
        this.strLivePic = strLivePic;
        this.strMatchDesc = strMatchDesc;
        this.iMatchType = iMatchType;
        this.strStartTime = strStartTime;
        this.strMatchTime = strMatchTime;
        this.strQuarterTime = strQuarterTime;
        this.stOttTags = stOttTags;
        this.stJumpAction = stJumpAction;
        this.iLiveFlag = iLiveFlag;
        this.iRemainderTime = iRemainderTime;
        this.strSubTitle = strSubTitle;
        this.stream_secret = stream_secret;
        this.dtReportInfo = dtReportInfo;
        this.strLeftWin = strLeftWin;
        this.strRightWin = strRightWin;
        this.iRoundWinTeam = iRoundWinTeam;
        this.showDataPannel = showDataPannel;
        this.live_intervene = live_intervene;
    }

    /**
     * Template for tag 8: one default Score tells the reader the list's element type.
     */
    static ArrayList<Score> cache_vecScore = new ArrayList<Score>();

    static {
        Score cache_vecScore_0 = new Score();
        cache_vecScore.add(cache_vecScore_0);
    }

    /**
     * Template for tag 22, in the same role, with OttTagImage.
     */
    static ArrayList<OttTagImage> cache_stOttTags = new ArrayList<OttTagImage>();

    static {
        OttTagImage cache_stOttTags_0 = new OttTagImage();
        cache_stOttTags.add(cache_stOttTags_0);
    }

    /**
     * Templates for the struct tags 23 and 28, created in the static block below.
     */
    static Action cache_stJumpAction;

    static DTReportInfo cache_dtReportInfo;

    static {
        cache_stJumpAction = new Action();

        cache_dtReportInfo = new DTReportInfo();

    }

    /**
     * Reads in ascending tag order 1 to 33, mirroring writeTo. The int, long and boolean reads
     * pass the current value as the fallback, so a missing tag leaves that field unchanged.
     */
    public void readFrom(JceInputStream _is) {
        this.strMatchId = _is.readString(1, false);
        this.strCompetitionId = _is.readString(2, false);
        this.strLeftGoal = _is.readString(3, false);
        this.strRightGoal = _is.readString(4, false);
        this.iMatchState = _is.read(this.iMatchState, 5, false);
        this.strStateTitle = _is.readString(6, false);
        this.strQuarter = _is.readString(7, false);
        // The shared cache_vecScore only supplies the element type for this list.
        this.vecScore = (ArrayList<Score>) _is.read(cache_vecScore, 8, false);
        this.iPayFlag = _is.read(this.iPayFlag, 9, false);
        this.strTagUrl = _is.readString(10, false);
        this.strLeftName = _is.readString(11, false);
        this.strRightName = _is.readString(12, false);
        this.strLeftBadge = _is.readString(13, false);
        this.strRightBadge = _is.readString(14, false);
        this.strLiveState = _is.readString(15, false);
        this.strLivePic = _is.readString(16, false);
        this.strMatchDesc = _is.readString(17, false);
        this.iMatchType = _is.read(this.iMatchType, 18, false);
        this.strStartTime = _is.readString(19, false);
        this.strMatchTime = _is.readString(20, false);
        this.strQuarterTime = _is.readString(21, false);
        this.stOttTags = (ArrayList<OttTagImage>) _is.read(cache_stOttTags, 22, false);
        this.stJumpAction = (Action) _is.read(cache_stJumpAction, 23, false);
        this.iLiveFlag = _is.read(this.iLiveFlag, 24, false);
        this.iRemainderTime = _is.read(this.iRemainderTime, 25, false);
        this.strSubTitle = _is.readString(26, false);
        this.stream_secret = _is.readString(27, false);
        this.dtReportInfo = (DTReportInfo) _is.read(cache_dtReportInfo, 28, false);
        this.strLeftWin = _is.readString(29, false);
        this.strRightWin = _is.readString(30, false);
        this.iRoundWinTeam = _is.read(this.iRoundWinTeam, 31, false);
        this.showDataPannel = _is.read(this.showDataPannel, 32, false);
        this.live_intervene = _is.readString(33, false);
    }

    /**
     * Writes the same tags 1 to 33 in ascending order. Strings, lists and structs are left out
     * when null, while the ints, the long iRemainderTime and the boolean showDataPannel are always
     * written. With defaults, every string goes out as an empty string except live_intervene,
     * which is skipped.
     */
    public void writeTo(JceOutputStream _os) {
        if (this.strMatchId != null) {
            _os.write(this.strMatchId, 1);
        }
        if (this.strCompetitionId != null) {
            _os.write(this.strCompetitionId, 2);
        }
        if (this.strLeftGoal != null) {
            _os.write(this.strLeftGoal, 3);
        }
        if (this.strRightGoal != null) {
            _os.write(this.strRightGoal, 4);
        }
        // A primitive, so it goes out even when 0.
        _os.write(this.iMatchState, 5);
        if (this.strStateTitle != null) {
            _os.write(this.strStateTitle, 6);
        }
        if (this.strQuarter != null) {
            _os.write(this.strQuarter, 7);
        }
        // A null list is skipped, but an empty one is still written as a zero-length list.
        if (this.vecScore != null) {
            _os.write(this.vecScore, 8);
        }
        _os.write(this.iPayFlag, 9);
        if (this.strTagUrl != null) {
            _os.write(this.strTagUrl, 10);
        }
        if (this.strLeftName != null) {
            _os.write(this.strLeftName, 11);
        }
        if (this.strRightName != null) {
            _os.write(this.strRightName, 12);
        }
        if (this.strLeftBadge != null) {
            _os.write(this.strLeftBadge, 13);
        }
        if (this.strRightBadge != null) {
            _os.write(this.strRightBadge, 14);
        }
        if (this.strLiveState != null) {
            _os.write(this.strLiveState, 15);
        }
        if (this.strLivePic != null) {
            _os.write(this.strLivePic, 16);
        }
        if (this.strMatchDesc != null) {
            _os.write(this.strMatchDesc, 17);
        }
        _os.write(this.iMatchType, 18);
        if (this.strStartTime != null) {
            _os.write(this.strStartTime, 19);
        }
        if (this.strMatchTime != null) {
            _os.write(this.strMatchTime, 20);
        }
        if (this.strQuarterTime != null) {
            _os.write(this.strQuarterTime, 21);
        }
        if (this.stOttTags != null) {
            _os.write(this.stOttTags, 22);
        }
        if (this.stJumpAction != null) {
            _os.write(this.stJumpAction, 23);
        }
        _os.write(this.iLiveFlag, 24);
        _os.write(this.iRemainderTime, 25);
        if (this.strSubTitle != null) {
            _os.write(this.strSubTitle, 26);
        }
        if (this.stream_secret != null) {
            _os.write(this.stream_secret, 27);
        }
        if (this.dtReportInfo != null) {
            _os.write(this.dtReportInfo, 28);
        }
        if (this.strLeftWin != null) {
            _os.write(this.strLeftWin, 29);
        }
        if (this.strRightWin != null) {
            _os.write(this.strRightWin, 30);
        }
        _os.write(this.iRoundWinTeam, 31);
        _os.write(this.showDataPannel, 32);
        if (this.live_intervene != null) {
            _os.write(this.live_intervene, 33);
        }
    }

    private static final long serialVersionUID = 0L;
}
