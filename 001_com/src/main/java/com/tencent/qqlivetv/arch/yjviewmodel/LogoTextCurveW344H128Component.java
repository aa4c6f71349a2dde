/*
 * Draws a 344 by 128 rounded card that shows either a logo drawable or a text drawable over a
 * translucent white backing. onCreate builds the two drawable canvases, registers textView as the
 * focused element and logoView as the unfocused one, and rounds both with the shared border width.
 * initBackground adds the color backing, and both layout methods give every canvas the same full
 * 344x128 rect.
 */
package com.tencent.qqlivetv.arch.yjviewmodel;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.ColorCanvas;
import com.lanvenex.video.hive.canvas.DrawableCanvas;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

/**
 * 344*128的logo或是纯text
 */
public class LogoTextCurveW344H128Component extends TVBaseComponent {
    ColorCanvas backgroundView;
    DrawableCanvas logoView;
    DrawableCanvas textView;

    @Override
    public void onCreate() {
        super.onCreate();
        logoView = DrawableCanvas.obtain();
        textView = DrawableCanvas.obtain();
        addElement(logoView, new Element[]{textView});
        setFocusedElements(new Element[]{textView});
        setUnfocusedElements(new Element[]{logoView});

        logoView.setRoundType(RoundType.ALL);
        logoView.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        textView.setRoundType(RoundType.ALL);
        textView.setRadius(DesignUIUtils.DesignConstants.borderWidth);
    }

    @Override
    protected void initBackground() {
        super.initBackground();
        backgroundView = ColorCanvas.obtain();
        backgroundView.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        backgroundView.setRoundType(RoundType.ALL);
        backgroundView.setColor(DrawableGetter.getColor(R.color.ui_color_white_10));
        addElement(backgroundView, new Element[0]);
        setEasyDrawElement(backgroundView);
    }

    @Override
    protected void layoutBackground() {
        super.layoutBackground();
        backgroundView.setDesignRect(0, 0, 344, 128);
    }

    @Override
    public void layoutContent() {
        super.layoutContent();
        logoView.setDesignRect(0, 0, 344, 128);
        textView.setDesignRect(0, 0, 344, 128);
    }

    /**
     * A non-null logo hides the color backing so the logo image stands alone. A null logo leaves
     * the backing's visibility as it is, so once hidden it stays hidden.
     */
    public void setLogoDrawable(Drawable drawable) {
        logoView.setDrawable(drawable);
        if (drawable != null) {
            backgroundView.setVisible(false);
        }
        requestLayout();
    }

    public DrawableCanvas getLogoView() {
        return logoView;
    }

    /**
     * Unlike setLogoDrawable, this neither touches the backing nor requests a layout.
     */
    public void setTextDrawable(Drawable drawable) {
        textView.setDrawable(drawable);
    }

    public DrawableCanvas getTextView() {
        return textView;
    }
}
