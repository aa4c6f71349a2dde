/*
 * Base for text card styles: binds one text color state list, a title and a subtitle from the card
 * style, and owns icon, background and URL fields for subclasses and bindings. The aliases are the
 * same objects, so writing textColor, titleColor or focusTitle changes the main field too. The
 * color step tries mainTextFocusColor, then a staged color, then applyDefaultColor, which
 * subclasses replace to change only the last resort.
 */
package app.cardstyle;

import android.text.TextUtils;

import com.lanvenex.video.ResourceIds;
import com.tencent.qqlivetv.arch.css.field.CssColorStateList;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.css.field.CssObservableField;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;

import app.style.CardStyle;

public class TextStyleBase extends ImageCard {
    /**
     * Initialized while TextStyleBase is being constructed, before subclass fields exist, so an
     * overriding defaultColor must not read subclass fields.
     */
    public final CssColorStateList textColorStates = new CssColorStateList(defaultColor());
    public final CssObservableField<String> titleText = new CssObservableField<>();
    public final CssObservableField<String> subtitleText = new CssObservableField<>();
    /** The same fields under the names some bindings and view models read them by. */
    public final CssColorStateList textColor = textColorStates;
    public final CssColorStateList titleColor = textColorStates;
    public final CssObservableField<String> title = titleText;
    public final CssObservableField<String> subtitle = subtitleText;
    /**
     * focusTitle is the subtitle, not the title, so it shows foregroundFocus.
     */
    public final CssObservableField<String> focusTitle = subtitleText;
    public final CssNetworkDrawable imageDrawable = coverDrawable;
    /** Icon and background drawables, bound and cleared with the cover drawable. */
    public final CssNetworkDrawable iconDrawable = new CssNetworkDrawable();
    public final CssNetworkDrawable icon = iconDrawable;
    public final CssNetworkDrawable backgroundDrawable = new CssNetworkDrawable();
    public final CssNetworkDrawable background = backgroundDrawable;
    /** Picture urls that the bindings load into their image views. */
    public final CssObservableField<String> imageUrl = new CssObservableField<>();
    public final CssObservableField<String> secondImageUrl = new CssObservableField<>();
    public final CssObservableField<String> coverImageUrl = new CssObservableField<>();
    public final CssObservableField<String> thumbImageUrl = new CssObservableField<>();
    public final CssObservableField<String> iconUrl = new CssObservableField<>();

    public TextStyleBase() {
        addDrawable(iconDrawable);
        addDrawable(backgroundDrawable);
    }

    /**
     * Gives only the starting color; applyDefaultColor decides the color used when a card gives
     * none.
     */
    protected int defaultColor() {
        return getColorValue(ResourceIds.label_color);
    }

    protected void applyDefaultColor() {
        textColorStates.setColor(getColorValue(UiTypeCompat.getTintColorForType(uiType)));
    }

    @Override
    public void reset() {
        // Clears the texts and URLs, and their aliases with them since they are the same objects;
        // textColorStates is not cleared here.
        super.reset();
        titleText.clear();
        subtitleText.clear();
        imageUrl.clear();
        secondImageUrl.clear();
        coverImageUrl.clear();
        thumbImageUrl.clear();
        iconUrl.clear();
    }

    @Override
    public void applyStyle(CardStyle w) {
        super.applyStyle(w);
        // The color is set before the titles, and all three steps run after the parent chain has
        // bound its parts.
        applyColorValue(w);
        applyTitle(w);
        applySubtitle(w);
    }

    protected void applySubtitle(CardStyle w) {
        if (w == null || TextUtils.isEmpty(w.foregroundFocus)) {
            // An empty foregroundFocus falls back to applyPending instead of clearing the
            // subtitle.
            subtitleText.applyPending();
        } else {
            subtitleText.update(w.foregroundFocus);
        }
    }

    protected void applyTitle(CardStyle w) {
        if (w == null || TextUtils.isEmpty(w.foregroundNormal)) {
            // Same rule for the title, using foregroundNormal.
            titleText.applyPending();
        } else {
            titleText.update(w.foregroundNormal);
        }
    }

    protected void applyColorValue(CardStyle w) {
        // Example: #80FFFFFF passes the 10-character check and is parsed, while
        // rgba(255,255,255,0.2) is 21 characters, fails the check and takes the fallback path.
        if (w == null || !CssColorHelper.isColorString(w.mainTextFocusColor)) {
            if (!textColorStates.applyStagedIfSet()) {
                applyDefaultColor();
            }
            return;
        }
        try {
            int clr = CssColorHelper.parseColor(w.mainTextFocusColor);
            textColorStates.setColor(clr);
        } catch (Exception e) {
            if (!textColorStates.applyStagedIfSet()) {
                applyDefaultColor();
            }
        }
    }
}
