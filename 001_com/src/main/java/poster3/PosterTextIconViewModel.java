/*
 * Abstract base for posters whose component is used as a
 * PosterTextBellowPicWithHistoryPlatformLogoComponent. onUpdateUI fills the title description,
 * subtitle and tag text, sets whether the icon and logo are visible, and highlights the poster
 * when lock info is present. onBindData loads the icon, logo and main image one by one, or clears
 * each one whose URL is empty. Both methods cast the binding's component to that type, so a
 * subclass must supply that component even though the type parameter only requires a
 * CPPosterComponent.
 */
package poster3;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterTextBellowPicWithHistoryPlatformLogoComponent;

import app.glide.GlideUtils;

import app.poster.PosterCard;
import poster.PosterPresenter;

public abstract class PosterTextIconViewModel<Component extends CPPosterComponent>
        extends PosterCard<Component, PosterPresenter<Component>> {
    /**
     * A non-empty URL is loaded through Glide into the setter, keyed by the tag. An empty or null
     * URL first cancels any request for that tag on the root view and then sets a null drawable,
     * so a load that finishes late cannot put an old image back.
     */
    private void loadIconOrClear(final String icon, DrawableTagSetter tag, DrawableSetter setter) {
        if (!TextUtils.isEmpty(icon)) {
            GlideUtils.loadUrlWithSetter(this, icon, tag, setter);
        } else {
            // 需要显式地清空
            GlideServiceHelper.getGlideService().cancel(getRootView(), tag);
            setter.setDrawable(null);
        }
    }

    @Override
    protected void onBindData(PosterViewInfo poster) {
        super.onBindData(poster);

        // The cast works only when the subclass's component is this type, as it is in
        // PosterTextBellowPicViewModel2.
        PosterTextBellowPicWithHistoryPlatformLogoComponent lego = (PosterTextBellowPicWithHistoryPlatformLogoComponent) getBinding().getComponent();

        // 单独更新icon
        loadIconOrClear(poster.thirdaryTextIcon, lego.getIconImage(), lego::setIconDrawable);
        // 单独更新logo
        loadIconOrClear(poster.focusThirdTextIcon, lego.getPlatformLogo(), lego::setLogoDrawable);
        // 单独更新主图
        loadIconOrClear(poster.backgroundPic, lego.getMainImage(), lego::setMainDrawable);
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo poster) {
        super.onUpdateUI(poster);

        PosterTextBellowPicWithHistoryPlatformLogoComponent lego = (PosterTextBellowPicWithHistoryPlatformLogoComponent) getBinding().getComponent();

        // 海报标题
        lego.setContentDesc(poster.mainText);
        // 副标题
        lego.setSubtitleText(poster.secondaryText);
        // 第三行文本
        lego.setTagText(poster.thirdaryText);
        // icon区域
        lego.getIconImage().setVisible(!TextUtils.isEmpty(poster.thirdaryTextIcon) && !TextUtils.isEmpty(poster.secondaryText));
        // logo区域
        lego.getPlatformLogo().setVisible(!TextUtils.isEmpty(poster.focusThirdTextIcon) && !TextUtils.isEmpty(poster.secondaryText));

        // 有锁信息时高亮
        lego.setHighlighted(poster.lockInfo != null);
        return true;
    }

    public boolean isLoadEnabled() {
        return true;
    }

    @Override
    public float getFocusScale() {
        // The focused poster is scaled by a fixed factor of 1.1, larger than the 1.05 and 1.02
        // factors of the other poster types.
        return 1.1F;
    }
}
