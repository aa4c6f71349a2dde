/*
 * Maps a numeric view type to a builder that turns a ViewItem and its DisplayMode into a JCE
 * view-info struct, and converts snapshot tag lists into OttTag lists. The map is filled once in
 * the static initializer with two entries and is only read afterwards, through getBuilder.
 * getBuilder returns null for any type not registered there. SearchSnapshotUtils also uses the tag
 * helpers for poster tags.
 */
package app.search.snapshot;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoSuper.HPicViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.qq.taf.jce.JceStruct;

import channellayout.DisplayMode;
import channellayout.ViewItem;
import app.detail2.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ViewInfoBuilders {
    private static final Map<Integer, ViewBuilder<?>> builders = new HashMap<>();

    static {
        builders.put(1, new ViewBuilder<PosterViewInfo>() {
            @Override
            public PosterViewInfo build(ViewItem viewItem, DisplayMode mode) {
                PosterViewInfo viewInfo = new PosterViewInfo();
                // Both builders take the poster or picture type from mode.focusScale.
                viewInfo.posterType = mode.focusScale;
                viewInfo.titleShowMode = 2;
                viewInfo.backgroundPic = viewItem.backgroundPic;
                viewInfo.mainText = viewItem.mainText;
                viewInfo.secondaryText = viewItem.secondaryText;
                viewInfo.thirdaryText = viewItem.thirdaryText;
                // Only the first tag is converted, and ottTags stays unset when there are no tags.
                if (!ListUtils.isEmpty(viewItem.tags)) {
                    viewInfo.ottTags = new ArrayList<>();
                    viewInfo.ottTags.add(SnapshotDataConverter.toOttTag(viewItem.tags.get(0), 1));
                }
                return viewInfo;
            }
        });
        builders.put(121, new ViewBuilder<HPicViewInfo>() {
            @Override
            public HPicViewInfo build(ViewItem viewItem, DisplayMode mode) {
                HPicViewInfo viewInfo = new HPicViewInfo();
                viewInfo.picViewType = mode.focusScale;
                viewInfo.pic = viewItem.backgroundPic;
                viewInfo.mainText = viewItem.mainText;
                // The item's secondary text goes into the third text slot.
                viewInfo.thirdaryText = viewItem.secondaryText;
                viewInfo.ottTags = toOttTags(viewItem.ottTags);
                return viewInfo;
            }
        });
    }

    static ViewBuilder<?> getBuilder(int viewType) {
        return builders.get(viewType);
    }

    /**
     * Null or empty input yields a new empty list; entries without a picUrl are dropped, so the
     * output may be shorter than the input.
     */
    static ArrayList<OttTag> toOttTags(List<TagInfo2> tagInfo){
        if(ListUtils.isEmpty(tagInfo)){
            return new ArrayList<>();
        }
        ArrayList<OttTag> arrayList = new ArrayList<>();
        for (int i = 0; i < tagInfo.size(); i++) {
            OttTag ottTag = toOttTag(tagInfo.get(i));
            if (ottTag != null) {
                arrayList.add(ottTag);
            }
        }
        return arrayList;
    }

    static OttTag toOttTag(TagInfo2 tagInfo){
        // tagInfo must be non-null; a missing or empty picUrl returns null so the caller can skip
        // that tag.
        if (TextUtils.isEmpty(tagInfo.picUrl)) {
            return null;
        }
        OttTag ottTag = new OttTag();
        ottTag.picUrl = tagInfo.picUrl;
        ottTag.tagPos = tagInfo.tagPos;
        ottTag.width = tagInfo.width;
        ottTag.height = tagInfo.height;

        return ottTag;
    }

    interface ViewBuilder<ViewInfo extends JceStruct> {
        ViewInfo build(ViewItem viewItem, DisplayMode mode);
    }
}
