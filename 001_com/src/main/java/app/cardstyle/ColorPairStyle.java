/*
 * Holds two observable colors, seeded once from color resources when the style is built; nothing
 * in this class updates them from a card style.
 */
package app.cardstyle;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.css.field.CssObservableColor;

public abstract class ColorPairStyle extends ImageCard {
    public final CssObservableColor primaryColor = new CssObservableColor(DrawableGetter.getColor(ResourceIds.status_text_color));
    public final CssObservableColor secondaryColor = new CssObservableColor(DrawableGetter.getColor(ResourceIds.pair_secondary_color));
}
