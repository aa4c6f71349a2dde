/*
 * Shows a wide logo-and-text card fixed at 556 by 146. The title color switches between normal and
 * focused colors. The logo and its mask are loaded separately at 108 by 97. Binding records
 * whether a logo exists, loads the images, and then the UI update sets the title style and clears
 * any icon whose URL is empty.
 */
package app.ui.logotext;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextViewW556H146Component;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.ImageCard;
import app.cardstyle.TextStyleBase;

import app.glide.GlideUtils;

import app.poster.LogoTextCard;

import app.ui.holder.LogoTextBinder;

public class LogoTextViewW556H146Presenter extends LogoTextCard<CPLogoTextViewW556H146Component, LogoTextBinder<CPLogoTextViewW556H146Component>> {

    private void setLogoDrawable(Drawable drawable) {
        getComponent().setIconImage(drawable);
        // Requests a layout after the icon changes so the component measures again with the new
        // drawable.
        getComponent().requestLayout();
    }

    @Override
    public ImageCard createCssData() {
        return new TextStyleBase();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        AutoSizeUtils.setViewSize(view, 556, 146);
    }

    @Override
    public float getFocusScale() {
        return 1.05f;
    }

    private void bindInfo(LogoTextViewInfo item) {
        if (null == item) {
            return;
        }
        final CPLogoTextViewW556H146Component barInfo = getComponent();
        barInfo.setTitle(item.mainText);
        barInfo.setTitleColor(DrawableGetter.getColor(ResourceIds.titleNormalColor));
        // The title always uses size 32 with marquee on, and the glow and tag are hidden.
        barInfo.setTitleTextSize(32);
        barInfo.setTitleMarquee(true);
        barInfo.setGlowVisible(false);
        barInfo.setTagVisible(false);
        // Runs after the normal color is set, so a card that is bound while already focused still
        // shows the focused color.
        updateFocusColor(getItemView().hasFocus());
        // Clearing icons for empty URLs removes an image left from earlier data, because
        // updateImages only sets images for non-empty URLs.
        if (TextUtils.isEmpty(item.logoPic)) {
            barInfo.setIconImage(null);
        }
        if (TextUtils.isEmpty(item.focusLogoPic)) {
            barInfo.setIconMask(null);
        }
    }

    private void updateFocusColor(boolean hasFocus) {
        CPLogoTextViewW556H146Component component = getComponent();
        if (hasFocus) {
            component.setTitleColor(DrawableGetter.getColor(ResourceIds.titleFocusedColor));
        } else {
            component.setTitleColor(DrawableGetter.getColor(ResourceIds.titleNormalColor));
        }
    }

    @Override
    public boolean bindData(LogoTextViewInfo data) {
        // The logo flag is set before the superclass binds. It is false for null data or an empty
        // logoPic.
        setHasLogo(data != null && !TextUtils.isEmpty(data.logoPic));
        super.bindData(data);
        updateImages(data);
        return true;
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo item) {
        super.onUpdateUI(item);
        bindInfo(item);
        return true;
    }

    @Override
    public CPLogoTextViewW556H146Component createComponent() {
        CPLogoTextViewW556H146Component component = new CPLogoTextViewW556H146Component();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected LogoTextBinder<CPLogoTextViewW556H146Component> createBinding() {
        return new LogoTextBinder<>();
    }

    private void updateImages(LogoTextViewInfo item) {
        CPLogoTextViewW556H146Component component = getComponent();
        if (!TextUtils.isEmpty(item.logoPic)) {
            // The logo goes through setLogoDrawable, which also requests a layout. The focus mask
            // is set directly on the component.
            GlideUtils.loadPictureWithSetter(
                    this,
                    GlideServiceHelper.getGlideService().with(this).load(item.logoPic).override(108, 97),
                    component.getIconImage(),
                    drawable -> setLogoDrawable(drawable));
        }
        if (!TextUtils.isEmpty(item.focusLogoPic)) {
            GlideUtils.loadPictureWithSetter(
                    this,
                    GlideServiceHelper.getGlideService().with(this).load(item.focusLogoPic).override(108, 97),
                    component.getIconMask(),
                    drawable -> component.setIconMask(drawable));
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        // Keeps the title color in step with focus after the superclass handles the change.
        updateFocusColor(hasFocus);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
    }
}
