/*
 * Fills a focusable detail-header tag component from the first typed text tag of a tag view info.
 * The component gets the tag text, a text color, a selected flag read from the item's extras, and
 * up to two icons loaded through Glide. onUpdateUI runs the base update first and returns false
 * when any tag data is missing. When the tag has no picture info, it clears both icons. Otherwise
 * the left icon loads from picUrl and the right icon from focusPicUrl, falling back to picUrl.
 */
package com.tencent.qqlivetv.detail.vm;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.TagViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTag;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.component.statusbar.DetailHeaderInteractiveTagComponent;
import com.tencent.qqlivetv.arch.viewmodels.TagInfoViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.cardstyle.CssColorHelper;

public class DetailHeaderInteractiveTagViewModel extends TagInfoViewModel<DetailHeaderInteractiveTagComponent> {
    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    @Override
    public DetailHeaderInteractiveTagComponent createComponent() {
        return new DetailHeaderInteractiveTagComponent();
    }

    @Override
    protected boolean onUpdateUI(TagViewInfo tagViewInfo) {
        super.onUpdateUI(tagViewInfo);
        // Each early return yields false after the base class has already handled the info, and
        // leaves the component as it was.
        if (tagViewInfo.tags == null) {
            TVCommonLog.e("DetailHeaderInteractiveTagViewModel", "no tags");
            return false;
        }
        if (tagViewInfo.tags.typeTextTags == null || tagViewInfo.tags.typeTextTags.isEmpty()) {
            TVCommonLog.e("DetailHeaderInteractiveTagViewModel", "typeTextTags is null");
            return false;
        }

        // Only the first entry of typeTextTags is shown; any later entries are ignored.
        final TypedTag firstTag = tagViewInfo.tags.typeTextTags.get(0);
        if (firstTag == null) {
            TVCommonLog.e("DetailHeaderInteractiveTagViewModel", "first tag is null");
            return false;
        }
        // The exposure key is the base report key with the tag text appended, so each distinct tag
        // text gets its own report key.
        DatongReportHelper.reportView(getRootView(), getReportKey() + firstTag.svrTagText);
        DetailHeaderInteractiveTagComponent component = getComponent();
        // The selected look comes from a boolean item extra and defaults to false when the extra
        // is absent.
        component.setTagSelected(TvVideoUtils.getBoolExtra(getItemInfo(), "extra_data.key.rect_style", false));
        component.setTitleText(firstTag.svrTagText);
        // A missing or unparseable textColor falls back to 0xFFFFFFFF, which is opaque white.
        component.setDefaultTextColor(CssColorHelper.parseColorOrDefault(firstTag.textColor, 0xFFFFFFFF));
        // Without picture info both icon slots are sized 0x0 and emptied, so a reused view keeps
        // no icon from earlier data.
        if (firstTag.picInfo == null) {
            component.setTagSize(0, 0);
            component.setLeftTagDrawable(null);
            component.setRightTagDrawable(null);
            return true;
        }
        // The icon size is set from picInfo before loading; if the left image fails, the listener
        // below shrinks it back to 0x0.
        component.setTagSize(firstTag.picInfo.width, firstTag.picInfo.height);
        RequestBuilder leftBuilder = GlideServiceHelper.getGlideService().with(this)
                .load(firstTag.picInfo.picUrl)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Only a failed left icon collapses the icon area. Returning false leaves
                        // Glide's own failure handling in place.
                        component.setTagSize(0, 0);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                });
        // The left builder is loaded into the component's left image holder, and the loaded
        // drawable is handed to setLeftTagDrawable.
        GlideServiceHelper.getGlideService().into(this, leftBuilder, component.getLeftTagSetter(), component::setLeftTagDrawable);
        final String rightTagUrl;
        // The right icon uses focusPicUrl when it is non-empty; otherwise it repeats picUrl, so
        // both sides show the same picture.
        if (!TextUtils.isEmpty(firstTag.picInfo.focusPicUrl)) {
            rightTagUrl = firstTag.picInfo.focusPicUrl;
        } else {
            rightTagUrl = firstTag.picInfo.picUrl;
        }
        RequestBuilder rightBuilder = GlideServiceHelper.getGlideService().with(this)
                .load(rightTagUrl)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                });
        // A failed right load keeps the tag size, unlike the left load, because its listener only
        // returns false.
        GlideServiceHelper.getGlideService().into(this, rightBuilder, component.getRightTagSetter(), component::setRightTagDrawable);
        return true;
    }

    @Override
    public boolean isFocusScaleFlag() {
        return false;
    }

    /**
     * The view model supplies 1.02 as its focus scale, while isFocusScaleFlag above returns false.
     */
    @Override
    public float getFocusScale() {
        return 1.02f;
    }
}
