/*
 * Plain holder for one parsed follow section: a total count kept as text, one update item, and two
 * string maps of report fields. reportData has a setter but no getter here.
 */
package app.follow;

import java.util.Map;

public class FollowSection {
  private String totalNumber;
  private CountdownTimer updateItem;
  private Map<String, String> reportData;
  private Map<String, String> dtReportInfo;

  public FollowSection() {

  }

  public Map<String, String> getDtReportInfo() {
    return dtReportInfo;
  }

  public String getTotalNumber() {
    return totalNumber;
  }

  public void setDtReportInfo(Map<String, String> dtReportInfo) {
    this.dtReportInfo = dtReportInfo;
  }

  public void setReportData(Map<String, String> reportData) {
    this.reportData = reportData;
  }

  public CountdownTimer getUpdateItem() {
    return updateItem;
  }

  public void setTotalNumber(String totalNumber) {
    this.totalNumber = totalNumber;
  }

  public void setUpdateItem(CountdownTimer updateItem) {
    this.updateItem = updateItem;
  }

}
