/*
 * Pairs a channel list at tag 0 with a list of channel page contents at tag 1 and converts them to
 * and from the JCE stream format. Both tags are optional: reading does not require either one, and
 * writing skips any field that is null, so a partly filled object still serializes.
 */
package com.lanvenex.video.data.jce.multi_nav_home_page;

import com.lanvenex.video.data.jce.hp_waterfall.ChannelPageContent;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class MultiRespData extends com.qq.taf.jce.JceStruct implements Cloneable
{
  static ChannelList cache_channelList = new ChannelList();
  static ArrayList<ChannelPageContent> cache_pageContents = new ArrayList<>();
  public ChannelList channelList = null;
  public ArrayList<ChannelPageContent> pageContents = null;
  
  /**
   * Seeds the template list with one element so that reading tag 1 knows which element type to
   * decode for each entry in the list.
   */
  static
  {
    ChannelPageContent localChannelPageContent = new ChannelPageContent();
    cache_pageContents.add(localChannelPageContent);
  }
  
  public MultiRespData() {}
  
  @Override
  public boolean equals(Object paramObject)
  {
    if (paramObject == null) {
      return false;
    }
    MultiRespData data = (MultiRespData)paramObject;
    return (JceUtil.equals(channelList, data.channelList)) && (JceUtil.equals(pageContents, data.pageContents));
  }
  
  @Override
  public void readFrom(com.qq.taf.jce.JceInputStream paramJceInputStream)
  {
    channelList = ((ChannelList)paramJceInputStream.read(cache_channelList, 0, false));
    pageContents = ((ArrayList)paramJceInputStream.read(cache_pageContents, 1, false));
  }
  
  @Override
  public void writeTo(com.qq.taf.jce.JceOutputStream paramJceOutputStream)
  {
    if (channelList != null) {
      paramJceOutputStream.write(channelList, 0);
    }
    if (pageContents != null) {
      paramJceOutputStream.write(pageContents, 1);
    }
  }
}
