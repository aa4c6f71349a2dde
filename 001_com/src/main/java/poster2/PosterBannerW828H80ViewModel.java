/*
 * Binds a PosterViewInfo to a PosterBannerW828H80Component, loading foregroundPic into the
 * component's shade image and backgroundPic into its cover through the Glide service. initView
 * makes the view focusable, including in touch mode, and enables a focus scale of 1.05. onBindData
 * and bindData run the same logging and loading steps. bindData also reports false for null data
 * and true otherwise.
 */
package poster2;

import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterBannerW828H80Component;

import app.ui.text.ImageComponent;

import app.viewmodel2.BaseComponentViewModel;

public class PosterBannerW828H80ViewModel extends BaseComponentViewModel<PosterViewInfo, PosterBannerW828H80Component> {

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        setFocusScale(1.05f);
        setFocusScaleEnabled(true);
    }

    @Override
    protected Class<PosterViewInfo> getDataClass() {
        // Tells the base class which data type this view model binds.
        return PosterViewInfo.class;
    }

    @Override
    public void setFocusScaleEnabled(boolean focusScaleEnabled) {
        super.setFocusScaleEnabled(focusScaleEnabled);
    }

    @Override
    public PosterBannerW828H80Component createComponent() {
        return new PosterBannerW828H80Component();
    }

    @Override
    protected void onBindData(PosterViewInfo info) {
        if (info == null) {
            return;
        }

        TVCommonLog.i("posterBannerW828H80ViewModel", "onRequestBgSync: foreground = " + info.foregroundPic + ", background = " + info.backgroundPic);
        ImageComponent imageComponent = getComponent().getShade();
        // Each picture loads only when the component supplies that image slot; a null shade skips
        // the foreground without affecting the cover.
        if (imageComponent != null) GlideServiceHelper.getGlideService().into(this, info.foregroundPic, imageComponent);
        imageComponent = getComponent().getCover();
        if (imageComponent != null) GlideServiceHelper.getGlideService().into(this, info.backgroundPic, imageComponent);
    }

    @Override
    protected boolean bindData(PosterViewInfo info) {
        // Null data returns false before anything is logged or loaded.
        if (info == null) {
            return false;
        }
        TVCommonLog.i("posterBannerW828H80ViewModel", "onRequestBgSync: foreground = " + info.foregroundPic + ", background = " + info.backgroundPic);
        ImageComponent imageComponent = getComponent().getShade();
        if (imageComponent != null) GlideServiceHelper.getGlideService().into(this, info.foregroundPic, imageComponent);
        imageComponent = getComponent().getCover();
        if (imageComponent != null) GlideServiceHelper.getGlideService().into(this, info.backgroundPic, imageComponent);
        return true;
    }
}
