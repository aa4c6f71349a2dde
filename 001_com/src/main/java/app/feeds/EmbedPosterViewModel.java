/*
 * Binds an EmbedPosterViewInfo to a 556 by 364 embedded poster component. bindData starts Glide
 * loads for the background, the poster tag picture, the rank tag and the first OTT tag at position
 * 1, and onRefreshData writes the text lines. The card is shown only when posterPic is non-empty.
 * Focus changes reach the component's focused flag through bindPlayer. mFocusState records a
 * change seen while the component reported itself unfocused, so that the next refresh applies the
 * flag again; detaching clears this record.
 */
package app.feeds;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoSuper.EmbedPosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.CPSearchEmbedPosterW556H364Component;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.util.concurrent.atomic.AtomicBoolean;

import app.glide.GlideUtils;
import app.poster.TvBaseViewModel;
import app.ui.holder.BaseComponentBinder;

public class EmbedPosterViewModel extends TvBaseViewModel<EmbedPosterViewInfo, CPSearchEmbedPosterW556H364Component,
        BaseComponentBinder<CPSearchEmbedPosterW556H364Component, EmbedPosterViewInfo>> {

    /**
     * Set when a focus change is seen while the component is unfocused; onRefreshData consumes it.
     */
    private final AtomicBoolean mFocusState = new AtomicBoolean(false);

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
        setViewSize(556, 364);
        // A scale of 1.05 enlarges the focused card by five percent.
        setFocusScaleWithFlag(1.05f, true);
    }

    @Override
    protected Class<EmbedPosterViewInfo> getDataClass() {
        return EmbedPosterViewInfo.class;
    }

    @Override
    public void createView(ViewGroup parent, int viewType) {
        super.createView(parent, viewType);
        // applySize ignores viewType and repeats the 556 by 364 size set in initView.
        applySize(viewType);
    }

    @Override
    protected BaseComponentBinder<CPSearchEmbedPosterW556H364Component, EmbedPosterViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public CPSearchEmbedPosterW556H364Component createComponent() {
        CPSearchEmbedPosterW556H364Component component = new CPSearchEmbedPosterW556H364Component();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected boolean bindData(EmbedPosterViewInfo data) {
        super.bindData(data);
        CPSearchEmbedPosterW556H364Component component = getComponent();
        String backgroundPicUrl = data.backgroundPic;
        if (!TextUtils.isEmpty(backgroundPicUrl)) {
            // The background loads only when its URL is present; otherwise the image view is not
            // touched here.
            GlideUtils.loadUrl(this, backgroundPicUrl, component.getPosterImage());
        }
        String posterTagPicUrl = data.posterPic;
        if (!TextUtils.isEmpty(posterTagPicUrl)) {
            // Loaded through a setter callback so that setPosterDrawable can request a new layout
            // once the drawable arrives.
            GlideUtils.loadPictureWithSetter(
                    this,
                    GlideServiceHelper.getGlideService()
                            .with(this).asDrawable()
                            .load(posterTagPicUrl),
                    component.getPosterTagImage(),
                    (setter) -> {
                        setPosterDrawable(setter);
                    });
        }

        // The rank tag is drawn only when a rank title exists. The placeholder serves as the Glide
        // placeholder, and it is set directly when rankPic is empty.
        if (!TextUtils.isEmpty(data.rankTitle)) {
            String rankTagPicUrl = data.rankPic;

            //排行标默认占位
            Drawable rankTagPicHolder = DrawableGetter.getDrawable(R.drawable.rankPlaceholder);
            if (!TextUtils.isEmpty(rankTagPicUrl)) {
                RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService()
                        .with(this)
                        .load(rankTagPicUrl)
                        .placeholder(rankTagPicHolder);
                GlideUtils.loadPicture(this, builder, component.getTagImage());
            } else {
                component.getTagImage().setDrawable(rankTagPicHolder);
            }
        }

        // Picks the first non-null tag whose tagPos is 1, skipping null entries. For example,
        // [null, tagPos 2, tagPos 1, tagPos 1] selects the third element.
        OttTag ottTag = null;
        if (null != data.ottTags && data.ottTags.size() > 0) {
            for (OttTag item : data.ottTags) {
                if (null == item) {
                    continue;
                }
                if (item.tagPos == 1) {
                    ottTag = item;
                    break;
                }
            }
        }

        if (null != ottTag) {
            // The mask size is taken from the tag before the picture loads, and it is set even
            // when picUrl is empty.
            component.setCoverMaskWidth(ottTag.width, ottTag.height);
            String ottTagPicUrl = ottTag.picUrl;
            if (!TextUtils.isEmpty(ottTagPicUrl)) {
                GlideUtils.loadPicture(this,
                        GlideServiceHelper.getGlideService().with(this).asDrawable()
                                .load(ottTagPicUrl),
                        component.getCoverMaskImage()
                );
            }
        }

        return true;
    }

    @Override
    protected boolean onUpdateUI(EmbedPosterViewInfo info) {
        // Visibility depends only on posterPic and is set before the base update runs.
        boolean result = info != null && !TextUtils.isEmpty(info.posterPic);
        setShown(result);
        super.onUpdateUI(info);
        return true;
    }

    @Override
    protected void onRefreshData(EmbedPosterViewInfo data) {
        super.onRefreshData(data);
        // A pending focus change is applied and then cleared before the texts are rebound.
        if (mFocusState.get()) {
            bindPlayer();
            mFocusState.set(false);
        }
        bindInfo(data);
    }

    // 各种尺寸适配
    protected void applySize(int viewType) {
        int width = 556;
        int height = 364;
        setViewSize(width, height);
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        super.onFocusChange(view, focused);
        if (getComponent().isFocused()) {
            bindPlayer();
            mFocusState.set(false);
        } else {
            mFocusState.set(true);
        }
    }

    @Override
    public void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
    }

    @Override
    public void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        // Clears the pending flag so a later attach does not replay a focus change from before the
        // detach.
        mFocusState.set(false);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
    }

    private void bindPlayer() {
        // Copies the view model's focus state into the component.
        getComponent().setFocused(isFocusedState());
    }

    /**
     * 视频信息绑定
     */
    private void bindInfo(EmbedPosterViewInfo videoInfo) {
        // Null info leaves the previously bound texts in place.
        if (videoInfo == null) {
            return;
        }
        CPSearchEmbedPosterW556H364Component component = getComponent();
        // Four text lines are set together, and the rank title goes in as the component title.
        component.setTexts(videoInfo.title, videoInfo.subTitle, videoInfo.thirdthTitle, videoInfo.fourthTitle);
        component.setTitle(videoInfo.rankTitle);
    }

    private void setPosterDrawable(Drawable drawable) {
        getComponent().getPosterTagImage().setDrawable(drawable);
        // Asks for a new layout so the component measures again with the new tag drawable.
        getComponent().requestLayout();
    }
}
