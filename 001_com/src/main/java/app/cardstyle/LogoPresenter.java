/*
 * Logo card on ImageCard that shows four logo drawables, normal and focused in regular and shrunk
 * form, plus a badge and a cover. The logo URLs come from an Item given by setItem, and subclasses
 * can replace them per style through getFocusedLogoUrl and getNormalLogoUrl. Both bind and setItem
 * rebuild the logos from the latest item and style they stored, so either call can come first. The
 * logo color comes from the style, else from the string given by setTitle, else from a fallback.
 * bindCover fills the cover and the badge from buttonBackground or from uiType colors.
 */
package app.cardstyle;

import android.graphics.Rect;
import android.text.TextUtils;

import app.style.CardStyle;
import com.lanvenex.video.ResourceIds;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.css.field.CssObservableColor;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.statusbar.data.Item;
import com.tencent.qqlivetv.statusbar.data.LogoTextInfo;
import com.tencent.qqlivetv.uikit.BaseViewModel;

public class LogoPresenter extends ImageCard {
    /**
     * 常规logo的颜色
     */
    public final CssObservableColor color = new CssObservableColor();
    /**
     * 非焦点 常规logo
     */
    public final CssNetworkDrawable normalLogo = new CssNetworkDrawable();
    /**
     * 非焦点 收缩logo
     */
    public final CssNetworkDrawable normalShrinkLogo = new CssNetworkDrawable();
    /**
     * 焦点 常规logo
     */
    public final CssNetworkDrawable focusedLogo = new CssNetworkDrawable();
    /**
     * 焦点 收缩logo
     */
    public final CssNetworkDrawable focusedShrinkLogo = new CssNetworkDrawable();
    /**
     * 角标
     */
    public final CssNetworkDrawable badge = new CssNetworkDrawable();
    /**
     * Holds a color string, not display text. updateColor reads it only when the style has no
     * usable focused color, and only at the next bind.
     */
    private String title = "";
    private Item item = null;
    /**
     * Last style seen by bind, kept so setItem can rebuild the logos with it. It is null before
     * the first bind.
     */
    private CardStyle data = null;
    private boolean disabled;

    public LogoPresenter() {
        addDrawable(normalLogo);
        addDrawable(normalShrinkLogo);
        addDrawable(focusedLogo);
        addDrawable(focusedShrinkLogo);
        addDrawable(badge);
    }

    private void updateFocusedLogo(Item item, CardStyle style) {
        LogoTextInfo logoTextInfo = item == null ? null : item.mFocusedInfo;
        String logoUrl = logoTextInfo == null ? null : logoTextInfo.mLogoUrl;
        String overrideUrl = getFocusedLogoUrl(style);

        // The item URL gates the result. With no item URL the logo is cleared even when an
        // override exists; with one, a non-empty override replaces it. Example: item URL "a" and
        // override "b" give "b"; an empty item URL and override "b" give an empty URL.
        if (!TextUtils.isEmpty(logoUrl)) {
            if (!TextUtils.isEmpty(overrideUrl)) {
                focusedLogo.setImageUrl(overrideUrl);
            } else {
                focusedLogo.setImageUrl(logoUrl);
            }

        } else {
            focusedLogo.setImageUrl("");
        }
    }

    private void updateNormalLogo(Item item, CardStyle style) {
        LogoTextInfo logoTextInfo = item == null ? null : item.mNormalInfo;
        String logoUrl = logoTextInfo == null ? null : logoTextInfo.mLogoUrl;
        String overrideUrl = getNormalLogoUrl(style);
        if (!TextUtils.isEmpty(logoUrl)) {
            if (!TextUtils.isEmpty(overrideUrl)) {
                normalLogo.setImageUrl(overrideUrl);
            } else {
                normalLogo.setImageUrl(logoUrl);
            }
        } else {
            normalLogo.setImageUrl("");
        }
    }

    private void updateFocusedShrinkLogo(Item item, CardStyle style) {
        LogoTextInfo logoTextInfo = item == null ? null : item.mFocusedInfo;
        // Follows the same rule as the regular logos, but the item side reads the shrunk URL while
        // the override is shared. One override therefore replaces both the regular and the shrunk
        // focused logo.
        String logoUrl = logoTextInfo == null ? null : logoTextInfo.mShrinkedLogoUrl;
        String overrideUrl = getFocusedLogoUrl(style);
        if (!TextUtils.isEmpty(logoUrl)) {
            if (!TextUtils.isEmpty(overrideUrl)) {
                focusedShrinkLogo.setImageUrl(overrideUrl);
            } else {
                focusedShrinkLogo.setImageUrl(logoUrl);
            }
        } else {
            focusedShrinkLogo.setImageUrl("");
        }
    }

