/*
 * Top of a nested payload. It holds a required list of GroupDataInfo groups, each holding
 * GroupItemInfo entries that wrap GroupCellInfo cells. An optional report struct and a session
 * string sit beside the list, all in JCE tagged form.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ListData extends JceStruct
{
  public ArrayList<GroupDataInfo> vecGroupData = null;

  public ReportInfo reportInfo = null;

  public String session = "";

  static ArrayList<GroupDataInfo> cache_vecGroupData = new ArrayList();
  static ReportInfo cache_reportInfo;

  public ListData()
  {
  }

  public ListData(ArrayList<GroupDataInfo> vecGroupData, ReportInfo reportInfo, String session)
  {
    this.vecGroupData = vecGroupData;
    this.reportInfo = reportInfo;
    this.session = session;
  }

  public void readFrom(JceInputStream stream)
  {
    this.vecGroupData = ((ArrayList)stream.read(cache_vecGroupData, 0, true));
    this.reportInfo = ((ReportInfo)stream.read(cache_reportInfo, 1, false));
    this.session = stream.readString(2, false);
  }

  public void writeTo(JceOutputStream stream)
  {
    // The group list is written unconditionally because readFrom requires tag 0; a stream without
    // that tag fails on read.
    stream.write(this.vecGroupData, 0);
    if (this.reportInfo != null)
      stream.write(this.reportInfo, 1);
    if (this.session != null)
      stream.write(this.session, 2);
  }

  /**
   * Sets up the sample GroupDataInfo that tells the stream the list element type, and the
   * ReportInfo prototype for tag 1.
   */
  static
  {
    cache_vecGroupData.add(new GroupDataInfo());
    cache_reportInfo = new ReportInfo();
  }
}
