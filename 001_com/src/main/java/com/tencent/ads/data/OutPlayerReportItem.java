/*
 * Immutable report entry holding a url, a report time and a numeric report type. It can be
 * parceled, serialized and cloned.
 */
package com.tencent.ads.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.adcore.utility.AdLogger;

import java.io.Serializable;

public class OutPlayerReportItem implements Parcelable, Serializable, Cloneable {

  private static final long serialVersionUID = 5592076173502820235L;
  private final String url;
  private final int reportTime;
  private final int reportType;

  public static final Parcelable.Creator<OutPlayerReportItem> CREATOR = new OutPlayerReportItemCreator();

  /**
   * The report time defaults to 0 when only the url and type are given.
   */
  public OutPlayerReportItem(String url, int type) {
    this(url, 0, type);
  }

  public OutPlayerReportItem(String url, int time, int type) {
    reportTime = time;
    this.url = url;
    reportType = type;
  }

  public String getUrl() {
    return url;
  }

  public int getReportTime() {
    return reportTime;
  }

  /**
   * Types 1 and 2 are the only values with their own checks; any other type makes both methods
   * return false.
   */
  public boolean isTypeOne() {
    return reportType == 1;
  }

  @Override
  public Object clone() {
    return copy();
  }

  public boolean isTypeTwo() {
    return reportType == 2;
  }

  /**
   * Object.clone succeeds because the class implements Cloneable. A shallow copy is enough, since
   * every field is final and is a String or an int. The catch branch rebuilds the item from its
   * fields.
   */
  public OutPlayerReportItem copy() {
    try {
      return (OutPlayerReportItem) super.clone();
    } catch (CloneNotSupportedException e) {
      AdLogger.error("clone OutPlayerReportItem", e);
      return new OutPlayerReportItem(this.url, this.reportTime, this.reportType);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order (type, url, time) must match the read order in the Parcel constructor.
    dest.writeInt(this.reportType);
    dest.writeString(this.url);
    dest.writeInt(this.reportTime);
  }

  protected OutPlayerReportItem(Parcel in) {
    this.reportType = in.readInt();
    this.url = in.readString();
    this.reportTime = in.readInt();
  }
}
