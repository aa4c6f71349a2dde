/*
 * Bundles a ChannelList and a ChannelPageContent into one JCE struct under tags 0 and 1, both
 * optional: writeTo skips whichever is null, and readFrom does not fail when either tag is absent.
 * It also converts to and from JSON through AccountInfoJson, where readFromJsonString parses a
 * temporary instance and copies its two references onto this one. In PageContentResp it is the
 * optional data at tag 1.
 */
package com.lanvenex.video.data.jce.multi_nav_home_page;

import com.lanvenex.video.data.jce.hp_waterfall.ChannelPageContent;
import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import app.json2.AccountInfoJson;

public final class PageRespData extends JceStruct {
    /**
     * Static prototypes shared by every readFrom call; they only give the stream the struct types
     * to build.
     */
    static ChannelList cache_channelList = new ChannelList();
    static ChannelPageContent cache_pageContents = new ChannelPageContent();
    public ChannelList channelList = null;
    public ChannelPageContent pageContents = null;

    public PageRespData() {
    }

    public PageRespData(ChannelList channelList, ChannelPageContent pageContents) {
        this.channelList = channelList;
        this.pageContents = pageContents;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        ChannelList channelList = this.channelList;
        if (channelList != null) {
            jceOutputStream.write(channelList, 0);
        }
        ChannelPageContent channelPageContent = this.pageContents;
        if (channelPageContent != null) {
            jceOutputStream.write(channelPageContent, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.channelList = (ChannelList) jceInputStream.read(cache_channelList, 0, false);
        this.pageContents = (ChannelPageContent) jceInputStream.read(cache_pageContents, 1, false);
    }

    /**
     * Hands the whole conversion to AccountInfoJson.toJson; readFromJsonString below is its
     * inverse.
     */
    public String writeToJsonString() throws JSONException {
        return AccountInfoJson.toJson(this);
    }

    public void readFromJsonString(String json) throws JSONException {
        PageRespData pageRespData = AccountInfoJson.fromJson(json, PageRespData.class);
        this.channelList = pageRespData.channelList;
        this.pageContents = pageRespData.pageContents;
    }
}
