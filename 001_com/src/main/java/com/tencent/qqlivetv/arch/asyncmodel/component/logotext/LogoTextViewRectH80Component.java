/*
 * Draws a rounded card in two layers. A background fill with primaryText makes up the unfocused
 * set, and a highlight-colored fill with secondaryText makes up the focused set. initViews
 * registers and styles the elements at text size 26. onLayoutChanged rebuilds both radius-6
 * drawables and sizes them to the design size, and setTexts feeds the two captions.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.utils.ThemeResUtils;
import layout.ComponentLayout;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextViewRectH80Component extends TVBaseComponent {

    ImageComponent backgroundImage;
    ImageComponent logoImage;

    MarqueeTextDrawable primaryText;
    MarqueeTextDrawable secondaryText;

    @Override
    protected void onLayoutChanged(int l, int t, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onLayoutChanged(l, t, changed, layoutSize);
        int width = getDesignWidth();
        int height = getDesignHeight();
        // Both drawables are recreated on each layout, so the highlight color is taken from
        // ThemeResUtils at layout time.
        backgroundImage.setDrawable(DesignUIUtils.createRoundDrawable(6,resolveColor(R.color.rect_background)));
        backgroundImage.setVisibleBounds(0,0,width,height);

        int radius=6;
        logoImage.setDrawable(DesignUIUtils.createRoundDrawable(radius,resolveColor(ThemeResUtils.getHighlightColorRes())));
        logoImage.setVisibleBounds(0,0,width,height);

        // At width 240, each text gets bounds 10 to 230 and a maximum width of 220, leaving 10 on
        // each side.
        primaryText.setMaxWidthDesign(width-20);
        primaryText.setVisibleBounds(10,0,width-10,height);

        secondaryText.setMaxWidthDesign(width-20);
        secondaryText.setVisibleBounds(10,0,width-10,height);
    }

    /**
     * leftTxt goes to the unfocused primaryText and rightTxt to the focused secondaryText. A null
     * field is skipped, and setTextIfChanged leaves an equal string untouched.
     */
    public void setTexts(String leftTxt,String rightTxt) {
        if (null!=primaryText){
            primaryText.setTextIfChanged(leftTxt);
        }
        if (null!=secondaryText){
            secondaryText.setTextIfChanged(rightTxt);
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        addElement(backgroundImage,logoImage,primaryText,secondaryText);

        setUnfocusedElements(backgroundImage,primaryText);
        setFocusedElements(logoImage,secondaryText);

        primaryText.setTextColor(resolveColor(R.color.text_secondary));
        primaryText.setTextSizeDesign(26f);
        primaryText.setMaxLines(1);
        primaryText.setEllipsize(TextUtils.TruncateAt.END);
        primaryText.setGravity(Gravity.CENTER);

        secondaryText.setTextColor(resolveColor(R.color.text_secondary_focused));
        secondaryText.setTextSizeDesign(26f);
        secondaryText.setMaxLines(1);
        // The focused text scrolls as a marquee with loop count -1 in fake bold, while primaryText
        // is cut with an ellipsis.
        secondaryText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        secondaryText.setLoopCount(-1);
        secondaryText.setGravity(Gravity.CENTER);
        secondaryText.setFakeBold(true);
    }
}
