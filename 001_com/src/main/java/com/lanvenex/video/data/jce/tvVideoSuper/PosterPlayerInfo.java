/*
 * Holds the texts, image URLs, corner labels, typed tags and title picture for a poster player
 * item, and converts it both to the Jce tagged format and to JSON. readFrom and writeTo use tags 0
 * through 19 in the same order as the constructor parameters; every field is optional on read and
 * written only when non-null. The JSON path goes through AccountInfoJson: writeToJsonString
 * serializes the whole object, while readFromJsonString parses into a temporary instance and
 * copies a subset of its fields back into this one. Static caches supply the templates for the
 * list, TypedTags and Pic fields.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoStyle.Pic;
import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import app.json2.AccountInfoJson;

import java.util.ArrayList;

public final class PosterPlayerInfo
  extends JceStruct
{
  /**
   * Built once in the static block and shared by every instance; the list carries one CornerText
   * so tag 13 decodes as a list of that type, and the two single objects serve as templates for
   * tags 15 and 19.
   */
  static ArrayList<CornerText> cache_cornerTexts = new ArrayList();
  static Pic cache_mainTitlePic;
  static TypedTags cache_typeTags;
  private static final long serialVersionUID = 0L;
  public String detailDescText = "";
  public String dotPic = "";
  public String focusDotPic = "";
  public ArrayList<CornerText> cornerTexts = null;
  public String hPicUrl = "";
  public String leftDotPic = "";
  public String mainTitle = "";
  public Pic mainTitlePic = null;
  public String mediaType = "";
  public String onlineTimeText = "";
  public String recommendReason = "";
  public String rightDotPic = "";
  public String secondTitle = "";
  public String thirdText = "";
  public String tips = "";
  public String tipsBg = "";
  public String tipsicon = "";
  public String topicTips = "";
  public TypedTags typeTags = null;
  public String vPicUrl = "";
  
  static
  {
    cache_cornerTexts.add(new CornerText());
    cache_typeTags = new TypedTags();
    cache_mainTitlePic = new Pic();
  }
  
  public PosterPlayerInfo() {}
  
  /**
   * All twenty arguments are assigned by reference without null checks, in the same order as their
   * tags 0 to 19.
   */
  public PosterPlayerInfo(String hPicUrl, String vPicUrl, String mainTitle, String secondTitle, String topicTips, String mediaType, String tipsBg, String tipsicon, String tips, String dotPic, String focusDotPic, String leftDotPic, String rightDotPic, ArrayList<CornerText> cornerTexts, String thirdText, TypedTags typeTags, String recommendReason, String onlineTimeText, String detailDescText, Pic mainTitlePic)
  {
    this.hPicUrl = hPicUrl;
    this.vPicUrl = vPicUrl;
    this.mainTitle = mainTitle;
    this.secondTitle = secondTitle;
    this.topicTips = topicTips;
    this.mediaType = mediaType;
    this.tipsBg = tipsBg;
    this.tipsicon = tipsicon;
    this.tips = tips;
    this.dotPic = dotPic;
    this.focusDotPic = focusDotPic;
    this.leftDotPic = leftDotPic;
    this.rightDotPic = rightDotPic;
    this.cornerTexts = cornerTexts;
    this.thirdText = thirdText;
    this.typeTags = typeTags;
    this.recommendReason = recommendReason;
    this.onlineTimeText = onlineTimeText;
    this.detailDescText = detailDescText;
    this.mainTitlePic = mainTitlePic;
  }
  
  @Override
  public void readFrom(JceInputStream stream)
  {
    this.hPicUrl = stream.readString(0, false);
    this.vPicUrl = stream.readString(1, false);
    this.mainTitle = stream.readString(2, false);
    this.secondTitle = stream.readString(3, false);
    this.topicTips = stream.readString(4, false);
    this.mediaType = stream.readString(5, false);
    this.tipsBg = stream.readString(6, false);
    this.tipsicon = stream.readString(7, false);
    this.tips = stream.readString(8, false);
    this.dotPic = stream.readString(9, false);
    this.focusDotPic = stream.readString(10, false);
    this.leftDotPic = stream.readString(11, false);
    this.rightDotPic = stream.readString(12, false);
    // Tag 13 is the only list in this struct; its element type comes from the template in
    // cache_cornerTexts.
    this.cornerTexts = ((ArrayList)stream.read(cache_cornerTexts, 13, false));
    this.thirdText = stream.readString(14, false);
    this.typeTags = ((TypedTags)stream.read(cache_typeTags, 15, false));
    this.recommendReason = stream.readString(16, false);
    this.onlineTimeText = stream.readString(17, false);
    this.detailDescText = stream.readString(18, false);
    this.mainTitlePic = ((Pic)stream.read(cache_mainTitlePic, 19, false));
  }
  
  /**
   * Parses the JSON into a fresh PosterPlayerInfo and copies 16 of its 20 fields onto this object;
   * cornerTexts, onlineTimeText, detailDescText and mainTitlePic are not copied and keep whatever
   * this instance already held. typeTags is taken by reference from the parsed instance. If
   * fromJson throws, nothing on this object has been changed yet.
   */
  public void readFromJsonString(String json)
    throws JSONException
  {
    PosterPlayerInfo info = AccountInfoJson.fromJson(json, PosterPlayerInfo.class);
    this.hPicUrl = info.hPicUrl;
    this.vPicUrl = info.vPicUrl;
    this.mainTitle = info.mainTitle;
    this.secondTitle = info.secondTitle;
    this.topicTips = info.topicTips;
    this.mediaType = info.mediaType;
    this.tipsBg = info.tipsBg;
    this.tipsicon = info.tipsicon;
    this.tips = info.tips;
    this.dotPic = info.dotPic;
    this.focusDotPic = info.focusDotPic;
    this.leftDotPic = info.leftDotPic;
    this.rightDotPic = info.rightDotPic;
    this.thirdText = info.thirdText;
    this.typeTags = info.typeTags;
    this.recommendReason = info.recommendReason;
  }
  
  @Override
  public void writeTo(JceOutputStream stream)
  {
    // Unlike the card structs there is no primitive field here, so an instance whose fields are
    // all null writes nothing at all.
    if (this.hPicUrl != null) {
      stream.write(this.hPicUrl, 0);
    }
    if (this.vPicUrl != null) {
      stream.write(this.vPicUrl, 1);
    }
    if (this.mainTitle != null) {
      stream.write(this.mainTitle, 2);
    }
    if (this.secondTitle != null) {
      stream.write(this.secondTitle, 3);
    }
    if (this.topicTips != null) {
      stream.write(this.topicTips, 4);
    }
    if (this.mediaType != null) {
      stream.write(this.mediaType, 5);
    }
    if (this.tipsBg != null) {
      stream.write(this.tipsBg, 6);
    }
    if (this.tipsicon != null) {
      stream.write(this.tipsicon, 7);
    }
    if (this.tips != null) {
      stream.write(this.tips, 8);
    }
    if (this.dotPic != null) {
      stream.write(this.dotPic, 9);
    }
    if (this.focusDotPic != null) {
      stream.write(this.focusDotPic, 10);
    }
    if (this.leftDotPic != null) {
      stream.write(this.leftDotPic, 11);
    }
    if (this.rightDotPic != null) {
      stream.write(this.rightDotPic, 12);
    }
    if (this.cornerTexts != null) {
      stream.write(this.cornerTexts, 13);
    }
    if (this.thirdText != null) {
      stream.write(this.thirdText, 14);
    }
    if (this.typeTags != null) {
      stream.write(this.typeTags, 15);
    }
    if (this.recommendReason != null) {
      stream.write(this.recommendReason, 16);
    }
    if (this.onlineTimeText != null) {
      stream.write(this.onlineTimeText, 17);
    }
    if (this.detailDescText != null) {
      stream.write(this.detailDescText, 18);
    }
    // mainTitlePic holds the highest tag, 19; a new field would take tag 20 in both this method
    // and readFrom.
    if (this.mainTitlePic != null) {
      stream.write(this.mainTitlePic, 19);
    }
  }
  
  /**
   * Serializes this whole object through AccountInfoJson; readFromJsonString restores only 16
   * fields, so a JSON round trip into an existing instance leaves the other four as they were.
   */
  public String writeToJsonString()
    throws JSONException
  {
    return AccountInfoJson.toJson(this);
  }
}
