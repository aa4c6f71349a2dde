/*
 * Holds one displayable item, with every field an optional JCE tag (0 to 7 and 100). An item
 * carries a View, an Action, report structs, a String-keyed map of Value extras, an ad report, a
 * version string, a guide place and a list of frequency limit entries. Constructors with fewer
 * arguments chain down to the eight-argument one and fill the missing parts with null or an empty
 * guide place. equals is keyed on the version when either side has one, and compares content
 * otherwise.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ItemInfo extends JceStruct
{
  private static final long serialVersionUID = 0L;
  public View view = null;

  public Action action = null;

  public ReportInfo reportInfo = null;

  public Map<String, Value> extraData = null;

  public DTReportInfo dtReportInfo = null;

  public AdReportInfo adReportInfo = null;

  public String version = "";

  public String guide_place = "";

  public ArrayList<FreqLimitInfo> freqLimitInfo = null;

  static View cache_view = new View();
  static Action cache_action = new Action();
  static ReportInfo cache_reportInfo = new ReportInfo();
  static Map<String, Value> cache_extraData = new HashMap();
  static DTReportInfo cache_dtReportInfo;
  static AdReportInfo cache_adReportInfo;
  static ArrayList<FreqLimitInfo> cache_freqLimitInfo = new ArrayList();

  public ItemInfo()
  {
  }

  public ItemInfo(View view, Action action, ReportInfo reportInfo, Map<String, Value> extraData)
  {
    // Delegates with a null dtReportInfo. No constructor sets version, so it stays empty.
    this(view, action, reportInfo, extraData, null);
  }

  public ItemInfo(View view, Action action, ReportInfo reportInfo, Map<String, Value> extraData, DTReportInfo dtReportInfo)
  {
    // Fills adReportInfo and freqLimitInfo with null and guide_place with an empty string.
    this(view, action, reportInfo, extraData, dtReportInfo, null, "", null);
  }

  public ItemInfo(View view, Action action, ReportInfo reportInfo, Map<String, Value> extraData, DTReportInfo dtReportInfo, AdReportInfo adReportInfo, String guide_place, ArrayList<FreqLimitInfo> freqLimitInfo)
  {
    this.view = view;
    this.action = action;
    this.reportInfo = reportInfo;
    this.extraData = extraData;
    this.dtReportInfo = dtReportInfo;
    this.adReportInfo = adReportInfo;
    this.guide_place = guide_place;
    this.freqLimitInfo = freqLimitInfo;
  }

  public boolean equals(Object other)
  {
    // The type test comes first, so a null argument yields false before the identity shortcut is
    // checked.
    if (!(other instanceof ItemInfo))
      return false;
    if (this == other)
      return true;
    ItemInfo info = (ItemInfo)other;
    // Items without a version are compared by content, otherwise by version alone
    if ((TextUtils.isEmpty(this.version)) && (TextUtils.isEmpty(info.version)))
    {
      // reportInfo and version are not part of this comparison. Two items that differ only in
      // report data are therefore equal.
      return (JceUtil.equals(this.view, info.view)) && (JceUtil.equals(this.action, info.action)) && (JceUtil.equals(this.extraData, info.extraData)) && (JceUtil.equals(this.dtReportInfo, info.dtReportInfo)) && (JceUtil.equals(this.adReportInfo, info.adReportInfo)) && (TextUtils.equals(this.guide_place, info.guide_place)) && (JceUtil.equals(this.freqLimitInfo, info.freqLimitInfo));
    }
    // Reached when at least one version is non-empty, for example "a" against an empty version.
    // The result then depends on HomeDataUtils.equalsNonEmpty alone.
    return HomeDataUtils.equalsNonEmpty(this.version, info.version);
  }

  public void readFrom(JceInputStream stream)
  {
    this.view = ((View)stream.read(cache_view, 0, false));
    this.action = ((Action)stream.read(cache_action, 1, false));
    this.reportInfo = ((ReportInfo)stream.read(cache_reportInfo, 2, false));
    this.extraData = ((Map)stream.read(cache_extraData, 3, false));
    this.dtReportInfo = ((DTReportInfo)stream.read(cache_dtReportInfo, 4, false));
    this.adReportInfo = ((AdReportInfo)stream.read(cache_adReportInfo, 5, false));
    this.version = stream.readString(6, false);
    this.guide_place = stream.readString(7, false);
    this.freqLimitInfo = ((ArrayList)stream.read(cache_freqLimitInfo, 100, false));
  }

  public void writeTo(JceOutputStream stream)
  {
    if (this.view != null)
      stream.write(this.view, 0);
    if (this.action != null)
      stream.write(this.action, 1);
    if (this.reportInfo != null)
      stream.write(this.reportInfo, 2);
    if (this.extraData != null)
      stream.write(this.extraData, 3);
    if (this.dtReportInfo != null)
      stream.write(this.dtReportInfo, 4);
    if (this.adReportInfo != null)
      stream.write(this.adReportInfo, 5);
    if (this.version != null)
      stream.write(this.version, 6);
    if (this.guide_place != null)
      stream.write(this.guide_place, 7);
    if (this.freqLimitInfo != null)
      stream.write(this.freqLimitInfo, 100);
  }

  /**
   * Gives the prototype map and list one sample entry each, so the stream can tell the key, value
   * and element types when reading tags 3 and 100.
   */
  static
  {
    cache_extraData.put("", new Value());
    cache_dtReportInfo = new DTReportInfo();
    cache_adReportInfo = new AdReportInfo();
    cache_freqLimitInfo.add(new FreqLimitInfo());
  }
}
