/*
 * Builds a poster card whose component shows a label image, a subtitle and a point text.
 * loadMaskBackground loads maskBgPic into the label image, with the color_placeholder drawable on
 * error; without a mask picture, it turns compact mode off and cancels any label load.
 * onDataApplied sets the description, subtitle and point text, then passes four visibility flags
 * to the component. isReportEnabled turns reporting off for actions whose prefer_refreshing
 * argument is 1.
 */
package poster3;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW236H236TH100SVIPPointComponent;
import com.tencent.qqlivetv.arch.viewmodels.PosterViewModelBase;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.glide.GlideUtils;

import app.poster.PosterCard;

import poster.PosterPresenter;

public class SvipPointPosterViewModel extends PosterCard<PosterW236H236TH100SVIPPointComponent, PosterPresenter<PosterW236H236TH100SVIPPointComponent>> {

    @Override
    protected void loadMaskBackground(PosterViewInfo data) {
        if (data != null && !TextUtils.isEmpty(data.maskBgPic)) {
            RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService().with(this).load(data.maskBgPic).error(DrawableGetter.getDrawable(ResourceIds.color_placeholder));
            GlideUtils.loadPictureWithSetter(this, builder, getComponent().getLabelImage(), getComponent()::setLabelDrawable);
        } else {
            getComponent().setCompactMode(false);
            // Cancels a load that may still be pending for earlier data, so it cannot land in the
            // label image after it was meant to be empty.
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getLabelImage());
        }
    }

    @Override
    protected void postRefresh() {
        getComponent().setShowing(false);
        getComponent().setExtraInfo(null);
    }

    @Override
    protected PosterPresenter<PosterW236H236TH100SVIPPointComponent> createBinding() {
        return new PosterPresenter<>();
    }

    @Override
    public Boolean isReportEnabled() {
        Action action = super.resolveAction();
        if (action != null && action.actionArgs != null) {
            return !(1 == TvVideoUtils.getLongValue(action.actionArgs, "prefer_refreshing", 0));
        }
        return super.isReportEnabled();
    }

    private void applyPointFlags(PosterViewInfo data) {
        if (data == null) {
            return;
        }
        // Each text is checked twice, with the boolean argument false and then true, and the
        // results go to updateVisibility in that order.
        boolean hasMainText = PosterViewModelBase.shouldShowMainText(data, false);
        boolean hasSecondaryText = PosterViewModelBase.shouldShowSecondaryText(data, false);
        boolean hasFocusedMain = PosterViewModelBase.shouldShowMainText(data, true);
        boolean hasFocusedSecondary = PosterViewModelBase.shouldShowSecondaryText(data, true);
        getBinding().getComponent().updateVisibility(hasMainText, hasSecondaryText, hasFocusedMain, hasFocusedSecondary);
    }

    public boolean isPreloadEnabled() {
        return true;
    }


    @Override
    public PosterW236H236TH100SVIPPointComponent createComponent() {
        PosterW236H236TH100SVIPPointComponent component = new PosterW236H236TH100SVIPPointComponent();
        component.setDeferred(true);
        return component;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        applyPosterSize(144);
    }

    @Override
    protected void onDataApplied(PosterViewInfo data) {
        super.onDataApplied(data);
        getBinding().getComponent().setContentDesc(data.mainText);
        getBinding().getComponent().setSubtitleText(data.secondaryText);
        // The point text reuses secondaryText, the same string given to the subtitle.
        getBinding().getComponent().setPointText(data.secondaryText);
        applyPointFlags(data);
    }
}
