/*
 * Binds a 408x97 logo-text card that switches to a second layout when there is a logo but no text.
 * It loads a normal logo and a focus logo with a placeholder, and shows a playing badge when
 * localGifType is playing. The logo size type is fixed at 101 during view setup rather than read
 * from the data. Whenever an image URL is empty, the matching image is reset explicitly, either by
 * cancelling its Glide load or by nulling its drawable. Report info gains pattern_type
 * history_modify on top of the superclass data.
 */
package app.ui.logotext;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextRectW408H97Component;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.poster.LogoTextCard;

import app.cardstyle.DescriptionStyle;

import app.ui.holder.LogoTextBinder;

import app.glide.GlideUtils;

public class LogoTextRectW408H97ViewModel extends LogoTextCard<CPLogoTextRectW408H97Component, LogoTextBinder<CPLogoTextRectW408H97Component>> {

    private void setLogoDrawable(Drawable drawable) {
        getComponent().setLogoDrawable(drawable);
        getComponent().requestInvalidate();
    }

    @Override
    public ReportInfo getReportInfo() {
        // Adds pattern_type history_modify to whatever report info the superclass returns; a null
        // result is passed back unchanged.
        ReportInfo reportInfo = super.getReportInfo();
        if (reportInfo != null) {
            reportInfo.reportData.put("pattern_type", "history_modify");
        }
        return reportInfo;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The size type is fixed at 101 here, unlike the other logo-text cards, which apply
        // data.logoTextType on bind.
        applyLogoSize(101);
    }

    @Override
    protected void onBindData(LogoTextViewInfo data) {
        // hasLogo is set before the superclass bind runs and tolerates null data; it is true only
        // for a non-empty logoPic.
        setHasLogo(data != null && !TextUtils.isEmpty(data.logoPic));
        super.onBindData(data);
    }

    @Override
    protected void onRefreshData(LogoTextViewInfo data) {
        super.onRefreshData(data);

        // Logo-only means logoPic is set and mainText is empty. For example, logoPic x with empty
        // text selects the second layout, while any non-empty text keeps the first layout.
        boolean logoOnly = isLogoOnly(data);
        getComponent().setUseSecondLayout(logoOnly);

        getComponent().setTitle(data.mainText);

        if (TextUtils.isEmpty(data.focusLogoPic)) {
            getComponent().setFocusLogoDrawable(null);// 焦点logo为空时，需要清理logo
        }

        if (TextUtils.isEmpty(data.logoPic)) {
            getComponent().setLogoDrawable(null); // 非焦点logo为空时，需清理logo
        }

        // An empty localGifType clears the badge and playing shows the playing indicator. Any
        // other value leaves the current badge as it is.
        if (TextUtils.isEmpty(data.localGifType)) {
            getComponent().setBadgeDrawable(null);
        } else if (TextUtils.equals(data.localGifType, "playing")) {
            Drawable drawable = DrawableGetter.getDrawable(R.drawable.playing_indicator);
            getComponent().setBadgeDrawable(drawable);
        }
    }

    @Override
    public CPLogoTextRectW408H97Component createComponent() {
        CPLogoTextRectW408H97Component component = new CPLogoTextRectW408H97Component();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected LogoTextBinder<CPLogoTextRectW408H97Component> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    public DescriptionStyle createCssData() {
        return new DescriptionStyle();
    }

    @Override
    protected boolean bindData(LogoTextViewInfo data) {
        super.bindData(data);

        // An empty URL cancels any load still aimed at the icon image. Otherwise the logo loads
        // with a placeholder and a size multiplier of 1.0.
        if (TextUtils.isEmpty(data.logoPic)) {
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getIconImage());
        } else {
            RequestBuilder<Drawable> request = GlideServiceHelper.getGlideService().with(this)
                    .load(data.logoPic)
                    .placeholder(R.drawable.logo_placeholder);
            // 按原始大小加载logo
            request.sizeMultiplier(1.0f);

            GlideUtils.loadPictureWithSetter(this, request, getComponent().getIconImage(), this::setLogoDrawable);
        }

        // The focus logo is handled the same way but targets the cover image. Its result goes
        // straight to the component's setFocusLogoDrawable, whereas the normal logo goes through
        // setLogoDrawable plus requestInvalidate.
        if (TextUtils.isEmpty(data.focusLogoPic)) {
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getCoverImage());
        } else {
            RequestBuilder<Drawable> request = GlideServiceHelper.getGlideService().with(this)
                    .load(data.focusLogoPic)
                    .placeholder(R.drawable.logo_placeholder);
            // 按原始大小加载logo
            request.sizeMultiplier(1.0f);
            GlideUtils.loadPictureWithSetter(this, request, getComponent().getCoverImage(), getComponent()::setFocusLogoDrawable);
        }
        return true;
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
    }

    private boolean isLogoOnly(LogoTextViewInfo data) {
        return !TextUtils.isEmpty(data.logoPic) && TextUtils.isEmpty(data.mainText);
    }
}
