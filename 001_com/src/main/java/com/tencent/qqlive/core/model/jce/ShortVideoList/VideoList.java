/*
 * Holds one page of a short-video list as a JCE struct: channel and index identifiers, a list
 * type, title and image strings, the videos, paging offsets, top buttons and a page echo object.
 * writeTo serializes the fields under numeric tags 0 to 9 and 100. readFrom decodes them from the
 * same tags, using static template objects to tell the stream which element types to build.
 * display and displaySimple print the same fields in the same order for debugging. A new field
 * must get the same tag in writeTo, readFrom and both display methods, or a round trip will drop
 * or misplace it.
 */
package com.tencent.qqlive.core.model.jce.ShortVideoList;

import android.support.annotation.Nullable;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class VideoList extends JceStruct implements Cloneable{
  private static final long serialVersionUID = 0L;
  /**
   * Tag 0 and required by readFrom; writeTo writes it without the null check that the other
   * strings get.
   */
  @Nullable
  public String channel_id = "";
  /**
   * Tag 1 and required on read, like list_type at tag 2.
   */
  public int index_id = 0;
  public int list_type = 0;
  @Nullable
  public String title = "";
  @Nullable
  public String title_logo = "";
  @Nullable
  public String background_pic = "";
  @Nullable
  public ArrayList<VideoItem> videos = null;
  /**
   * Paging offsets at tags 7 and 8. They are optional on read, so a stream without them leaves the
   * current values, for example 0 on a freshly built instance.
   */
  public int cur_page_start = 0;
  public int next_page_start = 0;
  @Nullable
  public ArrayList<Button> top_buttons = null;
  /**
   * Stored under tag 100 rather than 10, so it is written and read after tag 9.
   */
  @Nullable
  public PagePostEcho post_echo = null;

  public String className() {
    return "ShortVideoList.VideoList";
  }

  public String fullClassName() {
    return "com.tencent.qqlive.core.model.jce.ShortVideoList.VideoList";
  }


  public VideoList() {
  }

  /**
   * Assigns every argument directly. The lists and post_echo are kept by reference, so later
   * changes the caller makes to them show through.
   */
  public VideoList(String channel_id, int index_id, int list_type, String title, String title_logo, String background_pic, ArrayList<VideoItem> videos, int cur_page_start, int next_page_start, ArrayList<Button> top_buttons, PagePostEcho post_echo) {
    this.channel_id = channel_id;
    this.index_id = index_id;
    this.list_type = list_type;
    this.title = title;
    this.title_logo = title_logo;
    this.background_pic = background_pic;
    this.videos = videos;
    this.cur_page_start = cur_page_start;
    this.next_page_start = next_page_start;
    this.top_buttons = top_buttons;
    this.post_echo = post_echo;
  }

  /** @return get channel_id value */
  public String getChannel_id() {
    return channel_id;
  }

  /** @param channel_id set channel_id value */
  public void setChannel_id(String channel_id) {
    this.channel_id = channel_id;
  }

  /** @return get index_id value */
  public int getIndex_id() {
    return index_id;
  }

  /** @param index_id set index_id value */
  public void setIndex_id(int index_id) {
    this.index_id = index_id;
  }

  /** @return get list_type value */
  public int getList_type() {
    return list_type;
  }

  /** @param list_type set list_type value */
  public void setList_type(int list_type) {
    this.list_type = list_type;
  }

  /** @return get title value */
  public String getTitle() {
    return title;
  }

  /** @param title set title value */
  public void setTitle(String title) {
    this.title = title;
  }

  /** @return get title_logo value */
  public String getTitle_logo() {
    return title_logo;
  }

  /** @param title_logo set title_logo value */
  public void setTitle_logo(String title_logo) {
    this.title_logo = title_logo;
  }

  /** @return get background_pic value */
  public String getBackground_pic() {
    return background_pic;
  }

  /** @param background_pic set background_pic value */
  public void setBackground_pic(String background_pic) {
    this.background_pic = background_pic;
  }

  /** @return get videos value */
  public ArrayList<VideoItem> getVideos() {
    return videos;
  }

  /** @param videos set videos value */
  public void setVideos(ArrayList<VideoItem> videos) {
    this.videos = videos;
  }

  /** @return get cur_page_start value */
  public int getCur_page_start() {
    return cur_page_start;
  }

  /** @param cur_page_start set cur_page_start value */
  public void setCur_page_start(int cur_page_start) {
    this.cur_page_start = cur_page_start;
  }

  /** @return get next_page_start value */
  public int getNext_page_start() {
    return next_page_start;
  }

  /** @param next_page_start set next_page_start value */
  public void setNext_page_start(int next_page_start) {
    this.next_page_start = next_page_start;
  }

  /** @return get top_buttons value */
  public ArrayList<Button> getTop_buttons() {
    return top_buttons;
  }

  /** @param top_buttons set top_buttons value */
  public void setTop_buttons(ArrayList<Button> top_buttons) {
    this.top_buttons = top_buttons;
  }

  /** @return get post_echo value */
  public PagePostEcho getPost_echo() {
    return post_echo;
  }

  /** @param post_echo set post_echo value */
  public void setPost_echo(PagePostEcho post_echo) {
    this.post_echo = post_echo;
  }

  /**
   * Compares all eleven fields through JceUtil.equals and stops at the first mismatch; a null
   * argument gives false.
   */
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    VideoList t = (VideoList) o;
    return (JceUtil.equals(this.channel_id, t.channel_id))
        && (JceUtil.equals(this.index_id, t.index_id))
        && (JceUtil.equals(this.list_type, t.list_type))
        && (JceUtil.equals(this.title, t.title))
        && (JceUtil.equals(this.title_logo, t.title_logo))
        && (JceUtil.equals(this.background_pic, t.background_pic))
        && (JceUtil.equals(this.videos, t.videos))
        && (JceUtil.equals(this.cur_page_start, t.cur_page_start))
        && (JceUtil.equals(this.next_page_start, t.next_page_start))
        && (JceUtil.equals(this.top_buttons, t.top_buttons))
        && (JceUtil.equals(this.post_echo, t.post_echo))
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
   * Delegates to super.clone(). If that throws CloneNotSupportedException, the assertion fires
   * when assertions are enabled, and otherwise null is returned.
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
   * Writes the fields in ascending tag order. The ints are always written, while title,
   * title_logo, background_pic, videos, top_buttons and post_echo are skipped when null, so their
   * tags are simply absent from the output.
   */
  public void writeTo(JceOutputStream _os) {
    _os.write(channel_id, 0);
    _os.write(index_id, 1);
    _os.write(list_type, 2);
    if (null != title) {
      _os.write(title, 3);
    }
    if (null != title_logo) {
      _os.write(title_logo, 4);
    }
    if (null != background_pic) {
      _os.write(background_pic, 5);
    }
    if (null != videos) {
      _os.write(videos, 6);
    }
    _os.write(cur_page_start, 7);
    _os.write(next_page_start, 8);
    if (null != top_buttons) {
      _os.write(top_buttons, 9);
    }
    if (null != post_echo) {
      _os.write(post_echo, 100);
    }
  }
  /**
   * Templates for readFrom, built once in static initializers and shared by every call. The
   * one-element lists and the empty PagePostEcho show the stream which element or struct type to
   * decode at tags 6, 9 and 100.
   */
  static int cache_list_type = 0;
  static ArrayList<VideoItem> cache_videos;
  static {
    cache_videos = new ArrayList<VideoItem>();
    VideoItem vVideos0 = new VideoItem();
    cache_videos.add(vVideos0);
  }
  static ArrayList<Button> cache_top_buttons;
  static {
    cache_top_buttons = new ArrayList<Button>();
    Button vTop_buttons0 = new Button();
    cache_top_buttons.add(vTop_buttons0);
  }
  static PagePostEcho cache_post_echo;
  static {
    cache_post_echo = new PagePostEcho();
  }

  /**
   * Reads tags 0 to 9 and then 100, in the order writeTo emits them. Tags 0 to 2 are required, so
   * a stream lacking any of them fails. For the optional int tags, the current field value is
   * passed as the default that is returned when the tag is missing.
   */
  public void readFrom(JceInputStream _is) {
    this.channel_id = _is.readString(0, true);
    this.index_id = _is.read(index_id, 1, true);
    this.list_type = _is.read(list_type, 2, true);
    this.title = _is.readString(3, false);
    this.title_logo = _is.readString(4, false);
    this.background_pic = _is.readString(5, false);
    this.videos = (ArrayList<VideoItem>)_is.read(cache_videos, 6, false);
    this.cur_page_start = _is.read(cur_page_start, 7, false);
    this.next_page_start = _is.read(next_page_start, 8, false);
    this.top_buttons = (ArrayList<Button>)_is.read(cache_top_buttons, 9, false);
    this.post_echo = (PagePostEcho) _is.read(cache_post_echo, 100, false);
  }

  /**
   * Appends each field with its name to _os at indent _level through JceDisplayer, in tag order.
   */
  public void display(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(channel_id, "channel_id");
    _ds.display(index_id, "index_id");
    _ds.display(list_type, "list_type");
    _ds.display(title, "title");
    _ds.display(title_logo, "title_logo");
    _ds.display(background_pic, "background_pic");
    _ds.display(videos, "videos");
    _ds.display(cur_page_start, "cur_page_start");
    _ds.display(next_page_start, "next_page_start");
    _ds.display(top_buttons, "top_buttons");
    _ds.display(post_echo, "post_echo");
  }

  /**
   * Prints the same fields without names. Every call passes true except the last one, for
   * post_echo, which passes false to mark the final field.
   */
  public void displaySimple(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.displaySimple(channel_id, true);
    _ds.displaySimple(index_id, true);
    _ds.displaySimple(list_type, true);
    _ds.displaySimple(title, true);
    _ds.displaySimple(title_logo, true);
    _ds.displaySimple(background_pic, true);
    _ds.displaySimple(videos, true);
    _ds.displaySimple(cur_page_start, true);
    _ds.displaySimple(next_page_start, true);
    _ds.displaySimple(top_buttons, true);
    _ds.displaySimple(post_echo, false);
  }

}
