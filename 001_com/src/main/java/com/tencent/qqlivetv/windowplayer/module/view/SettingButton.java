/*
 * Draws a settings-menu option on a canvas instead of using child views: a left radio icon, a
 * single-line label, a small top-right badge and a focus shadow, placed by layoutElements.
 * Selection and focus are separate states set by the owner through setButtonSelected and
 * setButtonFocusStatus. Together with the bright-background flag from setButtonBgBright, they
 * choose the radio icon, label colour and background colour. Each change ends with
 * markDirtyAndInvalidate, and setButtonSelected also stores the state in the view tag as a
 * ButtonStatus.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

/**
 * 设置项按钮
 */
public class SettingButton extends SpecifySizeView {

    /**
     * Drawing elements added in init; drawElements paints them in its own order, shadow first so
     * the others sit on top of it.
     */
    private CanvasDrawableElement leftIcon = new CanvasDrawableElement();
    private CanvasDrawableElement rightTopIcon = new CanvasDrawableElement();
    private CanvasTextElement mainText = new CanvasTextElement();
    private CanvasDrawableElement focusShadow = new CanvasDrawableElement();

    /**
     * Set only by setButtonSelected; read during layout for the label colour and by
     * setButtonFocusStatus to choose the radio icon.
     */
    private boolean selected;
    /**
     * Set by setButtonBgBright; while true the label is dark, and focusing keeps the bright
     * background instead of painting white_15.
     */
    private boolean brightBackground;

    /**
     * Java code to create the view
     *
     * @param context The context of the view
     */
    public SettingButton(Context context) {
        super(context);
        // Every constructor ends in init, so the elements are registered however the view is
        // created.
        init();
    }

    /**
     * Used by layout to create views from XML
     * @param context The context of the view
     * @param attrs  The attributes supplied by layout
     */
    public SettingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Used by layout to create views from XML
     * @param context The context of the view
     * @param attrs  The attributes supplied by layout
     * @param defStyleAttr The default style
     */
    public SettingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addDrawElement(leftIcon);
        addDrawElement(rightTopIcon);
        addDrawElement(mainText);
        addDrawElement(focusShadow);

        leftIcon.setGravity(6);
        rightTopIcon.setGravity(6);
        mainText.setGravity(6);
        focusShadow.setGravity(6);

