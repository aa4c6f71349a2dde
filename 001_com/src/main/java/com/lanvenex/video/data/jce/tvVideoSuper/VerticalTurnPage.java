/*
 * Carries one page of vertically paged content: next-page info, two opaque byte arrays, group and
 * section ids, and lists of lines and sections. readFrom fills each field from optional tags 0 to
 * 4 plus 100 and 101, using the static cache_ objects as type templates. writeTo emits only the
 * non-null fields under the same tags, so a null field turns into an absent tag on the wire.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class VerticalTurnPage extends JceStruct {

    /**
     * These static prototypes are shared by every instance, and the reader uses them only to learn
     * which types to decode. Changing them would change what every later decode expects.
     */
    static PagingInfo cache_nextPagingInfo = new PagingInfo();
    static byte[] cache_bytesInfo = new byte[1];
    static byte[] cache_sectionInfoCache = new byte[1];
    static ArrayList<LineInfo> cache_lines = new ArrayList<>();
    static ArrayList<SectionInfo> cache_sections = new ArrayList<>();

    private static final long serialVersionUID = 0;
    public PagingInfo nextPagingInfo = null;
    public byte[] bytesInfo = null;
    public String groupID = "";
    public byte[] sectionInfoCache = null;
    public String sectionID = "";
    public ArrayList<LineInfo> lines = null;
    public ArrayList<SectionInfo> sections = null;

    public VerticalTurnPage() {
    }

    public VerticalTurnPage(PagingInfo nextPagingInfo, byte[] bytesInfo, String groupID, byte[] sectionInfoCache, String sectionID, ArrayList<LineInfo> lines, ArrayList<SectionInfo> sections) {
        this.nextPagingInfo = nextPagingInfo;
        this.bytesInfo = bytesInfo;
        this.groupID = groupID;
        this.sectionInfoCache = sectionInfoCache;
        this.sectionID = sectionID;
        this.lines = lines;
        this.sections = sections;
    }

    static {
        // Each byte-array prototype holds a single zero and serves only as a byte-array template
        // for tags 1 and 3.
        cache_bytesInfo[0] = 0;
        cache_sectionInfoCache[0] = 0;

        // Each list prototype gets exactly one element so the reader knows the element type:
        // LineInfo for lines and SectionInfo for sections.
        cache_lines.add(new LineInfo());

        cache_sections.add(new SectionInfo());
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.nextPagingInfo = (PagingInfo) jceInputStream.read(cache_nextPagingInfo, 0, false);
        this.bytesInfo = jceInputStream.read(cache_bytesInfo, 1, false);
        this.groupID = jceInputStream.readString(2, false);
        this.sectionInfoCache = jceInputStream.read(cache_sectionInfoCache, 3, false);
        this.sectionID = jceInputStream.readString(4, false);
        // The lists sit at tags 100 and 101, after the scalar tags, and are read last so the tags
        // are visited in ascending order.
        this.lines = (ArrayList) jceInputStream.read(cache_lines, 100, false);
        this.sections = (ArrayList) jceInputStream.read(cache_sections, 101, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        PagingInfo nextPagingInfo = this.nextPagingInfo;
        // Every field is optional, so a null value is skipped and its tag is simply left out. The
        // order of writes keeps tags ascending, matching readFrom.
        if (nextPagingInfo != null) {
            jceOutputStream.write(nextPagingInfo, 0);
        }
        byte[] bytesInfo = this.bytesInfo;
        if (bytesInfo != null) {
            jceOutputStream.write(bytesInfo, 1);
        }
        String groupID = this.groupID;
        if (groupID != null) {
            jceOutputStream.write(groupID, 2);
        }
        byte[] sectionInfoCache = this.sectionInfoCache;
        if (sectionInfoCache != null) {
            jceOutputStream.write(sectionInfoCache, 3);
        }
        String sectionID = this.sectionID;
        if (sectionID != null) {
            jceOutputStream.write(sectionID, 4);
        }
        ArrayList<LineInfo> lines = this.lines;
        if (lines != null) {
            jceOutputStream.write(lines, 100);
        }
        ArrayList<SectionInfo> sections = this.sections;
        if (sections != null) {
            jceOutputStream.write(sections, 101);
        }
    }
}
