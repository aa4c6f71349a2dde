/*
 * Carries the display data for a logo-and-text element: an integer type, picture addresses,
 * several text variants including focused and reversed forms, two toast messages, and nested
 * red-dot, tag, bubble and style structures. readFrom and writeTo map these to JCE tags 0 through
 * 19 in the same order, so the two stay wire-compatible only if both are changed together. Nested
 * structures are decoded by handing the static prototype objects to the stream. The getters and
 * setters just expose fields; several fields have neither and are accessed directly.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoStyle.StyleInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class LogoTextViewInfo
  extends JceStruct
{
  /**
   * These prototypes are shared by all instances. Passing one to stream.read tells the decoder
   * which struct type to build for that tag. They are created once in the static block and are not
   * modified in this class.
   */
  static RedDotInfo cache_redDotInfo;
  static int cache_logoTextType;
  static TextTag cache_textTag;
  static BubbleInfo cache_bubbleInfo;
  static StyleInfo cache_styleInfo;
  private static final long serialVersionUID = 0L;
  public String addSuccessToast = "";
  public String btnText = "";
  public BubbleInfo bubbleInfo = null;
  /**
   * Unlike the other texts this field is a CharSequence. The constructor and readFrom store a
   * String in it, and it has no getter or setter, so callers read and assign the field directly.
   */
  public CharSequence focusMainText = "";
  public String focusSecondLogoPic = "";
  public String focusSecondaryText = "";
  public String focusLogoPic = "";
  public String localGifType = "";
  public String logoBgPic = "";
  public String logoPic = "";
  public int logoTextType = 0;
  public String mainText = "";
  public RedDotInfo redDotInfo = null;
  public String reverseMainText = "";
  public String rmSuccessToast = "";
  public String secondLogoPic = "";
  public String secondaryText = "";
  public StyleInfo styleInfo = null;
  public TextTag textTag = null;
  public String thirdaryText = "";
  public boolean isShowDot = false;

  static
  {
    cache_redDotInfo = new RedDotInfo();
    cache_textTag = new TextTag();
    cache_bubbleInfo = new BubbleInfo();
    cache_styleInfo = new StyleInfo();
  }

  public LogoTextViewInfo()
  {
  }

  /**
   * Sets every serialized field, in tag order 0 to 19. The nested objects passed in are stored by
   * reference, so later changes to them show through this instance.
   */
  public LogoTextViewInfo(int logoTextType, String logoPic, String mainText, String secondaryText, RedDotInfo redDotInfo, String focusLogoPic, TextTag textTag, String thirdaryText, String logoBgPic, String btnText, String localGifType, String focusMainText, String focusSecondaryText, BubbleInfo bubbleInfo, String secondLogoPic, String focusSecondLogoPic, String reverseMainText, String rmSuccessToast, String addSuccessToast, StyleInfo styleInfo)
  {
    this.logoTextType = logoTextType;
    this.logoPic = logoPic;
    this.mainText = mainText;
    this.secondaryText = secondaryText;
    this.redDotInfo = redDotInfo;
    this.focusLogoPic = focusLogoPic;
    this.textTag = textTag;
    this.thirdaryText = thirdaryText;
    this.logoBgPic = logoBgPic;
    this.btnText = btnText;
    this.localGifType = localGifType;
    this.focusMainText = focusMainText;
    this.focusSecondaryText = focusSecondaryText;
    this.bubbleInfo = bubbleInfo;
    this.secondLogoPic = secondLogoPic;
    this.focusSecondLogoPic = focusSecondLogoPic;
    this.reverseMainText = reverseMainText;
    this.rmSuccessToast = rmSuccessToast;
    this.addSuccessToast = addSuccessToast;
    this.styleInfo = styleInfo;
  }

  public String getBtnText()
  {
    return this.btnText;
  }

  public String getFocusLogoPic()
  {
    return this.focusLogoPic;
  }

  public String getLocalGifType()
  {
    return this.localGifType;
  }

  public String getLogoBgPic()
  {
    return this.logoBgPic;
  }

  public String getLogoPic()
  {
    return this.logoPic;
  }

  public int getLogoTextType()
  {
    return this.logoTextType;
  }

  public String getMainText()
  {
    return this.mainText;
  }

  public RedDotInfo getRedDotInfo()
  {
    return this.redDotInfo;
  }

  public String getSecondaryText()
  {
    return this.secondaryText;
  }

  public StyleInfo getStyleInfo()
  {
    return this.styleInfo;
  }

  public TextTag getTextTag()
  {
    return this.textTag;
  }

  public String getThirdaryText()
  {
    return this.thirdaryText;
  }

  /**
   * Every tag is optional and is read in ascending order, matching writeTo. logoTextType passes
   * its current value as the default, so a missing tag 0 keeps the existing number. The nested
   * structs are decoded from the matching static prototypes.
   */
  public void readFrom(JceInputStream stream)
  {
    this.logoTextType = stream.read(this.logoTextType, 0, false);
    this.logoPic = stream.readString(1, false);
    this.mainText = stream.readString(2, false);
    this.secondaryText = stream.readString(3, false);
    // The cast is needed because reading with a struct prototype returns the general JceStruct
    // type.
    this.redDotInfo = ((RedDotInfo)stream.read(cache_redDotInfo, 4, false));
    this.focusLogoPic = stream.readString(5, false);
    this.textTag = ((TextTag)stream.read(cache_textTag, 6, false));
    this.thirdaryText = stream.readString(7, false);
    this.logoBgPic = stream.readString(8, false);
    this.btnText = stream.readString(9, false);
    this.localGifType = stream.readString(10, false);
    // The String result is stored in the CharSequence field.
    this.focusMainText = stream.readString(11, false);
    this.focusSecondaryText = stream.readString(12, false);
    this.bubbleInfo = ((BubbleInfo)stream.read(cache_bubbleInfo, 13, false));
    this.secondLogoPic = stream.readString(14, false);
    this.focusSecondLogoPic = stream.readString(15, false);
    this.reverseMainText = stream.readString(16, false);
    this.rmSuccessToast = stream.readString(17, false);
    this.addSuccessToast = stream.readString(18, false);
    this.styleInfo = ((StyleInfo)stream.read(cache_styleInfo, 19, false));
  }

  public void setBtnText(String btnText)
  {
    this.btnText = btnText;
  }

  public void setFocusLogoPic(String focusLogoPic)
  {
    this.focusLogoPic = focusLogoPic;
  }

  public void setLocalGifType(String localGifType)
  {
    this.localGifType = localGifType;
  }

  public void setLogoBgPic(String logoBgPic)
  {
    this.logoBgPic = logoBgPic;
  }

  public void setLogoPic(String logoPic)
  {
    this.logoPic = logoPic;
  }

  public void setLogoTextType(int logoTextType)
  {
    this.logoTextType = logoTextType;
  }

  public void setMainText(String mainText)
  {
    this.mainText = mainText;
  }

  public void setRedDotInfo(RedDotInfo redDotInfo)
  {
    this.redDotInfo = redDotInfo;
  }

  public void setSecondaryText(String secondaryText)
  {
    this.secondaryText = secondaryText;
  }

  public void setStyleInfo(StyleInfo styleInfo)
  {
    this.styleInfo = styleInfo;
  }

  public void setTextTag(TextTag textTag)
  {
    this.textTag = textTag;
  }

  public void setThirdaryText(String thirdaryText)
  {
    this.thirdaryText = thirdaryText;
  }

  /**
   * Only logoTextType is written unconditionally. Every other field is emitted only when it is
   * non-null, so a null becomes a missing tag that readFrom handles as an absent optional field.
   */
  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.logoTextType, 0);
    if (this.logoPic != null)
      stream.write(this.logoPic, 1);
    if (this.mainText != null)
      stream.write(this.mainText, 2);
    if (this.secondaryText != null)
      stream.write(this.secondaryText, 3);
    if (this.redDotInfo != null)
      stream.write(this.redDotInfo, 4);
    if (this.focusLogoPic != null)
      stream.write(this.focusLogoPic, 5);
    if (this.textTag != null)
      stream.write(this.textTag, 6);
    if (this.thirdaryText != null)
      stream.write(this.thirdaryText, 7);
    if (this.logoBgPic != null)
      stream.write(this.logoBgPic, 8);
    if (this.btnText != null)
      stream.write(this.btnText, 9);
    if (this.localGifType != null)
      stream.write(this.localGifType, 10);
    // The write overload used here is chosen from the field's static type, CharSequence, not from
    // the String it may hold at runtime.
    if (this.focusMainText != null)
      stream.write(this.focusMainText, 11);
    if (this.focusSecondaryText != null)
      stream.write(this.focusSecondaryText, 12);
    if (this.bubbleInfo != null)
      stream.write(this.bubbleInfo, 13);
    if (this.secondLogoPic != null)
      stream.write(this.secondLogoPic, 14);
    if (this.focusSecondLogoPic != null)
      stream.write(this.focusSecondLogoPic, 15);
    if (this.reverseMainText != null)
      stream.write(this.reverseMainText, 16);
    if (this.rmSuccessToast != null)
      stream.write(this.rmSuccessToast, 17);
    if (this.addSuccessToast != null)
      stream.write(this.addSuccessToast, 18);
    // styleInfo, tag 19, is the highest tag and is written last, keeping the ascending order that
    // readFrom follows.
    if (this.styleInfo != null)
      stream.write(this.styleInfo, 19);
  }
}
