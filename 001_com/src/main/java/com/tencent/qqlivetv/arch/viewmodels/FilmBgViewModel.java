/*
 * Fills a film-list background component with a title, a subtitle, a cover image and a row of
 * typed tags. Background data arrives through onUpdateUI after the base class has handled it. Tags
 * arrive through updateTypeTags and are turned into spanned text, each piece carrying its own
 * TagSpan. Whenever a span finishes loading its images, the component restarts its tag list.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.drawable.Drawable;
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
import com.tencent.qqlivetv.arch.component.FilmPLayerBgComponent;
import com.tencent.qqlivetv.widget.TagSpan;

import app.ui.TypedTagHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FilmBgViewModel extends FilmListBackgroundViewModel<FilmPLayerBgComponent>{

    private void refreshFocus() {
        getComponent().restartTagList();
    }

    /**
     * Builds one text entry per map key, in the order the LinkedHashMap keeps. When the helper
     * returns null or an empty map, nothing is set and the component keeps its current tags; only
     * updateTypeTags clears them.
     */
    private void showTypedTags(ArrayList<TypedTag> typedTags) {
        Drawable icon = DrawableGetter.getDrawable(R.drawable.tag_icon);

        LinkedHashMap<String, TagSpan> key2Tag = TypedTagHelper.buildStyle2TagMap(typedTags, false, icon, true);
        boolean hasTags = !(key2Tag == null || key2Tag.isEmpty());

        if (hasTags) {
            List<CharSequence> tagList = new ArrayList<>(key2Tag.size());
            for (Map.Entry<String, TagSpan> entry : key2Tag.entrySet()) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(entry.getKey());
                TagSpan span = entry.getValue();
                // The span covers the whole key text; with INCLUSIVE_EXCLUSIVE, text inserted at
                // the start is inside the span and text appended at the end is not.
                ssb.setSpan(span, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tagList.add(ssb);
                //刷新焦点
                span.loadImages(this, ()->{
                   refreshFocus();
                });
            }
            getComponent().setTagList(tagList);
            // The joined tag text is built only in debug mode, so release runs skip the string
            // work.
            if (TVCommonLog.isDebug()) {
                StringBuilder sb = new StringBuilder();
                for (CharSequence tag : tagList) {
                    sb.append(tag).append(',');
                }
                TVCommonLog.i("FOCUS_TYPED_TAG", "TAGS: " + sb);
            }
        }
    }

    @Override
    public void updateTypeTags(TypedTags typedTags) {
        // A null container, a null list or an empty list all clear the tag list instead of leaving
        // old tags shown.
        if (typedTags != null && typedTags.typeTextTags != null && !typedTags.typeTextTags.isEmpty()) {
            showTypedTags(typedTags.typeTextTags);
        } else {
            getComponent().setTagList(null);
        }
    }

    @Override
    public FilmPLayerBgComponent createComponent() {
        return new FilmPLayerBgComponent();
    }

    @Override
    protected int getPosterType() {
        return 616;
    }

    @Override
    protected int getBackgroundType() {
        return 852;
    }

    @Override
    protected boolean onUpdateUI(FilmListBackgroundInfo data) {
        super.onUpdateUI(data);
        getComponent().setTitle(data.title);
        getComponent().setSubtitle(data.subTitle);

        // With a pattern picture, it is loaded into the cover image with setCoverDrawable as the
        // callback; without one, any load still pending for the cover is cancelled.
        if (data.patternPic != null && !TextUtils.isEmpty(data.patternPic.patternPic)) {
            GlideServiceHelper.getGlideService().into(this, data.patternPic.patternPic, getComponent().getCoverImage(), getComponent()::setCoverDrawable);
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getCoverImage());
        }
        return true;
    }
}
