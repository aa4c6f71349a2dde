/*
 * Carries template identification and template data as public string fields that can travel both
 * in an Android Parcel and through Java serialization.
 */
package com.tencent.ads.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 动态模板信息。
 */
public class DynamicTemplateInfo implements Parcelable, Serializable {

  private static final long serialVersionUID = 4518533321151648603L;

  public String templateId;

  public @Deprecated String legacyUrl;

  public @Deprecated String legacyMd5;

  public String templateData;

  public String moduleId;

  public String moduleVersion;

  public String styleId;

  public DynamicTemplateInfo() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Fields are written in a fixed order, and the Parcel constructor reads them back in that same
    // order. Adding or reordering a field means changing both methods.
    dest.writeString(this.templateId);
    dest.writeString(this.legacyUrl);
    dest.writeString(this.legacyMd5);
    dest.writeString(this.templateData);
    dest.writeString(this.moduleId);
    dest.writeString(this.moduleVersion);
    dest.writeString(this.styleId);
  }

  protected DynamicTemplateInfo(Parcel in) {
    // A null Parcel yields an object whose fields are all null.
    if (in == null) {
      return;
    }
    this.templateId = in.readString();
    this.legacyUrl = in.readString();
    this.legacyMd5 = in.readString();
    this.templateData = in.readString();
    this.moduleId = in.readString();
    this.moduleVersion = in.readString();
    this.styleId = in.readString();
  }

  /**
   * Android finds this field by the name CREATOR when it rebuilds instances from a Parcel.
   */
  public static final Parcelable.Creator<DynamicTemplateInfo> CREATOR = new DynamicTemplateInfoCreator();
}