        mainText.setTextSize(32.0f);
        mainText.setTextColor(getResources().getColor(R.color.white_40));
        mainText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mainText.setMarqueeRepeatLimit(-1);
        mainText.setMaxLines(1);
        setDrawMode(4);
    }

    @Override
    public void layoutElements(int width, int height, boolean changed) {
        super.layoutElements(width, height, changed);
        int textWidth = mainText.getTextWidth();
        int textHeight = mainText.getTextHeight();
        int iconWidth = leftIcon.getDrawableWidth();
        int iconHeight = leftIcon.getDrawableHeight();
        // Centres icon and label as one block: for width 300, icon width 40 and text width 160,
        // left is (300-40-160)/2 = 50, and the label then starts at 50+40+8 = 98 after the 8 px
        // gap. A negative offset from oversized content is clamped to 0.
        int left = (width - iconWidth - textWidth) / 2;
        int top = (height - textHeight) / 2;
        // Caps the label at 60 px less than the view width; the text width was read above, so the
        // centring uses the measured width, not this cap.
        mainText.setMaxWidth(width - 60);
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        if (leftIcon.hasDrawable()) {
            leftIcon.setBounds(left, (height - iconHeight) / 2, left + iconWidth, (height + iconHeight) / 2);
            left = left + iconWidth + 8;
            // With an icon the label runs to the right edge; without one its bounds are symmetric,
            // from left to width minus left, which keeps it centred.
            mainText.setBounds(left, top, width, height - top);
        } else {
            mainText.setBounds(left, top, width - left, height - top);
        }
        // On a bright background focus wins over selection and gives black_80, a selected but
        // unfocused button uses brand, and the rest use black_80; on a dark background only
        // selection counts, brand versus white_40.
        if (brightBackground) {
            if (isFocused()) {
                mainText.setTextColor(getResources().getColor(R.color.black_80));
            } else if (selected) {
                mainText.setTextColor(getResources().getColor(R.color.brand));
            } else {
                mainText.setTextColor(getResources().getColor(R.color.black_80));
            }
        } else if (selected) {
            mainText.setTextColor(getResources().getColor(R.color.brand));
        } else {
            mainText.setTextColor(getResources().getColor(R.color.white_40));
        }
        if (rightTopIcon.hasDrawable()) {
            // The badge sits in the top-right corner, 48 wide and 28 high.
            rightTopIcon.setBounds(width - 48, 0, width, 28);
        }

        if (focusShadow.hasDrawable()) {
            // The shadow reaches 20 px past every edge, so it is drawn outside the view's own
            // bounds.
            focusShadow.setBounds(-20, -20, width + 20, height + 20);
        }
    }

    /**
     * Normal and focused states draw the same elements; the look of focus comes from
     * setButtonFocusStatus changing the shadow, icon and background.
     */
    @Override
    protected void drawNormal(Canvas canvas) {
        drawElements(canvas);
    }

    @Override
    protected void drawFocused(Canvas canvas) {
        drawElements(canvas);
    }

    @Override
    protected void drawElements(Canvas canvas) {
        // Shadow first, then label, then icons, so the icons are painted over the label where they
        // overlap.
        if (focusShadow.hasDrawable()) {
            focusShadow.draw(canvas);
        }
        mainText.draw(canvas);
        leftIcon.draw(canvas);
        rightTopIcon.draw(canvas);
    }

    public void setMainText(CharSequence text){
        mainText.setText(text);
        markDirtyAndInvalidate();
    }

    public String getMainText(){
        return mainText.getText().toString();
    }

    public void setLeftIconDrawable(Drawable src) {
        leftIcon.setDrawable(src);
        markDirtyAndInvalidate();
    }

    public void setRightTopDrawable(Drawable src) {
        rightTopIcon.setDrawable(src);
        markDirtyAndInvalidate();
    }

    /**
     * 标记按钮选中、未选中状态
     *  @param select
     */
    public void setButtonSelected(boolean select) {
        selected = select;
        if (select) {
            // Chooses the focused radio icon if the view has focus right now; setButtonFocusStatus
            // swaps the icon later as focus moves.
            if (isFocused()) {
                setLeftIconDrawable(DrawableGetter.getDrawable(R.drawable.player_settings_radio_focused));
            } else {
                setLeftIconDrawable(DrawableGetter.getDrawable(R.drawable.player_settings_radio_selected));
            }
            setTag(ButtonStatus.BUTTON_SELECT);
        } else {
            setLeftIconDrawable(null);
            setTag(ButtonStatus.BUTTON_UNSELECTED);
        }
    }

    /***
     * 标记按钮焦点行为改变
     * @param focus
     */
    public void setButtonFocusStatus(boolean focus) {
        // Takes the focus state as a parameter rather than reading isFocused, so the focused look
        // follows the owner's calls. The radio icon is swapped only while selected, and on a
        // bright background the colour already set is kept while focused.
        if (focus) {
            focusShadow.setDrawable(getResources().getDrawable(R.drawable.shape_player_setting_item_modal_focus_bg));
            if (!brightBackground) {
                setBackgroundColor(getResources().getColor(R.color.white_15));
            }
            if (selected) {
                leftIcon.setDrawable(getResources().getDrawable(R.drawable.player_settings_radio_focused));
            }
        } else {
            focusShadow.setDrawable(null);
            if (brightBackground) {
                setBackgroundColor(getResources().getColor(R.color.white_90));
            } else {
                setBackgroundColor(getResources().getColor(R.color.black_10));
            }
            if (selected) {
                leftIcon.setDrawable(getResources().getDrawable(R.drawable.player_settings_radio_selected));
            }
        }
        markDirtyAndInvalidate();
    }

    /**
     * 按钮当前背景是否形亮
     *
     * @param bright
     */
    public void setButtonBgBright(boolean bright) {
        // Applies the unfocused background at once; a later setButtonFocusStatus(true) on a dark
        // background replaces it with white_15.
        brightBackground = bright;
        if (bright) {
            setBackgroundColor(getResources().getColor(R.color.white_90));
        } else {
            setBackgroundColor(getResources().getColor(R.color.black_10));
        }

        markDirtyAndInvalidate();
    }

    @Override
    public void setFocusShadowDrawable(Drawable src) {
        focusShadow.setDrawable(src);
        markDirtyAndInvalidate();
    }

    /**
     * Stored as the view tag by setButtonSelected, so callers can read the selection state through
     * getTag.
     */
    public enum ButtonStatus {
        BUTTON_UNSELECTED,
        BUTTON_SELECT,
    }
}
