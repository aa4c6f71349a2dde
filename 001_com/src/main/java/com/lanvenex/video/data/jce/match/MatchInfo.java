/*
 * Holds one match record. It includes competition and match ids, left and right names, badges and
 * goals, live state and picture, quarter fields, state, time, description, URL, type, pay, class
 * and live flags, plus tag lists, a string report map and a jump Action. readFrom and writeTo walk
 * the same 27 JCE tags, 1 through 27, in field order, and every tag is optional on read. Ints are
 * always written; strings, lists, the map and the Action are written only when non-null. A freshly
 * built object therefore writes all its strings and ints but omits tags 15, 22, 25 and 26 until
 * those fields are set.
 */
package com.lanvenex.video.data.jce.match;

import com.lanvenex.video.data.jce.baseCommObj.OttTagImage;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class MatchInfo extends JceStruct
{
    private static final long serialVersionUID = 0L;

    public String strCompetitionId = "";
    public String strMatchId = "";
    public String strLeftName = "";
    public String strRightName = "";
    public String strLeftBadge = "";
    public String strRightBadge = "";
    public String strLeftGoal = "";
    public String strRightGoal = "";
    public String strLiveState = "";
    public String strLivePic = "";
    public String strQuarter = "";
    public String strQuarterTime = "";
    public int iMatchState = 0;
    public String strMatchTime = "";
    /**
     * Decoding template for tag 15; the TagInfo element added in the static block at the end of
     * the class tells the stream what element type to build.
     */
    static ArrayList<TagInfo> cache_vecTags = new ArrayList<TagInfo>();
    public ArrayList<TagInfo> vecTags = null;
    public String strMatchDesc = "";
    public String strStartTime = "";
    public String strTargetUrl = "";
    public String strMatchType = "";
    public String strToday = "";
    public int iIsPay = 0;
    /**
     * Template for tag 22, which takes its element type from the OttTagImage added in the static
     * block.
     */
    static ArrayList<OttTagImage> cache_stOttTags = new ArrayList<OttTagImage>();
    public ArrayList<OttTagImage> stOttTags = null;
    public String strPid = "";
    public int iMatchClass = 0;
    /**
     * Template for tag 25; its single entry, added in the static block, tells the stream that keys
     * and values are both Strings.
     */
    static Map<String, String> cache_mapReportItem = new HashMap<String, String>();
    public Map<String, String> mapReportItem = null;
    /**
     * Template telling the stream that tag 26 decodes as an Action struct.
     */
    static Action cache_stJumpAction = new Action();
    public Action stJumpAction = null;
    public int iLiveFlag = 0;

    public MatchInfo()
    {
    }

    /**
     * Stores every argument as given, including null lists, map or action; writeTo then leaves
     * those tags out.
     */
    public MatchInfo(String strCompetitionId, String strMatchId, String strLeftName, String strRightName, String strLeftBadge, String strRightBadge, String strLeftGoal, String strRightGoal, String strLiveState, String strLivePic, String strQuarter, String strQuarterTime, int iMatchState, String strMatchTime, ArrayList<TagInfo> vecTags, String strMatchDesc, String strStartTime, String strTargetUrl, String strMatchType, String strToday, int iIsPay, ArrayList<OttTagImage> stOttTags, String strPid, int iMatchClass, Map<String, String> mapReportItem, Action stJumpAction, int iLiveFlag)
    {
        this.strCompetitionId = strCompetitionId;
        this.strMatchId = strMatchId;
        this.strLeftName = strLeftName;
        this.strRightName = strRightName;
        this.strLeftBadge = strLeftBadge;
        this.strRightBadge = strRightBadge;
        this.strLeftGoal = strLeftGoal;
        this.strRightGoal = strRightGoal;
        this.strLiveState = strLiveState;
        this.strLivePic = strLivePic;
        this.strQuarter = strQuarter;
        this.strQuarterTime = strQuarterTime;
        this.iMatchState = iMatchState;
        this.strMatchTime = strMatchTime;
        this.vecTags = vecTags;
        this.strMatchDesc = strMatchDesc;
        this.strStartTime = strStartTime;
        this.strTargetUrl = strTargetUrl;
        this.strMatchType = strMatchType;
        this.strToday = strToday;
        this.iIsPay = iIsPay;
        this.stOttTags = stOttTags;
        this.strPid = strPid;
        this.iMatchClass = iMatchClass;
        this.mapReportItem = mapReportItem;
        this.stJumpAction = stJumpAction;
        this.iLiveFlag = iLiveFlag;
    }

    /**
     * Reads tags 1 to 27 in ascending order, the same order writeTo emits them. Each int field
     * passes its current value as the default. On a fresh object, a missing tag 13 therefore
     * leaves iMatchState at 0, while a reused object keeps whatever the previous decode set.
     */
    @Override
    public void readFrom(JceInputStream _is)
    {
        this.strCompetitionId = _is.readString(1, false);
        this.strMatchId = _is.readString(2, false);
        this.strLeftName = _is.readString(3, false);
        this.strRightName = _is.readString(4, false);
        this.strLeftBadge = _is.readString(5, false);
        this.strRightBadge = _is.readString(6, false);
        this.strLeftGoal = _is.readString(7, false);
        this.strRightGoal = _is.readString(8, false);
        this.strLiveState = _is.readString(9, false);
        this.strLivePic = _is.readString(10, false);
        this.strQuarter = _is.readString(11, false);
        this.strQuarterTime = _is.readString(12, false);
        this.iMatchState = _is.read(this.iMatchState, 13, false);
        this.strMatchTime = _is.readString(14, false);
        // The cast is unchecked: the list's element type comes from the cache_vecTags template,
        // not from the generic parameter.
        this.vecTags = ((ArrayList<TagInfo>)_is.read(cache_vecTags, 15, false));
        this.strMatchDesc = _is.readString(16, false);
        this.strStartTime = _is.readString(17, false);
        this.strTargetUrl = _is.readString(18, false);
        this.strMatchType = _is.readString(19, false);
        this.strToday = _is.readString(20, false);
        this.iIsPay = _is.read(this.iIsPay, 21, false);
        this.stOttTags = ((ArrayList<OttTagImage>)_is.read(cache_stOttTags, 22, false));
        this.strPid = _is.readString(23, false);
        this.iMatchClass = _is.read(this.iMatchClass, 24, false);
        // The map's key and value types come from the cache_mapReportItem template; the cast to
        // Map<String, String> relies on that.
        this.mapReportItem = ((Map<String, String>)_is.read(cache_mapReportItem, 25, false));
        this.stJumpAction = ((Action)_is.read(cache_stJumpAction, 26, false));
        this.iLiveFlag = _is.read(this.iLiveFlag, 27, false);
    }

    /**
     * A null string among tags 1 to 12, 14, 16 to 20 and 23 is skipped rather than written empty.
     * The int tags 13, 21, 24 and 27 are written every time.
     */
    @Override
    public void writeTo(JceOutputStream _os)
    {
        if (this.strCompetitionId != null)
        {
            _os.write(this.strCompetitionId, 1);
        }
        if (this.strMatchId != null)
        {
            _os.write(this.strMatchId, 2);
        }
        if (this.strLeftName != null)
        {
            _os.write(this.strLeftName, 3);
        }
        if (this.strRightName != null)
        {
            _os.write(this.strRightName, 4);
        }
        if (this.strLeftBadge != null)
        {
            _os.write(this.strLeftBadge, 5);
        }
        if (this.strRightBadge != null)
        {
            _os.write(this.strRightBadge, 6);
        }
        if (this.strLeftGoal != null)
        {
            _os.write(this.strLeftGoal, 7);
        }
        if (this.strRightGoal != null)
        {
            _os.write(this.strRightGoal, 8);
        }
        if (this.strLiveState != null)
        {
            _os.write(this.strLiveState, 9);
        }
        if (this.strLivePic != null)
        {
            _os.write(this.strLivePic, 10);
        }
        if (this.strQuarter != null)
        {
            _os.write(this.strQuarter, 11);
        }
        if (this.strQuarterTime != null)
        {
            _os.write(this.strQuarterTime, 12);
        }
        _os.write(this.iMatchState, 13);
        if (this.strMatchTime != null)
        {
            _os.write(this.strMatchTime, 14);
        }
        if (this.vecTags != null)
        {
            _os.write(this.vecTags, 15);
        }
        if (this.strMatchDesc != null)
        {
            _os.write(this.strMatchDesc, 16);
        }
        if (this.strStartTime != null)
        {
            _os.write(this.strStartTime, 17);
        }
        if (this.strTargetUrl != null)
        {
            _os.write(this.strTargetUrl, 18);
        }
        if (this.strMatchType != null)
        {
            _os.write(this.strMatchType, 19);
        }
        if (this.strToday != null)
        {
            _os.write(this.strToday, 20);
        }
        _os.write(this.iIsPay, 21);
        if (this.stOttTags != null)
        {
            _os.write(this.stOttTags, 22);
        }
        if (this.strPid != null)
        {
            _os.write(this.strPid, 23);
        }
        _os.write(this.iMatchClass, 24);
        if (this.mapReportItem != null)
        {
            _os.write(this.mapReportItem, 25);
        }
        if (this.stJumpAction != null)
        {
            _os.write(this.stJumpAction, 26);
        }
        _os.write(this.iLiveFlag, 27);
    }

    /**
     * Fills the three templates declared above. Static initialisers run in textual order, so this
     * block must stay after the field declarations it uses.
     */
    static
    {
        cache_vecTags.add(new TagInfo());
        cache_stOttTags.add(new OttTagImage());
        cache_mapReportItem.put("", "");
    }
}
