/*
 * Centres a single row made of an optional icon and one line of text inside the component's
 * current width and height. setIcon hides the icon when given null, and onMeasure picks one of two
 * layouts from that visibility.
 */
package com.tencent.qqlivetv.ecommercelive.widget;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.canvas.ImageNode;
import com.lanvenex.video.hive.canvas.TextNode;
import layout.ComponentLayout;
import com.lanvenex.video.util.DrawableGetter;

public class ProductIntroducingViewComponent extends BaseComponent {
    ImageNode iconView;
    TextNode textView;

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(iconView, textView);

        textView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        textView.setTextSize(22F);
        textView.setMaxLines(1);

        iconView.setActive(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        iconView.setActive(false);
    }

    public void setIcon(Drawable drawable) {
        // Visibility follows the drawable, so onMeasure chooses the icon layout only when a
        // non-null drawable was set.
        iconView.setVisible(drawable != null);
        iconView.setDrawable(drawable);
        requestLayout();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        requestLayout();
    }

    @Override
    protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize range) {
        super.onMeasure(l, t, changed, range);

        int width = getWidth();
        int height = getHeight();

        int textLeft, textRight;

        int textWidth = textView.getContentWidth();
        if (iconView.isVisible()) {
            width -= 36;

            // The icon's 36 and a gap of 4 are taken out before halving, so icon, gap and text are
            // centred as one group: width 300 and text 100 give padding 80, icon 80 to 116, text
            // 120 to 220.
            int paddingForTextCentering = (width - 4 - textWidth) / 2;

            textLeft = paddingForTextCentering + 36 + 4;
            textRight = textLeft + textWidth;

            // The icon box is 36 wide but only 22 tall, centred vertically in the component
            // height.
            iconView.setDesignRect(paddingForTextCentering, (height - 22) / 2,
                    paddingForTextCentering + 36, (height + 22) / 2);
        } else {
            textLeft = (width - textWidth) / 2;
            textRight = textLeft + textWidth;
        }

        int textHeight = textView.getContentHeight();
        // The text is centred vertically and then moved 2 down.
        textView.setDesignRect(textLeft, (height - textHeight) / 2 + 2, textRight, (height + textHeight) / 2 + 2);

    }
}
