/*
 * A focusable hive-view row that draws one video as a picture-and-text episode card through a
 * NewPicTextEpisodeComponent. bindVideo loads the cover image and the first bottom tag's image
 * through the Glide service into the component. The tag size is scaled by screen density, and the
 * episode labels are filled from the title and description. Label visibility follows focus or the
 * progress position, and reset clears the selected state.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.BottomTag;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.util.WindowMetricsUtils;

import java.util.List;

import ad2.TVMediaPlayerUtils;

public class PicTextViewHolder extends BasePicViewHolder {
    private final BasePicTextEpisodeComponent component;

    public PicTextViewHolder(HiveView hiveView) {
        super(hiveView);
        hiveView.setFocusable(true);
        hiveView.setFocusableInTouchMode(true);

        // The component is created and bound once per holder and reused for every later bindVideo.
        this.component = createComponent();
        hiveView.bind(component, null);
    }

    /**
     * Returns 1 unless the context is an Activity; then it returns the square root of density
     * divided by 2. Density 2.0 gives 1.0, and density 3.0 gives about 1.22, so tags grow more
     * slowly than density.
     */
    private float getDensityScale() {
        float scale = 1.0f;
        Context context = itemView.getContext();

        if (context instanceof Activity) {
            float density = WindowMetricsUtils.getDensity(context);
            TVCommonLog.i("PicTextViewHolder", "Density : " + density);
            scale = (float) Math.sqrt(density / 2.0f);
        }
        return scale;
    }

    private void setCoverDrawable(Drawable drawable) {
        getComponent().setNormalBackground(drawable);
    }

    private void setTagDrawable(Drawable drawable) {
        getComponent().setFocusBackground(drawable);
    }

    private BasePicTextEpisodeComponent createComponent() {
        return new NewPicTextEpisodeComponent();
    }


    @Override
    public void setProgress(int state, int progress) {
        // Shows the label only on the row whose adapter position equals progress; the state
        // argument is ignored.
        getComponent().setLabelVisible(this.getAdapterPosition() == progress);
    }

    @Override
    public void setFocusState(boolean hasFocus) {
        getComponent().setLabelVisible(hasFocus);
    }

    public BasePicTextEpisodeComponent getComponent() {
        return this.component;
    }

    public void updateState(int state, boolean isPlaying, boolean isSelected) {
        TVCommonLog.isDebug();
        getComponent().setPlayingState(isPlaying, isSelected);
    }

    /**
     * The video's genre field is used as the cover image URL and is skipped when empty. With no
     * bottom tags, the component's state is reset instead of loading a tag image.
     */
    @Override
    public final void bindVideo(Video video, int position) {
        String imageUrl = video == null ? null : video.genre;
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideServiceHelper
                    .getGlideService()
                    .into(itemView, GlideServiceHelper.getGlideService()
                            .with(itemView).load(imageUrl),
                            getComponent().getPrimaryImage(),
                            this::setCoverDrawable
                    );
        }

        List<BottomTag> tips = video == null ? null : video.bottomTags;
        BottomTag tag = tips == null || tips.isEmpty() ? null : tips.get(0);
        if (null != tag) {
            float scale = getDensityScale();
            // The tag's priority and type fields give the width and height before density scaling.
            int width = (int) (tag.priority * scale);
            int height = (int) (tag.type * scale);
            getComponent().setImageSize(width, height);
            // The component gets the raw scaled size, including a zero width; only the Glide
            // request treats zero as the image's original width.
            if (width == 0) width = Target.SIZE_ORIGINAL;

            if (!TextUtils.isEmpty(tag.text)) {
                GlideServiceHelper
                        .getGlideService()
                        .into(itemView, (RequestBuilder) GlideServiceHelper.getGlideService()
                                .with(itemView).load(tag.text).override(width, height),
                                getComponent().getSecondaryImage(),
                                this::setTagDrawable
                        );
            }
        } else {
            getComponent().resetState();
        }

        String showMarkLabel;
        // Row position 3 with a title matching the id pattern gets the title wrapped in fixed
        // prefix and suffix text; every other case shows the title as is, or an empty string for
        // no video.
        if (position == 3 && video != null && TVMediaPlayerUtils.matchesIdPattern(video.title)) {
            showMarkLabel = "第" + video.title + "集";
            getComponent().setEpisodeSubtitle(showMarkLabel);
        } else {
            showMarkLabel = video == null ? "" : video.title;
            getComponent().setEpisodeSubtitle(showMarkLabel);
        }

        // The text from description, formatted as a duration string, goes to setEpisodeTitle,
        // while the title above goes to setEpisodeSubtitle.
        String showMarkSubLabel = video != null ? com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils.getDurationString(video.description) : "";
        getComponent().setEpisodeTitle(showMarkSubLabel);
    }

    /**
     * Skips work when the component has not been created yet.
     */
    @Override
    public void reset() {
        if (!getComponent().isCreated()) return;
        getComponent().setSelectedState(false);
    }
}
