/*
 * Presents a head-poster item with a HeadPosterPlayerComponent: subtitle, content description, tag
 * rows, poster images and a fallback right mask. The view starts at 852 by 364 and is resized by
 * subtype on each UI update. updateData sets the texts and tag maps, bindData loads images through
 * GlideUtils and fills the tag rows, and onUpdateUI applies the size. resetPoster stops playback
 * and clears player content; the base class calls it on a style change, on focus and on state 3.
 */
package app.feeds;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.HeadPosterPlayerViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTags;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.HeadPosterPlayerComponent;
import com.tencent.qqlivetv.widget.TagSpan;

import java.util.LinkedHashMap;
import java.util.List;

import app.ui.TypedTagHelper;

import jq.ColorParser;

import app.glide.GlideUtils;

import app.home.JceDeepCopy;

import app.shapes.GradientBuilder;

/**
 * The three tag maps are built in updateData through bindTypeTags and turned into text in
 * bindData through updateTypeTags.
 */
public class HeadPosterPlayerPresenter extends BasePosterPresenter<HeadPosterPlayerComponent> {
    /**
     * focusTypeTags is null when the focus tags or their text list are missing or empty; the other
     * two maps come from TypedTagHelper.tagMapOrNull.
     */
    private LinkedHashMap<String, TagSpan> focusTypeTags;
    private LinkedHashMap<String, TagSpan> typeTags;
    private LinkedHashMap<String, TagSpan> unfocusTypeTags;

    private void bindTypeTags(HeadPosterPlayerViewInfo viewInfo) {
        this.unfocusTypeTags = TypedTagHelper.tagMapOrNull(viewInfo.unfocusTypeTags, getComponent()::setSecondaryTags);
        this.typeTags = TypedTagHelper.tagMapOrNull(viewInfo.typedTags, getComponent()::setTagList);
        TypedTags typedTags = viewInfo.focusTypeTags;
        if (typedTags == null || typedTags.typeTextTags == null || typedTags.typeTextTags.isEmpty()) {
            this.focusTypeTags = null;
            // The component's focus tags are cleared here because updateTypeTags skips a null map,
            // which would otherwise leave the previous item's tags showing.
            getComponent().setTags(null);
            return;
        }
        this.focusTypeTags = TypedTagHelper.buildTagMap(viewInfo.focusTypeTags.typeTextTags);
    }

