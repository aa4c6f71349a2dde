/*
 * Draws a fixed-size bubble made of a background image, a bold one-line title with a one-line
 * subtitle beneath it, and an icon on the right. onCreate registers the four elements and styles
 * the text once. onMeasure then places them at fixed design coordinates, taking the subtitle's
 * position from the title's measured height. Each setter changes one element and calls invalidate
 * so that the next draw shows the change.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import layout.ComponentLayout;

/**
 * 超级会员气泡UI
 */
public class SVIPBubbleComponent extends TVBaseComponent {

    ImageComponent bg;
    MarqueeTextDrawable title;
    MarqueeTextDrawable subtitle;
    ImageComponent icon;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, layoutSize);
        bg.setVisibleBounds(0, 0, 412, 130);
        title.setVisibleBounds(32, 32, 283, 57);
        // The subtitle starts 12 below the title's bottom and is 24 high. For example, a title
        // height of 32 gives a top of 32+32+12=76 and a bottom of 100.
        subtitle.setVisibleBounds(32, 32 + title.getHeightDesign() + 12, 283, 32 + title.getHeightDesign() + 12 + 24);
        icon.setVisibleBounds(302, 16, 392, 106);
    }

    public void setIcon(Drawable drawable) {
        icon.setDrawable(drawable);
        invalidate();
    }

    public ImageComponent getBg() {
        return bg;
    }

    public ImageComponent getIcon() {
        return icon;
    }

    public void setBg(Drawable drawable) {
        bg.setDrawable(drawable);
        invalidate();
    }

    public void setTitle(CharSequence title) {
        this.title.setTextIfChanged(title);
        invalidate();
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle.setTextIfChanged(subtitle);
        invalidate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(bg, title, subtitle, icon);

        bg.setGravity(Gravity.RIGHT | Gravity.TOP);
        icon.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        title.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.svipBubbleTitle));
        title.setFakeBold(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setMaxLines(1);
        title.setTextSizeDesign(24.0F);
        // 251 is the width of the 32..283 text box, so longer text ends in an ellipsis instead of
        // running under the icon at 302.
        title.setMaxWidthDesign(251);

        subtitle.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.svipBubbleSubtitle));
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        subtitle.setMaxLines(1);
        subtitle.setTextSizeDesign(22.0F);
        subtitle.setMaxWidthDesign(251);
    }

}
