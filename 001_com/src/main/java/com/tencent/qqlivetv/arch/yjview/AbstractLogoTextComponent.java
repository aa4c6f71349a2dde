package com.tencent.qqlivetv.arch.yjview;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.lanvenex.video.ui.view.component.TVBaseComponent;

public abstract class AbstractLogoTextComponent extends TVBaseComponent {

    public boolean hasLogo() {
        // Logo presence is decided by the shared helper, not by a field of this class.
        return componentaware.AwareHelper.hasLogo(this);
    }

    /**
     * The logo shown while not focused. The presenters set and clear it on any logo-text
     * component; a component that draws no logo has nothing to show or clear, and the ones that
     * draw one override this.
     */
    public void setLogoDrawable(Drawable drawable) {
    }

    /**
     * The logo shown while focused; as with {@link #setLogoDrawable}, only components that draw a
     * focused logo override this.
     */
    public void setFocusLogoDrawable(Drawable drawable) {
    }

    /**
     * The title colours by state, bound from the card style by the logo-text binders; as with
     * {@link #setLogoDrawable}, only components that draw a title override this.
     */
    public void setTitleColor(ColorStateList colors) {
    }

    /**
     * Shows or hides the red dot; only components that draw one override this.
     */
    public void setRedDotVisible(boolean visible) {
    }

    /**
     * Creates the shadow drawn around the card; subclasses that draw one make and add its element
     * here and call this from onCreate.
     */
    protected void onCreateShadow() {
    }

    /**
     * Lays out the shadow; subclasses that draw one set its bounds here and call this from
     * onLayout.
     */
    protected void onLayoutShadow() {
    }
}
