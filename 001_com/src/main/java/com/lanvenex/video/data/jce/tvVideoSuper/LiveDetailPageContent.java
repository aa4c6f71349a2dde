/*
 * Carries one page of live detail content and moves it through the Jce tagged format: control
 * info, a list of sections, a page context string, an optional status bar ad key and common page
 * info. readFrom requires tags 0, 1 and 2 and treats tags 3 and 100 as optional. writeTo writes
 * tags 0 to 2 without null checks and the other two only when set. The getters and setters expose
 * the public fields directly, and equals compares all five fields through JceUtil.equals.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class LiveDetailPageContent extends JceStruct implements Cloneable {
    /**
     * Static templates shared by all instances and passed to the reader as the types to decode
     * into.
     */
    static LiveControlInfo cache_liveControlInfo = new LiveControlInfo();
    static ArrayList<DetailSectionInfo> cache_curPageContent = new ArrayList<>();
    static PageCommonInfo cache_commInfo;

    /**
     * Declaration order here does not affect the wire; only the tag numbers in readFrom and
     * writeTo do.
     */
    public PageCommonInfo commInfo = null;
    public ArrayList<DetailSectionInfo> curPageContent = null;

    public LiveControlInfo liveControlInfo = null;
    public String pageContext = "";
    public String statusBarAdKey = "";

    static {
        // The one DetailSectionInfo in the list template makes each entry of tag 1 decode as that
        // class.
        DetailSectionInfo detailSectionInfo = new DetailSectionInfo();
        cache_curPageContent.add(detailSectionInfo);
        cache_commInfo = new PageCommonInfo();
    }

    /**
     * Starts with liveControlInfo and curPageContent null, although both are required tags; assign
     * them before calling writeTo.
     */
    public LiveDetailPageContent() {
        this.liveControlInfo = null;
        this.curPageContent = null;
        this.pageContext = "";
        this.statusBarAdKey = "";
        this.commInfo = null;
    }

    public LiveDetailPageContent(LiveControlInfo liveControlInfo, ArrayList<DetailSectionInfo> curPageContent, String pageContext, String statusBarAdKey, PageCommonInfo commInfo) {
        this.liveControlInfo = liveControlInfo;
        this.curPageContent = curPageContent;
        this.pageContext = pageContext;
        this.statusBarAdKey = statusBarAdKey;
        this.commInfo = commInfo;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the section list and the nested
     * structs with this instance.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }

    /**
     * Compares field by field in tag order and stops at the first pair that JceUtil.equals reports
     * as different.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        LiveDetailPageContent liveDetailPageContent = (LiveDetailPageContent) obj;
        return JceUtil.equals(this.liveControlInfo, liveDetailPageContent.liveControlInfo) && JceUtil.equals(this.curPageContent, liveDetailPageContent.curPageContent) && JceUtil.equals(this.pageContext, liveDetailPageContent.pageContext) && JceUtil.equals(this.statusBarAdKey, liveDetailPageContent.statusBarAdKey) && JceUtil.equals(this.commInfo, liveDetailPageContent.commInfo);
    }

    /**
     * Returns the short schema-style name; fullClassName below returns the longer,
     * package-prefixed form.
     */
    public String className() {
        return "TvVideoSuper.LiveDetailPageContent";
    }

    public PageCommonInfo getCommInfo() {
        return this.commInfo;
    }

    public ArrayList<DetailSectionInfo> getCurPageContent() {
        return this.curPageContent;
    }

    public LiveControlInfo getLiveControlInfo() {
        return this.liveControlInfo;
    }

    public String getPageContext() {
        return this.pageContext;
    }

    public String getStatusBarAdKey() {
        return this.statusBarAdKey;
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvVideoSuper.LiveDetailPageContent";
    }

    /**
     * Tags 0 to 2 are required, so a stream lacking liveControlInfo, curPageContent or pageContext
     * fails to decode.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.liveControlInfo = (LiveControlInfo) jceInputStream.read(cache_liveControlInfo, 0, true);
        this.curPageContent = (ArrayList) jceInputStream.read(cache_curPageContent, 1, true);
        this.pageContext = jceInputStream.readString(2, true);
        this.statusBarAdKey = jceInputStream.readString(3, false);
        this.commInfo = (PageCommonInfo) jceInputStream.read(cache_commInfo, 100, false);
    }

    public void setCommInfo(PageCommonInfo commInfo) {
        this.commInfo = commInfo;
    }

    public void setCurPageContent(ArrayList<DetailSectionInfo> curPageContent) {
        this.curPageContent = curPageContent;
    }

    public void setLiveControlInfo(LiveControlInfo liveControlInfo) {
        this.liveControlInfo = liveControlInfo;
    }

    public void setPageContext(String pageContext) {
        this.pageContext = pageContext;
    }

    public void setStatusBarAdKey(String statusBarAdKey) {
        this.statusBarAdKey = statusBarAdKey;
    }

    /**
     * Writes in ascending tag order to match readFrom, and leaves out statusBarAdKey and commInfo
     * when they are null.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write((JceStruct) this.liveControlInfo, 0);
        jceOutputStream.write(this.curPageContent, 1);
        jceOutputStream.write(this.pageContext, 2);
        String statusBarAdKey = this.statusBarAdKey;
        if (statusBarAdKey != null) {
            jceOutputStream.write(statusBarAdKey, 3);
        }
        PageCommonInfo commInfo = this.commInfo;
        if (commInfo != null) {
            jceOutputStream.write((JceStruct) commInfo, 100);
        }
    }
}
