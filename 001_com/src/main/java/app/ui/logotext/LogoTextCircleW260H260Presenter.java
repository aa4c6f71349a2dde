/*
 * Shows a logo-and-text card whose images are circle-cropped. The component is created with focus
 * enabled. Binding sizes the logo from the item's logo type and starts the image loads. The UI
 * update step sets the title from the main text. The lifecycle, focus and unbind overrides only
 * pass the call on to the superclass.
 */
package app.ui.logotext;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCircleW260H260Component;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.ContentTextStyle;
import app.cardstyle.ImageCard;

import app.glide.GlideUtils;

import app.poster.LogoTextCard;

import app.ui.holder.LogoTextBinder;

public class LogoTextCircleW260H260Presenter extends LogoTextCard<CPLogoTextCircleW260H260Component, LogoTextBinder<CPLogoTextCircleW260H260Component>> {

    @Override
    public ImageCard createCssData() {
        return new ContentTextStyle();
    }

    @Override
    protected boolean bindData(LogoTextViewInfo data) {
        super.bindData(data);
        applyLogoSize(data.logoTextType);
        updateImages(data);
        return true;
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo data) {
        super.onUpdateUI(data);
        getComponent().setTitle(data.mainText);
        return true;
    }

    @Override
    public CPLogoTextCircleW260H260Component createComponent() {
        CPLogoTextCircleW260H260Component component = new CPLogoTextCircleW260H260Component();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected LogoTextBinder<CPLogoTextCircleW260H260Component> createBinding() {
        return new LogoTextBinder<>();
    }

    /**
     * Fills two image slots. The ring image always uses logoPic. The shadow image prefers
     * focusLogoPic and falls back to logoPic. For example, an empty focusLogoPic with logoPic "a"
     * loads "a" into both slots. An empty URL skips that load, and the slot keeps whatever it
     * already held.
     */
    private void updateImages(LogoTextViewInfo item) {
        String logoPic = item.logoPic;
        if (!TextUtils.isEmpty(logoPic)) {
            GlideUtils.loadPicture(
                    this,
                    GlideServiceHelper.getGlideService().with(getItemView()).asDrawable().circleCrop().load(logoPic),
                    getComponent().getRingImage());
        }
        String pic = !TextUtils.isEmpty(item.focusLogoPic) ? item.focusLogoPic : item.logoPic;
        if (!TextUtils.isEmpty(pic)) {
            GlideUtils.loadPicture(
                    this,
                    GlideServiceHelper.getGlideService().with(getItemView()).asDrawable().circleCrop().load(pic),
                    getComponent().getShadowImage());
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
    }

    @Override
    protected String getReportKey() {
        // Builds the key from the class's simple name and this instance's hashCode, so separate
        // instances normally get separate keys, e.g. "LogoTextCircleW260H260Presenter_12345".
        return getClass().getSimpleName() + "_" + this.hashCode();
    }
}
