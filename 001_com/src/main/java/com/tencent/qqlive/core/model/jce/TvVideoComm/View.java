/*
 * Describes how an item is shown, as a JCE struct: an int view type and sub-type, a byte array of
 * view data that this class does not interpret, and a style id string. writeTo puts them under
 * tags 0, 1, 2 and 10. readFrom reads the same tags, all of them optional, and uses a one-byte
 * template array to select byte-array decoding for tag 1.
 */
package com.tencent.qqlive.core.model.jce.TvVideoComm;

import android.support.annotation.Nullable;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class View extends JceStruct implements Cloneable{
  private static final long serialVersionUID = 0L;
  public int viewType = 0;
  @Nullable
  public byte[] viewData = null;
  public int subViewType = 0;
  /**
   * Tag 10, leaving a gap after tag 2; writeTo skips it when null.
   */
  @Nullable
  public String style_id = "";

  public String className() {
    return "TvVideoComm.View";
  }

  public String fullClassName() {
    return "com.tencent.qqlive.core.model.jce.TvVideoComm.View";
  }


  public View() {
  }

  /**
   * The viewData array is stored as passed, not copied.
   */
  public View(int viewType, byte[] viewData, int subViewType, String style_id) {
    this.viewType = viewType;
    this.viewData = viewData;
    this.subViewType = subViewType;
    this.style_id = style_id;
  }

  /** @return get viewType value */
  public int getViewType() {
    return viewType;
  }

  /** @param viewType set viewType value */
  public void setViewType(int viewType) {
    this.viewType = viewType;
  }

  /** @return get viewData value */
  public byte[] getViewData() {
    return viewData;
  }

  /** @param viewData set viewData value */
  public void setViewData(byte[] viewData) {
    this.viewData = viewData;
  }

  /** @return get subViewType value */
  public int getSubViewType() {
    return subViewType;
  }

  /** @param subViewType set subViewType value */
  public void setSubViewType(int subViewType) {
    this.subViewType = subViewType;
  }

  /** @return get style_id value */
  public String getStyle_id() {
    return style_id;
  }

  /** @param style_id set style_id value */
  public void setStyle_id(String style_id) {
    this.style_id = style_id;
  }

  /**
   * Compares the two ints, the byte array and style_id through JceUtil.equals; a null argument
   * gives false.
   */
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    View t = (View) o;
    return (JceUtil.equals(this.viewType, t.viewType))
        && (JceUtil.equals(this.viewData, t.viewData))
        && (JceUtil.equals(this.subViewType, t.subViewType))
        && (JceUtil.equals(this.style_id, t.style_id))
    ;
  }

  public int hashCode() {
    try {
      throw new Exception("Need define key first!");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return 0;
  }

  /**
   * Delegates to super.clone(). On CloneNotSupportedException it asserts when assertions are
   * enabled and otherwise returns null.
   */
  public Object clone() {
    Object o = null;
    try {
      o = super.clone();
  } catch (CloneNotSupportedException e) {
    assert false;
  }
    return o;
  }

  /**
   * viewType and subViewType are always written, even when 0; viewData and style_id are omitted
   * when null.
   */
  public void writeTo(JceOutputStream _os) {
    _os.write(viewType, 0);
    if (null != viewData) {
      _os.write(viewData, 1);
    }
    _os.write(subViewType, 2);
    if (null != style_id) {
      _os.write(style_id, 10);
    }
  }
  /**
   * cache_viewData is a one-byte template that tells readFrom to decode tag 1 as a byte array. It
   * is built once and shared.
   */
  static int cache_viewType = 0;
  static byte[] cache_viewData;
  static {
    cache_viewData = new byte[1];
    cache_viewData[0] = 0;
  }

  /**
   * For the int tags the current value is the default. Reading a stream that lacks tag 2 keeps
   * subViewType as it was, which is 0 on a new instance.
   */
  public void readFrom(JceInputStream _is) {
    this.viewType = _is.read(viewType, 0, false);
    this.viewData = _is.read(cache_viewData, 1, false);
    this.subViewType = _is.read(subViewType, 2, false);
    this.style_id = _is.readString(10, false);
  }

  public void display(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(viewType, "viewType");
    _ds.display(viewData, "viewData");
    _ds.display(subViewType, "subViewType");
    _ds.display(style_id, "style_id");
  }

  /**
   * style_id, the last field, gets false; the others get true.
   */
  public void displaySimple(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.displaySimple(viewType, true);
    _ds.displaySimple(viewData, true);
    _ds.displaySimple(subViewType, true);
    _ds.displaySimple(style_id, false);
  }

}
