/*
 * Presents a 260×146 logo-text card with a title and an icon whose normal and focused pictures
 * load separately. bindData requests each picture through Glide at 108×97 when its URL is
 * non-empty. onRefreshData, through bindLogoText, sets the title and its styling and clears the
 * icon picture or mask whose URL is empty. The card scales to 1.05 on focus and is styled with a
 * TextStyleBase.
 */
package app.ui.logotext;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextViewW260H146Component;

import app.cardstyle.ImageCard;
import app.cardstyle.TextStyleBase;
import app.poster.LogoTextCard;
import app.ui.holder.LogoTextBinder;
import app.glide.GlideUtils;

public class LogoTextViewW260H146ViewModel extends LogoTextCard<CPLogoTextViewW260H146Component, LogoTextBinder<CPLogoTextViewW260H146Component>> {
    /**
     * Null info leaves the component unchanged. On every other call, glow and tag are hidden and
     * the title is set to size 32 with marquee.
     */
    private void bindLogoText(LogoTextViewInfo info) {
        if (info == null) {
            return;
        }
        CPLogoTextViewW260H146Component component = getComponent();
        component.setTitle(info.mainText);
        component.setTitleColor(DrawableGetter.getColor(R.color.logoTextTitle));
        component.setTitleTextSize(32);
        component.setTitleMarquee(true);
        component.setGlowVisible(false);
        component.setTagVisible(false);
        // Clearing on an empty URL keeps a previous item's icon from staying when the new item has
        // none; non-empty URLs are filled by bindData.
        if (TextUtils.isEmpty(info.logoPic)) {
            component.setIconImage(null);
        }
        if (TextUtils.isEmpty(info.focusLogoPic)) {
            component.setIconMask(null);
        }
    }

    @Override
    public ImageCard createCssData() {
        return new TextStyleBase();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Fixes the item view at 260×146 through AutoSizeUtils.
        AutoSizeUtils.setViewSize(view, 260, 146);
    }

    @Override
    public boolean onUpdateUI(LogoTextViewInfo info) {
        super.onUpdateUI(info);
        return true;
    }

    @Override
    protected void onRefreshData(LogoTextViewInfo info) {
        super.onRefreshData(info);
        bindLogoText(info);
    }

    @Override
    public CPLogoTextViewW260H146Component createComponent() {
        CPLogoTextViewW260H146Component component = new CPLogoTextViewW260H146Component();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected LogoTextBinder<CPLogoTextViewW260H146Component> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    protected boolean bindData(LogoTextViewInfo info) {
        super.bindData(info);

        CPLogoTextViewW260H146Component component = getComponent();
        // logo
        boolean hasLogo = !TextUtils.isEmpty(info.logoPic);

        if (hasLogo) {
            GlideUtils.loadPictureWithSetter(this,
                    (RequestBuilder) GlideServiceHelper.getGlideService().with(this).load(info.logoPic).override(108, 97),
                    component.getIconImage(), drawable -> component.setIconImage(drawable));
        }

        // focus logo
        if (!TextUtils.isEmpty(info.focusLogoPic)) {
            GlideUtils.loadPictureWithSetter(this,
                    (RequestBuilder) GlideServiceHelper.getGlideService().with(this).load(info.focusLogoPic).override(108, 97),
                    component.getIconMask(), drawable -> component.setIconMask(drawable));
        }
        // Returns true whether or not any picture was requested.
        return true;
    }

    @Override
    protected void onBind(com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner lifecycleOwner) {
        super.onBind(lifecycleOwner);
    }

    @Override
    protected void onUnbind(com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner lifecycleOwner) {
        super.onUnbind(lifecycleOwner);
    }

    @Override
    public float getFocusScale() {
        // Focus enlarges the card by 5 percent.
        return 1.05F;
    }
}