    /**
     * 请求正常状态的收缩台标图片
     *
     * @param item  item对象
     * @param style 风格对象
     */
    private void updateNormalShrinkLogo(Item item, CardStyle style) {
        LogoTextInfo logoTextInfo = item == null ? null : item.mNormalInfo;
        String logoUrl = logoTextInfo == null ? null : logoTextInfo.mShrinkedLogoUrl;
        String overrideUrl = getNormalLogoUrl(style);

        if (!TextUtils.isEmpty(logoUrl)) {
            if (!TextUtils.isEmpty(overrideUrl)) {
                normalShrinkLogo.setImageUrl(overrideUrl);
            } else {
                normalShrinkLogo.setImageUrl(logoUrl);
            }
        } else {
            normalShrinkLogo.setImageUrl("");
        }
    }

    @Override
    public void unbind() {
        super.unbind();
        color.clearFallback();
    }

    @Override
    public void bind(CardStyle data) {
        super.bind(data);
        this.data = data;
        updateColor(data);
        // Uses the stored item, which is null until setItem runs. Until an item arrives, the logos
        // are set to empty URLs.
        updateLogos(item, data);
        updateShrinkLogos(item, data);
    }

    @Override
    protected void bindCover(CardStyle style) {
        // buttonBackground's titleText drives the cover and its descText drives the badge, each on
        // its own. Before loading a URL, each registers as its error resource the same uiType
        // color that its fallback branch shows directly.
        if (style == null || style.buttonBackground == null || TextUtils.isEmpty(style.buttonBackground.titleText)) {
            if (!coverDrawable.applyPending()) {
                coverDrawable.showResource(UiTypeCompat.getPrimaryColorForType(uiType));
            }

        } else {
            coverDrawable.setErrorResource(UiTypeCompat.getPrimaryColorForType(uiType));
            coverDrawable.setNinePatchUrl(style.buttonBackground.titleText,
                    new Rect(50, 20, 110, 70),
                    new Rect(50, 0, 110, 96));
        }

        if (style == null || style.buttonBackground == null || TextUtils.isEmpty(style.buttonBackground.descText)) {
            if (!badge.applyPending()) {
                badge.showResource(UiTypeCompat.getSecondaryColorForType(uiType));
            }

        } else {
            badge.setErrorResource(UiTypeCompat.getSecondaryColorForType(uiType));
            badge.setImageUrl(style.buttonBackground.descText);
        }
    }

    @Override
    public void onUnbindAsync(BaseViewModel viewModel) {
        super.onUnbindAsync(viewModel);
        color.clearFallback();
    }

    public void setItem(Item item) {
        this.item = item;
        updateLogos(item, data);
        updateShrinkLogos(item, data);
    }

    /**
     * @param title 颜色字符串，将在updateColor中使用到
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置颜色
     */
    protected void updateColor(CardStyle style) {
        // Sources are tried in this order: the style's focused color, the title string, the staged
        // fallback, then a uiType resource. A parse failure at either of the first two steps goes
        // straight to the fallback without trying the next source.
        if (style != null && CssColorHelper.isColorString(style.mainTextFocusColor)) {
            try {
                color.setColor(CssColorHelper.parseColor(style.mainTextFocusColor));
            } catch (Exception e) {
                if (!color.applyFallback()) {
                    color.setColor(getColorValue(uiType.selectPair(ResourceIds.resourceIdO2, ResourceIds.resourceIdM1)));
                }
            }
        } else if (CssColorHelper.isColorString(this.title)) {
            try {
                color.setColor(CssColorHelper.parseColor(this.title));
            } catch (Exception e) {
                if (!color.applyFallback()) {
                    color.setColor(getColorValue(uiType.selectPair(ResourceIds.resourceIdO2, ResourceIds.resourceIdM1)));
                }
            }
        } else if (!color.applyFallback()) {
            color.setColor(getColorValue(uiType.selectPair(ResourceIds.resourceIdO2, ResourceIds.resourceIdM1)));
        }
    }

    protected void updateLogos(Item item, CardStyle style) {
        if (!disabled) {
            updateNormalLogo(item, style);
            updateFocusedLogo(item, style);
        }
    }

    protected void updateShrinkLogos(Item item, CardStyle style) {
        if (!disabled) {
            updateNormalShrinkLogo(item, style);
            updateFocusedShrinkLogo(item, style);
        }
    }

    /**
     * 供子类覆盖的焦点logo地址，非空时替换 Item 中的地址
     */
    protected String getFocusedLogoUrl(CardStyle style) {
        return null;
    }

    /**
     * 供子类覆盖的非焦点logo地址，非空时替换 Item 中的地址
     */
    protected String getNormalLogoUrl(CardStyle style) {
        return null;
    }
}
