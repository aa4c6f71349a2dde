/*
 * Extends the looping poster card with its own full-size background image and a large single-line
 * label: an optional icon on the left, followed by text. The new canvases are inserted before
 * anchor elements of the parent, and their placement runs after the parent's content layout.
 * setTagDrawable does nothing here, while the label drawable goes to the new icon canvas.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterLoopComponent;

public class CPPosterLoopLargeLabelComponent extends CPPosterLoopComponent {
    ImageCanvas labelBackground;
    TextCanvas labelText;
    ImageCanvas background;

    @Override
    public void onCreate() {
        super.onCreate();
        // addElementBefore puts the background ahead of the parent's backgroundAnchor, and the
        // label icon and text ahead of labelAnchor.
        addElementBefore(backgroundAnchor, background);
        addElementBefore(labelAnchor, labelBackground, labelText);

        labelText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        labelText.setTextSize(48f);
        labelText.setMaxLines(1); // 单行
        labelText.setEllipsize(TextUtils.TruncateAt.END);
    }

    protected boolean useCustomLabel() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onLayoutContent(int viewWidth, int viewHeight, int textHeight) {
        super.onLayoutContent(viewWidth, viewHeight, textHeight);

        // The incoming textHeight argument is replaced by the label's own measured height before
        // any position is computed.
        textHeight = labelText.getTextHeight();
        // Vertical centre of the label row. A text height of 56 gives 16 + 72 / 2 = 52, so the
        // 48-square icon spans y 28 to 76 at x 28 to 76.
        int centerY = 16 + (textHeight + 16) / 2;

        labelBackground.setDesignRect(28, centerY - 24, 76, centerY + 24);

        // Text starts at 82, which is 6 past the icon, when the icon is visible, and otherwise at
        // the icon's left, 28. The width cap leaves 8 free on the right.
        int textLeft = labelBackground.isVisible() ? 82 : 28;
        labelText.setDesignRect(textLeft, centerY - textHeight / 2, getWidth() - 8, centerY + textHeight / 2);
        labelText.setMaxWidth(getWidth() - textLeft - 8);

        background.setDesignRect(0, 0, viewWidth, viewHeight);
    }

    public void setLabelText(String text) {
        labelText.setText(text);
        // Null or empty text hides both the label text and its icon. Any other text shows both.
        if (TextUtils.isEmpty(text)) {
            labelText.setVisible(false);
            labelBackground.setVisible(false);
        } else {
            labelText.setVisible(true);
            labelBackground.setVisible(true);
        }
    }

    @Override
    public void setTagDrawable(Drawable drawable) {
        // intentionally left empty
    }

    @Override
    public void setLabelDrawable(Drawable drawable) {
        labelBackground.setDrawable(drawable);
        // requestLayout reruns the content layout so the label text offset follows the icon.
        requestLayout();
    }

    public ImageCanvas getBackgroundCanvas() {
        return background;
    }
}
