/*
 * Renders one tab of the player menu: a title over a rounded background, an optional corner icon
 * and an underline element. onMeasure sizes the tab from the title's width and places every
 * element around it. The text color is recomputed whenever focus, selection, highlight or view
 * state changes, and the setters skip work when a value is unchanged. MenuTabComponentBinder
 * assigns the element fields before onCreate.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menu.tab;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.StringUtils;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.utils.ThemeResUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class MenuTabComponent extends BaseComponent {

    MarqueeTextDrawable titleText;
    ImageComponent underlineImage;
    ImageComponent iconImage;
    ImageComponent backgroundImage;

    /**
     * setTitle keeps this non-null, and onCreate reapplies it to the title element, so a title set
     * before creation still shows.
     */
    private String title = null;

    private boolean selected = false;

    private boolean highlighted = false;

    /**
     * -1 means no icon, and updateIcon then hides the icon element.
     */
    private int iconResId = -1;

    /**
     * The last color pushed to the title; it starts at 0, and updateTextColor skips the call when
     * a new color equals it.
     */
    private int currentColor = 0;

    @Override
    protected void onMeasure(int l, int t, boolean b, ComponentLayout.LayoutSize layout) {
        super.onMeasure(l, t, b, layout);
        int textWidth = titleText.getDesignWidth();
        int textHeight = titleText.getDesignHeight();
        int underlineWidth = 35;
        int height = 70;
        int underlineHeight = 6;
        int iconSize = 65;

        // 背景宽度：文字宽度加左右各 35 的留白
        underlineWidth = textWidth + underlineWidth * 2;
        // Shift binds looser than minus and plus, so a 100-wide title gives a background from
        // (100-170)>>1 = -35 to (100+170)>>1 = 135, that is 35 beyond each side and 70 high.
        backgroundImage.setDesignRect(textWidth - underlineWidth >> 1, 0, textWidth + underlineWidth >> 1, height);
        // The title spans 0..textWidth horizontally and is centred vertically in the 70-high row.
        titleText.setDesignRect(textWidth - textWidth >> 1, height - textHeight >> 1, textWidth + textWidth >> 1, height + textHeight >> 1);
        // A 32-wide underline is centred under the title; it starts at the title's bottom and is 6
        // high.
        underlineImage.setDesignRect(textWidth - 32 >> 1, height + textHeight >> 1, textWidth + 32 >> 1, (height + textHeight >> 1) + underlineHeight);
        // The icon is 65 wide and 32 high, from textWidth-22 to textWidth+43 and from -22 to 10,
        // so it overhangs the tab's top-right corner.
        iconImage.setDesignRect((textWidth + textWidth >> 1) + 43 - iconSize, -22, (textWidth + textWidth >> 1) + 43, 10);
        // Only the title width and the fixed height are reported, so the background's side
        // overhang lies outside the measured size.
        layout.setMeasuredSize(textWidth, height);
    }

    @Override
    public boolean onStateChanged(int[] stateSet, SparseBooleanArray changedChildren) {
        // Any state change, including focus, goes through the color priority in updateTextColor.
        updateTextColor();
        return super.onStateChanged(stateSet, changedChildren);
    }

    public void setIconResId(int iconResId) {
        if (this.iconResId == iconResId) return;
        this.iconResId = iconResId;
        updateIcon();
    }

    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            updateTextColor();

            // Any change of selection or highlight hides the underline.
            hideUnderline();
        }
    }

    public void setTitle(String title) {
        // Null and empty count as equal here, so switching between them does nothing.
        if (TextUtils.equals(StringUtils.toNotNull(this.title), StringUtils.toNotNull(title))) return;
        this.title = StringUtils.toNotNull(title);
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            updateTextColor();

            hideUnderline();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The background is a 140x70 rounded shape in the surface color, and it is the only
        // element registered as focused.
        backgroundImage.setDrawable(DesignUIUtils.createSizedRoundDrawable(140, 70, DrawableGetter.getColor(ThemeResUtils.getSurfaceColorRes())));
        addElement(backgroundImage);
        setFocusedElement(backgroundImage);
        titleText.setText(title);
        titleText.setTextSize(36.0F);
        titleText.setMaxLines(1);
        titleText.setGravity(17);
        updateTextColor();

        addElement(titleText);
        addElement(iconImage);
        updateIcon();
    }

    private void updateIcon() {
        // setIconResId can run before creation while the element is still unset; onCreate then
        // applies the stored id.
        if (iconImage == null) return;
        if (iconResId == -1) {
            iconImage.setDrawable(null);
            iconImage.setVisible(false);
        } else {
            iconImage.setDrawable(DrawableGetter.getDrawable(iconResId));
            iconImage.setVisible(true);
        }

    }

    private void updateTextColor() {
        int color;
        // Priority is focus, then selection, then highlight, then the background color at 40%
        // alpha; for example, a selected tab that gains focus takes the primary color.
        if (isFocused()) {
            color = ColorUtils.getPrimaryColor();
        } else if (selected) {
            color = ColorUtils.getBackgroundColor();
        } else if (highlighted) {
            color = DrawableGetter.getColor(ThemeResUtils.getSurfaceColorRes());
        } else {
            color = ColorUtils.getBackgroundColorWithAlpha(0.4f);
        }
        if (color == currentColor) return;
        currentColor = color;
        if (titleText != null) titleText.setTextColor(color);
    }

    private void hideUnderline(){
        underlineImage.setVisible(false);
    }
}
