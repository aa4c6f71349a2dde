/*
 * Converts a list of TypedTags into TagEntry items by dispatching on each tag's style. Style 2
 * goes to the text-tag factory and style 3 to the picture factory, and tags of any other style are
 * dropped. The constructor registers both handlers as lambdas in an int-keyed map. createItems
 * skips null tags, unknown styles and tags whose handler returns null, and returns null rather
 * than an empty list when no entry is left.
 */
package tag.factory;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.base_struct.PicInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTag;
import com.tencent.qqlivetv.widget.TagSpan;

import java.util.ArrayList;
import java.util.List;

import app.ui.TypedTagHelper.TagEntry;
import collection.IntKeyArrayMap;

public class TypedTagGroupFactory implements TagGroupFactory {

    /**
     * Filled once in the constructor and holds only keys 2 and 3.
     */
    private final IntKeyArrayMap<StyleTagFactory> tagFactoriesByStyle = new IntKeyArrayMap<>();
    private final TagViewFactory tagFactory;
    private final PicViewFactory picFactory;
    private final TagSpec sizeSpec;

    public TypedTagGroupFactory(TagSpec sizeSpec, TagViewFactory tagFactory, PicViewFactory picFactory ) {
        this.sizeSpec = sizeSpec;
        this.picFactory = picFactory;
        this.tagFactory = tagFactory;
        this.tagFactoriesByStyle.put(2, (item) -> createTextTag(item));
        this.tagFactoriesByStyle.put(3, (item) -> createPicTag(item));
    }

    @Override
    public TagSpec getSizeSpec() {
        return sizeSpec;
    }

    @Override
    public List<TagEntry> createItems(List<TypedTag> tags) {
        // Callers get null, never an empty list, for null or empty input. For example, three tags
        // of styles 2, 3 and 5 with valid content give two entries.
        if (tags == null || tags.isEmpty())
            return null;
        ArrayList<TagEntry> items = new ArrayList<>();
        for (TypedTag item : tags) {
            if (item == null)
                continue;
            StyleTagFactory tagFactory = tagFactoriesByStyle.get(item.style);
            if (tagFactory == null)
                continue;
            TagEntry view = tagFactory.createTagItem(item);
            if (view == null)
                continue;
            items.add(view);
        }
        if (items.isEmpty())
            return null;
        return items;
    }

    private TagEntry createTextTag(TypedTag svrTag) {
        if (svrTag == null)
            return null;
        // Tags with empty text are dropped before the factory is called, so createTagView is never
        // given empty text from here.
        String text = svrTag.svrTagText;
        if (TextUtils.isEmpty(text))
            return null;
        TagSpan view = tagFactory.createTagView(svrTag);
        return new TagEntry(text, view);
    }

    private TagEntry createPicTag(TypedTag item) {
        if (item == null)
            return null;
        PicInfo picInfo = item.picInfo;
        // A picture tag needs a PicInfo with a non-empty picUrl; otherwise it yields no entry.
        if (picInfo == null || TextUtils.isEmpty(picInfo.picUrl)) {
            return null;
        }
        TagSpan view = picFactory.createPicView(picInfo);
        // A picture entry carries a single space as its text, and the span supplies the picture.
        return new TagEntry(" ", view);
    }

    /**
     * Private single-method interface that lets the style map hold lambdas.
     */
    private interface StyleTagFactory {
        TagEntry createTagItem(TypedTag item);
    }
}
