/*
 * Styles a tab label's text color and fake-bold weight from its focused, pending and selected
 * flags, either on a TextView or on a nine-patch button binding's subtitle text.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menu;

import android.text.TextPaint;
import android.widget.TextView;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;

import app.databinding.NinePatchButtonBinding;

public class TextStyleUtils {
    /**
     * Does nothing when the paint is null or already has the requested weight, so the paint
     * changes only on a real change.
     */
    public static void setFakeBold(TextView textView, boolean isBold) {
        final TextPaint textPaint = textView.getPaint();
        if (textPaint == null) return;
        if (textPaint.isFakeBoldText() == isBold) return;
        textPaint.setFakeBoldText(isBold);
    }

    /**
     * Focus wins over everything, and a pending tab looks unselected even when selected. Example:
     * selected and pending but not focused gives the normal color without bold, while selected
     * alone gives the selected color in bold. A null view is ignored.
     */
    public static void applyTextStyle(TextView textView, boolean selected, boolean pending,
                                      boolean focused) {
        if (textView == null)
            return;
        if (focused) {
            textView.setTextColor(DrawableGetter.getColor(ResourceIds.textColorFocused));
            setFakeBold(textView, true);
        } else if (pending) {
            textView.setTextColor(DrawableGetter.getColor(ResourceIds.textColorNormal));
            setFakeBold(textView, false);
        } else if (selected) {
            textView.setTextColor(DrawableGetter.getColor(
                    ResourceIds.textColorSelected));
            setFakeBold(textView, true);
        } else {
            textView.setTextColor(DrawableGetter.getColor(ResourceIds.textColorNormal));
            setFakeBold(textView, false);
        }
    }

    /**
     * Applies the same rules to the binding's subtitleText view.
     */
    public static void applyTextStyle(NinePatchButtonBinding binding, boolean selected, boolean pending,
                                      boolean focused) {
        TextView textView = binding.subtitleText;
        applyTextStyle(textView, selected, pending, focused);
    }
}
