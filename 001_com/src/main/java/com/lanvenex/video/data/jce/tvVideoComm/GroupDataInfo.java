/*
 * Describes one group of cells with JCE tagged encoding. A group has an id, a title, an icon and
 * its size, a flag for whether the list is complete, a next URL, the GroupItemInfo entries and two
 * integer type codes. Tags 0 and 5 are required when reading, so group_id and is_all_data must be
 * present; every other tag is optional. ListData holds a list of these under its tag 0, and each
 * entry here holds a GroupCellInfo in turn.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GroupDataInfo extends JceStruct
{
  public int group_id = 0;

  public String group_title = "";

  public String group_icon_url = "";

  public int group_icon_width = 0;

  public int group_icon_height = 0;

  public boolean is_all_data = true;

  public String next_url = "";

  public ArrayList<GroupItemInfo> group_data = null;

  public int group_type = 0;

  public int group_report_type = 0;

  /**
   * Sample list holding one GroupItemInfo, added in the static block. The stream learns the
   * element type from it when reading tag 7.
   */
  static ArrayList<GroupItemInfo> cache_group_data = new ArrayList();
  static int cache_group_type = 0;
  static int cache_group_report_type = 0;

  public GroupDataInfo()
  {
  }

  public GroupDataInfo(int group_id, String group_title, String group_icon_url, int group_icon_width, int group_icon_height, boolean is_all_data, String next_url, ArrayList<GroupItemInfo> group_data, int group_type, int group_report_type)
  {
    this.group_id = group_id;
    this.group_title = group_title;
    this.group_icon_url = group_icon_url;
    this.group_icon_width = group_icon_width;
    this.group_icon_height = group_icon_height;
    this.is_all_data = is_all_data;
    this.next_url = next_url;
    this.group_data = group_data;
    this.group_type = group_type;
    this.group_report_type = group_report_type;
  }

  public void readFrom(JceInputStream stream)
  {
    this.group_id = stream.read(this.group_id, 0, true);
    this.group_title = stream.readString(1, false);
    this.group_icon_url = stream.readString(2, false);
    this.group_icon_width = stream.read(this.group_icon_width, 3, false);
    this.group_icon_height = stream.read(this.group_icon_height, 4, false);
    // is_all_data is read as required even though optional tags surround it. It starts as true,
    // but a stream without tag 5 fails rather than keeping that value.
    this.is_all_data = stream.read(this.is_all_data, 5, true);
    this.next_url = stream.readString(6, false);
    this.group_data = ((ArrayList)stream.read(cache_group_data, 7, false));
    this.group_type = stream.read(this.group_type, 8, false);
    this.group_report_type = stream.read(this.group_report_type, 9, false);
  }

  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.group_id, 0);
    if (this.group_title != null)
      stream.write(this.group_title, 1);
    if (this.group_icon_url != null)
      stream.write(this.group_icon_url, 2);
    stream.write(this.group_icon_width, 3);
    stream.write(this.group_icon_height, 4);
    stream.write(this.is_all_data, 5);
    if (this.next_url != null)
      stream.write(this.next_url, 6);
    if (this.group_data != null)
      stream.write(this.group_data, 7);
    stream.write(this.group_type, 8);
    stream.write(this.group_report_type, 9);
  }

  static
  {
    cache_group_data.add(new GroupItemInfo());
    cache_group_type = 0;
    cache_group_report_type = 0;
  }
}
