/*
 * Describes one list entry and converts it to and from Jce tagged fields 0 to 11. Only id and
 * idType are required on read. writeTo skips every other field that is null, but always writes
 * score. The static caches are built once when the class loads, are shared by every instance, and
 * are passed to the stream only as type templates for the map, list and struct fields.
 */
package com.lanvenex.video.data.jce.playList;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Item extends JceStruct {
    private static final long serialVersionUID = 0L;
    static Map<String, String> cache_pics;
    static ArrayList<OttTag> cache_tags;
    static ArrayList<SquareTag> cache_squareTags;
    static Action cache_action;
    static ReportInfo cache_reportInfo;
    static DTReportInfo cache_dtReportInfo;
    public String id = "";
    public String idType = "";
    public String mainText = "";
    public String subText = "";
    public String descr = "";
    public Map<String, String> pics = null;
    public int score = 0;
    public ArrayList<OttTag> tags = null;
    public ArrayList<SquareTag> squareTags = null;
    public Action action = null;
    public ReportInfo reportInfo = null;
    public DTReportInfo dtReportInfo = null;

    static {
          // Each collection template holds one placeholder entry so the stream has an entry from
          // which to take the key and value types, or the element type.
          cache_pics = new HashMap();
          cache_pics.put("", "");
            cache_tags = new ArrayList<OttTag>();
            OttTag l_item = new OttTag();
            cache_tags.add(l_item);
            cache_squareTags = new ArrayList<SquareTag>();
            SquareTag l_item_1 = new SquareTag();
            cache_squareTags.add(l_item_1);
            cache_action = new Action();
            cache_reportInfo = new ReportInfo();
            cache_dtReportInfo = new DTReportInfo();
    }

    public Item() {
    }

    public void readFrom(JceInputStream stream) {
        // id and idType are required, so a stream lacking tag 0 or 1 fails here, before any
        // optional field is read.
        this.id = stream.readString(0, true);
        this.idType = stream.readString(1, true);
        this.mainText = stream.readString(2, false);
        this.subText = stream.readString(3, false);
        this.descr = stream.readString(4, false);
        this.pics = ((Map<String, String>) stream.read(cache_pics, 5, false));
        // Unlike the string fields, an absent score keeps the value it had before the call,
        // because the current value is passed as the default; on a fresh Item that value is 0.
        this.score = stream.read(this.score, 6, false);
      this.tags = ((ArrayList) stream.read(cache_tags, 7, false));
      this.squareTags = ((ArrayList) stream.read(cache_squareTags, 8, false));
      this.action = ((Action) stream.read(cache_action, 9, false));
      this.reportInfo = ((ReportInfo) stream.read(cache_reportInfo, 10, false));
      this.dtReportInfo = ((DTReportInfo) stream.read(cache_dtReportInfo, 11, false));
    }

    public void writeTo(JceOutputStream stream) {
        // id and idType are written without the null checks the later fields get, which matches
        // their required status on read, so both must be set before writeTo.
        stream.write(this.id, 0);
        stream.write(this.idType, 1);
        if (this.mainText != null) {
          stream.write(this.mainText, 2);
        }
        if (this.subText != null) {
          stream.write(this.subText, 3);
        }
        if (this.descr != null) {
          stream.write(this.descr, 4);
        }
        if (this.pics != null) {
          stream.write(this.pics, 5);
        }
        // score is written even when it is 0, so a reader always finds tag 6.
        stream.write(this.score, 6);
        if (this.tags != null) {
          stream.write(this.tags, 7);
        }
        if (this.squareTags != null) {
          stream.write(this.squareTags, 8);
        }
        if (this.action != null) {
          stream.write(this.action, 9);
        }
        if (this.reportInfo != null) {
          stream.write(this.reportInfo, 10);
        }
        if (this.dtReportInfo != null) {
          stream.write(this.dtReportInfo, 11);
        }
    }
    public Item(String id,String idType,String mainText,String subText,String descr,Map<String, String> pics,int score,ArrayList<OttTag> tags,ArrayList<SquareTag> squareTags,Action action,ReportInfo reportInfo,DTReportInfo dtReportInfo) {
          // References are stored as given, not copied, so later changes to the passed map or
          // lists show through in this Item.
          this.id = id;
      	  this.idType = idType;
      	  this.mainText = mainText;
      	  this.subText = subText;
      	  this.descr = descr;
      	  this.pics = pics;
      	  this.score = score;
      	  this.tags = tags;
      	  this.squareTags = squareTags;
      	  this.action = action;
      	  this.reportInfo = reportInfo;
      	  this.dtReportInfo = dtReportInfo;
    }
}
