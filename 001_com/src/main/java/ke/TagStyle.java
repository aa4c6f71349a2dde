/*
 * The contract for a tag style: ten getters, one per tag kind, each returning a TagSpan.
 * TagStyleFactory.getTagByIndex maps integer indices onto these getters, and the factory's create
 * methods choose which implementation supplies them.
 */
package ke;

import com.tencent.qqlivetv.widget.TagSpan;

public interface TagStyle {

    /**
     * 一级标签
     */
    TagSpan getPrimaryTag();

    /**
     * 二级标签
     */
    TagSpan getSecondaryTag();

    /**
     * 带图标的二级标签
     */
    TagSpan getIconTag();

    /**
     * 紧凑型标签
     */
    TagSpan getCompactTag();

    /**
     * 圆角标签
     */
    TagSpan getRoundTag();

    /**
     * 描边标签
     */
    TagSpan getOutlineTag();

    /**
     * 重点标签
     */
    TagSpan getAccentTag();

    /**
     * 比普通的一级标签稍微宽一些的标签
     */
    TagSpan getWideTag();

    /**
     * 备用标签
     */
    TagSpan getFallbackTag();

    /**
     * 迷你标签
     */
    TagSpan getMiniTag();
}
