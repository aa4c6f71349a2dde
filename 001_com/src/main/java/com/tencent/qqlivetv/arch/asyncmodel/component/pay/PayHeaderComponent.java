/*
 * Draws a payment panel header: a large one-line title, a subtitle below it and a text on the
 * right of the title row. onCreate adds the three parts and fixes their design rectangles and
 * styles. The setters only change text and request a new layout.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.pay;

import android.text.TextUtils;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.MarqueeTextDrawable;

public class PayHeaderComponent extends TVBaseComponent {
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable rightText;

    public void setTitle(String title) {
        this.titleText.setText(title);
        requestLayout();
    }

    public void setSubtitle(String subtitle) {
        this.subtitleText.setText(subtitle);
        // The subtitle part is hidden for null or empty text. Because positions are fixed, the
        // other parts do not move.
        this.subtitleText.setVisible(!TextUtils.isEmpty(subtitle));
        requestLayout();
    }

    public void setRightText(CharSequence text) {
        this.rightText.setText(text);
        requestLayout();
    }

    @Override // com.lanvenex.video.ui.view.component.TVBaseComponent
    public void onCreate() {
        super.onCreate();
        addElement(this.titleText, this.subtitleText, this.rightText);
        // The title takes x 0 to 584 and the right text x 616 to 828 in the top band, leaving a
        // gap of 32 between them. The subtitle spans the full 828 width starting at y 70.
        this.titleText.setDesignRect(0, 0, 584, 56);
        this.titleText.setFontSize(46.0f);
        this.titleText.setColor(DrawableGetter.getColor(ResourceIds.headerTitleColor));
        this.titleText.setEllipsize(TextUtils.TruncateAt.END);
        this.titleText.setMaxWidth(584);
        this.titleText.setMaxLines(1);
        this.subtitleText.setDesignRect(0, 70, 828, 122);
        this.subtitleText.setFontSize(28.0f);
        this.subtitleText.setColor(DrawableGetter.getColor(ResourceIds.headerSubtitleColor));
        this.subtitleText.setMaxWidth(828);
        this.subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        this.subtitleText.setMaxLines(1);
        this.rightText.setDesignRect(616, 18, 828, 56);
        this.rightText.setMaxLines(1);
        this.rightText.setColor(DrawableGetter.getColor(ResourceIds.headerSubtitleColor));
        this.rightText.setGravity(16); // Gravity.CENTER_VERTICAL
        this.rightText.setFontSize(26.0f);
    }
}
