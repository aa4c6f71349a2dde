/*
 * Draws a history entrance tile on the home screen: a label, an icon in the lower-right corner,
 * and a background that swaps between a normal and a focus drawable. setType picks one of three
 * heights, and layoutContent places the label by type. Type 0 centres the label and hides the
 * icon; types 1 and 2 put the label near the top and show the icon. The focus background has no
 * drawable until setFocusShadowDrawable supplies one.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

public class NewHomeHistoryEntranceView extends SpecifySizeView {
    private CanvasDrawableElement normalBackgroundCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement focusBackgroundCanvas = new CanvasDrawableElement();

    private CanvasTextElement mainTextCanvas = new CanvasTextElement();
    private CanvasDrawableElement iconCanvas = new CanvasDrawableElement();

    /**
     * Stays -1 until setType is called. For -1 or any value outside 0..2, layoutContent leaves the
     * icon visibility and label position untouched.
     */
    private int entranceType = -1;

    public NewHomeHistoryEntranceView(Context context) {
        super(context);
        initCanvases();
    }

    public NewHomeHistoryEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCanvases();
    }

    public NewHomeHistoryEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCanvases();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NewHomeHistoryEntranceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCanvases();
    }

    private void initCanvases() {
        addDrawElement(normalBackgroundCanvas);
        addDrawElement(focusBackgroundCanvas);
        addDrawElement(mainTextCanvas);
        addDrawElement(iconCanvas);

        normalBackgroundCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
        iconCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.entrance_history_icon));

        mainTextCanvas.setTextColor(DrawableGetter.getColor(R.color.ui_theme_level_2));
        mainTextCanvas.setMaxLines(1);
        mainTextCanvas.setText("全部历史");
        mainTextCanvas.setTextSize(28.0f);
        mainTextCanvas.setEllipsize(TextUtils.TruncateAt.END);

        iconCanvas.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void layoutContent(int width, int height, boolean changed) {
        super.layoutContent(width, height, changed);

        // Both backgrounds overhang the view by 20 px on every side.
        normalBackgroundCanvas.setDesignRect(-20, -20, width + 20, height + 20);
        focusBackgroundCanvas.setDesignRect(-20, -20, width + 20, height + 20);

        int iconWidth = iconCanvas.getIntrinsicWidth();
        int iconHeight = iconCanvas.getIntrinsicHeight();
        // Anchors the icon, at its intrinsic size, to the bottom-right corner.
        iconCanvas.setDesignRect(width - iconWidth, height - iconHeight, width, height);
        // The label may use the full width minus 24 px of padding on each side.
        mainTextCanvas.setMaxWidth(width - 24 - (24));

        if (entranceType == 0) {
            iconCanvas.setVisible(false);
            int textHeight = mainTextCanvas.getTextHeight();
            // With the 78 px height of type 0 and a 34-high text, the label spans 22..56.
            mainTextCanvas.setDesignRect(24, (height - textHeight) / 2, width - 24, (height + textHeight) / 2);
        } else if (entranceType == 1 || entranceType == 2) {
            iconCanvas.setVisible(true);
            // The label starts 16 px from the top and may extend down to the bottom edge.
            mainTextCanvas.setDesignRect(24, 16, width - 24, height);
        }
    }

    public void setMainText(CharSequence text) {
        mainTextCanvas.setText(text);
    }

    public void setType(int type) {
        // A repeated type returns early, so the design size changes only when the type changes.
        if (type == entranceType) {
            return;
        }
        entranceType = type;
        switch (entranceType) {
            // Any type other than 1 or 2, including 0, gets the 408x78 size.
            default: {
                setDesignSize(408, 78);
            }
            break;
            case 1: {
                setDesignSize(408, 154);
            }
            break;
            case 2: {
                setDesignSize(408, 230);
            }
            break;
        }
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusBackgroundCanvas.setDrawable(drawable);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawAll(canvas);
    }

    @Override
    protected void drawAll(Canvas canvas) {
        // The focused and normal backgrounds are drawn one at a time, never together.
        if (isFocused()) {
            focusBackgroundCanvas.draw(canvas);
        } else {
             normalBackgroundCanvas.draw(canvas);
        }
        iconCanvas.draw(canvas);
        mainTextCanvas.draw(canvas);
    }

    @Override
    protected void drawForeground(Canvas canvas) {
        drawAll(canvas);
    }

    @Override
    public void resetState() {
        super.resetState();
    }

    /**
     * Hides only the unfocused background; the focus background still draws while the view is
     * focused.
     */
    public void setBgVisible(boolean visible) {
        if (normalBackgroundCanvas != null) {
            normalBackgroundCanvas.setVisible(visible);
        }
    }
}
