/*
 * Displays a tagged poster: a gradient placeholder at creation, then the data's background picture
 * loaded through Glide with the default poster as placeholder, plus its tags. The show state
 * reported by the base class is bound to the layout as its focus state and is reset when the
 * lifecycle detaches. updateSize resizes the content area and the image from layout params.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.databinding.ObservableBoolean;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.arch.yjviewutils.NavigationLayoutParams;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.CommonUtils2;

import app.databinding.TaggedPosterBinding;

public class PosterViewModel extends VisibilityAwareViewModel<PosterViewModel.PosterData> {
    /**
     * Pairs report info with poster info; only posterInfo is read here.
     */
    public static final class PosterData {
        final DTReportInfo reportInfo;
        final PosterViewInfo posterInfo;

        public PosterData(DTReportInfo reportInfo, PosterViewInfo posterInfo) {
            this.reportInfo = reportInfo;
            this.posterInfo = posterInfo;
        }
    }

    private TaggedPosterBinding binding;
    private ObservableBoolean isVisible = new ObservableBoolean(false);

    @Override
    public void onCreateView(ViewGroup parent) {
        binding = (TaggedPosterBinding) CommonUtils2.inflateBinding(R.layout.tagged_poster, parent);
        binding.setFocusState(isVisible);
        setRootView(binding.getRoot());
        // Shown before any data arrives.
        binding.posterImage.setImageDrawable(DesignUIUtils.createDefaultGradient(RoundType.BOTTOM_LEFT));
    }

    @Override
    protected void onDataReady(PosterData data) {
        // Null data leaves the current image and tags untouched.
        if (data == null) {
            return;
        }

        PosterViewInfo info = data.posterInfo;
        String avatarUrl = (info == null ? null : info.backgroundPic);
        final Drawable defaultAvatarDrawable = DrawableGetter.getDrawableMutable(R.drawable.default_poster);
        // A null info or an empty backgroundPic shows the default poster directly. Otherwise Glide
        // loads the picture with the same drawable as placeholder, and the callback puts the
        // loaded drawable on tagImage.
        if (TextUtils.isEmpty(avatarUrl)) {
            binding.tagImage.setImageDrawable(defaultAvatarDrawable);
        } else {
            GlideServiceHelper.getGlideService().into(this, (RequestBuilder) GlideServiceHelper.getGlideService().with(this).load(avatarUrl).placeholder(defaultAvatarDrawable), binding.tagImage, drawable -> setPosterImage(drawable));
        }

        // Tags are applied in both branches, and cleared with null when there is no poster info.
        binding.tagImage.setTagsImage(info != null ? info.ottTags : null);
    }

    private void setPosterImage(Drawable drawable) {
        binding.tagImage.setImageDrawable(drawable);
    }

    public void updateSize(NavigationLayoutParams updateParams) {
        setPosterSize(updateParams);
    }

    private void setPosterSize(NavigationLayoutParams updateParams) {
        if (updateParams == null) return;
        // The content layout and the tag image get the same size, with design pixels converted to
        // screen pixels. Null params leave both sizes unchanged.
        ViewUtils.setViewSize(binding.contentLayout, AutoDesignUtils.designpx2px(updateParams.getContentWidth()), AutoDesignUtils.designpx2px(updateParams.getContentHeight()));
        ViewUtils.setViewSize(binding.tagImage, AutoDesignUtils.designpx2px(updateParams.getContentWidth()), AutoDesignUtils.designpx2px(updateParams.getContentHeight()));
    }

    @Override
    protected void onShowStateChanged(boolean toShow) {
        isVisible.set(toShow);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        // Cleared after the base detach, so a detached poster does not keep its visible state
        // until the next show change.
        isVisible.set(false);
    }
}
