package com.tencent.qqlivetv.sidestatusbar.view;

import androidx.databinding.Observable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import layout.ComponentLayout;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.yjview.BaseLogoTextAnimationRectComponent;

/**
 * Card with a 48px icon and a marquee title centred as a group; the pictures come from network
 * drawables.
 */
public class LogoTextOnRightPicComponent extends BaseLogoTextAnimationRectComponent {

    private CssNetworkDrawable titlePicDrawable = new CssNetworkDrawable();
    private CssNetworkDrawable subtitlePicDrawable = new CssNetworkDrawable();

    @Override
    public void onCreate() {
        super.onCreate();

        addElements(background, new Element[]{focusBackground, logo, focusLogo, animationRect, titleView});

        bindFocusNodes(focusBackground, focusLogo);

        bindNormalNodes(background);
        background.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray_corner_radius26));
        focusBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_focus_radius26));

        titleView.setTextSize(28);
        titleView.setMarqueeEnabled(true);
        titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setMaxLines(1);
    }

    @Override
    protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize wrapper) {
        super.onMeasure(l, t, changed, wrapper);
        final int margin = 34;
        int w = getWidth();
        int h = getHeight();
        background.setDesignRect(-margin, -margin, w + margin, h + margin);
        focusBackground.setDesignRect(-margin, -margin, w + margin, h + margin);

        final int iconLength = 48;
        int textW = titleView.getTextWidth();
        int textT;
        // The text width is capped so that the icon and text fit, and the pair is centred; for
        // example w=300 with text width 100 puts the icon at 76.
        if (textW > w - iconLength) {
            textW = w - iconLength;
        }
        int iconL = (w - iconLength - textW) / 2;
        int iconR = iconL + iconLength;
        int iconT = (h - iconLength) >> 1;
        int iconB = (h + iconLength) >> 1;
        final int spacing = 5;

        logo.setDesignRect(iconL, iconT, iconR, iconB);
        focusLogo.setDesignRect(iconL, iconT, iconR, iconB);

        textT = titleView.getTextHeight();
        iconL = iconR + spacing;
        titleView.setDesignRect(iconL, (h - textT) >> 1, iconL + textW, (h + textT) >> 1);

        animationRect.setDesignRect(0, 0, w, h);
        // The focus rect alpha is reset on every measure.
        setFocusRectAlpha(0.45F);
    }

    @Override
    protected void onRecycled() {
        super.onRecycled();
        titlePicDrawable.clear();
        subtitlePicDrawable.clear();
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setSubtitleSize(int size) {
        titleView.setTextSize((float) size);
    }

    public void setTitlePicUrl(String url) {
        // Each call adds the same listener again; the drawables are cleared on recycle.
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
            if (realDrawable instanceof BitmapDrawable) {
                logo.setDrawable(realDrawable);
            } else {
                logo.setDrawable(null);
            }
        }
    };

    private Observable.OnPropertyChangedCallback subtitlePicListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable drawable, int what) {
            Drawable realDrawable = ((CssNetworkDrawable) drawable).getDrawable();
            if (realDrawable instanceof BitmapDrawable) {
                focusLogo.setDrawable(realDrawable);
                // With a focus picture, the logo is shown only when not focused; without one, it
                // is shown in all states.
                bindNormalNodes(new Element[] {logo});
            } else {
                focusLogo.setDrawable(null);
                bindAllStateNodes(new Element[] {logo});
            }
        }
    };

    @Override
    public void setFocusBackground(Drawable d) {
        focusBackground.setDrawable(d);
        requestLayout();
    }

    public CssNetworkDrawable getTitlePicDrawable() {
        return titlePicDrawable;
    }

    public CssNetworkDrawable getSubtitlePicDrawable() {
        return subtitlePicDrawable;
    }
}
