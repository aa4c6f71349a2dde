/*
 * Lays out a chase-info block without a cid: a title line, a subtitle line below it, an image and
 * a thin bottom bar, each at fixed coordinates. When the title or subtitle text is empty or null,
 * a string resource is shown in its place, so the line still shows a hint.
 */
package com.tencent.qqlivetv.detail.solrania.chase.chaseinfo.noncid;

import android.text.SpannableString;
import android.text.TextUtils;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.utils.GradientBackgrounds;

import app.ui.TypedTagHelper;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class HalfScreenChaseInfoNoCidComponent extends CPPosterComponent {
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    ImageComponent bottomBar;


    public void setSubtitle(CharSequence text) {
        // The fallback is applied before toString, so a null subtitle never reaches that call;
        // turning the text into a String drops any spans the caller passed.
        text=TextUtils.isEmpty(text) ? ApplicationConfig.getAppContext().getString(R.string.emptyHint) : text;
        SpannableString ss = TypedTagHelper.createPlaceholderText(text.toString(), 24, false);
        subtitleText.setTextIfChanged(ss);
        requestLayout();
    }

    @Override
    protected void onMeasure(int alpha, int width, boolean focusGainAnim, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(alpha, width, focusGainAnim, layoutSize);
    }

    @Override
    public void layoutImages(int imageWidth, int imageHeight) {
        super.layoutImages(imageWidth, imageHeight);
        // The title sits at the top-left and the subtitle starts 60 below it; the image spans
        // 622x198 from (90, 136), and the bar is 828 wide and 2 high at y 368.
        titleText.setVisibleBounds(0, 0, titleText.getWidthDesign(), titleText.getHeightDesign());
        subtitleText.setVisibleBounds(0,60,subtitleText.getWidthDesign(),60+subtitleText.getHeightDesign());
        mainImage.setVisibleBounds(90, 136, 712, 334);
        bottomBar.setVisibleBounds(0, 368, 828, 370);
    }

    @Override
    public void setContentDesc(CharSequence text) {
        // As in setSubtitle, null or empty text is replaced by a string resource before it is
        // compared and shown.
        text=TextUtils.isEmpty(text) ? ApplicationConfig.getAppContext().getString(R.string.defaultText) : text;
        titleText.setTextIfChanged(text);
        requestLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(titleText, subtitleText, bottomBar);
        titleText.setTextSizeDesign(40f);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.primaryTextColor));
        titleText.setMaxLines(1);

        subtitleText.setTextSizeDesign(24f);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.secondaryTextColor));
        subtitleText.setMaxLines(1);
        bottomBar.setDrawable(GradientBackgrounds.createPageBackground());

    }
}
