/*
 * Shows two lines of typed tags on a left-picture poster card. onBindData parses the data's type
 * tags and focus type tags into ordered tag maps kept in fields. bindData turns those maps into
 * spanned texts for the component's first and second lines. Each line's texts carry a callback
 * that restarts that line's marquee, and onFade forwards fade type 1 progress to the component.
 */
package poster3;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterPicOnLeftW768H180V2Component;
import com.tencent.qqlivetv.widget.TagSpan;

import app.ui.TypedTagHelper;
import app.ui.FadeDispatcher;

import java.util.LinkedHashMap;
import java.util.List;

public class PosterPicOnLeftW768H180Presenter extends PosterPicOnLeftViewModel<PosterPicOnLeftW768H180V2Component> implements FadeDispatcher.OnFadeListener {
    /**
     * Tag text to span for the first line, in insertion order; null when the data has no type
     * tags.
     */
    private LinkedHashMap<String, TagSpan> mainTypeTagMap;
    /**
     * Same as mainTypeTagMap but built from the focus type tags and shown on the second line.
     */
    private LinkedHashMap<String, TagSpan> focusTypeTagMap;

    /**
     * Callback handed to buildSpannableTitles for first-line tags; it restarts only the first
     * line's marquee.
     */
    private void resetMainTags() {
        getComponent().startFirstLineMarquee();
    }

    private void resetFocusTags() {
        getComponent().startSecondLineMarquee();
    }

    private void parseTypeTags(PosterViewInfo data) {
        // handle first line
        if (!TypedTagHelper.hasTypeTags(data)) {
            mainTypeTagMap = null;
            getComponent().setFirstLineTexts(null);
        } else {
            mainTypeTagMap = TypedTagHelper.buildStyle2And3Map(data.typeTags.typeTextTags);
        }

        // handle second line
        if (!TypedTagHelper.hasFocusTypeTags(data)) {
            focusTypeTagMap = null;
            getComponent().setSecondLineTexts(null);
        } else {
            focusTypeTagMap = TypedTagHelper.buildStyle2And3Map(data.focusTypeTags.typeTextTags);
        }
    }

    private void applyTypeTags() {
        // A null map and an empty map both blank the line, so this never passes an empty list to
        // the component.
        if (mainTypeTagMap != null && !mainTypeTagMap.isEmpty()) {
            List<CharSequence> spannableOnFocus = buildSpannableTitles(mainTypeTagMap, this::resetMainTags);
            getComponent().setFirstLineTexts(spannableOnFocus);
        } else {
            getComponent().setFirstLineTexts(null);
        }

        if (focusTypeTagMap != null && !focusTypeTagMap.isEmpty()) {
            List<CharSequence> spannable = buildSpannableTitles(focusTypeTagMap, this::resetFocusTags);
            getComponent().setSecondLineTexts(spannable);
        } else {
            getComponent().setSecondLineTexts(null);
        }
    }

    @Override
    public void onFade(int type, float progress) {
        // Only fade type 1 reaches the component; every other type is ignored.
        if (type == 1) {
            getComponent().setFadeProgress(progress);
        }
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        applyPosterSize(82);
    }

    @Override
    public PosterPicOnLeftW768H180V2Component createComponent() {
        return new PosterPicOnLeftW768H180V2Component();
    }

    @Override
    protected boolean bindData(PosterViewInfo data) {
        super.bindData(data);
        // Texts come from the maps last stored by parseTypeTags, so they reflect the latest
        // onBindData.
        applyTypeTags();
        return true;
    }

    @Override
    protected void onBindData(PosterViewInfo data) {
        super.onBindData(data);
        parseTypeTags(data);
    }
}
