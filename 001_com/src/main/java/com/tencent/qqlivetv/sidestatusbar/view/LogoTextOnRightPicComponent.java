package com.tencent.qqlivetv.sidestatusbar.view;

import androidx.databinding.Observable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import layout.ComponentLayout;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPBaseLogoTextAnimationRectComponent;

/**
 * Lays out a card with a centred icon followed by one line of scrolling text, an unfocused and a
 * focused background, two icon nodes and a full-card lottie layer. The title and subtitle picture
 * URLs load through CssNetworkDrawable. Property-change listeners copy loaded bitmaps into
 * logoImage and focusLogoImage, and a loaded subtitle picture moves logoImage into the unfocused
 * set. Otherwise it goes back through setNormalElement. onMeasure recomputes every rect and resets
 * the animation progress, and onRecycle clears both network drawables.
 */
public class LogoTextOnRightPicComponent extends CPBaseLogoTextAnimationRectComponent {

    /**
     * Each drawable is loaded by URL and is watched by the listener registered in the matching
     * setter.
     */
    private CssNetworkDrawable titlePicDrawable = new CssNetworkDrawable();
    private CssNetworkDrawable subtitlePicDrawable = new CssNetworkDrawable();

    @Override
    public void onCreate() {
        super.onCreate();

        // The base has already added unfocusedElement (the unfocused background) at the bottom.
        addElement(backgroundImage, logoImage, focusLogoImage, lottieDrawable, textView);

        // backgroundImage serves as the focus background here, while unfocusedElement holds the
        // plain one.
        setFocusedElement(backgroundImage, focusLogoImage);

        setUnFocusElement(unfocusedElement);
        unfocusedElement.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray_corner_radius26));
        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_focus_radius26));

        textView.setTextSize(28);
        textView.setMarqueeEnabled(true, -1);
        textView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMarqueeRepeatLimit(-1);
        textView.setMaxLines(1);
    }

    @Override
    protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize wrapper) {
        super.onMeasure(l, t, changed, wrapper);
        final int margin = 34;
        int w = getWidth();
        int h = getHeight();
        unfocusedElement.setDesignRect(-margin, -margin, w + margin, h + margin);
        // Both backgrounds extend 34 beyond each card edge.
        backgroundImage.setDesignRect(-margin, -margin, w + margin, h + margin);

        final int iconLength = 48;
        int textW = textView.getTextWidth();
        int textT;
        final int spacing = 5;
        // The text width is capped so that the icon and text fit, and the pair is centred; for
        // example w=300 with text width 100 puts the icon at 73.
        if (textW > w - iconLength - spacing) {
            // For example, with w=200 the text can be at most 147 wide, so any longer text is
            // capped to 147 and the icon starts at 0.
            textW = w - iconLength - spacing;
        }
        int iconL = (w - iconLength - spacing - textW) / 2;
        int iconR = iconL + iconLength;
        // The 48-pixel icon is centred vertically. With h=100 it spans 26 to 74.
        int iconT = (h - iconLength) >> 1;
        int iconB = (h + iconLength) >> 1;

        logoImage.setDesignRect(iconL, iconT, iconR, iconB);
        focusLogoImage.setDesignRect(iconL, iconT, iconR, iconB);

        textT = textView.getTextHeight();
        // The text starts 5 pixels right of the icon and is centred vertically on its own height.
        iconL = iconR + spacing;
        textView.setDesignRect(iconL, (h - textT) >> 1, iconL + textW, (h + textT) >> 1);

        lottieDrawable.setDesignRect(0, 0, w, h);
        // The animation progress is reset to 0.45 on every measure.
        setProgress(0.45F);
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
        // Clears both network drawables. The property-change listeners stay registered.
        titlePicDrawable.clear();
        subtitlePicDrawable.clear();
    }

    public void setTitleColor(int color) {
        textView.setTextColor(color);
    }

    public void setSubtitleSize(int size) {
        textView.setTextSize((float) size);
    }

    public void setTitlePicUrl(String url) {
        // The listener is added before setUrl, so a change caused by the new URL reaches it.
        titlePicDrawable.addOnPropertyChangedCallback(titlePicListener);
        titlePicDrawable.setUrl(url);
    }

    public void setSubtitlePicUrl(String url) {
        subtitlePicDrawable.addOnPropertyChangedCallback(subtitlePicListener);
        subtitlePicDrawable.setUrl(url);
    }

    private Observable.OnPropertyChangedCallback titlePicListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable drawable, int what) {
            Drawable realDrawable = ((CssNetworkDrawable) drawable).getDrawable();
            // Anything other than a BitmapDrawable, including null, empties logoImage.
            if (realDrawable instanceof BitmapDrawable) {
                logoImage.setDrawable(realDrawable);
            } else {
                logoImage.setDrawable(null);
            }
        }
    };

    private Observable.OnPropertyChangedCallback subtitlePicListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable drawable, int what) {
            Drawable realDrawable = ((CssNetworkDrawable) drawable).getDrawable();
            if (realDrawable instanceof BitmapDrawable) {
                focusLogoImage.setDrawable(realDrawable);
                // With a loaded subtitle picture, logoImage becomes part of the unfocused set,
                // opposite focusLogoImage. Without one, it returns to setNormalElement.
                setUnFocusElement(logoImage);
            } else {
                focusLogoImage.setDrawable(null);
                setNormalElement(logoImage);
            }
        }
    };

    @Override
    public void setFocusDrawable(Drawable d) {
        backgroundImage.setDrawable(d);
        // Unlike the left-logo card, this also requests a layout after replacing the focus
        // background.
        requestLayout();
    }

    public CssNetworkDrawable getTitlePicDrawable() {
        return titlePicDrawable;
    }

    public CssNetworkDrawable getSubtitlePicDrawable() {
        return subtitlePicDrawable;
    }
}
