/*
 * Bundles a whole home page into JCE tags 0–6. The fields are the channel list, a map from a
 * string key to each channel's ChannelPageInfo, the default channel index, a navigation version,
 * report key-value data, basic channel infos and channel groups. Tags 0–2 are required on read and
 * written without null checks. Tags 3–6 are optional and skipped when null. The static block seeds
 * each cache_ collection with one empty entry so the stream can decode its element types.
 */
package com.lanvenex.video.data.jce.homePageLocal;

import com.lanvenex.video.data.jce.multi_nav_home_page.BasicChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfoGroup;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class HomePageInfo extends JceStruct
{
  public HomePageInfo()
  {
    this.channelInfos = null;

    this.channelContentList = null;

    this.defaultChannelIdx = 0;
    // navigateVersion starts as an empty string, so tag 3 is written even for a fresh instance.
    // The null collections at tags 4–6 are skipped.
    this.navigateVersion = "";
    this.reportData = null;
    this.basicChannelInfos = null;
    this.infoGroups = null;
  }

  static
  {
    cache_channelInfos = new ArrayList();
    ChannelInfo channelInfo = new ChannelInfo();
    HomePageInfo.cache_channelInfos.add(channelInfo);

    cache_channelContentList = new HashMap();
    ChannelPageInfo channelPageInfo = new ChannelPageInfo();
    // The map template's sample pair, an empty-string key and an empty ChannelPageInfo, gives the
    // stream both the key type and the value type for tag 1.
    HomePageInfo.cache_channelContentList.put("", channelPageInfo);

    cache_reportData = new HashMap();
    HomePageInfo.cache_reportData.put("", "");

    cache_basicChannelInfos = new ArrayList();
    BasicChannelInfo basicChannelInfo = new BasicChannelInfo();
    HomePageInfo.cache_basicChannelInfos.add(basicChannelInfo);

    cache_infoGroups = new ArrayList();
    ChannelInfoGroup channelInfoGroup = new ChannelInfoGroup();
    HomePageInfo.cache_infoGroups.add(channelInfoGroup);
  }

  public void writeTo(JceOutputStream stream)
  {
    stream.write(this.channelInfos, 0);
    stream.write(this.channelContentList, 1);
    stream.write(this.defaultChannelIdx, 2);
    if (this.navigateVersion != null) stream.write(this.navigateVersion, 3); 
    if (this.reportData != null) stream.write(this.reportData, 4); 
    if (this.basicChannelInfos != null) stream.write(this.basicChannelInfos, 5); 
    if (this.infoGroups != null) stream.write(this.infoGroups, 6);
  }

  public void readFrom(JceInputStream stream)
  {
    this.channelInfos = ((ArrayList)stream.read(cache_channelInfos, 0, true));
    this.channelContentList = ((Map)stream.read(cache_channelContentList, 1, true));
    // defaultChannelIdx is read as required. A stream lacking tag 2 fails instead of falling back
    // to the current value.
    this.defaultChannelIdx = stream.read(this.defaultChannelIdx, 2, true);
    this.navigateVersion = stream.readString(3, false);
    this.reportData = ((Map)stream.read(cache_reportData, 4, false));
    this.basicChannelInfos = ((ArrayList)stream.read(cache_basicChannelInfos, 5, false));
    this.infoGroups = ((ArrayList)stream.read(cache_infoGroups, 6, false));
  }

  private static final long serialVersionUID = 0L;
  static ArrayList<ChannelInfo> cache_channelInfos;
  static Map<String, ChannelPageInfo> cache_channelContentList;
  public ArrayList<ChannelInfo> channelInfos = null;

  static Map<String, String> cache_reportData;

  static ArrayList<BasicChannelInfo> cache_basicChannelInfos;

  static ArrayList<ChannelInfoGroup> cache_infoGroups;
  public Map<String, ChannelPageInfo> channelContentList = null;

  public int defaultChannelIdx = 0;

  public String navigateVersion = "";

  public Map<String, String> reportData = null;

  public ArrayList<BasicChannelInfo> basicChannelInfos = null;

  public ArrayList<ChannelInfoGroup> infoGroups = null;
}
