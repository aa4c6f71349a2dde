package com.lanvenex.video.ui.view.component;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;

import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.component.LayoutToken;
import app.widget.PlayableView;
import app.util3.StateColor;

/**
 * The base of the app's drawn components. A component creates its elements in onCreate, lays
 * them out in design pixels in onMeasure (and onLayout once measured), shows some of them only
 * while focused or selected, and tidies up in onDestroy.
 */
public abstract class TVBaseComponent extends BaseComponent implements PlayableView {
    private Drawable focusShadowDrawable;
    private boolean focusEnabled;

    // region states

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        onFocusChange(focused);
    }

    /**
     * The same step as onFocusChanged, under the name some components use.
     */
    protected void onFocusChange(boolean focused) {
    }

    /**
     * Runs after the component's focus states have been applied; subclasses that call it from
     * onStateChanged put here what depends on the swapped drawables.
     */
    public void onStatesApplied() {
    }

    /**
     * Creates the focus image; subclasses that draw one make and add its element here and call
     * this from onCreate.
     */
    protected void createFocusImage() {
    }

    /**
     * Lays out the focus image; subclasses that draw one set its bounds here and call this from
     * onLayout.
     */
    protected void layoutFocusImage() {
    }



    // endregion

    // region resources

    public static int getColor(int resId) {
        return DrawableGetter.getColor(resId);
    }

    public static int resolveColor(int resId) {
        return DrawableGetter.getColor(resId);
    }

    public static int getColorValue(int resId) {
        return DrawableGetter.getColor(resId);
    }

    public static int loadColor(int resId) {
        return DrawableGetter.getColor(resId);
    }

    public static int getColorById(int resId) {
        return DrawableGetter.getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return DrawableGetter.getDrawable(resId);
    }

    public static Drawable loadDrawable(int resId) {
        return DrawableGetter.getDrawable(resId);
    }

    public static Drawable getDrawableById(int resId) {
        return DrawableGetter.getDrawable(resId);
    }

    /**
     * A drawable filled with the given colour.
     */
    public static Drawable createColorDrawable(int color) {
        return new ColorDrawable(color);
    }

    // endregion

    /**
     * Whether the component has been created and can take data.
     */
    public boolean isPrepared() {
        return isCreated();
    }

    /**
     * The drawable of the shadow drawn around the component while focused.
     */
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadowDrawable = drawable;
        invalidate();
    }

    /**
     * The drawable shown while focused; components that draw it in an element of their own
     * override this.
     */
    public void setFocusDrawable(Drawable drawable) {
        setFocusShadowDrawable(drawable);
    }

    /**
     * Whether the component takes focus; the view model makes the view that hosts it focusable.
     */
    public void setFocusEnabled(boolean enabled) {
        focusEnabled = enabled;
    }

    public boolean isFocusEnabled() {
        return focusEnabled;
    }

    /**
     * Whether the component plays a preview in place; components that play one override this.
     */
    @Override
    public boolean isPlaying() {
        return false;
    }

    /**
     * The play icon of the card's style; components that show one in an element of their own
     * override this, the others have nowhere to show it.
     */
    @Override
    public void setPlayIconDrawable(Drawable drawable) {
    }
}
