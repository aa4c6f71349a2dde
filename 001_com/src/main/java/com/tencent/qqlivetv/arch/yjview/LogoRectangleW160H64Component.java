/*
 * Draws a rectangular card: a background image filling the box, a rounded badge over an area
 * extended 20 beyond each edge, and a centred single-line title. The size comes from getWidth and
 * getHeight, and onMeasure only positions the three elements. Focus switches the title between
 * bold in the focused colour and regular in the normal colour. The badge is registered as the
 * focused element and the background as the unfocused one.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.text.TextUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class LogoRectangleW160H64Component extends TVBaseComponent {
    ImageComponent backgroundImage;
    ImageComponent badge;
    MarqueeTextDrawable title;

    @Override
    protected void onFocusChanged(boolean gainFocus) {
        super.onFocusChanged(gainFocus);
        title.setFakeBold(gainFocus);
        title.setTextColor(gainFocus ? DrawableGetter.getColor(ResourceIds.colorTextFocused)
                : DrawableGetter.getColor(ResourceIds.colorTextNormal));

        // When ClipUtils reports a clip-path error, the badge's clipping is turned off while
        // focused and back on when focus leaves.
        if (ClipUtils.isClipPathError()) {
            badge.setClipEnabled(!gainFocus);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean widthChanged, ComponentLayout.LayoutSize out) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, widthChanged, out);
        final int bgWidth = getWidth();
        final int bgHeight = getHeight();

        // background
        int top = 0;
        int left = 0;
        int right = bgWidth;
        int bottom = bgHeight;
        backgroundImage.setVisibleBounds(left, top, right, bottom);

        // badge
        final int expandWidth = 20;
        final int expandHeight = 20;

        top = -expandWidth;
        left = -expandHeight;
        right = bgWidth + expandWidth;
        bottom = bgHeight + expandHeight;
        badge.setVisibleBounds(top, left, right, bottom);

        // text
        final int titleWidth = title.getWidthDesign();
        final int titleHeight = title.getHeightDesign();
        // The title is centred symmetrically, with right and bottom mirroring the left and top
        // offsets: width 160 and title 100 give 30..130.
        top = (bgHeight - titleHeight) / 2;
        left = (bgWidth - titleWidth) / 2;
        right = bgWidth - left;
        bottom = bgHeight - top;
        title.setVisibleBounds(left, top, right, bottom);
    }

    public void setTitle(CharSequence title) {
        setContentDescription(title);
        this.title.setTextIfChanged(title);
        invalidate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundImage, badge, title);
        setFocusedElement(badge);

        setUnFocusElement(backgroundImage);

        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.cardBackground));
        badge.setDrawable(DrawableGetter.getDrawable(R.drawable.badgeImage));
        badge.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        badge.setRoundType(RoundType.ALL);

        // The title starts at size 26 in the normal colour, one line, ellipsized at the end;
        // onFocusChanged later swaps only its colour and boldness.
        title.setTextSizeDesign(26);
        title.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setMaxLines(1);
    }
}
