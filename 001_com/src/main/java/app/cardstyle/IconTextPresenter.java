/*
 * Image card with title and subtitle colors, an icon drawable and an icon size. bind runs the
 * parent binding, then resolves each color from the style's focused text color strings. It loads
 * the icon from titleMask or from a drawable chosen by uiType, and stages the icon size.
 * setUseAltStyle switches the subtitle default to another resource set. onUnbindAsync resets that
 * flag to false and, like unbind, clears the fallbacks of both colors.
 */
package app.cardstyle;

import android.graphics.Rect;
import android.text.TextUtils;

import app.style.CardStyle;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.css.field.CssObservableColor;
import com.tencent.qqlivetv.arch.css.field.CssObservableField;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.uikit.BaseViewModel;

public class IconTextPresenter extends ImageCard {
    public final CssObservableColor titleColor = new CssObservableColor();
    public final CssObservableColor subtitleColor = new CssObservableColor();
    public final CssNetworkDrawable iconDrawable = new CssNetworkDrawable();
    public final CssObservableField<Integer> iconSize = new CssObservableField<>();
    /**
     * Read only on the subtitle path that has no usable style color. Set through setUseAltStyle
     * before bind and reset in onUnbindAsync.
     */
    private boolean useAltStyle;

    public IconTextPresenter() {
        addDrawable(iconDrawable);
    }

    private void updateTitleColor(CardStyle style) {
        // The title default comes from four resources chosen by uiType through selectQuad. The
        // parse-failure branch below reaches the same default.
        if (style == null || !CssColorHelper.isColorString(style.mainTextFocusColor)) {
            if (!titleColor.applyFallback()) {
                titleColor.setColor(getColorValue(uiType.selectQuad(
                        ResourceIds.resourceIdC1,
                        ResourceIds.resourceIdF2,
                        ResourceIds.resourceIdC1,
                        ResourceIds.resourceIdX2)));
            }
        } else {
            try {
                titleColor.setColor(CssColorHelper.parseColor(style.mainTextFocusColor));
            } catch (Exception e) {
                if (!titleColor.applyFallback()) {
                    titleColor.setColor(getColorValue(uiType.selectQuad(
                            ResourceIds.resourceIdC1,
                            ResourceIds.resourceIdF2,
                            ResourceIds.resourceIdC1,
                            ResourceIds.resourceIdX2)));
                }
            }
        }
    }

    private void updateSubtitleColor(CardStyle style) {
        if (style == null || !CssColorHelper.isColorString(style.secondaryTextFocusColor)) {
            if (!subtitleColor.applyFallback()) {
                // The alternate set is read with DrawableGetter.getColor, while the usual set goes
                // through getColorValue. A failed parse of the style string always uses the usual
                // set, whatever useAltStyle holds.
                if (useAltStyle) {
                    subtitleColor.setColor(DrawableGetter.getColor(uiType.selectQuad(
                            ResourceIds.resourceIdA1,
                            ResourceIds.resourceIdP2,
                            ResourceIds.resourceIdQ,
                            ResourceIds.resourceIdX2)));
                } else {
                    // Two of the four choices come from ColorUtils.getHighlightColorRes, which is
                    // called again each time this branch runs.
                    subtitleColor.setColor(getColorValue(uiType.selectQuad(
                            ColorUtils.getHighlightColorRes(),
                            ResourceIds.resourceIdM2,
                            ColorUtils.getHighlightColorRes(),
                            ResourceIds.resourceIdX2)));
                }
            }
        } else {
            try {
                subtitleColor.setColor(CssColorHelper.parseColor(style.secondaryTextFocusColor));
            } catch (Exception e) {
                if (!subtitleColor.applyFallback()) {
                    subtitleColor.setColor(getColorValue(uiType.selectQuad(
                            ColorUtils.getHighlightColorRes(),
                            ResourceIds.resourceIdM2,
                            ColorUtils.getHighlightColorRes(),
                            ResourceIds.resourceIdX2)));
                }
            }
        }
    }

    private void updateIconSize() {
        // Picks 30 or 36 by uiType and passes it through setPending instead of setting the value
        // directly.
        iconSize.setPending(uiType.selectPair(30, 36));
    }

    @Override
    public void unbind() {
        super.unbind();
        titleColor.clearFallback();
        subtitleColor.clearFallback();
    }

    @Override
    public void bind(CardStyle style) {
        super.bind(style);
        updateTitleColor(style);
        updateSubtitleColor(style);
        updateIcon(style);
        updateIconSize();
    }

    public void setUseAltStyle(boolean useAltStyle) {
        this.useAltStyle = useAltStyle;
    }

    @Override
    public void onUnbindAsync(BaseViewModel viewModel) {
        super.onUnbindAsync(viewModel);
        titleColor.clearFallback();
        subtitleColor.clearFallback();
        // Resets the flag so a recycled card uses the usual subtitle default unless setUseAltStyle
        // is called again.
        useAltStyle = false;
    }

    /**
     * 设置icon的url
     *
     * @param style 样式数据
     */
    protected void updateIcon(CardStyle style) {
        // An empty titleMask keeps a pending icon if one applies; otherwise it shows one of four
        // drawables chosen by uiType. A non-empty titleMask is loaded as a nine-patch.
        if (style == null || TextUtils.isEmpty(style.titleMask)) {
            if (!iconDrawable.applyPending()) {
                iconDrawable.showResource(uiType.selectQuad(
                        R.drawable.U1,
                        R.drawable.V1,
                        R.drawable.S1,
                        R.drawable.T1));
            }
        } else {
            iconDrawable.setNinePatchUrl(style.titleMask,
                    new Rect(72, 70, 72, 70),
                    new Rect(72, 70, 88, 90));
        }
    }
}
