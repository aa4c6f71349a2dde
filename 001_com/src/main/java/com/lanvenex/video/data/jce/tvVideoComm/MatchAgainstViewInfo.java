/*
 * Describes a match-versus view: a view type; headline, description and live texts; a match
 * status; each team's logo, name and score; and two tag lists of OttTag and SquareTag. The fields
 * map to JCE tags 0 to 16 in the same order as the full constructor's parameters. Every tag is
 * optional when decoding, so a payload carrying only a few tags still decodes. writeTo always
 * emits the four int tags but leaves out any string or list that is null, and readFromJsonString
 * overwrites all seventeen fields. Two static single-element lists act as element templates for
 * tags 15 and 16.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

import app.json2.AccountInfoJson;

public final class MatchAgainstViewInfo extends JceStruct implements Cloneable {
    static int cache_matchViewType;
    /**
     * These two template lists are shared by all instances. Their single blank element tells the
     * JCE reader which struct to build for each entry of tag 15 or tag 16.
     */
    static ArrayList<OttTag> cache_ottTags = new ArrayList<>();
    static ArrayList<SquareTag> cache_squareTags = new ArrayList<>();
    public String backgroundPic = "";
    public String competitionDesc = "";
    public String headLineLogo = "";
    public String headLineTitle = "";
    public String leftTeamLogo = "";
    public String leftTeamName = "";
    /**
     * Scores are plain ints starting at 0. readFrom passes the current value as the default, so a
     * missing score tag leaves the previous number in place.
     */
    public int leftTeamScore = 0;
    public String liveImage = "";
    public String liveWording = "";
    public String matchDesc = "";
    public int matchStatus = 0;
    public int matchViewType = 0;
    /**
     * Both tag lists start as null. writeTo checks each one and omits its tag while it is still
     * null.
     */
    public ArrayList<OttTag> ottTags = null;
    public String rightTeamLogo = "";
    public String rightTeamName = "";
    public int rightTeamScore = 0;
    public ArrayList<SquareTag> squareTags = null;

    static {
        // Runs once at class load, so each template list has exactly one element before readFrom
        // first runs.
        cache_ottTags.add(new OttTag());
        cache_squareTags.add(new SquareTag());
    }

    public MatchAgainstViewInfo() {
    }

    /**
     * The argument order matches the tag order: matchViewType is tag 0, backgroundPic tag 1, on
     * through ottTags at tag 15 and squareTags at tag 16.
     */
    public MatchAgainstViewInfo(int matchViewType, String backgroundPic, String headLineLogo, String headLineTitle, String competitionDesc, String matchDesc, int matchStatus, String leftTeamLogo, String leftTeamName, int leftTeamScore, String rightTeamLogo, String rightTeamName, int rightTeamScore, String liveWording, String liveImage, ArrayList<OttTag> ottTags, ArrayList<SquareTag> squareTags) {
        this.matchViewType = matchViewType;
        this.backgroundPic = backgroundPic;
        this.headLineLogo = headLineLogo;
        this.headLineTitle = headLineTitle;
        this.competitionDesc = competitionDesc;
        this.matchDesc = matchDesc;
        this.matchStatus = matchStatus;
        this.leftTeamLogo = leftTeamLogo;
        this.leftTeamName = leftTeamName;
        this.leftTeamScore = leftTeamScore;
        this.rightTeamLogo = rightTeamLogo;
        this.rightTeamName = rightTeamName;
        this.rightTeamScore = rightTeamScore;
        this.liveWording = liveWording;
        this.liveImage = liveImage;
        this.ottTags = ottTags;
        this.squareTags = squareTags;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument is unequal. Otherwise all seventeen fields are compared in tag order
        // with JceUtil.equals, and the && chain stops at the first mismatch.
        if (o == null) {
            return false;
        }
        MatchAgainstViewInfo t = (MatchAgainstViewInfo) o;
        return JceUtil.equals(this.matchViewType, t.matchViewType) && JceUtil.equals(this.backgroundPic, t.backgroundPic) && JceUtil.equals(this.headLineLogo, t.headLineLogo) && JceUtil.equals(this.headLineTitle, t.headLineTitle) && JceUtil.equals(this.competitionDesc, t.competitionDesc) && JceUtil.equals(this.matchDesc, t.matchDesc) && JceUtil.equals(this.matchStatus, t.matchStatus) && JceUtil.equals(this.leftTeamLogo, t.leftTeamLogo) && JceUtil.equals(this.leftTeamName, t.leftTeamName) && JceUtil.equals(this.leftTeamScore, t.leftTeamScore) && JceUtil.equals(this.rightTeamLogo, t.rightTeamLogo) && JceUtil.equals(this.rightTeamName, t.rightTeamName) && JceUtil.equals(this.rightTeamScore, t.rightTeamScore) && JceUtil.equals(this.liveWording, t.liveWording) && JceUtil.equals(this.liveImage, t.liveImage) && JceUtil.equals(this.ottTags, t.ottTags) && JceUtil.equals(this.squareTags, t.squareTags);
    }

    public String className() {
        return "TvVideoComm.MatchAgainstViewInfo";
    }

    public String fullClassName() {
        return "MatchAgainstViewInfo";
    }

    public String getBackgroundPic() {
        return this.backgroundPic;
    }

    public String getCompetitionDesc() {
        return this.competitionDesc;
    }

    public String getHeadLineLogo() {
        return this.headLineLogo;
    }

    public String getHeadLineTitle() {
        return this.headLineTitle;
    }

    public String getLeftTeamLogo() {
        return this.leftTeamLogo;
    }

    public String getLeftTeamName() {
        return this.leftTeamName;
    }

    public int getLeftTeamScore() {
        return this.leftTeamScore;
    }

    public String getLiveImage() {
        return this.liveImage;
    }

    public String getLiveWording() {
        return this.liveWording;
    }

    public String getMatchDesc() {
        return this.matchDesc;
    }

    public int getMatchStatus() {
        return this.matchStatus;
    }

    public int getMatchViewType() {
        return this.matchViewType;
    }

    public ArrayList<OttTag> getOttTags() {
        return this.ottTags;
    }

    public String getRightTeamLogo() {
        return this.rightTeamLogo;
    }

    public String getRightTeamName() {
        return this.rightTeamName;
    }

    public int getRightTeamScore() {
        return this.rightTeamScore;
    }

    public ArrayList<SquareTag> getSquareTags() {
        return this.squareTags;
    }

    @Override
    public void readFrom(JceInputStream _ois) {
        // Each int read passes the field's current value as its default, and readFrom never resets
        // fields first. For example, if an instance decodes a stream with matchStatus 3 and then a
        // stream lacking tag 6, it still holds 3 afterwards.
        this.matchViewType = _ois.read(this.matchViewType, 0, false);
        // All string tags from 1 to 14 are read as optional, so no single missing text makes the
        // decode fail.
        this.backgroundPic = _ois.readString(1, false);
        this.headLineLogo = _ois.readString(2, false);
        this.headLineTitle = _ois.readString(3, false);
        this.competitionDesc = _ois.readString(4, false);
        this.matchDesc = _ois.readString(5, false);
        this.matchStatus = _ois.read(this.matchStatus, 6, false);
        this.leftTeamLogo = _ois.readString(7, false);
        this.leftTeamName = _ois.readString(8, false);
        // The two scores sit at tags 9 and 12, each directly after its team's logo and name tags.
        this.leftTeamScore = _ois.read(this.leftTeamScore, 9, false);
        this.rightTeamLogo = _ois.readString(10, false);
        this.rightTeamName = _ois.readString(11, false);
        this.rightTeamScore = _ois.read(this.rightTeamScore, 12, false);
        this.liveWording = _ois.readString(13, false);
        this.liveImage = _ois.readString(14, false);
        // Both lists are optional and decoded through their templates. The raw casts are
        // unchecked, so the element types come only from cache_ottTags and cache_squareTags.
        this.ottTags = (ArrayList) _ois.read(cache_ottTags, 15, false);
        this.squareTags = (ArrayList) _ois.read(cache_squareTags, 16, false);
    }

    public void readFromJsonString(String jsonString) throws JSONException {
        // All seventeen fields are copied from the instance that AccountInfoJson.m returns for
        // this text and class.
        MatchAgainstViewInfo jceObj = AccountInfoJson.m(jsonString, MatchAgainstViewInfo.class);
        this.matchViewType = jceObj.matchViewType;
        this.backgroundPic = jceObj.backgroundPic;
        this.headLineLogo = jceObj.headLineLogo;
        this.headLineTitle = jceObj.headLineTitle;
        this.competitionDesc = jceObj.competitionDesc;
        this.matchDesc = jceObj.matchDesc;
        this.matchStatus = jceObj.matchStatus;
        this.leftTeamLogo = jceObj.leftTeamLogo;
        this.leftTeamName = jceObj.leftTeamName;
        this.leftTeamScore = jceObj.leftTeamScore;
        this.rightTeamLogo = jceObj.rightTeamLogo;
        this.rightTeamName = jceObj.rightTeamName;
        this.rightTeamScore = jceObj.rightTeamScore;
        this.liveWording = jceObj.liveWording;
        this.liveImage = jceObj.liveImage;
        // The tag lists are assigned by reference, so this object shares ottTags and squareTags
        // with the returned instance.
        this.ottTags = jceObj.ottTags;
        this.squareTags = jceObj.squareTags;
    }

    public void setBackgroundPic(String backgroundPic) {
        this.backgroundPic = backgroundPic;
    }

    public void setCompetitionDesc(String competitionDesc) {
        this.competitionDesc = competitionDesc;
    }

    public void setHeadLineLogo(String headLineLogo) {
        this.headLineLogo = headLineLogo;
    }

    public void setHeadLineTitle(String headLineTitle) {
        this.headLineTitle = headLineTitle;
    }

    public void setLeftTeamLogo(String leftTeamLogo) {
        this.leftTeamLogo = leftTeamLogo;
    }

    public void setLeftTeamName(String leftTeamName) {
        this.leftTeamName = leftTeamName;
    }

    public void setLeftTeamScore(int leftTeamScore) {
        this.leftTeamScore = leftTeamScore;
    }

    public void setLiveImage(String liveImage) {
        this.liveImage = liveImage;
    }

    public void setLiveWording(String liveWording) {
        this.liveWording = liveWording;
    }

    public void setMatchDesc(String matchDesc) {
        this.matchDesc = matchDesc;
    }

    public void setMatchStatus(int matchStatus) {
        this.matchStatus = matchStatus;
    }

    public void setMatchViewType(int matchViewType) {
        this.matchViewType = matchViewType;
    }

    public void setOttTags(ArrayList<OttTag> ottTags) {
        this.ottTags = ottTags;
    }

    public void setRightTeamLogo(String rightTeamLogo) {
        this.rightTeamLogo = rightTeamLogo;
    }

    public void setRightTeamName(String rightTeamName) {
        this.rightTeamName = rightTeamName;
    }

    public void setRightTeamScore(int rightTeamScore) {
        this.rightTeamScore = rightTeamScore;
    }

    public void setSquareTags(ArrayList<SquareTag> squareTags) {
        this.squareTags = squareTags;
    }

    @Override
    public void writeTo(JceOutputStream _oos) {
        // matchViewType is written unconditionally, so tag 0 is present in every encoded instance,
        // even when its value is 0.
        _oos.write(this.matchViewType, 0);
        // Each string field is copied into a local and written only when non-null. A null field
        // yields a missing tag, which readFrom accepts because every tag is optional.
        String backgroundPic = this.backgroundPic;
        if (backgroundPic != null) {
            _oos.write(backgroundPic, 1);
        }
        String headLineLogo = this.headLineLogo;
        if (headLineLogo != null) {
            _oos.write(headLineLogo, 2);
        }
        String headLineTitle = this.headLineTitle;
        if (headLineTitle != null) {
            _oos.write(headLineTitle, 3);
        }
        String competitionDesc = this.competitionDesc;
        if (competitionDesc != null) {
            _oos.write(competitionDesc, 4);
        }
        String matchDesc = this.matchDesc;
        if (matchDesc != null) {
            _oos.write(matchDesc, 5);
        }
        // matchStatus, tag 6, is always written between the string tags. The writes follow
        // ascending tag order, the same order readFrom reads them in.
        _oos.write(this.matchStatus, 6);
        String leftTeamLogo = this.leftTeamLogo;
        if (leftTeamLogo != null) {
            _oos.write(leftTeamLogo, 7);
        }
        String leftTeamName = this.leftTeamName;
        if (leftTeamName != null) {
            _oos.write(leftTeamName, 8);
        }
        // Both scores are written unconditionally, so tags 9 and 12 always appear, with 0 for a
        // score that was never set.
        _oos.write(this.leftTeamScore, 9);
        String rightTeamLogo = this.rightTeamLogo;
        if (rightTeamLogo != null) {
            _oos.write(rightTeamLogo, 10);
        }
        String rightTeamName = this.rightTeamName;
        if (rightTeamName != null) {
            _oos.write(rightTeamName, 11);
        }
        _oos.write(this.rightTeamScore, 12);
        String liveWording = this.liveWording;
        if (liveWording != null) {
            _oos.write(liveWording, 13);
        }
        String liveImage = this.liveImage;
        if (liveImage != null) {
            _oos.write(liveImage, 14);
        }
        // Each list goes through the same local null check, so a null ottTags or squareTags
        // produces no tag 15 or tag 16 rather than an empty list.
        ArrayList<OttTag> ottTags = this.ottTags;
        if (ottTags != null) {
            _oos.write(ottTags, 15);
        }
        ArrayList<SquareTag> squareTags = this.squareTags;
        if (squareTags != null) {
            _oos.write(squareTags, 16);
        }
    }

    /**
     * Returns whatever AccountInfoJson.p yields for this object. Any JSONException passes to the
     * caller.
     */
    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.p(this);
    }
}
