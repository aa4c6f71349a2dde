/*
 * Shows a poster with text over the picture inside a fixed card size given at construction, while
 * the image itself is requested at the size for its poster type. applyPosterSize stores that image
 * size from PosterViewTypeConvert and sets the card size, content height and scale pivot.
 * configureRequest and customizeRequest then use the stored size for the request key and the Glide
 * override, so the image size takes effect only if applyPosterSize has run before the request is
 * built. setCropRegion forwards crop insets to the crop component.
 */
package app.viewmodel2;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterTextOnPicComponent;
import com.tencent.qqlivetv.arch.yjview.CropPosterTextOnPicComponent;

import app.glide.GlideRequestAgent;
import app.viewconvert.PosterViewTypeConvert;
import poster3.PosterTextOnPicPresenter;

public class CropPosterTextPresenter extends PosterTextOnPicPresenter {

    private final int cardWidth;
    private final int cardHeight;
    /**
     * This value is used both as the component's content height and as the basis of the pivot Y.
     */
    private final int cardOffset;

    private int imageWidth;
    private int imageHeight;

    public CropPosterTextPresenter(int targetWidth, int targetHeight, int offset) {
        this.cardWidth = targetWidth;
        this.cardHeight = targetHeight;
        this.cardOffset = offset;
    }

    @Override
    protected void applyPosterSize(int posterType) {
        int[] posterSize = PosterViewTypeConvert.getPosterSize(posterType);
        int horizontal = posterSize[0];
        // The image height is taken from index 2 of the returned array, not index 1.
        int distance = posterSize[2];

        imageWidth = horizontal;
        imageHeight = distance;

        // The view always takes the constructor's card size, whatever the poster type.
        setViewSize(cardWidth, cardHeight);
        getComponent().setContentHeight(cardOffset);
        // 以卡片宽度与内容高度的中点作为缩放中心
        int pivotX = AutoDesignUtils.designpx2px(cardWidth / 2f);
        int pivotY = AutoDesignUtils.designpx2px(cardOffset / 2f);
        getRootView().setPivotX(pivotX);
        getRootView().setPivotY(pivotY);
    }

    @Override
    public CPPosterTextOnPicComponent createComponent() {
        return new CropPosterTextOnPicComponent();
    }

    @Override
    protected void configureRequest(GlideRequestAgent.RequestKeyBuilder builder) {
        // The request key uses the same width and height that customizeRequest passes to override,
        // so the key matches the size actually loaded.
        builder.setSize(imageWidth, imageHeight);
    }

    @Override
    protected void customizeRequest(RequestBuilder<Drawable> requestBuilder) {
        requestBuilder.override(imageWidth, imageHeight);
    }

    public boolean isFocusHighlightEnabled() {
        return false;
    }

    /**
     * 设置需要裁剪的区域
     */
    public void setCropRegion(int left, int top, int right, int bottom) {
        CPPosterTextOnPicComponent component = getComponent();
        // Insets are applied only when the component is the crop subclass; any other component
        // ignores them.
        if (component instanceof CropPosterTextOnPicComponent) {
            ((CropPosterTextOnPicComponent) component).setCropInsets(left, top, right, bottom);
        }
    }

    @Override
    protected boolean bindData(PosterViewInfo info) {
        super.bindData(info);
        // onDataApplied is called directly after the superclass binds, and requestLayout follows
        // so the new content is measured.
        onDataApplied(info);
        getComponent().requestLayout();
        return true;
    }
}
