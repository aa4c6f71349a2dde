/*
 * Draws the ticket card as a single component 982 by 322 design units. It has an image anchored to
 * the top right, a rotatable image panel on the left, and three one-line texts (title, info,
 * footer) stacked from x 344. DetailTicketViewModel feeds it through the setters, which do nothing
 * before onCreate, and onMeasure places each element from its measured size.
 * DetailTicketComponent_LordaTo fills and releases the element fields.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

/**
 * 票据公用部分
 *
 * @see DetailTicketComponent_LordaTo
 */
public class DetailTicketComponent extends BaseComponent {

    @Override
    protected void onMeasure(int givenX, int givenY, boolean focused, ComponentLayout.LayoutSize outSize) {
        super.onMeasure(givenX, givenY, focused, outSize);
        outSize.setSize(ROOT_WIDTH, ROOT_HEIGHT);

        // Poster bounds follow the drawable's own size: a drawable 300 by 200 lands at x 592 to
        // 892 and y 0 to 200.
        final int imageWidth = posterImage.getDrawableWidth();
        final int imageHeight = posterImage.getDrawableHeight();
        posterImage.setVisibleBounds(912 - 20 - imageWidth, 0, 912 - 20, 0 + imageHeight);
        //背景金色背景
        backgroundImage.setVisibleBounds(88, 24, 284, ROOT_HEIGHT - 24);
        titleText.setVisibleBounds(344, 26, 344 + titleText.getWidthDesign(), 26 + titleText.getHeightDesign());
        infoText.setVisibleBounds(344, 100, 344 + infoText.getWidthDesign(), 100 + infoText.getHeightDesign());
        // The footer follows the info text's actual bottom plus 10; for example, an info bottom of
        // 140 puts the footer top at 150.
        final int footerTop = infoText.getDesignBottom() + 10;
        footerText.setVisibleBounds(344, footerTop, 344 + footerText.getWidthDesign(), footerTop + footerText.getHeightDesign());
    }

    public ImageComponent getPosterView() {
        return posterImage;
    }

    public void setInfoText(String infoText) {
        if (isCreated()) {
            this.infoText.setTextIfChanged(infoText);
        }
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        if (isCreated()) {
            // A new BitmapDrawable is made on each call, using the app resources so that screen
            // density applies.
            BitmapDrawable bd = new BitmapDrawable(ApplicationConfig.getResources(), bitmap);
            backgroundImage.setDrawable(bd);
        }
    }

    public void setBackgroundTransform(float rotateDegree, float rotateCenterX, float rotateCenterY) {
        if (isCreated()) {
            // The pivot is set before the rotation; DetailTicketViewModel passes 0 or 1 on each
            // axis for the chosen corner, and 360 minus the server angle.
            backgroundImage.setPivotX(rotateCenterX);
            backgroundImage.setPivotY(rotateCenterY);
            backgroundImage.setRotation(rotateDegree);
        }
    }

    public void setFooterText(String footerText) {
        if (isCreated()) {
            this.footerText.setTextIfChanged(footerText);
        }
    }

    public void setPosterDrawable(Drawable drawable) {
        if (isCreated()) {
            posterImage.setDrawable(drawable);
            // A layout is requested because onMeasure sizes the poster bounds from its drawable.
            requestLayout();
        }
    }

    public void setTitleText(String titleText) {
        if (isCreated()) {
            this.titleText.setTextIfChanged(titleText);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All five elements are registered here, once; onMeasure then places them.
        addElement(posterImage, backgroundImage, titleText, infoText, footerText);
        //标题
        titleText.setTextSizeDesign(40.0F);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextTitle));
        titleText.setFakeBold(true);
        titleText.setMaxLines(1);
        // All three texts share the 520 width cap and end with an ellipsis when longer.
        titleText.setMaxWidthDesign(520);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        //附加信息
        infoText.setTextSizeDesign(28.0F);
        infoText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextInfo));
        infoText.setMaxLines(1);
        infoText.setMaxWidthDesign(520);
        infoText.setEllipsize(TextUtils.TruncateAt.END);
        //底部备注
        footerText.setTextSizeDesign(28.0F);
        footerText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextFooter));
        footerText.setMaxLines(1);
        footerText.setMaxWidthDesign(520);
        footerText.setEllipsize(TextUtils.TruncateAt.END);
    }

    //ui
    ImageComponent posterImage;
    ImageComponent backgroundImage;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable infoText;
    MarqueeTextDrawable footerText;

    private static final int ROOT_WIDTH = 982;
    private static final int ROOT_HEIGHT = 322;
}
