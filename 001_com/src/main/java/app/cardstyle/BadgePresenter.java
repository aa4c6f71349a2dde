/*
 * Badge card style on top of ColorPairStyle. bind runs the parent binding, then fills primaryColor
 * from the style's focused main-text color and secondaryColor from a resource chosen by uiType.
 * bindCover shows either a nine-patch from backgroundFocus or a drawable chosen by uiType. unbind
 * clears the fallbacks of both colors after the parent unbinds.
 */
package app.cardstyle;

import android.graphics.Rect;
import android.text.TextUtils;

import app.style.CardStyle;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;

public class BadgePresenter extends ColorPairStyle {

    @Override
    public void unbind() {
        super.unbind();
        primaryColor.clearFallback();
        secondaryColor.clearFallback();
    }

    @Override
    public void bind(CardStyle style) {
        super.bind(style);
        updateColor(style);
        updateBackground(style);
    }

    @Override
    protected void bindCover(CardStyle style) {
        // A null style or an empty backgroundFocus takes the fallback path. A pending cover value
        // wins; otherwise one of four drawables is chosen by uiType through selectQuad.
        if (style == null || TextUtils.isEmpty(style.backgroundFocus)) {
            if (!coverDrawable.applyPending()) {
                coverDrawable.showResource(uiType.selectQuad(
                        R.drawable.M1,
                        R.drawable.N1,
                        R.drawable.J1,
                        R.drawable.I1));
            }

        } else {
            coverDrawable.setNinePatchUrl(style.backgroundFocus,
                    new Rect(20, 20, 20, 20),
                    new Rect(32, 32, 50, 50));
        }
    }

    protected void updateColor(CardStyle style) {
        // applied stays false when the style is null, when the string is not a color, or when
        // parsing throws. All three cases end in the same fallback below.
        boolean applied = false;
        if (style != null && CssColorHelper.isColorString(style.mainTextFocusColor)) {
            try {
                primaryColor.setColor(CssColorHelper.parseColor(style.mainTextFocusColor));
                applied = true;
            } catch (Exception e) {

            }
        }

        if (!applied && !primaryColor.applyFallback()) {
            primaryColor.setColor(getColorValue(uiType.selectPair(ResourceIds.resourceIdX, ResourceIds.resourceIdA0)));
        }
    }

    protected void updateBackground(CardStyle style) {
        if (!secondaryColor.applyFallback()) {
            secondaryColor.setColor(getColorValue(uiType.selectPair(ResourceIds.resourceIdH0, ResourceIds.resourceIdJ0)));
        }
    }
}
