/*
 * Presents a large poster with two images from PosterViewInfo: tipsPic goes into the background
 * image and focusTipsPic into the cover image. When either URL is empty, the request on that image
 * is cancelled instead. The component is created deferred, sized through applyPosterSize, and has
 * its highlight cleared on each refresh.
 */
package poster3;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterW1004H496Component;

import app.glide.GlideUtils;

import app.poster.PosterCard;

import poster.PosterPresenter;

public class CPPosterW1004H496Presenter extends PosterCard<CPPosterW1004H496Component, PosterPresenter<CPPosterW1004H496Component>> {

    @Override
    protected PosterPresenter< CPPosterW1004H496Component> createBinding() {
        return new PosterPresenter< CPPosterW1004H496Component>();
    }

    @Override
    public CPPosterW1004H496Component createComponent() {
        CPPosterW1004H496Component poster = new CPPosterW1004H496Component();
        poster.setDeferred(true);
        return poster;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        applyPosterSize(59);
        view.setFocusable(true);
    }

    @Override
    protected boolean bindData(PosterViewInfo data) {
        super.bindData(data);

        // Each image is handled on its own, so one picture can load while the other is cancelled.
        if (!TextUtils.isEmpty(data.tipsPic)) {
            GlideUtils.loadUrlWithSetter(this, data.tipsPic, getComponent().getBgImage(), getComponent()::setBgDrawable);
        } else {
            // Cancelling here stops a request left over from an earlier bind of this card from
            // filling an image that the new data no longer has.
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getBgImage());
        }

        if (!TextUtils.isEmpty(data.focusTipsPic)) {
            GlideUtils.loadUrlWithSetter(this, data.focusTipsPic, getComponent().getCoverImage(), getComponent()::setCoverDrawable);
        } else {
            // Same cancel rule for the cover image when focusTipsPic is empty.
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getCoverImage());
        }
        return true;
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo data) {
        super.onUpdateUI(data);
        return true;
    }

    @Override
    protected void onRefreshData(PosterViewInfo data) {
        super.onRefreshData(data);
        // Every refresh leaves the component unhighlighted.
        getComponent().setHighlighted(false);
    }

}
