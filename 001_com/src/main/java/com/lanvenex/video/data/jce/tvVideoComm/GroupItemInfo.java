/*
 * Pairs a GroupCellInfo with an optional action, report data, a jump path and a DT report struct,
 * encoded under JCE tags 0, 1, 3, 4 and 100. Only the cell at tag 0 is required on read.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GroupItemInfo extends JceStruct
{
  private static final long serialVersionUID = 0L;
  public GroupCellInfo cell_info = null;

  public Action action = null;

  public ReportInfo reportInfo = null;

  public String jump_path = "";

  public DTReportInfo dtReportInfo = null;

  /**
   * Single prototypes, shared by all instances, that are handed to the stream so it knows which
   * struct type to decode for each tag.
   */
  static GroupCellInfo cache_cell_info = new GroupCellInfo();
  static Action cache_action = new Action();
  static ReportInfo cache_reportInfo = new ReportInfo();
  static DTReportInfo cache_dtReportInfo = new DTReportInfo();

  public GroupItemInfo()
  {
  }

  public GroupItemInfo(GroupCellInfo cell_info, Action action, ReportInfo reportInfo, String jump_path, DTReportInfo dtReportInfo)
  {
    this.cell_info = cell_info;
    this.action = action;
    this.reportInfo = reportInfo;
    this.jump_path = jump_path;
    this.dtReportInfo = dtReportInfo;
  }

  public void readFrom(JceInputStream stream)
  {
    this.cell_info = ((GroupCellInfo)stream.read(cache_cell_info, 0, true));
    this.action = ((Action)stream.read(cache_action, 1, false));
    this.reportInfo = ((ReportInfo)stream.read(cache_reportInfo, 3, false));
    this.jump_path = stream.readString(4, false);
    this.dtReportInfo = ((DTReportInfo)stream.read(cache_dtReportInfo, 100, false));
  }

  public void writeTo(JceOutputStream stream)
  {
    // cell_info is written unconditionally to match the required tag 0 on the reading side. The
    // other fields are left out when null.
    stream.write(this.cell_info, 0);
    if (this.action != null)
      stream.write(this.action, 1);
    if (this.reportInfo != null)
      stream.write(this.reportInfo, 3);
    if (this.jump_path != null)
      stream.write(this.jump_path, 4);
    if (this.dtReportInfo != null)
      stream.write(this.dtReportInfo, 100);
  }
}
