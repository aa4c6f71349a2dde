/*
 * Holds one page of a search result: a SectionInfo list at tag 0, a title string at tag 1 and
 * PageCommonInfo at tag 100. Every field is optional, and writeTo writes only the fields that are
 * non-null.
 */
package com.lanvenex.video.data.jce.tvSearchSectionPage;

import com.lanvenex.video.data.jce.tvVideoSuper.PageCommonInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SearchResultPageContent extends JceStruct {

    private static final long serialVersionUID = 0L;

    static ArrayList<SectionInfo> cache_currPageContents = new ArrayList<SectionInfo>();

    static {
        // One blank SectionInfo gives the stream the element type for currPageContents.
        cache_currPageContents.add(new SectionInfo());
    }

    /**
     * 当前页内容
     */
    public ArrayList<SectionInfo> currPageContents = null;

    /**
     * 搜索结果标题
     */
    public String resultTitle = "";

    static PageCommonInfo cache_commonInfo = new PageCommonInfo();

    /**
     * 页面公共信息
     */
    public PageCommonInfo commonInfo = null;

    public SearchResultPageContent() {

    }

    public SearchResultPageContent(ArrayList<SectionInfo> currPageContents, String resultTitle,
                                   PageCommonInfo commonInfo) {
        this.currPageContents = currPageContents;
        this.resultTitle = resultTitle;
        this.commonInfo = commonInfo;
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.currPageContents = (ArrayList<SectionInfo>) jceInputStream.read(cache_currPageContents, 0, false);
        // If tag 1 is absent, resultTitle comes back null rather than keeping its "" default.
        this.resultTitle = jceInputStream.readString(1, false);
        // commonInfo is read at tag 100, not 2. A peer that writes it under any other number
        // leaves it null here.
        this.commonInfo = (PageCommonInfo) jceInputStream.read(cache_commonInfo, 100, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (currPageContents != null) {
            jceOutputStream.write(currPageContents, 0);
        }
        if (resultTitle != null) {
            jceOutputStream.write(resultTitle, 1);
        }
        if (commonInfo != null) {
            jceOutputStream.write(commonInfo, 100);
        }
    }

}
