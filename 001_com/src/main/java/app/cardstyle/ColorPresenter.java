/*
 * Card style over ImageCard with two observable colors and a cover. bind runs the parent binding,
 * then sets color from the style's focused main-text color or a fallback, and sets secondaryColor
 * from a resource chosen by uiType. bindCover prefers buttonBackground's titleText, then
 * backgroundFocus, each as a nine-patch; otherwise it uses the uiType primary color. unbind clears
 * the fallbacks of both colors.
 */
package app.cardstyle;

import android.graphics.Rect;
import android.text.TextUtils;

import app.style.CardStyle;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.css.field.CssObservableColor;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;

public class ColorPresenter extends ImageCard {
    /**
     * Both colors start from fixed resource values, so each holds a color before the first bind
     * replaces it.
     */
    public final CssObservableColor color = new CssObservableColor(DrawableGetter.getColor(ResourceIds.resourceIdX));
    public final CssObservableColor secondaryColor = new CssObservableColor(DrawableGetter.getColor(ResourceIds.resourceIdH0));
    /** The cover drawable, which is this card's background, under the name presenters set it by. */
    public final CssNetworkDrawable background = coverDrawable;

    @Override
    public void unbind() {
        super.unbind();
        color.clearFallback();
        secondaryColor.clearFallback();
    }

    @Override
    public void bind(CardStyle style) {
        super.bind(style);
        updateColor(style);
        updateSecondaryColor(style);
    }

    @Override
    protected void bindCover(CardStyle style) {
        if (style != null) {
            // Unlike backgroundFocus, buttonBackground is dereferenced without a null check, so
            // any non-null style needs a non-null buttonBackground. Its titleText, when present,
            // takes precedence and returns early.
            if (!style.buttonBackground.isEmpty()) {
                coverDrawable.setNinePatchUrl(style.buttonBackground.titleText,
                        new Rect(50, 20, 50, 20),
                        new Rect(50, 20, 110, 75));
                return;
            }

            if (!TextUtils.isEmpty(style.backgroundFocus)) {
                coverDrawable.setNinePatchUrl(style.backgroundFocus,
                        new Rect(50, 20, 50, 20),
                        new Rect(50, 20, 110, 75));
                return;
            }
        }

        // Reached for a null style or when neither URL is set. A pending cover value wins over the
        // uiType primary color.
        if (!(coverDrawable.applyPending() || coverDrawable.applyPending())) {
            coverDrawable.showResource(UiTypeCompat.getPrimaryColorForType(uiType));
        }
    }

    protected void updateColor(CardStyle style) {
        // The non-color branch and a parse failure end in the same fallback. The staged fallback
        // is used if it applies; otherwise a resource chosen by uiType from two options is used.
        if (style == null || !CssColorHelper.isColorString(style.mainTextFocusColor)) {
            if (!color.applyFallback()) {
                color.setColor(getColorValue(uiType.selectPair(ResourceIds.resourceIdX, ResourceIds.resourceIdA0)));
            }
        } else {
            try {
                color.setColor(CssColorHelper.parseColor(style.mainTextFocusColor));
            } catch (Exception e) {
                if (!color.applyFallback()) {
                    color.setColor(getColorValue(uiType.selectPair(ResourceIds.resourceIdX, ResourceIds.resourceIdA0)));
                }
            }
        }
    }

    protected void updateSecondaryColor(CardStyle style) {
        if (!secondaryColor.applyFallback()) {
            secondaryColor.setColor(getColorValue(uiType.selectPair(ResourceIds.resourceIdH0, ResourceIds.resourceIdJ0)));
        }
    }
}
