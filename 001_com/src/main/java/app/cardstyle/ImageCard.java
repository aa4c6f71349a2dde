package app.cardstyle;

import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The style data of a card: the colours, drawables and texts a card's view model binds, taken
 * from the card's style and its ui type. Its cover drawable and the drawables its subclasses add
 * follow the view model's binding.
 */
public class ImageCard extends CssColorHelper {
    public final CssNetworkDrawable coverDrawable = new CssNetworkDrawable();
    /** The cover drawable, under the names some bindings read it by. */
    public final CssNetworkDrawable image = coverDrawable;
    public final CssNetworkDrawable drawable = coverDrawable;

    /**
     * 标签图标
     */
    public final CssNetworkDrawable tagDrawable = new CssNetworkDrawable();

    private final List<CssNetworkDrawable> drawables = new ArrayList<CssNetworkDrawable>();

    public ImageCard() {
        addDrawable(coverDrawable);
        addDrawable(tagDrawable);
    }

    /**
     * The drawable is bound and unbound with the card's view model, and cleared on reset.
     */
    protected void addDrawable(CssNetworkDrawable drawable) {
        if (drawable != null && !drawables.contains(drawable)) {
            drawables.add(drawable);
            addListener(drawable);
        }
    }

    /**
     * Applies the card style; the same as applyStyle.
     */
    public void setStyle(app.style.CardStyle style) {
        applyStyle(style);
    }

    public int pickColor(int normal, int vip) {
        return uiType.selectPair(normal, vip);
    }

    /**
     * Binds the card style: the cover first, then what the card kinds add.
     */
    @Override
    public void bind(app.style.CardStyle w) {
        super.bind(w);
        bindCover(w);
    }

    /**
     * Sets the cover drawable from the style; the card kinds choose the image and placeholder.
     */
    protected void bindCover(app.style.CardStyle w) {
    }

    /**
     * Each drawable shows its staged value, or its default resource, again.
     */
    @Override
    public void refresh() {
        for (CssNetworkDrawable d : drawables) {
            d.applyPending();
        }
    }

    @Override
    public void reset() {
        super.reset();
        for (CssNetworkDrawable d : drawables) {
            d.clear();
        }
    }
}
