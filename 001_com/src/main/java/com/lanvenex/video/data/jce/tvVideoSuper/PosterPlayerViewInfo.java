/*
 * Holds a poster player view: a picture URL, a playable id, OTT tags, logo and name strings, a
 * nested PosterPlayerInfo and several tag, tip, mask and introduction structs, encoded as Jce and
 * as JSON. readFrom and writeTo share tags 0 to 11 and then jump to 19 to 24; tags 12 to 18 are
 * never read or written here. subType and default_display are primitives written every time, while
 * each reference field is optional. The static caches, all filled in the static block, are
 * decoding templates shared across instances.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import app.json2.AccountInfoJson;

import java.util.ArrayList;

public final class PosterPlayerViewInfo
  extends JceStruct
{
  /**
   * Decoding templates for the struct and list fields; they are created once in the static block
   * and no instance method assigns them.
   */
  static BackgroundColor cache_playerMask;
  static ArrayList<OttTag> cache_ottTag = new ArrayList();
  static PlayableID cache_playableID;
  static PosterPlayerInfo cache_playerInfo;
  static int cache_subType;
  static TypedTags cache_defaultTags;
  static TypedTags cache_playingTags;
  static Tips cache_normalTips;
  static Tips cache_focusTips;
  static TypedTags cache_secondDefaultTags;
  static IntroductionInfo cache_focusInfo;
  public int default_display = 0;
  public String focusGif = "";
  public String picUrl = "";
  public PlayableID playableID = null;
  public PosterPlayerInfo playerInfo = null;
  public BackgroundColor playerMask = null;
  public String pic_366x512 = "";
  public int subType = 0;
  public ArrayList<OttTag> ottTag = null;
  public String cpLogo = "";
  public String cpName = "";
  public String toCharseTips = "";
  public TypedTags defaultTags = null;
  public TypedTags playingTags = null;
  public Tips normalTips = null;
  public Tips focusTips = null;
  public TypedTags secondDefaultTags = null;
  public IntroductionInfo focusInfo = null;
  
  static
  {
    cache_playableID = new PlayableID();
    cache_ottTag.add(new OttTag());
    cache_playerInfo = new PosterPlayerInfo();
    cache_playerMask = new BackgroundColor();
    cache_defaultTags = new TypedTags();
    cache_playingTags = new TypedTags();
    cache_normalTips = new Tips();
    cache_focusTips = new Tips();
    cache_secondDefaultTags = new TypedTags();
    cache_focusInfo = new IntroductionInfo();
  }
  
  public PosterPlayerViewInfo() {}
  
  /**
   * Stores the eighteen arguments unchecked in tag order, so any null reference becomes an omitted
   * tag when writeTo runs.
   */
  public PosterPlayerViewInfo(int subType, String picUrl, PlayableID playableID, ArrayList<OttTag> ottTag, String cpLogo, String cpName, PosterPlayerInfo playerInfo, String pic_366x512, int default_display, String focusGif, BackgroundColor playerMask, String toCharseTips, TypedTags defaultTags, TypedTags playingTags, Tips normalTips, Tips focusTips, TypedTags secondDefaultTags, IntroductionInfo focusInfo)
  {
    this.subType = subType;
    this.picUrl = picUrl;
    this.playableID = playableID;
    this.ottTag = ottTag;
    this.cpLogo = cpLogo;
    this.cpName = cpName;
    this.playerInfo = playerInfo;
    this.pic_366x512 = pic_366x512;
    this.default_display = default_display;
    this.focusGif = focusGif;
    this.playerMask = playerMask;
    this.toCharseTips = toCharseTips;
    this.defaultTags = defaultTags;
    this.playingTags = playingTags;
    this.normalTips = normalTips;
    this.focusTips = focusTips;
    this.secondDefaultTags = secondDefaultTags;
    this.focusInfo = focusInfo;
  }
  
  @Override
  public void readFrom(JceInputStream stream)
  {
    this.subType = stream.read(this.subType, 0, false);
    this.picUrl = stream.readString(1, false);
    this.playableID = ((PlayableID)stream.read(cache_playableID, 2, false));
    this.ottTag = ((ArrayList)stream.read(cache_ottTag, 3, false));
    this.cpLogo = stream.readString(4, false);
    this.cpName = stream.readString(5, false);
    // playerInfo is a nested PosterPlayerInfo read at tag 6 with cache_playerInfo as its template,
    // and it carries its own tags 0 to 19 inside that one field.
    this.playerInfo = ((PosterPlayerInfo)stream.read(cache_playerInfo, 6, false));
    this.pic_366x512 = stream.readString(7, false);
    this.default_display = stream.read(this.default_display, 8, false);
    this.focusGif = stream.readString(9, false);
    this.playerMask = ((BackgroundColor)stream.read(cache_playerMask, 10, false));
    this.toCharseTips = stream.readString(11, false);
    // Numbering resumes at 19 after toCharseTips at 11, so a new field must take a tag from 12 to
    // 18 or above 24, and writeTo must use the same tag.
    this.defaultTags = ((TypedTags)stream.read(cache_defaultTags, 19, false));
    this.playingTags = ((TypedTags)stream.read(cache_playingTags, 20, false));
    this.normalTips = ((Tips)stream.read(cache_normalTips, 21, false));
    this.focusTips = ((Tips)stream.read(cache_focusTips, 22, false));
    this.secondDefaultTags = ((TypedTags)stream.read(cache_secondDefaultTags, 23, false));
    this.focusInfo = ((IntroductionInfo)stream.read(cache_focusInfo, 24, false));
  }
  
  /**
   * Parses into a temporary instance and copies only subType, picUrl, playableID, ottTag, cpLogo,
   * cpName and playerInfo; the other eleven fields, from pic_366x512 to focusInfo, keep their
   * current values. Struct and list fields are taken by reference from the parsed object. If
   * fromJson throws, this instance is unchanged.
   */
  public void readFromJsonString(String json)
    throws JSONException
  {
    PosterPlayerViewInfo info = AccountInfoJson.fromJson(json, PosterPlayerViewInfo.class);
    this.subType = info.subType;
    this.picUrl = info.picUrl;
    this.playableID = info.playableID;
    this.ottTag = info.ottTag;
    this.cpLogo = info.cpLogo;
    this.cpName = info.cpName;
    this.playerInfo = info.playerInfo;
  }
  
  @Override
  public void writeTo(JceOutputStream stream)
  {
    // Tag 0 is always written; with default field values a new instance emits subType 0,
    // default_display 0 at tag 8 and empty strings at tags 1, 4, 5, 7, 9 and 11, and skips every
    // null struct and list.
    stream.write(this.subType, 0);
    if (this.picUrl != null) {
      stream.write(this.picUrl, 1);
    }
    if (this.playableID != null) {
      stream.write(this.playableID, 2);
    }
    if (this.ottTag != null) {
      stream.write(this.ottTag, 3);
    }
    if (this.cpLogo != null) {
      stream.write(this.cpLogo, 4);
    }
    if (this.cpName != null) {
      stream.write(this.cpName, 5);
    }
    if (this.playerInfo != null) {
      stream.write(this.playerInfo, 6);
    }
    if (this.pic_366x512 != null) {
      stream.write(this.pic_366x512, 7);
    }
    // default_display is an int, so it has no null check and always occupies tag 8.
    stream.write(this.default_display, 8);
    if (this.focusGif != null) {
      stream.write(this.focusGif, 9);
    }
    if (this.playerMask != null) {
      stream.write(this.playerMask, 10);
    }
    if (this.toCharseTips != null) {
      stream.write(this.toCharseTips, 11);
    }
    if (this.defaultTags != null) {
      stream.write(this.defaultTags, 19);
    }
    if (this.playingTags != null) {
      stream.write(this.playingTags, 20);
    }
    if (this.normalTips != null) {
      stream.write(this.normalTips, 21);
    }
    if (this.focusTips != null) {
      stream.write(this.focusTips, 22);
    }
    if (this.secondDefaultTags != null) {
      stream.write(this.secondDefaultTags, 23);
    }
    if (this.focusInfo != null) {
      stream.write(this.focusInfo, 24);
    }
  }
  
  /**
   * Serializes the whole object through AccountInfoJson; reading that JSON back with
   * readFromJsonString restores only the seven fields copied there.
   */
  public String writeToJsonString()
    throws JSONException
  {
    return AccountInfoJson.toJson(this);
  }
}
