/*
 * Carries the sizes, gaps and paddings of a section layout as seventeen int fields, under tags 0
 * to 16 in declaration order. Every tag is optional on read, and each read passes the field's
 * current value as its default, so a missing tag keeps what the field held: 0 on a fresh instance.
 * writeTo always writes all seventeen, since int fields cannot be null. That is why it has no null
 * checks, unlike the structs around it.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SectionLayout extends JceStruct {

    static int cache_section_title_group_tabs_layout_type;

    static int cache_sub_section_title_split_type;

    private static final long serialVersionUID = 0L;

    /**
     * Tags 0 to 2 hold the sub-section title gap, width and height, in that order.
     */
    public int sub_section_title_gap = 0;

    public int sub_section_title_width = 0;

    public int sub_section_title_height = 0;

    public int content_background_left_padding = 0;

    public int content_background_right_padding = 0;

    public int title_line_left_padding = 0;

    public int title_content_gap = 0;

    /**
     * Tag 7, stored as a plain int with no range check on read or write.
     */
    public int sub_section_title_split_type = 0;

    /**
     * Tags 8 and 9: the layout's own width and height.
     */
    public int width = 0;

    public int height = 0;

    public int sub_section_left_padding = 0;

    public int sub_section_right_padding = 0;

    public int section_line_gap = 0;

    public int section_component_gap = 0;

    public int section_top_padding = 0;

    public int section_bottom_padding = 0;

    /**
     * Tag 16 is the highest tag in this struct. A new field would need a tag beyond it to stay
     * apart from the existing ones.
     */
    public int section_title_group_tabs_layout_type = 0;

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.sub_section_title_gap = jceInputStream.read(this.sub_section_title_gap, 0, false);
        this.sub_section_title_width = jceInputStream.read(this.sub_section_title_width, 1, false);
        this.sub_section_title_height = jceInputStream.read(this.sub_section_title_height, 2, false);
        this.content_background_left_padding = jceInputStream.read(this.content_background_left_padding, 3, false);
        this.content_background_right_padding = jceInputStream.read(this.content_background_right_padding, 4, false);
        this.title_line_left_padding = jceInputStream.read(this.title_line_left_padding, 5, false);
        this.title_content_gap = jceInputStream.read(this.title_content_gap, 6, false);
        this.sub_section_title_split_type = jceInputStream.read(this.sub_section_title_split_type, 7, false);
        this.width = jceInputStream.read(this.width, 8, false);
        this.height = jceInputStream.read(this.height, 9, false);
        this.sub_section_left_padding = jceInputStream.read(this.sub_section_left_padding, 10, false);
        this.sub_section_right_padding = jceInputStream.read(this.sub_section_right_padding, 11, false);
        this.section_line_gap = jceInputStream.read(this.section_line_gap, 12, false);
        this.section_component_gap = jceInputStream.read(this.section_component_gap, 13, false);
        this.section_top_padding = jceInputStream.read(this.section_top_padding, 14, false);
        this.section_bottom_padding = jceInputStream.read(this.section_bottom_padding, 15, false);
        this.section_title_group_tabs_layout_type = jceInputStream.read(this.section_title_group_tabs_layout_type, 16, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.sub_section_title_gap, 0);
        jceOutputStream.write(this.sub_section_title_width, 1);
        jceOutputStream.write(this.sub_section_title_height, 2);
        jceOutputStream.write(this.content_background_left_padding, 3);
        jceOutputStream.write(this.content_background_right_padding, 4);
        jceOutputStream.write(this.title_line_left_padding, 5);
        jceOutputStream.write(this.title_content_gap, 6);
        jceOutputStream.write(this.sub_section_title_split_type, 7);
        jceOutputStream.write(this.width, 8);
        jceOutputStream.write(this.height, 9);
        jceOutputStream.write(this.sub_section_left_padding, 10);
        jceOutputStream.write(this.sub_section_right_padding, 11);
        jceOutputStream.write(this.section_line_gap, 12);
        jceOutputStream.write(this.section_component_gap, 13);
        jceOutputStream.write(this.section_top_padding, 14);
        jceOutputStream.write(this.section_bottom_padding, 15);
        jceOutputStream.write(this.section_title_group_tabs_layout_type, 16);
    }
}
