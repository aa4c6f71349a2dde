/*
 * View model for a poster backed by PosterViewInfo on a CPPosterW392H56Component. The component is
 * created deferred, the view is made focusable, and the view size comes from the poster type. Two
 * Glide image loads fill the component on both data change and data apply. The root view dims to
 * 80% opacity while state flag 2 is off.
 */
package poster3;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterW392H56Component;
import com.tencent.qqlivetv.uikit.UiType;

import app.poster.TvBaseViewModel;
import app.ui.holder.BaseComponentBinder;
import app.viewconvert.PosterViewTypeConvert;

public class PosterW392H56ViewModel extends TvBaseViewModel<PosterViewInfo
        , CPPosterW392H56Component
        , BaseComponentBinder<CPPosterW392H56Component, PosterViewInfo>> {

    /**
     * 绑定海报图片
     */
    private void bindPosterPics(PosterViewInfo data) {
        if (data == null) {
            return;
        }

        int bgResId = R.drawable.posterDefaultBg;
        // The VIP UI type selects the VIP default icon. Each load uses its default resource as
        // both placeholder and error image, so the default shows while loading and after a
        // failure.
        int iconResId = getUiType() == UiType.UI_VIP ? R.drawable.posterDefaultIconVip : R.drawable.posterDefaultIcon;
        loadBackgroundPic(data.backgroundPic, bgResId);
        loadForegroundPic(data.foregroundPic, iconResId);
    }


    @Override
    public void onDataChanged(String posterName, UiType uiType, String extend1, String playTime) {
        super.onDataChanged(posterName, uiType, extend1, playTime);
        // Pictures are rebound from the binding's stored data, because this callback does not
        // carry the poster itself.
        bindPosterPics(getBinding().getData());
    }

    @Override
    public void setFocusChangeListener(View.OnFocusChangeListener click) {
        super.setFocusChangeListener(click);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Also focusable in touch mode, so the poster can take focus from touch input as well as
        // from keys.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    @Override
    protected Class<PosterViewInfo> getDataClass() {
        return PosterViewInfo.class;
    }

    @Override
    protected BaseComponentBinder<CPPosterW392H56Component, PosterViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public CPPosterW392H56Component createComponent() {
        CPPosterW392H56Component posterW392Component = new CPPosterW392H56Component();
        posterW392Component.setDeferred(true);
        return posterW392Component;
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo posterViewInfo) {
        super.onUpdateUI(posterViewInfo);
        // getPosterSize returns the width at index 0 and the height at index 1 for the poster
        // type.
        int[] size = PosterViewTypeConvert.getPosterSize(posterViewInfo.posterType);
        setViewSize(size[0], size[1]);
        return true;
    }

    @Override
    protected void onDataApplied(PosterViewInfo data) {
        super.onDataApplied(data);
        bindPosterPics(data);
    }

    /**
     * Builds a drawable request with iconResId as both placeholder and error image. The Glide
     * service then delivers the result into the component image passed below, through the setter
     * reference.
     */
    public void loadForegroundPic(String url, int iconResId) {
        RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService()
                .with(this)
                .asDrawable()
                .load(url)
                .placeholder(iconResId)
                .error(iconResId);


        GlideServiceHelper.getGlideService()
                .into(this, builder,
                        getComponent().getBgImage(),
                        getComponent()::setBgDrawable);
    }

    @Override
    protected void onStateChanged(int status) {
        super.onStateChanged(status);

        switch (status) {
            // Only status 2 is handled: with flag 2 set the root view is fully opaque, otherwise
            // its alpha is 0.8.
            case 2 -> {
                boolean selected = getStateFlag(2);
                getRootView().setAlpha(selected ? 1.0F : 0.8F);
            }
        }
    }

    /**
     * Same request pattern as loadForegroundPic, with resId as placeholder and error image,
     * delivered into the other component image and setter.
     */
    public void loadBackgroundPic(String url, int resId) {
        RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService()
                .with(this)
                .asDrawable()
                .load(url)
                .placeholder(resId)
                .error(resId);

        GlideServiceHelper.getGlideService()
                .into(this, builder
                        , getComponent().getIconImage()
                        , getComponent()::setIconDrawable);
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
    }

    @Override
    public void onFocusChange(View view, boolean gainFocus) {
        super.onFocusChange(view, gainFocus);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
    }
}
