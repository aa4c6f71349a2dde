package com.lanvenex.video.ui.view.component;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;

import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.component.LayoutToken;
import app.util3.StateColor;

/**
 * The base of the app's drawn components. A component creates its elements in onCreate, lays
 * them out in design pixels in onMeasure (and onLayout once measured), shows some of them only
 * while focused or selected, and tidies up in onDestroy.
 */
public abstract class TVBaseComponent extends BaseComponent {
    private static final int[] FOCUSED = {android.R.attr.state_focused};
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] ANY = {};

    /** Shown only while focused. */
    private static final StateColor FOCUSED_ONLY = StateColor.of(new ColorStateList(
            new int[][]{FOCUSED, ANY}, new int[]{0, 4}));
    /** Shown only while not focused. */
    private static final StateColor UNFOCUSED_ONLY = StateColor.of(new ColorStateList(
            new int[][]{FOCUSED, ANY}, new int[]{4, 0}));
    /** Shown only while selected. */
    private static final StateColor SELECTED_ONLY = StateColor.of(new ColorStateList(
            new int[][]{SELECTED, ANY}, new int[]{0, 4}));

    private Drawable focusShadowDrawable;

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

    @Override
    public boolean onStatesChanged(int[] stateIds, SparseBooleanArray states) {
        boolean changed = super.onStatesChanged(stateIds, states);
        return onStateChanged(stateIds, states) || changed;
    }

    /**
     * Called when the host's drawable states change.
     *
     * @return whether the component must be redrawn
     */
    public boolean onStateChanged(int[] stateIds, SparseBooleanArray states) {
        return false;
    }

    /**
     * The elements are shown only while the component is focused.
     */
    public void setFocusedElement(LayoutToken... elements) {
        applyElementStyle(FOCUSED_ONLY, elements);
    }

    /**
     * The elements are shown only while the component is not focused.
     */
    public void setDefaultElement(LayoutToken... elements) {
        applyElementStyle(UNFOCUSED_ONLY, elements);
    }

    public void setUnFocusElement(LayoutToken... elements) {
        applyElementStyle(UNFOCUSED_ONLY, elements);
    }

    /**
     * The elements are shown only while the component is selected.
     */
    public void setSelectedElement(LayoutToken... elements) {
        applyElementStyle(SELECTED_ONLY, elements);
    }

    /**
     * The elements are shown whatever the state.
     */
    public void setNormalElement(LayoutToken... elements) {
        applyElementStyle(null, elements);
    }

    public void setStateElements(StateColor state, LayoutToken... elements) {
        applyElementStyle(state, elements);
    }

    public void setStateElement(StateColor state, LayoutToken... elements) {
        applyElementStyle(state, elements);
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

    public Drawable getFocusShadowDrawable() {
        return focusShadowDrawable;
    }
}