    private void updateTypeTags() {
        LinkedHashMap<String, TagSpan> unfocusMap = this.unfocusTypeTags;
        // A null or empty map is skipped and leaves that component row as it was. Each map is
        // turned into texts along with the matching refresh method reference.
        if (unfocusMap != null && !unfocusMap.isEmpty()) {
            List<CharSequence> texts = TypedTagHelper.toCharSequencesAndBind(this.unfocusTypeTags, this, getComponent()::refreshSecondaryTags);
            getComponent().setSecondaryTags(texts);
            // The debug line joins the texts, each followed by a comma, for example "HD,VIP,".
            if (TVCommonLog.isDebug()) {
                StringBuilder sb = new StringBuilder();
                for (CharSequence s : texts) {
                    sb.append(s);
                    sb.append(',');
                }
                TVCommonLog.i(this.logTag, "unfocusTypeTags: " + sb);
            }
        }
        LinkedHashMap<String, TagSpan> typeMap = this.typeTags;
        if (typeMap != null && !typeMap.isEmpty()) {
            List<CharSequence> texts2 = TypedTagHelper.toCharSequencesAndBind(this.typeTags, this, getComponent()::refreshTagList);
            getComponent().setTagList(texts2);
            if (TVCommonLog.isDebug()) {
                StringBuilder sb2 = new StringBuilder();
                for (CharSequence s2 : texts2) {
                    sb2.append(s2);
                    sb2.append(',');
                }
                TVCommonLog.i(this.logTag, "typeTags: " + sb2);
            }
        }
        LinkedHashMap<String, TagSpan> focusMap = this.focusTypeTags;
        if (focusMap != null && !focusMap.isEmpty()) {
            List<CharSequence> texts3 = TypedTagHelper.toCharSequencesAndBind(this.focusTypeTags, this, getComponent()::refreshTags);
            getComponent().setTags(texts3);
            if (TVCommonLog.isDebug()) {
                StringBuilder sb3 = new StringBuilder();
                for (CharSequence s3 : texts3) {
                    sb3.append(s3);
                    sb3.append(',');
                }
                TVCommonLog.i(this.logTag, "focusTypeTags: " + sb3);
            }
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Starting size only; onUpdateUI later replaces it through applyPosterSize.
        setViewSize(852, 364);
        getComponent().setContentHeight(364);
    }

    @Override
    protected String getViewModelTag() {
        // Runs while the base class initialises logTag, so it relies only on hashCode.
        return "HeadPosterPlayerViewModel_" + hashCode();
    }

    @Override
    protected void updateData(HeadPosterPlayerViewInfo data) {
        super.updateData(data);
        getComponent().setSubtitle(data.secondTitle);
        bindTypeTags(data);
        // Main and second title are joined by a comma, so "Show" and "Ep 1" give "Show,Ep 1"; an
        // empty main title leaves just the second.
        if (!TextUtils.isEmpty(data.mainTitle)) {
            getComponent().setContentDescription(data.mainTitle + "," + data.secondTitle);
        } else {
            getComponent().setContentDescription(data.secondTitle);
        }
    }

    @Override
    protected void resetPoster() {
        getComponent().setPlaying(false);
        getComponent().setPlayerContent(null);
    }

    @Override
    public float getFocusScale() {
        return 1.05f;
    }

    @Override
    public Action getAction() {
        return JceDeepCopy.copyAction(super.getAction());
    }

    @Override
    public HeadPosterPlayerComponent createComponent() {
        HeadPosterPlayerComponent component = new HeadPosterPlayerComponent();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected boolean bindData(HeadPosterPlayerViewInfo data) {
        super.bindData(data);
        updateTypeTags();
        if (!TextUtils.isEmpty(data.posterUrl)) {
            GlideUtils.loadUrlWithSetter(this, data.posterUrl, getComponent().getMainImage(), getComponent()::setMainDrawable);
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getMainImage());
        }
        // A text picture takes the place of the plain title: its size is passed on and the title
        // is blanked. Without one, the size is zeroed, the picture drawable cleared and mainTitle
        // shown.
        if (data.mainTextPic == null || TextUtils.isEmpty(data.mainTextPic.url)) {
            getComponent().setSourceSize(0, 0);
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getPosterImage());
            getComponent().setPosterDrawable(null);
            getComponent().setTitle(data.mainTitle);
        } else {
            getComponent().setSourceSize(data.mainTextPic.width, data.mainTextPic.height);
            GlideUtils.loadUrlWithSetter(this, data.mainTextPic.url, getComponent().getPosterImage(), getComponent()::setPosterDrawable);
            getComponent().setTitle("");
        }
        GlideUtils.loadOttTags(this, data.ottTags);
        // Mask and badge appear only when the fallback poster has both a URL and a colorMask and
        // posterUrl is empty. An empty posterUrl with both fallback fields set loads the mask; any
        // posterUrl clears both.
        if (data.fallbackPoster == null || TextUtils.isEmpty(data.fallbackPoster.posterUrl) || TextUtils.isEmpty(data.fallbackPoster.colorMask) || !TextUtils.isEmpty(data.posterUrl)) {
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getRightMask());
            getComponent().setBadgeIcon(null);
            getComponent().setRightMaskDrawable(null);
            return true;
        }
        GlideUtils.loadUrlWithSetter(this, data.fallbackPoster.posterUrl, getComponent().getRightMask(), getComponent()::setRightMaskDrawable);
        // The badge is a gradient from the parsed colorMask with values 255, 255 and 0 at
        // positions 0, 0.5 and 1.
        getComponent().setBadgeIcon(GradientBuilder.create(ColorParser.parseColor(data.fallbackPoster.colorMask), new int[]{255, 255, 0}, new float[]{0.0f, 0.5f, 1.0f}, false));
        return true;
    }

    @Override
    protected boolean onUpdateUI(HeadPosterPlayerViewInfo data) {
        super.onUpdateUI(data);
        // Runs on each UI update, so the subtype size overrides the 852 by 364 set in initView.
        applyPosterSize(data.subType);
        return true;
    }
}
