/*
 * Wide 1444-by-146 logo-text card whose image always comes from a fixed background URL, not from
 * the data's logo fields. On bind it marks the logo as present when that URL is non-empty.
 * bindData loads the URL into the component's logo target, and the loaded drawable is set on the
 * component, which is then told its content changed. The title comes from mainText on refresh, and
 * focus scales the view to 1.05.
 */
package app.ui.logotext;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextRectW1444H146Component;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.ImageCard;
import app.cardstyle.TextStyleBase;
import app.poster.LogoTextCard;
import app.ui.holder.LogoTextBinder;

import app.glide.GlideUtils;

public class LogoTextRectW1444H146Presenter extends LogoTextCard<CPLogoTextRectW1444H146Component, LogoTextBinder<CPLogoTextRectW1444H146Component>> {

    /**
     * Built once per instance by prefixing the request type to a fixed path.
     */
    private final String noHistoryBgUrl = HttpHelper.getAPPRequestType() + "static.example/kt1/file/202011091711274572_no_history_bg.png";
    /**
     * 加载图片
     */
    private void loadImage(String url) {
        // The result goes through setHistoryBg instead of straight to the target, so the component
        // is also notified that its content changed.
        GlideUtils.loadPictureWithSetter(this,
                GlideServiceHelper.getGlideService().with(this).load(url),
                getComponent().getLogoImage(), drawable -> setHistoryBg(drawable));
    }

    @Override
    public ImageCard createCssData() {
        return new TextStyleBase();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
    }

    private void setHistoryBg(final Drawable drawable) {
        getComponent().setLogoDrawable(drawable);
        getComponent().notifyContentChanged();
    }

    @Override
    public void initView(final View view) {
        super.initView(view);
        setViewSize(1444, 146);
    }

    @Override
    protected void onBindData(LogoTextViewInfo data) {
        // Set before super, so the flag is already in place during the parent's bind.
        setHasLogo(!TextUtils.isEmpty(noHistoryBgUrl));
        super.onBindData(data);
    }

    @Override
    protected void onRefreshData(LogoTextViewInfo data) {
        super.onRefreshData(data);
        getComponent().setTitle(data.mainText);
    }

    @Override
    protected void onStart(TVLifecycleOwner owner) {
        super.onStart(owner);
    }

    @Override
    protected void onStop(TVLifecycleOwner owner) {
        super.onStop(owner);
    }

    @Override
    public CPLogoTextRectW1444H146Component createComponent() {
        CPLogoTextRectW1444H146Component component = new CPLogoTextRectW1444H146Component();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected LogoTextBinder<CPLogoTextRectW1444H146Component> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    public float getFocusScale() {
        return 1.05f;
    }

    @Override
    protected boolean bindData(LogoTextViewInfo data) {
        // The parent's result is ignored; the fixed URL loads whatever the data holds, and true is
        // returned.
        super.bindData(data);
        this.loadImage(noHistoryBgUrl);
        return true;
    }

}
