/*
 * Keeps one reusable ColorStateList whose focused, selected and default colours live in the colors
 * array, in the order of MutableColorStateList.stateList, and publishes it as this field's value.
 * Callers stage colours first, through the constructor, obtainWithColor or the setStaged methods.
 * A setter or applyStagedIfSet then copies the staged slots into colors, overrides some of them
 * and calls refresh so observers hear of it. Instances come from RecyclerHelper through obtain,
 * with the private constructor and resetColors passed in at registration.
 */
package com.tencent.qqlivetv.arch.css.field;

import android.content.res.ColorStateList;

import androidx.databinding.ObservableField;

import app.recycler.RecyclerHelper;
import com.tencent.qqlivetv.recycler.size.FixSizeGetter;

import java.util.Arrays;

public class CssColorStateList extends ObservableField<ColorStateList> {
    /**
     * Slot order matches stateList: focused, selected, then the empty state, which matches any
     * state, so the default colour has to stay last.
     */
    private final int[] colors = new int[]{0, 0, 0};// focusedColor, selectedColor, normalColor
    private final int[] stagedColors = new int[]{0, 0, 0};// focusedColor, selectedColor, normalColor
    private final ColorStateList colorStateList = new ColorStateList(MutableColorStateList.stateList, colors);

    static {
        RecyclerHelper.registerWithSizeGetter(CssColorStateList.class, CssColorStateList::new, CssColorStateList::resetColors, new FixSizeGetter<>(28));
    }

    private CssColorStateList() {
        // do nothing
    }

    private void applyStagedColors() {
        colors[0] = stagedColors[0];
        colors[1] = stagedColors[1];
        colors[2] = stagedColors[2];
    }

    public static CssColorStateList obtain() {
        return RecyclerHelper.acquire(CssColorStateList.class);
    }

    public static CssColorStateList obtainWithColor(int color) {
        CssColorStateList result = obtain();
        result.setStagedColor(color);
        return result;
    }

    private void refresh() {
        ColorStateList current = get();
        // ObservableField.set does nothing for the instance it already holds, so when the shared
        // list is published the new colours are announced with notifyChange instead.
        if (current != colorStateList) {
            set(colorStateList);
        } else {
            notifyChange();
        }
    }

    /**
     * Takes the given colors as they are.
     */
    public void update(ColorStateList colors) {
        set(colors);
    }

    public ColorStateList getColorStateList() {
        return get();
    }

    /**
     * Sets the focused and selected colour over the staged ones, so the staged default colour
     * (the constructor's or obtainWithColor's) becomes the default one.
     */
    public void setFocusedColor(int focusedColor) {
        // Staged colours are copied first and the focus slots overwritten after, so only the
        // staged default survives; obtainWithColor(white) then setFocusedColor(red) gives {red,
        // red, white}.
        applyStagedColors();
        colors[0] = focusedColor;
        colors[1] = focusedColor;
        refresh();
    }

    public void resetColors() {
        // Zeroes both arrays without calling refresh, so observers are not notified here.
        Arrays.fill(this.colors, 0);
        Arrays.fill(this.stagedColors, 0);
    }

    public void setColors(int normalColor, int focusedColor) {
        // Writes colors directly and ignores anything staged.
        colors[0] = focusedColor;
        colors[1] = focusedColor;
        colors[2] = normalColor;
        refresh();
    }

    public void setStagedFocusColors(int focusedColor) {
        stagedColors[0] = focusedColor;
        stagedColors[1] = focusedColor;
    }

    public void setStagedColor(int normalColor) {
        stagedColors[2] = normalColor;
    }

    public void setColor(int color) {
        applyStagedColors();

        colors[0] = color;
        colors[1] = color;
        refresh();
    }

    public boolean applyStagedIfSet() {
        // Only the two focus slots decide, and zero counts as unset; with only a staged default
        // colour this returns false and changes nothing.
        if (stagedColors[0] != 0 || stagedColors[1] != 0) {
            applyStagedColors();
            refresh();
            return true;
        }
        return false;
    }

    public CssColorStateList(int stagedColor) {
        this();
        setStagedColor(stagedColor);
    }
}
