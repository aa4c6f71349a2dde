/*
 * Image card with three drawables registered in the constructor, a text color list and a separate
 * pair of background drawables. A caller shows two resources and stores four ints through
 * setDrawableSizes. bind then runs the parent binding and sets the text color from the style. When
 * the style lacks foregroundNormal, bind also shows the background pair from those stored ints,
 * chosen by uiType. bindCover shows a nine-patch from the style's shadow or a drawable chosen by
 * uiType.
 */
package app.cardstyle;

import android.graphics.Rect;
import android.text.TextUtils;

import app.style.CardStyle;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.tencent.qqlivetv.arch.css.field.CssColorStateList;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;

/**
 * Card with two fixed drawables, a center drawable and a background pair whose resources depend on the sizes stored
 * by setDrawableSizes.
 */
public class DrawablePresenter extends ImageCard {
    public DrawablePair backgrounds = new DrawablePair();
    public CssNetworkDrawable primaryDrawable = new CssNetworkDrawable();
    public CssNetworkDrawable secondaryDrawable = new CssNetworkDrawable();
    public final CssNetworkDrawable centerDrawable = new CssNetworkDrawable();
    public final CssColorStateList textColorList = new CssColorStateList(getColorValue(ResourceIds.resourceIdP));
    /**
     * These four stay 0 until setDrawableSizes runs. bind reads them, so calling setDrawableSizes
     * before bind decides what the background pair shows.
     */
    private int primaryWidth;
    private int primaryHeight;
    private int secondaryWidth;
    private int secondaryHeight;

    public DrawablePresenter() {
        addDrawable(primaryDrawable);
        addDrawable(secondaryDrawable);
        addDrawable(centerDrawable);
    }

    private void updateBackgrounds(CardStyle style) {
        // When the style has foregroundNormal, nothing here changes and the pair keeps what it
        // showed before. Otherwise each drawable shows its pending value if one applies, or else
        // the stored value that selectPair picks for uiType.
        if (style == null || TextUtils.isEmpty(style.foregroundNormal)) {
            if (!backgrounds.secondaryDrawable.applyPending()) {
                backgrounds.secondaryDrawable.showResource(uiType.selectPair(primaryHeight, primaryWidth));
            }
            if (!backgrounds.primaryDrawable.applyPending()) {
                backgrounds.primaryDrawable.showResource(uiType.selectPair(secondaryHeight, secondaryWidth));
            }
        }
    }

    @Override
    public void bind(CardStyle style) {
        super.bind(style);
        updateTextColorList(style);
        updateBackgrounds(style);
    }

    @Override
    protected void bindCover(CardStyle style) {
        if (style == null || TextUtils.isEmpty(style.shadow)) {
            if (!coverDrawable.applyPending()) {
                coverDrawable.showResource(uiType.selectPair(R.drawable.W9, R.drawable.V9));
            }
        } else {
            coverDrawable.setNinePatchUrl(style.shadow,
                    new Rect(50, 20, 160, 20),
                    new Rect(50, 20, 160, 20));
        }
    }

    /**
     * The first two arguments are shown at once. The other four are only stored and take effect at
     * the next bind.
     */
    public void setDrawableSizes(int primaryRes, int secondaryRes, int primaryHeight, int secondaryHeight, int primaryWidth, int secondaryWidth) {
        primaryDrawable.showResource(primaryRes);
        secondaryDrawable.showResource(secondaryRes);
        this.primaryWidth = primaryWidth;
        this.primaryHeight = primaryHeight;
        this.secondaryWidth = secondaryWidth;
        this.secondaryHeight = secondaryHeight;
    }

    protected void updateTextColorList(CardStyle style) {
        boolean applied = false;
        if (style != null && CssColorHelper.isColorString(style.mainTextFocusColor)) {
            try {
                textColorList.setColor(CssColorHelper.parseColor(style.mainTextFocusColor));
                applied = true;
            } catch (Exception e) {

            }
        }

        // This uses applyStagedIfSet rather than applyFallback. The default resource is set only
        // when neither the style color nor a staged value was applied.
        if (!applied && !textColorList.applyStagedIfSet()) {
            textColorList.setColor(getColorValue(uiType.selectPair(ResourceIds.resourceIdX, ResourceIds.resourceIdA0)));
        }
    }

    public static class DrawablePair {
        public final CssNetworkDrawable primaryDrawable = new CssNetworkDrawable();
        public final CssNetworkDrawable secondaryDrawable = new CssNetworkDrawable();
    }
}
