/*
 * Button-like style in which text colors come from a color state list resource and the focus and
 * press backgrounds come from drawable resources. All of them are chosen by uiType and none is
 * read from the card style.
 */
package app.cardstyle;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.css.field.CssObservableField;

import app.style.CardStyle;

public class DrawableStyle extends BaseRectStyle {
    public final CssObservableField<Drawable> focusDrawable;
    public final CssObservableField<Drawable> pressDrawable;

    public DrawableStyle() {
        // Replaces the single color that TextStyleBase seeded into textColorStates with the full
        // button state list, before any style is applied.
        textColorStates.update(androidx.core.content.res.ResourcesCompat.getColorStateList(ApplicationConfig.getResources(), ResourceIds.button_text_colors, null));

        focusDrawable = new CssObservableField<>(DrawableGetter.getDrawable(R.drawable.button_focus_bg));
        pressDrawable = new CssObservableField<>(DrawableGetter.getDrawable(R.drawable.button_press_bg));
    }

    @Override
    public void applyStyle(CardStyle w) {
        super.applyStyle(w);
        applyFocusDrawable(w);
        applyPressDrawable(w);
    }

    @Override
    protected void applyColorValue(CardStyle w) {
        // Overrides the base parsing entirely, so the card's mainTextFocusColor has no effect on
        // button text; w is not read.
        int textColorsRes = uiType.selectPair(
                ResourceIds.button_text_colors,
                ResourceIds.button_text_colors_alt);
        textColorStates.update(androidx.core.content.res.ResourcesCompat.getColorStateList(ApplicationConfig.getResources(), textColorsRes, null));
    }

    protected void applyPressDrawable(CardStyle w) {
        // Both drawable steps ignore w and reload the resource on every applyStyle call.
        int drawableRes = uiType.selectPair(R.drawable.button_press_bg, R.drawable.button_press_bg_alt);
        pressDrawable.update(DrawableGetter.getDrawable(drawableRes));
    }

    protected void applyFocusDrawable(CardStyle w) {
        int drawableRes = uiType.selectPair(R.drawable.button_focus_bg, R.drawable.button_focus_bg_alt);
        focusDrawable.update(DrawableGetter.getDrawable(drawableRes));
    }
}
