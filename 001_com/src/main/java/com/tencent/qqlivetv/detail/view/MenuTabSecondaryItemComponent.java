/*
 * Draws one tab entry from canvases: a gray background and a plain title when unfocused, a normal
 * background and a focused-colour title when focused, and a logo beside the title while the entry
 * is selected. onCreate registers the canvases, splits them into focused and unfocused sets, and
 * styles both titles the same way (size 36, one line, endless marquee, centred). It ends by
 * applying the selection colour and logo visibility. onMeasure fixes the entry at 333 x 126 and,
 * depending on `selected`, centres either the logo plus title as one block or the title alone.
 */
package com.tencent.qqlivetv.detail.view;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.base.Element;
import layout.ComponentLayout;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.util.DrawableGetter;

public class MenuTabSecondaryItemComponent extends BaseComponent {
    private boolean selected = false;
    private String title;

    TextCanvas focusedTitle;
    ImageCanvas grayBackground;
    ImageCanvas normalBackground;
    TextCanvas normalTitle;
    ImageCanvas selectLogo;

    @Override
    public void onCreate() {
        addElement(grayBackground, new Element[]{normalBackground, normalTitle, focusedTitle, selectLogo});
        // Focus picks which pair is drawn. selectLogo is in neither list; refreshTextColor sets
        // its visibility.
        setFocusedElement(new Element[]{normalBackground, focusedTitle});
        setUnFocusElement(new Element[]{grayBackground, normalTitle});

        grayBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
        normalBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_normal));

        normalTitle.setTextSize(36.0F);
        normalTitle.setColor(DrawableGetter.getColor(R.color.color_main_text_normal));
        normalTitle.setText(title);
        normalTitle.setMaxLines(1);
        normalTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee scroll without end.
        normalTitle.setMarqueeRepeatLimit(-1);
        // 17 is Gravity.CENTER, so the text is centred both ways inside its rect.
        normalTitle.setGravity(17);

        focusedTitle.setTextSize(36.0F);
        focusedTitle.setColor(DrawableGetter.getColor(R.color.color_main_text_focused));
        focusedTitle.setText(title);
        focusedTitle.setMaxLines(1);
        focusedTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        focusedTitle.setMarqueeRepeatLimit(-1);
        focusedTitle.setGravity(17);

        selectLogo.setDrawable(DrawableGetter.getDrawable(R.drawable.menu_secondary_select_logo));

        // Runs last so that, for a selected entry, the selected colour replaces the normal colour
        // set above.
        refreshTextColor();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize result) {
        super.onMeasure(widthSpec, heightSpec, changed, result);
        result.setSize(333, 126);
        // Both backgrounds reach 20 px past every edge, giving a 373 x 166 rect around the 333 x
        // 126 entry.
        grayBackground.setDesignRect(-20, -20, 353, 146);
        normalBackground.setDesignRect(-20, -20, 353, 146);
        if (selected) {
            layoutWithIcon(333, 126);
        } else {
            layoutWithoutIcon(333, 126);
        }
    }

    private void layoutWithIcon(int width, int height) {
        // 36 is the logo size, 7 the gap between logo and title
        normalTitle.setMaxWidth(width - 14 - 36 - 7);

        // Example: a 200 px title gives totalWidth 243, so the logo spans x 45..81 and y 45..81,
        // and the title spans 88..288.
        int totalWidth = 36 + 7 + normalTitle.getTextWidth();

        selectLogo.setDesignRect((width - totalWidth) / 2,
                (height - 36) / 2,
                (width - totalWidth) / 2 + 36,
                (height + 36) / 2);

        int titleInitX = ((width - totalWidth) / 2) + 36 + 7;

        normalTitle.setDesignRect(titleInitX, 0, (width + totalWidth) / 2, height);
        // The focused title copies the normal title's rect, so the text does not move when focus
        // swaps the two titles.
        focusedTitle.setDesignRect(normalTitle.getDesignLeft(), normalTitle.getDesignTop(), normalTitle.getDesignRight(), normalTitle.getDesignBottom());
    }

    private void layoutWithoutIcon(int width, int height) {
        // Without the logo, the 14 px taken off the width leaves 7 px on each side.
        normalTitle.setMaxWidth(width - 14);
        normalTitle.setDesignRect(0, 0, width, height);
        focusedTitle.setDesignRect(normalTitle.getDesignLeft(), normalTitle.getDesignTop(), normalTitle.getDesignRight(), normalTitle.getDesignBottom());
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Does nothing before the component is created. Only normalTitle's colour follows the
     * selection; focusedTitle keeps its focused colour.
     */
    private void refreshTextColor() {
        if (!isCreated()) {
            return;
        }
        normalTitle.setColor(DrawableGetter.getColor(isSelected() ? R.color.color_main_text_selected : R.color.color_main_text_normal));
        selectLogo.setVisible(isSelected());
    }
}
