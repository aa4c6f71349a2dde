/*
 * Holds one cell of a group's content and moves it to and from the JCE tagged binary form. The
 * cell carries images, titles, tips, three tag lists, extra values keyed by integer, an id, a
 * score and an outside type. readFrom and writeTo use the same tag numbers 0 to 12, so a field's
 * tag must be changed in both together. Only cell_type and image_url are required on read, and
 * writeTo leaves out any object field that is null. GroupItemInfo embeds this struct under its tag
 * 0.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class GroupCellInfo extends JceStruct
{
  public int cell_type = 0;

  public String image_url = "";

  public String title = "";

  public String sub_title = "";

  public String img_tips = "";

  public ArrayList<DescInfo> descs = null;

  public ArrayList<OttTag> ott_tags = null;

  public ArrayList<SquareTag> square_tags = null;

  public Map<Integer, Value> extra_data = null;

  public String id = "";

  public int score = 0;

  public String hz_image_url = "";

  public int outside_type = 0;

  /**
   * Prototypes for the collection reads. The stream takes the element or entry type from the
   * single sample each one holds. The static block below fills them in at class initialisation,
   * before any readFrom can run.
   */
  static ArrayList<DescInfo> cache_descs = new ArrayList();
  static ArrayList<OttTag> cache_ott_tags = null;
  static ArrayList<SquareTag> cache_square_tags = null;
  static Map<Integer, Value> cache_extra_data = null;
  static int cache_outside_type = 0;

  public GroupCellInfo()
  {
  }

  public GroupCellInfo(int cell_type, String image_url, String title, String sub_title, String img_tips, ArrayList<DescInfo> descs, ArrayList<OttTag> ott_tags, ArrayList<SquareTag> square_tags, Map<Integer, Value> extra_data, String id, int score, String hz_image_url, int outside_type)
  {
    this.cell_type = cell_type;
    this.image_url = image_url;
    this.title = title;
    this.sub_title = sub_title;
    this.img_tips = img_tips;
    this.descs = descs;
    this.ott_tags = ott_tags;
    this.square_tags = square_tags;
    this.extra_data = extra_data;
    this.id = id;
    this.score = score;
    this.hz_image_url = hz_image_url;
    this.outside_type = outside_type;
  }

  public void readFrom(JceInputStream stream)
  {
    // For int tags the current field value is passed in and comes back when an optional tag is
    // absent. Tags 0 and 1 are required, so a stream lacking either one makes the read fail.
    this.cell_type = stream.read(this.cell_type, 0, true);
    this.image_url = stream.readString(1, true);
    this.title = stream.readString(2, false);
    this.sub_title = stream.readString(3, false);
    this.img_tips = stream.readString(4, false);
    this.descs = ((ArrayList)stream.read(cache_descs, 5, false));
    this.ott_tags = ((ArrayList)stream.read(cache_ott_tags, 6, false));
    this.square_tags = ((ArrayList)stream.read(cache_square_tags, 7, false));
    this.extra_data = ((Map)stream.read(cache_extra_data, 8, false));
    this.id = stream.readString(9, false);
    this.score = stream.read(this.score, 10, false);
    this.hz_image_url = stream.readString(11, false);
    this.outside_type = stream.read(this.outside_type, 12, false);
  }

  public void writeTo(JceOutputStream stream)
  {
    // cell_type, image_url, score and outside_type are always written. The other fields are
    // written only when non-null, and the reader then sees their tags as absent.
    stream.write(this.cell_type, 0);
    stream.write(this.image_url, 1);
    if (this.title != null)
      stream.write(this.title, 2);
    if (this.sub_title != null)
      stream.write(this.sub_title, 3);
    if (this.img_tips != null)
      stream.write(this.img_tips, 4);
    if (this.descs != null)
      stream.write(this.descs, 5);
    if (this.ott_tags != null)
      stream.write(this.ott_tags, 6);
    if (this.square_tags != null)
      stream.write(this.square_tags, 7);
    if (this.extra_data != null)
      stream.write(this.extra_data, 8);
    if (this.id != null)
      stream.write(this.id, 9);
    stream.write(this.score, 10);
    if (this.hz_image_url != null)
      stream.write(this.hz_image_url, 11);
    stream.write(this.outside_type, 12);
  }

  static
  {
    cache_descs.add(new DescInfo());
    cache_ott_tags = new ArrayList();
    cache_ott_tags.add(new OttTag());
    cache_square_tags = new ArrayList();
    cache_square_tags.add(new SquareTag());
    cache_extra_data = new HashMap();
    cache_extra_data.put(Integer.valueOf(0), new Value());
    cache_outside_type = 0;
  }
}
