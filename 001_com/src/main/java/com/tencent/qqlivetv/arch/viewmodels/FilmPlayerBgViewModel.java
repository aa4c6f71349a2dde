/*
 * Fills a film-list background component with a title, a subtitle, a pattern poster and typed
 * tags, after fixing its poster type at 852 and its background type at 480. onUpdateUI first runs
 * the base update and then sets the text and loads or cancels the poster image. Typed tags become
 * one spannable string per tag, each covered by its TagSpan, whose images load against this model.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListBackgroundInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTag;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTags;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.component.FilmPLayerBgW852H480Component;
import com.tencent.qqlivetv.widget.TagSpan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ui.TypedTagHelper;

public class FilmPlayerBgViewModel extends FilmListBackgroundViewModel<FilmPLayerBgW852H480Component> {
    @Override
    protected int getPosterType() {
        return 852;
    }

    @Override
    protected int getBackgroundType() {
        return 480;
    }

    @Override
    protected boolean onUpdateUI(FilmListBackgroundInfo backgroundInfo) {
        super.onUpdateUI(backgroundInfo);
        // The title and subtitle are set after the base update, and the method returns true
        // whatever super reported.
        getComponent().setTitle(backgroundInfo.title);
        getComponent().setSubtitle(backgroundInfo.subTitle);
        // A pattern picture is loaded into the poster slot and delivered through
        // setPosterDrawable. Without one, any pending load is cancelled, so an earlier picture
        // cannot arrive late.
        if (backgroundInfo.patternPic != null && !TextUtils.isEmpty(backgroundInfo.patternPic.patternPic)) {
            GlideServiceHelper.getGlideService().into(this, backgroundInfo.patternPic.patternPic, getComponent().getPosterImage(), getComponent()::setPosterDrawable);
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getPosterImage());
        }
        return true;
    }

    private void refreshComponent() {
        getComponent().clearTags();
    }

    private void bindTypedTags(ArrayList<TypedTag> typeTextTags) {
        // The LinkedHashMap keeps the input order, so the tags appear in the same order as the
        // list passed in.
        LinkedHashMap<String, TagSpan> tagMap = TypedTagHelper.buildStyle2TagMap(typeTextTags, false, DrawableGetter.getDrawable(R.drawable.typedTagDrawable), true);
        final boolean hasTags = tagMap != null && !tagMap.isEmpty();
        if (hasTags) {
            List<CharSequence> tags = new ArrayList<>(tagMap.size());
            for (Map.Entry<String, TagSpan> entry : tagMap.entrySet()) {
                SpannableStringBuilder sp = new SpannableStringBuilder(entry.getKey());
                TagSpan span = entry.getValue();
                // The span covers the whole tag text, from 0 to its length.
                sp.setSpan(span, 0, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tags.add(sp);
                // Each span loads its images on behalf of this model, with refreshComponent as the
                // callback.
                span.loadImages(this, this::refreshComponent);
            }
            getComponent().setTags(tags);
            if (TVCommonLog.isDebug()) {
                StringBuilder b = new StringBuilder();
                for (CharSequence tag : tags) {
                    b.append(tag).append(',');
                }
                TVCommonLog.i("FOCUS_TYPED_TAG", "TAGS: " + b);
            }
        }
    }

    @Override
    public void updateTypeTags(TypedTags tags) {
        // A null or empty tag list clears the tags by passing null to the component.
        if (tags != null && tags.typeTextTags != null && !tags.typeTextTags.isEmpty()) {
            bindTypedTags(tags.typeTextTags);
        } else {
            getComponent().setTags(null);
        }
    }

    @Override
    public FilmPLayerBgW852H480Component createComponent() {
        return new FilmPLayerBgW852H480Component();
    }
}
