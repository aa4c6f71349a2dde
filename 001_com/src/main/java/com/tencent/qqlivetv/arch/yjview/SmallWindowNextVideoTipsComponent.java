/*
 * Draws a 72-high tip pill holding a title followed by a subtitle, with a width that grows with
 * both texts. The setters do nothing before creation. They call requestLayout rather than
 * invalidate, because new text changes the measured width.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.text.TextUtils;
import android.view.Gravity;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import layout.ComponentLayout;

public class SmallWindowNextVideoTipsComponent extends BaseComponent {

    MarqueeTextDrawable title;
    MarqueeTextDrawable subtitle;
    ImageComponent bg;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, layoutSize);
        // 32 of padding on each side plus an 8 gap. Texts 120 and 200 wide give a width of
        // 64+120+8+200=392.
        int width = (64 + title.getWidthDesign() + 8 + subtitle.getWidthDesign());
        layoutSize.setSize(width, 72);
        bg.setVisibleBounds(0, 0, width, 72);

        title.setVisibleBounds(32, 0, 32 + title.getWidthDesign(), 72);
        // The subtitle follows the title's right edge, so the title must be placed first. Both
        // texts fill the full 72 height and are centered vertically by gravity.
        subtitle.setVisibleBounds(title.getVisibleRight() + 8, 0, title.getVisibleRight() + 8 + subtitle.getWidthDesign(), 72);
    }

    public void setTitle(CharSequence title) {
        if (!isCreated()) {
            return;
        }
        this.title.setTextIfChanged(title);
        requestLayout();
    }

    public void setSubtitle(CharSequence subTitle) {
        if (!isCreated()) {
            return;
        }
        this.subtitle.setTextIfChanged(subTitle);
        requestLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(bg, title, subtitle);
        bg.setDrawable(DrawableGetter.getDrawable(R.drawable.smallWindowTipsBackground));

        title.setTextColor(DrawableGetter.getColor(ResourceIds.smallWindowTipsTitle));
        title.setTextSizeDesign(28.0F);
        title.setGravity(Gravity.CENTER_VERTICAL);

        subtitle.setTextColor(DrawableGetter.getColor(ResourceIds.primaryText));
        subtitle.setMaxLines(1);
        // Only the subtitle is capped, at 238 with an ellipsis; no max width is set for the title
        // here.
        subtitle.setMaxWidthDesign(238);
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        subtitle.setTextSizeDesign(28.0F);
        subtitle.setGravity(Gravity.CENTER_VERTICAL);

    }

}
