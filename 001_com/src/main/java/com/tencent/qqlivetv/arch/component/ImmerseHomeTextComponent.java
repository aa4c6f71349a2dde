/*
 * Stacks a title of up to two lines above a one-line subtitle, both limited to 780 design units.
 * onMeasure sizes the title box to its text at the top left and puts the subtitle 24 units below
 * it across the full width. The setters change text or size and invalidate. The view from
 * setAnchorView is held until onDestroy clears it.
 */
package com.tencent.qqlivetv.arch.component;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.lanvenex.video.ResourceIds;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

public class ImmerseHomeTextComponent extends TVBaseComponent {
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;

    private View anchorView;
    /**
     * Width limit shared by title and subtitle.
     */
    private int textMaxWidth = 780;

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setTitleText(String text) {
        titleText.setTextIfChanged(text);
        invalidate();
    }

    public void setTitleSize(int size) {
        titleText.setTextSizeDesign(size);
        invalidate();
    }

    /**
     * This setter invalidates, like the others.
     */
    public void setSubtitleText(String text) {
        subtitleText.setTextIfChanged(text);
        invalidate();
    }

    public void setSubtitleSize(int size) {
        subtitleText.setTextSizeDesign(size);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean force, ComponentLayout.LayoutSize size) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, force, size);
        int w = getWidth();

        titleText.setMaxWidthDesign(textMaxWidth);
        int tw = titleText.getWidthDesign();
        int th = titleText.getHeightDesign();
        titleText.setVisibleBounds(0, 0, tw, th);

        subtitleText.setMaxWidthDesign(textMaxWidth);
        // With no subtitle text, -24 cancels the gap, so the subtitle's bottom equals the title's
        // bottom, e.g. th=60 gives top 84 and bottom 60.
        int sh = -24;
        if (!TextUtils.isEmpty(subtitleText.getText())) {
            sh = subtitleText.getHeightDesign();
        }
        // The subtitle spans the full component width while the title box is only as wide as its
        // text.
        subtitleText.setVisibleBounds(0, th+24, w, sh+th+24);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(titleText, subtitleText);

        titleText.setMaxLines(2);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTitleText));
        titleText.setTextSizeDesign(44);
        titleText.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        // Line spacing multiplier applied between the title's two lines.
        titleText.setSpacingMult(1.325f);

        subtitleText.setMaxLines(1);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextSecondary));
        subtitleText.setTextSizeDesign(28);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        anchorView = null;
    }
}
