/*
 * Contract for a group factory: a placeholder size spec, plus conversion of a tag list into
 * TagEntry items.
 */
package tag.factory;

import com.lanvenex.video.data.jce.tvVideoSuper.TypedTag;

import java.util.List;

import app.ui.TypedTagHelper.TagEntry;

public interface TagGroupFactory {

    /**
     * 标签占位
     */
    TagSpec getSizeSpec();

    List<TagEntry> createItems(List<TypedTag> tags);
}
