/*
 * Wraps one displayed item as a JCE struct: a View that describes how it looks, an Action, a
 * ReportInfo and a map of extra Value entries keyed by string. All four fields are optional.
 * writeTo emits each one under tags 0 to 3 only when it is non-null. readFrom reads the same tags
 * without requiring any of them, using static template instances to choose the types to decode.
 */
package com.tencent.qqlive.core.model.jce.TvVideoComm;

import android.support.annotation.Nullable;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;
import com.tencent.qqlive.core.model.jce.base_struct.Value;

import java.util.HashMap;
import java.util.Map;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;

public final class ItemInfo extends JceStruct implements Cloneable{
  private static final long serialVersionUID = 0L;
  /**
   * View here resolves to the struct in this same package, not to Android's View class.
   */
  @Nullable
  public View view = null;
  @Nullable
  public Action action = null;
  @Nullable
  public ReportInfo reportInfo = null;
  @Nullable
  public Map<String, Value> extraData = null;

  public String className() {
    return "TvVideoComm.ItemInfo";
  }

  public String fullClassName() {
    return "com.tencent.qqlive.core.model.jce.TvVideoComm.ItemInfo";
  }


  public ItemInfo() {
  }

  /**
   * Keeps every argument by reference, including the extraData map.
   */
  public ItemInfo(View view, Action action, ReportInfo reportInfo, Map<String, Value> extraData) {
    this.view = view;
    this.action = action;
    this.reportInfo = reportInfo;
    this.extraData = extraData;
  }

  /** @return get view value */
  public View getView() {
    return view;
  }

  /** @param view set view value */
  public void setView(View view) {
    this.view = view;
  }

  /** @return get action value */
  public Action getAction() {
    return action;
  }

  /** @param action set action value */
  public void setAction(Action action) {
    this.action = action;
  }

  /** @return get reportInfo value */
  public ReportInfo getReportInfo() {
    return reportInfo;
  }

  /** @param reportInfo set reportInfo value */
  public void setReportInfo(ReportInfo reportInfo) {
    this.reportInfo = reportInfo;
  }

  /** @return get extraData value */
  public Map<String, Value> getExtraData() {
    return extraData;
  }

  /** @param extraData set extraData value */
  public void setExtraData(Map<String, Value> extraData) {
    this.extraData = extraData;
  }

  /**
   * Compares the four fields through JceUtil.equals; a null argument gives false.
   */
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    ItemInfo t = (ItemInfo) o;
    return (JceUtil.equals(this.view, t.view))
        && (JceUtil.equals(this.action, t.action))
        && (JceUtil.equals(this.reportInfo, t.reportInfo))
        && (JceUtil.equals(this.extraData, t.extraData))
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
   * Delegates to super.clone(). A CloneNotSupportedException trips the assertion when assertions
   * are enabled and otherwise yields null.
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
   * An ItemInfo with all fields null writes no tags at all.
   */
  public void writeTo(JceOutputStream _os) {
    if (null != view) {
      _os.write(view, 0);
    }
    if (null != action) {
      _os.write(action, 1);
    }
    if (null != reportInfo) {
      _os.write(reportInfo, 2);
    }
    if (null != extraData) {
      _os.write(extraData, 3);
    }
  }
  /**
   * Type templates, built once and shared by every readFrom call.
   */
  static View cache_view;
  static {
    cache_view = new View();
  }
  static Action cache_action;
  static {
    cache_action = new Action();
  }
  static ReportInfo cache_reportInfo;
  static {
    cache_reportInfo = new ReportInfo();
  }
  /**
   * The single entry, a template key mapped to an empty Value, only shows readFrom that keys are
   * strings and values are Value structs.
   */
  static Map<String, Value> cache_extraData;
  static {
    cache_extraData = new HashMap<String, Value>();
    Value _tmp_value_extraData = new Value();
    cache_extraData.put("", _tmp_value_extraData);
  }

  /**
   * Every tag is optional, so a stream missing one does not make the read fail. Tags are read in
   * ascending order, matching writeTo.
   */
  public void readFrom(JceInputStream _is) {
    this.view = (View) _is.read(cache_view, 0, false);
    this.action = (Action) _is.read(cache_action, 1, false);
    this.reportInfo = (ReportInfo) _is.read(cache_reportInfo, 2, false);
    this.extraData = (Map<String, Value>) _is.read(cache_extraData, 3, false);
  }

  /**
   * Prints each field under its name at indent _level.
   */
  public void display(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(view, "view");
    _ds.display(action, "action");
    _ds.display(reportInfo, "reportInfo");
    _ds.display(extraData, "extraData");
  }

  /**
   * Passes false only for extraData, the last field, and true for the three before it.
   */
  public void displaySimple(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.displaySimple(view, true);
    _ds.displaySimple(action, true);
    _ds.displaySimple(reportInfo, true);
    _ds.displaySimple(extraData, false);
  }

}
