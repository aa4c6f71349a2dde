/*
 * Lays out a pay panel header with a cover image on the left and, to its right, a two-line
 * description, a one-unit divider and a single-line title below that divider. setTitle shows or
 * hides the title and divider together. onMeasure reads the divider's visibility to choose where
 * the description sits, so a change in that visibility must lead to a new layout. setDescription
 * builds its text through ColorParser from the primary and accent text colors.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;
import jq.ColorParser;

public class PayHeaderComponent extends TVBaseComponent {

    ImageComponent coverView;
    MarqueeTextDrawable descView;
    /**
     * Drawn as a bar one design unit high (top 192, bottom 193) in the divider color; its
     * visibility flag also decides where onMeasure places the description.
     */
    ColorDrawableView tagView;
    MarqueeTextDrawable titleView;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize size) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, size);
        getDesignWidth();
        getDesignHeight();
        coverView.setVisibleBounds(60, 0, 280, 308);
        tagView.setVisibleBounds(360, 192, 1185, 193);
        titleView.setVisibleBounds(360, 217, 1185, 262);
        descView.setMaxWidthDesign(825);
        // With the divider shown, the description sits in 24–184, above the divider at 192 and the
        // title at 217; without it, the same 160-unit box moves down to 99–259.
        if(tagView.isVisibleFlag()){
            descView.setVisibleBounds(360, 24, 1185, 184);
        }else {
            descView.setVisibleBounds(360, 99, 1185, 259);
        }
        coverView.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        coverView.setRoundType(RoundType.ALL);
    }

    public void setCover(Drawable drawable){
        coverView.setDrawable(drawable);
    }

    public void setTitle(String text){
        // Captured before the change so that layout is requested only when the divider's
        // visibility actually flips, since that flag is what onMeasure reads to place the
        // description.
        boolean oldVisible = tagView.isVisibleFlag();
        // Empty or null text hides both the title and the divider; the previous title text is not
        // touched, only no longer drawn.
        if(TextUtils.isEmpty(text)){
            titleView.setVisible(false);
            tagView.setVisible(false);
        }else {
            titleView.setVisible(true);
            tagView.setVisible(true);
            titleView.setTextIfChanged(text);
        }
        if(oldVisible != tagView.isVisibleFlag()){
            requestLayout();
        }
    }

    public void setDescription(String text){
        CharSequence str = ColorParser.parseColorText(
                text,
                DrawableGetter.getColor(com.lanvenex.video.ResourceIds.textPrimary),
                DrawableGetter.getColor(com.lanvenex.video.ResourceIds.accent));
        descView.setTextIfChanged(str);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(coverView, descView, tagView, titleView);

        descView.setTextSizeDesign(39);
        descView.setFakeBold(true);
        descView.setGravity(Gravity.LEFT);
        descView.setSpacingAddDesign(16);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setMaxLines(2);


        tagView.setColor(DrawableGetter.getColor(ResourceIds.divider));


        titleView.setTextSizeDesign(32);
        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.textSecondary));
        titleView.setMaxLines(1);

        // Both start hidden, so the description first lays out in the lower box until setTitle
        // receives non-empty text.
        titleView.setVisible(false);
        tagView.setVisible(false);
    }
}
