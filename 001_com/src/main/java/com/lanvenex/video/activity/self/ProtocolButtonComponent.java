/*
 * Draws one row of the About page grid: rounded normal and focused backgrounds, a title on the
 * left, and an optional subtitle and arrow on the right. onCreate registers and styles the
 * elements. Each setter changes text or visibility and requests a new measure, after which
 * onMeasure lays everything out from the component's size. Focus changes recolor both texts and
 * swap the arrow drawable.
 */
package com.lanvenex.video.activity.self;

import android.text.TextUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import layout.ComponentLayout;

public class ProtocolButtonComponent extends TVBaseComponent {

    ImageComponent backgroundView;
    ImageComponent focusBackgroundView;
    ImageComponent iconView;
    MarqueeTextDrawable titleView;
    MarqueeTextDrawable subtitleView;

    private HiveView focusView;

    @Override
    protected void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);

        titleView.setColor(DrawableGetter.getColor(focus ? ResourceIds.text_focused : ResourceIds.text_normal));
        subtitleView.setColor(DrawableGetter.getColor(focus ? ResourceIds.text_focused : ResourceIds.text_normal));

        // Only a visible arrow is swapped; a hidden one keeps its drawable until it is shown again
        // and focus changes.
        if (iconView.isVisible()) {
            iconView.setDrawable(DrawableGetter.getDrawable(focus ? R.drawable.icon_arrow_focused : R.drawable.icon_arrow_normal));
        }
    }

    @Override
    protected void onMeasure(int l, int t, boolean focus, ComponentLayout.LayoutSize focusSize) {
        super.onMeasure(l, t, focus, focusSize);
        int w = getComponentWidth();
        int h = getComponentHeight();

        int th = titleView.getTextHeight();
        int tw = titleView.getTextWidth();
        // The title starts 36 px from the left and is centred vertically: with h 100 and a text
        // height of 40, it spans from 30 to 70.
        titleView.setDesignRect(36, (h - th) >> 1, tw+36, (h + th) >> 1);

        // Both backgrounds reach 20 px beyond each edge of the component.
        focusBackgroundView.setDesignRect(-20, -20, w+20, h+20);
        backgroundView.setDesignRect(-20, -20, w+20, h+20);

        int ih;
        int iw;

        if (iconView.isVisible()) {
            iw = iconView.getDrawableWidth();
            ih = iconView.getDrawableHeight();
            // The arrow ends 36 px from the right edge and is centred vertically.
            iconView.setDesignRect(w - iw -36, (h - ih) >> 1, w-36 , (h + ih) >> 1);
        }
        if (subtitleView.isVisible())
        {
            // The subtitle's laid-out width is capped at 200, matching setMaxWidth, so a 260 px
            // text gets a 200 px rect and is ellipsized at the end.
            tw = Math.min(subtitleView.getTextWidth(), 200);
            th = subtitleView.getTextHeight();
            subtitleView.setMaxWidth(200);
            if (iconView.isVisible()) {
                // The subtitle ends 56 px plus the arrow width from the right edge, giving 20 px
                // between it and the arrow; without the arrow it ends 36 px in. Its width is limited
                // to the max width of 200.
                subtitleView.setDesignRect(w - tw - iconView.getDrawableWidth() - 56, (h - th) >> 1,
                        w - iconView.getDrawableWidth() - 56, (h + th) >> 1);
            } else {
                subtitleView.setDesignRect(w - tw - 36, (h - th) >> 1, w-36, (h + th) >> 1);
            }

        }
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
        requestInnerSizeChanged();
    }

    public void setArrowVisible(boolean visible) {
        iconView.setVisible(visible);
        requestInnerSizeChanged();
    }

    public void setSubTitleText(CharSequence subtitle) {
        subtitleView.setText(subtitle);
        requestInnerSizeChanged();
    }

    public void setSubTitleVisible(boolean visible) {
        subtitleView.setVisible(visible);
        requestInnerSizeChanged();
    }
    public void setHiveView(HiveView focusView) {
        this.focusView = focusView;
    }
    @Override
    public void onCreate() {
        super.onCreate();

        addElement(backgroundView, focusBackgroundView, titleView, subtitleView, iconView);

        setFocusedElement(focusBackgroundView);

        focusBackgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.protocol_button_focused_bg));

        backgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.protocol_button_normal_bg));
        titleView.setFontSize(32F);
        titleView.setColor(DrawableGetter.getColor(ResourceIds.text_normal));
        // 0xFFFFFFFF is -1 as an int.
        titleView.setMarqueeRepeatLimit(0xFFFFFFFF);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setMaxLines(1);
        titleView.setMaxWidth(500);
        titleView.setGravity(19); //center vertical and left align
        subtitleView.setFontSize(32F);
        subtitleView.setColor(DrawableGetter.getColor(ResourceIds.text_normal));
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setMaxLines(1);
        subtitleView.setGravity(17); //center
        iconView.setDrawable(DrawableGetter.getDrawable(R.drawable.icon_arrow_normal));

        focusBackgroundView.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        focusBackgroundView.setRoundType(RoundType.ALL);
        backgroundView.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        backgroundView.setRoundType(RoundType.ALL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the HiveView reference set by setHiveView.
        focusView = null;
    }
}
