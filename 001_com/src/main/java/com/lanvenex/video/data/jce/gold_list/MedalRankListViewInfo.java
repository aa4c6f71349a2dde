/*
 * Describes a medal rank-list view as optional JCE fields: header texts, a background picture,
 * column definitions, record rows, one fixed record, and an update URL with an argument map. Tags
 * 0–6 hold the view content and tags 100–101 the update data. writeTo emits each non-null field
 * under its tag, and readFrom reads the same tags. readFrom uses the static cache_ objects, filled
 * in the static block, as templates for the lists, struct and map.
 */
package com.lanvenex.video.data.jce.gold_list;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class MedalRankListViewInfo extends JceStruct
{
  public MedalRankListViewInfo()
  {
    this.subType = 0;
    this.mainText = "";
    this.secondaryText = "";
    this.backgroundPic = "";
    this.columnInfo = null;
    this.records = null;
    this.fixRecord = null;
    this.updateURL = "";
    this.updateURLArgs = null;
  }

  /**
   * Each cache collection gets one sample entry (an empty struct, or an empty-string key and
   * value) because the stream takes a collection's element type from the template's first entry.
   */
  static
  {
    cache_columnInfo = new ArrayList();
    MedalRankListColumnInfo columnInfoEntry = new MedalRankListColumnInfo();
    MedalRankListViewInfo.cache_columnInfo.add(columnInfoEntry);

    cache_records = new ArrayList();
    MedalRankListViewItem recordEntry = new MedalRankListViewItem();
    MedalRankListViewInfo.cache_records.add(recordEntry);

    cache_fixRecord = new MedalRankListViewItem();

    cache_updateURLArgs = new HashMap();
    MedalRankListViewInfo.cache_updateURLArgs.put("", "");
  }

  public MedalRankListViewInfo(int subType, String mainText, String secondaryText, String backgroundPic, ArrayList<MedalRankListColumnInfo> columnInfo, ArrayList<MedalRankListViewItem> records, MedalRankListViewItem fixRecord, String updateURL, Map<String, String> updateURLArgs)
  {
    this.subType = subType; this.mainText = mainText; this.secondaryText = secondaryText; this.backgroundPic = backgroundPic; this.columnInfo = columnInfo; this.records = records; this.fixRecord = fixRecord; this.updateURL = updateURL; this.updateURLArgs = updateURLArgs; }
  /**
   * subType is a primitive, so it is always written at tag 0. Every other field is omitted when
   * null and then looks absent to a reader.
   */
  public void writeTo(JceOutputStream stream) { stream.write(this.subType, 0);
    if (this.mainText != null) stream.write(this.mainText, 1); 
    if (this.secondaryText != null) stream.write(this.secondaryText, 2); 
    if (this.backgroundPic != null) stream.write(this.backgroundPic, 3); 
    if (this.columnInfo != null) stream.write(this.columnInfo, 4); 
    if (this.records != null) stream.write(this.records, 5); 
    if (this.fixRecord != null) stream.write(this.fixRecord, 6); 
    if (this.updateURL != null) stream.write(this.updateURL, 100); 
    if (this.updateURLArgs != null) stream.write(this.updateURLArgs, 101); 
  }

  public void readFrom(JceInputStream stream)
  {
    // subType is read with its current value as the fallback. A missing tag 0 therefore keeps the
    // prior value, which is 0 on a fresh instance.
    this.subType = stream.read(this.subType, 0, false);
    this.mainText = stream.readString(1, false);
    this.secondaryText = stream.readString(2, false);
    this.backgroundPic = stream.readString(3, false);
    // The raw casts restore the declared generic types. Absent tags 4, 5 and 6 are accepted
    // because each is read with required set to false.
    this.columnInfo = ((ArrayList)stream.read(cache_columnInfo, 4, false));
    this.records = ((ArrayList)stream.read(cache_records, 5, false));
    this.fixRecord = ((MedalRankListViewItem)stream.read(cache_fixRecord, 6, false));
    this.updateURL = stream.readString(100, false);
    this.updateURLArgs = ((Map)stream.read(cache_updateURLArgs, 101, false));
  }

  static int cache_subType;
  static ArrayList<MedalRankListColumnInfo> cache_columnInfo;
  static ArrayList<MedalRankListViewItem> cache_records;
  static MedalRankListViewItem cache_fixRecord;
  static Map<String, String> cache_updateURLArgs;
  public int subType = 0;
  public String mainText = null;
  public String secondaryText = null;
  public String backgroundPic = null;
  public ArrayList<MedalRankListColumnInfo> columnInfo = null;
  public ArrayList<MedalRankListViewItem> records = null;
  public MedalRankListViewItem fixRecord = null;
  public String updateURL = null;
  public Map<String, String> updateURLArgs = null;
}
