/*
 * Shows a Video as a poster cell drawn by a PosterEpisodeComponent inside a focusable HiveView.
 * The constructor binds the component and sizes the view from the poster size table for type 110.
 * bindVideo starts Glide loads for the poster image and the first bottom tag image, handing each
 * loaded drawable back through setPosterDrawable or setTagDrawable, then sets the title and a
 * duration subtitle. Focus reaches the component either directly through setFocusState or by
 * comparing the adapter position with the end of a progress range.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;

import com.bumptech.glide.request.target.Target;
import com.lanvenex.video.data.jce.BottomTag;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;

import java.util.List;

import app.viewconvert.PosterViewTypeConvert;

import ad2.TVMediaPlayerUtils;

public class PosterViewHolder extends BasePicViewHolder {
    private final PosterEpisodeComponent episodeComponent = new PosterEpisodeComponent();

    public PosterViewHolder(HiveView hiveView) {
        super(hiveView);
        hiveView.setFocusable(true);
        hiveView.setFocusableInTouchMode(true);
        hiveView.bind(episodeComponent, null);
        setupViewSize(hiveView);
    }

    private void setPosterDrawable(Drawable drawable) {
        getEpisodeComponent().setMainDrawable(drawable);
    }

    private void setTagDrawable(Drawable drawable) {
        getEpisodeComponent().setTagDrawable(drawable);
    }

    private void setupViewSize(HiveView view) {
        // Elements 0 and 1 of the returned array give the view's width and height, and element 2
        // feeds the content height below.
        int[] size = PosterViewTypeConvert.getPosterSize(110);
        AutoSizeUtils.setViewSize(view, size[0], size[1]);

        // falls back to the view height when no content height is given
        int ch = size[2] <= 0 ? size[1] : size[2];
        getEpisodeComponent().setContentHeight(ch);
    }

    @Override
    public void setProgress(int start, int end) {
        // Only the holder whose adapter position equals end is shown focused, and start is
        // ignored; with end 4, only the holder at position 4 gets updateFocus(true).
        getEpisodeComponent().updateFocus(getAdapterPosition() == end);
    }

    @Override
    public void setFocusState(boolean focus) {
        getEpisodeComponent().updateFocus(focus);
    }

    public PosterEpisodeComponent getEpisodeComponent() {
        return episodeComponent;
    }

    @Override
    public final void bindVideo(Video video, int listType) {
        // A null video or an empty image URL starts no poster load.
        String poster = video == null ? null : video.imageUrl;
        if (!TextUtils.isEmpty(poster)) {
            GlideServiceHelper.getGlideService().into(itemView, GlideServiceHelper.getGlideService().with(itemView).load(poster),
                    getEpisodeComponent().getMainImage(), this::setPosterDrawable);
        }

        List<BottomTag> tags = video == null ? null : video.bottomTags;
        // Only the first bottom tag is used, and a null or empty list counts as no tag.
        BottomTag tag = tags == null || tags.isEmpty() ? null : tags.get(0);

        if (tag != null) {
            // The tag's priority and type fields serve as the design width and height of the tag
            // image, converted here to pixels.
            int width = AutoDesignUtils.designpx2px(tag.priority);
            int height = AutoDesignUtils.designpx2px(tag.type);
            getEpisodeComponent().setDrawableSize(width, height);
            // The component still receives the zero width, but the Glide request then uses
            // Target.SIZE_ORIGINAL, so the image keeps its own width.
            if (width == 0) {
                width = Target.SIZE_ORIGINAL;
            }
            // A tag with no image URL in text still sets the drawable size but loads nothing, and
            // hideDrawable is not called in that case.
            if (!TextUtils.isEmpty(tag.text)) {
                GlideServiceHelper.getGlideService().into(itemView, GlideServiceHelper.getGlideService().with(itemView).load(tag.text).override(width, height),
                        getEpisodeComponent().getImageComponent(), this::setTagDrawable);
            }
        } else {
            getEpisodeComponent().hideDrawable();
        }

        // For list type 3, a name accepted by matchesIdPattern is wrapped in the
        // episode_title_format string; every other case shows the raw name, or empty text for a
        // null video.
        if (listType == 3 && video != null && TVMediaPlayerUtils.matchesIdPattern(video.name)) {
            String title = ApplicationConfig.getResources().getString(R.string.episode_title_format, video.name);
            getEpisodeComponent().setTitle(title);
        } else {
            getEpisodeComponent().setTitle(video == null ? "" : video.name);
        }

        // The subtitle is built from the video's description field. The class is written out in
        // full because ad2.TVMediaPlayerUtils is already imported under the same simple name.
        String dur = video == null ? "" : com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils.getDurationString(video.description);
        getEpisodeComponent().setSubtitle(dur);
    }

    /**
     * Nothing is cleared here, so bound images and text stay until the next bindVideo call.
     */
    @Override
    public void reset() {
    }
}
