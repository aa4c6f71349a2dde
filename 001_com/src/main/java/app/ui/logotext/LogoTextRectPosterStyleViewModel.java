/*
 * Binds a logo-text card that shows a poster. The logo picture goes to the component's logo image,
 * a cover picture goes to its focus logo, and the main text becomes the title. Both pictures load
 * at original size through Glide, and setter callbacks hand each finished drawable to the
 * component. Drawing is deferred, the card uses the text style, and logo presence and logo size
 * are applied on bind from logoPic and logoTextType.
 */
package app.ui.logotext;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextRectPosterStyleComponent;

import app.poster.LogoTextCard;

import app.cardstyle.ImageCard;
import app.cardstyle.TextStyleBase;

import app.ui.holder.LogoTextBinder;

import app.glide.GlideUtils;

/**
 * 带海报的LogoText
 */
public class LogoTextRectPosterStyleViewModel extends LogoTextCard<CPLogoTextRectPosterStyleComponent, LogoTextBinder<CPLogoTextRectPosterStyleComponent>> {

    private void setPosterDrawable(Drawable drawable) {
        getComponent().setLogoDrawable(drawable);
        getComponent().requestInvalidate();
    }

    @Override
    public CPLogoTextRectPosterStyleComponent createComponent() {
        CPLogoTextRectPosterStyleComponent cp = new CPLogoTextRectPosterStyleComponent();
        cp.setDeferred(true);
        return cp;
    }

    @Override
    public ImageCard createCssData() {
        return new TextStyleBase();
    }

    @Override
    protected void onBindData(LogoTextViewInfo data) {
        super.onBindData(data);

        // hasLogo is true exactly when logoPic is non-empty.
        setHasLogo(!TextUtils.isEmpty(data.logoPic));

        applyLogoSize(data.logoTextType);

    }

    @Override
    protected void onRefreshData(LogoTextViewInfo data) {
        super.onRefreshData(data);

        getComponent().setTitle(data.mainText);
    }

    @Override
    protected LogoTextBinder<CPLogoTextRectPosterStyleComponent> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    protected boolean bindData(LogoTextViewInfo data) {
        super.bindData(data);

        // The logo loads only when logoPic is set. Its setter stores the drawable and also
        // requests a redraw.
        if (!TextUtils.isEmpty(data.logoPic)) {
            RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(this)
                    .load(data.logoPic)
                    .override(Target.SIZE_ORIGINAL);
            GlideUtils.loadPictureWithSetter(this, requestBuilder, getComponent().getLogoImage(), this::setPosterDrawable);
        }

        // The cover uses focusLogoPic when present and otherwise falls back to logoPic. For
        // example, logoPic a with an empty focusLogoPic gives cover a, and if both are empty the
        // load is skipped.
        String coverImage = data.logoPic;
        if (!TextUtils.isEmpty(data.focusLogoPic)) {
            coverImage = data.focusLogoPic;
        }
        if (!TextUtils.isEmpty(coverImage)) {
            RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(this)
                    .load(coverImage)
                    .override(Target.SIZE_ORIGINAL);
            GlideUtils.loadPictureWithSetter(this, requestBuilder, getComponent().getCoverImage(), getComponent()::setFocusLogoDrawable);
        }
        // Always reports the data as bound, independent of how the image loads turn out.
        return true;
    }

}
