/*
 * Builds a poster card that scales its image when focus changes and sizes itself from the poster
 * type. onFocusChange starts the scale animation when the component exists. Otherwise it sets
 * focusScalePending, and onDataApplied plays the animation later. onUnbind clears the pending
 * flag. bindData loads foregroundPic into the poster image.
 */
package poster3;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterScalePicComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.util.concurrent.atomic.AtomicBoolean;

import animation.Animation2;
import animation.ScaleAnimation;

import app.glide.GlideUtils;

import app.viewconvert.PosterViewTypeConvert;

import app.poster.PosterCard;

import poster.PosterPresenter;

/**
 * Poster样式：图片缩放
 */
public class ScalePicViewModel extends PosterCard<CPPosterScalePicComponent, PosterPresenter<CPPosterScalePicComponent>> {
    // 焦点变化时组件尚未获得焦点，待数据更新后再执行缩放
    private final AtomicBoolean focusScalePending = new AtomicBoolean(false);

    /**
     * Animates from the image's current scale, not from 1.0, to 1.14 when focus scaling is enabled
     * and the component is focused, and to 1.0 otherwise, over 300. For example, losing focus at a
     * scale of 1.07 animates from 1.07 to 1.0.
     */
    private void applyScaleAnimation() {
        float scale = getComponent().getPosterImage().getScale();
        float targetScale = isFocusScaleEnabled() && getComponent().isFocused() ? 1.14f : 1.0f;
        Animation2 scaleAnimation = new ScaleAnimation(
                scale, targetScale, scale, targetScale, 0.5f, 1.0f);
        scaleAnimation.setDuration(300);
        getComponent().getPosterImage().startAnimator(scaleAnimation);
    }

    @Override
    protected PosterPresenter<CPPosterScalePicComponent> createBinding() {
        return new PosterPresenter<>();
    }

    @Override
    public CPPosterScalePicComponent createComponent() {
        CPPosterScalePicComponent component = new CPPosterScalePicComponent();
        component.setDeferred(true);
        return component;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        setViewSize(852, 260);
    }

    @Override
    public void onFocusChange(View previous, boolean next) {
        super.onFocusChange(previous, next);
        // When the component is not created yet, the animation is deferred to the next
        // onDataApplied. Both focus gain and loss go through this same path.
        if (getComponent().isCreated()) {
            applyScaleAnimation();
            focusScalePending.set(false);
        } else {
            focusScalePending.set(true);
        }
    }

    @Override
    protected boolean bindData(PosterViewInfo data) {
        super.bindData(data);
        String backgroundPic = data.foregroundPic;
        // An empty foregroundPic starts no load here.
        if (!TextUtils.isEmpty(backgroundPic)) {
            RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService().with(this).load(backgroundPic);
            GlideUtils.loadPictureWithSetter(this, builder, getComponent().getPosterImage(), getComponent()::setPosterDrawable);
        }
        return true;
    }

    @Override
    protected void onLifecycleCreate(TVLifecycleOwner owner) {
        super.onLifecycleCreate(owner);
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo data) {
        super.onUpdateUI(data);
        // The first two entries of the array for the poster type go to setViewSize and replace the
        // fixed size set in initView.
        int[] posterSize = PosterViewTypeConvert.getPosterSize(data.posterType);
        setViewSize(posterSize[0], posterSize[1]);
        return true;
    }

    @Override
    protected void onDataApplied(PosterViewInfo data) {
        super.onDataApplied(data);
        // isFocused is read at this point, so the deferred animation targets the current focus
        // state rather than the one at the time of the focus event.
        if (focusScalePending.get()) {
            applyScaleAnimation();
            focusScalePending.set(false);
        }
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
        // Clears a pending animation so that a rebound card does not animate for focus it had with
        // earlier data.
        focusScalePending.set(false);
    }

    public boolean isPreloadEnabled() {
        return true;
    }
}
