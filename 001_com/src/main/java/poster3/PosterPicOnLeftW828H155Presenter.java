/*
 * Fills two marquee lines on a left-picture poster card from the data's type tags, built once with
 * a normal style and once with a focus style. The two TagStyle fields are assigned only in
 * onViewCreated, so it must run before onBindData builds the maps. onBindData sends the first
 * map's texts to the first line and the second map's texts to the second line. Each text's
 * callback restarts the marquee when the component is focused.
 */
package poster3;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterPicOnLeftW828H155Component;
import com.tencent.qqlivetv.widget.TagSpan;

import app.ui.TypedTagHelper;
import ke.TagStyle;
import ke.TagStyleFactory;

import java.util.LinkedHashMap;
import java.util.List;

public class PosterPicOnLeftW828H155Presenter extends PosterPicOnLeftViewModel<PosterPicOnLeftW828H155Component> {
    /**
     * Style for first-line tags; created with flag false, and differs from focusTagStyle only in
     * that flag.
     */
    private TagStyle mainTagStyle;
    private TagStyle focusTagStyle;

    /**
     * Spans each tag via buildSpannableTitles; the callback it passes is resetTagsOnFocus for both
     * lines.
     */
    private List<CharSequence> buildTagTexts(LinkedHashMap<String, TagSpan> tags) {
        return buildSpannableTitles(tags, this::resetTagsOnFocus);
    }

    private void resetTagsOnFocus() {
        getComponent().startMarqueeIfFocused();
    }

    @Override
    public PosterPicOnLeftW828H155Component createComponent() {
        return new PosterPicOnLeftW828H155Component();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        applyPosterSize(70);

        mainTagStyle = TagStyleFactory.createTagStyleWithFlag(1, 70, false);
        focusTagStyle = TagStyleFactory.createTagStyleWithFlag(1, 70, true);
    }

    @Override
    protected boolean bindData(PosterViewInfo data) {
        super.bindData(data);
        return true;
    }

    @Override
    protected void onBindData(PosterViewInfo data) {
        super.onBindData(data);

        // Set when either line received texts; both lines are blanked only when neither did, so a
        // line whose map is empty keeps its earlier texts.
        boolean found = false;
        if (TypedTagHelper.hasTypeTags(data)) {

            LinkedHashMap<String, TagSpan> tags = null;

            /// MAIN TAGS
            tags = TypedTagHelper.buildTagMapWithProvider(data.typeTags.typeTextTags, mainTagStyle);
            if (tags != null && !tags.isEmpty()) {
                found = true;

                List<CharSequence> texts = buildTagTexts(tags);
                getComponent().setFirstLineTexts(texts);
            }

            /// FOCUS TAGS
            tags = TypedTagHelper.buildTagMapWithProvider(data.typeTags.typeTextTags, focusTagStyle);
            if (tags != null && !tags.isEmpty()) {
                found = true;

                List<CharSequence> texts = buildTagTexts(tags);
                getComponent().setSecondLineTexts(texts);
            }
        }

        if (!found) {
            getComponent().setFirstLineTexts(null);
            getComponent().setSecondLineTexts(null);
        }
    }
}
