/*
 * Draws a poster card: a gray backing slightly larger than the card, a centre-cropped image with
 * rounded corners filling it, a one-line caption near the bottom, and a focus shadow. Focus
 * changes switch the caption between end truncation and a scrolling marquee. setSubtitle updates
 * the text and content description only when the text actually changes.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.common.Element;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class PosterW260H230Component extends TVBaseComponent {
    com.lanvenex.video.hive.canvas.DrawableNode posterImage;
    com.lanvenex.video.hive.canvas.DrawableNode focusShadow;
    com.lanvenex.video.hive.canvas.TextNode subtitleText;
    com.lanvenex.video.hive.canvas.DrawableNode background;

    @Override
    public void onCreate() {
        super.onCreate();
        this.addElement(this.background, new Element[]{this.posterImage, this.subtitleText, this.focusShadow});
        this.setFocusedElement(new Element[]{this.focusShadow});
        this.background.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
        this.focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
        this.posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.posterImage.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        this.posterImage.setRoundType(RoundType.ALL);
        this.subtitleText.setFontSize(32.0F);
        this.subtitleText.setSingleLine(true);
        this.subtitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        // A limit of -1 lets the marquee repeat without end once focus switches the ellipsize mode
        // to MARQUEE.
        this.subtitleText.setMarqueeRepeatLimit(-1);
        this.subtitleText.setMaxLines(1);
        this.subtitleText.setEllipsize(TruncateAt.END);
        // 17 is Android's Gravity.CENTER, so the caption is centred within its rect.
        this.subtitleText.setGravity(17);
    }

    @Override
    protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize sizer) {
        super.onMeasure(l, t, changed, sizer);
        int width = this.getWidth();
        int height = this.getHeight();
        // The backing reaches 20px past each edge and the shadow 60px.
        this.background.setDesignRect(-20, -20, width + 20, height + 20);
        this.focusShadow.setDesignRect(-60, -60, width + 60, height + 60);
        this.posterImage.setDesignRect(0, 0, width, height);
        int textHeight = this.subtitleText.getContentHeight();
        // The max width matches the 20px inset on both sides; at width 260 the caption spans x 20
        // to 240, which is 220 wide.
        this.subtitleText.setMaxWidth(width - 40);
        // The caption's bottom sits 44px above the card's bottom; at height 230 it ends at y 186.
        this.subtitleText.setDesignRect(20, height - 44 - textHeight, width - 20, height - 44);
    }

    @Override
    protected void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);
        // Without focus the caption is cut off with an ellipsis; with focus it scrolls.
        this.subtitleText.setEllipsize(focus ? TruncateAt.MARQUEE : TruncateAt.END);
    }

    public void setSubtitle(CharSequence title) {
        // TextUtils.equals treats two nulls as equal, so unchanged text skips the description
        // update and the redraw.
        if (!TextUtils.equals(this.subtitleText.getText(), title)) {
            this.setContentDescription(title);
            this.subtitleText.setText(title);
            this.invalidate();
        }

    }

    @Override
    public void setFocusShadowDrawable(Drawable d) {
        this.focusShadow.setDrawable(d);
    }

    public void setPosterDrawable(Drawable d) {
        this.posterImage.setDrawable(d);
    }

    public com.lanvenex.video.hive.canvas.DrawableNode getPosterView() {
        return this.posterImage;
    }
}
