/*
 * A menu tile with a background, a focus background, an icon, a focused icon, the base class's
 * Lottie animation and a marquee title. Two CssNetworkDrawable holders report their drawables
 * through property-change callbacks, which wrap bitmap drawables in CornerBitmapDrawable when
 * roundCorners is set and put the result into image or focusImage. resetImage and resetFocusImage
 * detach the matching callback and show a resource icon instead. On focus change, an external
 * selectedView, if set, is marked selected and scaled.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.databinding.Observable;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.FirstMenuDynamicItemInfo;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;

import app.shapes.CornerBitmapDrawable;
import layout.ComponentLayout;

public class FirstMenuItemComponent extends CPLottieComponent {

    ImageComponent background;
    ImageComponent focusBackground;

    ImageComponent image;
    ImageComponent focusImage;
    MarqueeTextDrawable title;
    /**
     * Read inside the callbacks when a drawable arrives, so a change affects only later loads.
     */
    public boolean roundCorners;
    private CssNetworkDrawable imageState = new CssNetworkDrawable();
    private CssNetworkDrawable focusImageState = new CssNetworkDrawable();

    /**
     * When null, focus changes skip the selection state and the scale animation.
     */
    private View selectedView;

    private Observable.OnPropertyChangedCallback imageListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int i) {
            Drawable drawable = ((CssNetworkDrawable) sender).getDrawable();
            // Only BitmapDrawable results are wrapped; other drawable types pass through
            // unchanged.
            if (roundCorners && drawable instanceof BitmapDrawable) {
                drawable = new CornerBitmapDrawable(((BitmapDrawable) drawable).getBitmap(), null, 0.0F);
            }
            image.setDrawable(drawable);
            requestInnerSizeChanged();
        }
    };

    private Observable.OnPropertyChangedCallback focusImageListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int i) {
            Drawable drawable = ((CssNetworkDrawable) sender).getDrawable();
            if (roundCorners && drawable instanceof BitmapDrawable) {
                drawable = new CornerBitmapDrawable(((BitmapDrawable) drawable).getBitmap(), null, 0.0F);
            }
            focusImage.setDrawable(drawable);
            requestInnerSizeChanged();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(background, focusBackground, image, focusImage, lottieDrawable, title);
        setFocusedElement(focusBackground, focusImage);

        background.setDrawable(DrawableGetter.getDrawable(R.drawable.menuItemBackground));
        focusBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.menuItemFocusBackground));
        title.setTextSizeDesign(28.0F);
        title.setGravity(Gravity.CENTER);
        title.setForceStateful(true);
        title.setTextColor(DrawableGetter.getColor(ResourceIds.menuTitleColor));
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        title.setLoopCount(-1);
        title.setMaxLines(1);
        setSpeed(0.45f);
    }

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        if (selectedView != null) {
            selectedView.setSelected(focused);
            // Scales to 1.08 when focused, with a longer duration (550) on gaining focus than on
            // losing it (300).
            VisibilityAnimator.animateScale(selectedView, focused, 1.08f, focused ? 550 : 300);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize preferSize) {
        super.onMeasure(widthSpec, heightSpec, changed, preferSize);
        int width = getWidth();
        background.setVisibleBounds(20, 20, width - 20, 160);
        focusBackground.setVisibleBounds(20, 20, width - 20, 160);
        // An 80×80 icon centred horizontally; example: width 200 gives x 60 to 140 at y 50 to 130.
        image.setVisibleBounds((width - 80) / 2, 50, (width + 80) / 2, 130);
        focusImage.setVisibleBounds((width - 80) / 2, 50, (width + 80) / 2, 130);
        lottieDrawable.setVisibleBounds(26, 26, width - 14, 166);
        lottieDrawable.setSpeed(0.45f);

        int titleHeightDesign = title.getHeightDesign();
        // The title's top sits at 180 unless the tile is too short; example: height 210 with a
        // 40-tall title gives min(180, 170) = 170.
        int y = Math.min(180, getHeight() - titleHeightDesign);
        title.setMaxWidthDesign(width - 60);
        title.setVisibleBounds(10, y, width - 10, y + titleHeightDesign);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        roundCorners = false;
        imageState.clear();
        selectedView = null;
    }

    public void resetImage(int iconRes) {
        // The callback is removed before clearing, so the holder no longer overwrites the resource
        // icon set below.
        imageState.removeOnPropertyChangedCallback(imageListener);
        imageState.clear();
        image.setDrawable(DrawableGetter.getDrawable(iconRes));
    }

    public void resetFocusImage(int iconRes) {
        focusImageState.removeOnPropertyChangedCallback(focusImageListener);
        focusImageState.clear();
        focusImage.setDrawable(DrawableGetter.getDrawable(iconRes));
    }

    public void setItemInfo(FirstMenuDynamicItemInfo itemInfo, boolean roundCorner) {
        roundCorners = roundCorner;
        // A null itemInfo still updates the rounding flag but keeps the current title.
        if (itemInfo != null) {
            title.setTextIfChanged(itemInfo.title);
        }
    }

    public void setTitle(String text) {
        title.setTextIfChanged(text);
        requestInnerSizeChanged();
    }
}
