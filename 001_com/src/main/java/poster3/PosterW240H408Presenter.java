/*
 * Presents a typed-tag poster whose size preset and tag style are both set with 152 in initView.
 * applyTypeTags filters out hidden tags and rebuilds typeTagMap from the rest, reporting whether
 * any tag remains. The card is always focusable and scales to 1.05 on focus.
 */
package poster3;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.TypedTag;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW240H408Component;

import java.util.ArrayList;

import app.ui.TypedTagHelper;

import poster.PosterPresenter;

import ke.TagStyleFactory;

public class PosterW240H408Presenter extends TypeTagPosterPresenter<PosterW240H408Component> {

    @Override
    protected PosterPresenter<PosterW240H408Component> createBinding() {
        return new PosterPresenter<>();
    }

    @Override
    public PosterW240H408Component createComponent() {
        PosterW240H408Component poster = new PosterW240H408Component();
        poster.setDeferred(true);
        return poster;
    }

    public boolean isFocusable() {
        return true;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        applyPosterSize(152);
        tagStyle = TagStyleFactory.createTagStyle(1, 152);
    }

    @Override
    protected boolean applyTypeTags(ArrayList<TypedTag> typedTags) {
        // With no tags the map is cleared and false tells the caller there is nothing to show.
        if (typedTags == null || typedTags.isEmpty()) {
            typeTagMap = null;
            return false;
        }

        ArrayList<TypedTag> tags = new ArrayList<>();
        for (int i = 0; i < typedTags.size(); i++) {
            TypedTag tag = typedTags.get(i);
            if (!isHiddenTag(tag)) {
                tags.add(tag);
            }
        }

        // If every tag was hidden, the map is built from an empty list and the result is false
        // unless the helper still returns entries.
        typeTagMap = TypedTagHelper.buildTagMapForMode(tags, true);
        return typeTagMap != null && !typeTagMap.isEmpty();
    }

    private boolean isHiddenTag(TypedTag typedTag) {
        // tags of style 4 with type 1 are left out
        if (typedTag.style != 4) {
            return false;
        }
        return typedTag.typedTagType == 1;
    }

    @Override
    public float getFocusScale() {
        return 1.05F;
    }
}
