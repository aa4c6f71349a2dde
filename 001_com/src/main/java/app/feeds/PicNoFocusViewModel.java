/*
 * Non-focusable picture card that loads two images: the focus view from gifUrl and the background
 * from picUrl. Glide resizes each to the model's width and height after converting them from
 * design pixels. The view is sized by index in createView and again by the data's subType in
 * onUpdateUI. getDefaultSize, getWidth and getHeight return 0 here; overriding them changes the
 * padding and the requested image size.
 */
package app.feeds;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.data.jce.tvVideoSuper.PicNoFocusViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.PicNoFocusComponent;

import app.poster.NoFocusPosterViewModel;
import app.ui.holder.BaseComponentBinder;

public class PicNoFocusViewModel extends NoFocusPosterViewModel<PicNoFocusComponent, BaseComponentBinder<PicNoFocusComponent, PicNoFocusViewInfo>> {
    @Override
    public void initView(View root) {
        super.initView(root);
        // The default size is converted from design pixels once and used for both offsets; with
        // the 0 returned here, no offset is applied.
        int padding = AutoDesignUtils.designpx2px(getDefaultSize());
        getComponent().setOffsets(padding, padding);
    }

    @Override
    public void createView(ViewGroup root, int index) {
        super.createView(root, index);
        applySizeByType(index);
    }

    @Override
    protected BaseComponentBinder<PicNoFocusComponent, PicNoFocusViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public PicNoFocusComponent createComponent() {
        PicNoFocusComponent component = new PicNoFocusComponent();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected boolean bindData(PicNoFocusViewInfo data) {
        // Each image is loaded independently, so an empty gifUrl clears only the focus image and
        // keeps the background load.
        loadPicWithSize(data.gifUrl, getComponent().getFocusView(), getComponent()::setFocusImage);
        loadPicWithSize(data.picUrl, getComponent().getBackgroundView(), getComponent()::setBackgroundImage);
        return true;
    }

    /**
     * A non-empty url is loaded at the design size converted to pixels. An empty or null url
     * cancels any pending request on that tag and sets the drawable to null, so no image from
     * earlier data stays shown.
     */
    private void loadPicWithSize(String url, DrawableTagSetter imageTag, DrawableSetter setter) {
        if (!TextUtils.isEmpty(url)) {
            RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(getRootView()).load(url);
            requestBuilder = requestBuilder.override(AutoDesignUtils.designpx2px(getWidth()), AutoDesignUtils.designpx2px(getHeight()));
            GlideServiceHelper.getGlideService().into(this, requestBuilder, imageTag, setter);
        } else {
            GlideServiceHelper.getGlideService().cancel(this.getRootView(), imageTag);
            setter.setDrawable(null);
        }
    }


    @Override
    protected boolean onUpdateUI(PicNoFocusViewInfo data) {
        super.onUpdateUI(data);
        // The size is chosen from the data's subType after binding, overriding the one set in
        // createView.
        applySizeByType(data.subType);
        return true;
    }

    /**
     * Design-pixel size used for both padding offsets in initView.
     */
    protected int getDefaultSize() {
        return 0;
    }

    /**
     * Design-pixel width and height passed to Glide's override in loadPicWithSize after conversion
     * to pixels.
     */
    protected int getWidth() {
        return 0;
    }

    protected int getHeight() {
        return 0;
    }
}
