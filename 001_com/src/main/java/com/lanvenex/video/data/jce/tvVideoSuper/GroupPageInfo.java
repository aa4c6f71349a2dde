/*
 * JCE struct for one page of a group. The group id and the list of SectionInfo entries are
 * required tags 0 and 1; paging info, raw extra bytes and a page token at tags 2 to 4 are
 * optional. readFrom passes the static defaultSections, defaultPaging and defaultExtra as
 * prototypes, so the JCE reader knows the element, struct and byte-array types to decode. The
 * static block builds them once per class load: a list holding one SectionInfo, an empty
 * GroupPagingInfo and a single zero byte.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GroupPageInfo extends JceStruct
{
    public String groupId;
    public ArrayList<SectionInfo> sections;
    public GroupPagingInfo paging;
    public byte[] extra;
    public String pageToken;

    public GroupPageInfo()
    {
        this.groupId = "";
        this.sections = null;
        this.paging = null;
        this.extra = null;
        this.pageToken = "";
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(this.groupId, 0);
        // groupId and sections are written without a null check, unlike paging, extra and
        // pageToken.
        jceoutputstream.write(this.sections, 1);
        if (this.paging != null)
        {
            jceoutputstream.write(this.paging, 2);
        }
        if (this.extra != null)
        {
            jceoutputstream.write(this.extra, 3);
        }
        if (this.pageToken != null)
        {
            jceoutputstream.write(this.pageToken, 4);
        }
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        // Required reads: a stream missing tag 0 or tag 1 makes the decode fail instead of keeping
        // the constructor values.
        this.groupId = jceinputstream.readString(0, true);
        // The cast is unchecked; elements come out as SectionInfo only because the prototype list
        // holds one.
        this.sections = (ArrayList)jceinputstream.read(defaultSections, 1, true);
        this.paging = (GroupPagingInfo)jceinputstream.read(defaultPaging, 2, false);
        this.extra = jceinputstream.read(defaultExtra, 3, false);
        this.pageToken = jceinputstream.readString(4, false);
    }

    final private static long serialVersionUID = 0L;
    static ArrayList<SectionInfo> defaultSections;
    static GroupPagingInfo defaultPaging;
    static byte[] defaultExtra;

    /**
     * Each prototype needs at least one element or instance so the reader can infer a type; the
     * list's single SectionInfo serves that purpose.
     */
    static
    {
        defaultSections = new ArrayList<SectionInfo>();
        defaultSections.add(new SectionInfo());
        defaultPaging = new GroupPagingInfo();
        defaultExtra = new byte[1];
        defaultExtra[0] = 0;
    }
}
