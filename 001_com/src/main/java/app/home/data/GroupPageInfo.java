/*
 * Holds one parsed page of an asynchronously loaded group: its sections and/or raw lines, paging
 * info for the next page, an opaque byte blob and parent ids. The group type decides which of
 * these GroupPageRequest fills.
 */
package app.home.data;

import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PagingInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;

import java.util.ArrayList;
import java.util.Arrays;

public final class GroupPageInfo {
    /**
     * Fixed at construction. GroupPageRequest passes its groupType here, and that value chose
     * whether sections, lines or both were set.
     */
    public final int asyncGroupType;

    public String parentSectionId;
    public String parentId;
    /**
     * The group this page belongs to; empty until the data manager fills it from the request key.
     */
    public String groupId;
    public ArrayList<SectionInfo> sections;
    public ArrayList<LineInfo> lines;
    public int pageType;
    public PagingInfo nextPagingInfo;
    public byte[] bytesInfo;

    /**
     * Strings start empty rather than null, pageType starts at -1, and sections, lines, paging
     * info and bytes stay null until a request fills them.
     */
    public GroupPageInfo(int asyncGroupType) {
        this.asyncGroupType = asyncGroupType;
        this.parentSectionId = "";
        this.parentId = "";
        this.groupId = "";
        this.sections = null;
        this.lines = null;
        this.pageType = -1;
        this.nextPagingInfo = null;
        this.bytesInfo = null;
    }

    @Override
    public String toString() {
        return "GroupPageInfo{" +
                "asyncGroupType=" + asyncGroupType +
                ", parentSectionId='" + parentSectionId + '\'' +
                ", parentId='" + parentId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", pageContent=" + sections +
                ", nextPagingInfo=" + nextPagingInfo +
                ", bytesInfo=" + Arrays.toString(bytesInfo) +
                '}';
    }
}
