/*
 * Drives a primary and a secondary network image and a width from the card style, on top of the
 * logo presenter's binding. The primary image reloads only when its URL changes, which is tracked
 * in lastImageUrl and cleared by reset. The width comes from the extended style's gravity in
 * design pixels, clamped by widthLimit when that is set.
 */
package app.cardstyle;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.css.field.CssObservableField;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;

import app.style.CardStyle;
import app.style.ExtendedStyle;

public class ImageCardStyle extends LogoPresenter {
    public final CssNetworkDrawable primaryDrawable = new CssNetworkDrawable();
    public final CssNetworkDrawable secondaryDrawable = new CssNetworkDrawable();
    public final CssObservableField<Integer> width = new CssObservableField<>();

    // a negative value means no upper limit on the width
    private int widthLimit = -1;

    public ImageCardStyle() {
        width.setValue(AutoDesignUtils.designpx2px(423.0F));
        // Registered as bind listeners, so the bind callbacks this style receives are forwarded to
        // both drawables.
        addListener(primaryDrawable);
        addListener(secondaryDrawable);
    }

    private void applyWidth(CardStyle w) {
        if (w == null) return;
        // Expects every non-null w to be an ExtendedStyle, and reads gravity as a width in design
        // pixels.
        int size = ((ExtendedStyle) w).gravity;
        if (size > 0) {
            // Example: gravity 500 with a widthLimit of 600 px gives min(designpx2px(500), 600);
            // the limit is already in pixels and is not converted.
            if (widthLimit < 0) {
                width.update(AutoDesignUtils.designpx2px(size));
            } else {
                int compareW = AutoDesignUtils.designpx2px(size);
                int fixW = Math.min(compareW, widthLimit);
                width.update(fixW);
            }
        } else {
            // With no positive gravity, an unlimited width keeps the pending value and a limited
            // width takes the limit itself.
            if (widthLimit < 0) {
                width.applyPending();
            } else {
                width.update(widthLimit);
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        lastImageUrl = "";
    }

    @Override
    public void applyStyle(CardStyle w) {
        super.applyStyle(w);
        bindImages(w);
        applyWidth(w);
    }

    protected void bindImages(CardStyle w) {
        if (w == null || TextUtils.isEmpty(w.backgroundUnfocus)) {
            // The error background is shown only when there is no staged value. The remembered URL
            // is cleared either way, so a later real URL always loads.
            if (!primaryDrawable.applyPending()) {
                primaryDrawable.showResource(R.drawable.ui_img_error_bg);
            }
            lastImageUrl = "";
        } else if (!TextUtils.equals(lastImageUrl, w.backgroundUnfocus)) {
            lastImageUrl = w.backgroundUnfocus;
            primaryDrawable.setErrorResource(R.drawable.ui_img_error_bg);
            primaryDrawable.setImageUrl(w.backgroundUnfocus);
        }
        if (w == null || TextUtils.isEmpty(w.backgroundFocus)) {
            if (!secondaryDrawable.applyPending()) {
                secondaryDrawable.showResource(UiTypeCompat.getPrimaryColorForType(uiType));
            }
        } else {
            secondaryDrawable.setErrorResource(UiTypeCompat.getPrimaryColorForType(uiType));
            secondaryDrawable.setImageUrl(w.backgroundFocus);
        }
    }

    /**
     * Declared last, but like any field initializer it runs before the constructor body.
     */
    private String lastImageUrl = "";
}
