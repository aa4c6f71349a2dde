/*
 * Shows a 340x140 poster tile with separate unfocused and focused images, both rounded to an
 * 8-pixel radius, plus a focus shadow that spreads 60 pixels around the tile. Each image comes
 * either from a URL through a CssNetworkDrawable holder, whose callback copies a loaded bitmap
 * into the matching element, or from a fallback resource when the URL is empty. onFocusChanged
 * switches element visibility while onDrawContent chooses elements by isFocused, so the two follow
 * the same focus state. recycle removes both callbacks and resets the holders, so later changes in
 * them no longer reach this view's elements.
 */
package com.tencent.qqlivetv.detail.view;

import android.content.Context;
import androidx.databinding.Observable;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;

/**
 * w = 340,h = 140
 */
public class PosterW340H140View extends SpecifySizeView {

    //poster
    private CanvasDrawableElement focusedBackground = new CanvasDrawableElement();
    /**
     * Protected, so subclasses can reach the shadow element directly.
     */
    protected CanvasDrawableElement focusShadow = new CanvasDrawableElement();
    private CanvasDrawableElement unfocusedBackground = new CanvasDrawableElement();

    private CssNetworkDrawable unFocusedNetworkDrawable = new CssNetworkDrawable();
    private CssNetworkDrawable focusedNetworkDrawable = new CssNetworkDrawable();


    public PosterW340H140View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public PosterW340H140View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PosterW340H140View(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        addDrawElement(focusedBackground);
        addDrawElement(unfocusedBackground);
        addDrawElement(focusShadow);
        focusedBackground.setDrawMode(7);
        focusShadow.setDrawMode(6);

        focusedBackground.setRadius(8.0f);
        focusedBackground.setRoundCorner(true, RoundType.ALL);
        unfocusedBackground.setRadius(8.0f);
        unfocusedBackground.setRoundCorner(true, RoundType.ALL);
        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
    }

    @Override
    public void onDesignSizeChanged(int w, int h) {
        super.onDesignSizeChanged(w, h);

        // Only the unfocused image gets its rect on a design-size change; the focused image is
        // sized in onLayoutElements.
        unfocusedBackground.setDesignRect(0, 0, w, h);
        focusShadow.setDesignRect(-60, -60, w + 60, h + 60);
    }

    @Override
    public void onLayoutElements(int left, int top, boolean changed) {
        super.onLayoutElements(left, top, changed);

        // left and top serve as width and height here, so 340 and 140 give the images 0,0 to
        // 340,140 and the shadow -60,-60 to 400,200.
        unfocusedBackground.setDesignRect(0, 0, left, top);
        focusedBackground.setDesignRect(0, 0, left, top);
        focusShadow.setDesignRect(-60, -60, left + 60, top + 60);

    }

    @Override
    protected void onDrawBackground(Canvas canvas) {
        // The background pass paints only the unfocused image.
        unfocusedBackground.drawBackground(canvas);
    }

    @Override
    protected void onDrawContent(Canvas canvas) {
        if(isFocused()) {
            // The shadow is drawn first so the focused image sits on top of it.
            focusShadow.draw(canvas);
            focusedBackground.draw(canvas);
        } else {
            unfocusedBackground.draw(canvas);
        }
    }

    @Override
    protected void onDrawAll(Canvas canvas) {
        onDrawContent(canvas);
    }

    @Override
    public void recycle() {
        super.recycle();

        // Also clears the default shadow loaded in initView, so after reuse a shadow shows only if
        // setFocusShadowDrawable provides one.
        focusedBackground.setDrawable(null);
        unfocusedBackground.setDrawable(null);
        focusShadow.setDrawable(null);
        unFocusedNetworkDrawable.removeOnPropertyChangedCallback(unFocusedCallback);
        focusedNetworkDrawable.removeOnPropertyChangedCallback(focusedCallback);
        unFocusedNetworkDrawable.reset();
        focusedNetworkDrawable.reset();
    }

    public void loadUnFocusedImage(String url, int defaultResId) {
        // A null or empty URL applies the fallback resource at once. Otherwise the callback is
        // attached before setUrl so the loaded result lands in unfocusedBackground.
        if (!TextUtils.isEmpty(url)) {
            unFocusedNetworkDrawable.addOnPropertyChangedCallback(unFocusedCallback);
            unFocusedNetworkDrawable.setUrl(url);
        } else {
            unfocusedBackground.setDrawable(DrawableGetter.getDrawable(defaultResId));
        }
    }

    public void loadFocusedImage(String url, int defaultResId) {
        if (!TextUtils.isEmpty(url)) {
            focusedNetworkDrawable.addOnPropertyChangedCallback(focusedCallback);
            focusedNetworkDrawable.setUrl(url);
        } else {
            focusedBackground.setDrawable(DrawableGetter.getDrawable(defaultResId));
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Visibility mirrors the choice onDrawContent makes, so only the elements for the current
        // state are shown.
        if(gainFocus) {
            focusedBackground.setVisible(true);
            focusShadow.setVisible(true);
            unfocusedBackground.setVisible(false);
        } else {
            focusedBackground.setVisible(false);
            focusShadow.setVisible(false);
            unfocusedBackground.setVisible(true);
        }
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadow.setDrawable(drawable);
    }

    /**
     * Non-bitmap results clear the image rather than keeping any fallback set earlier.
     */
    private Observable.OnPropertyChangedCallback unFocusedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable o, int i) {
            CssNetworkDrawable networkDrawable = (CssNetworkDrawable) o;
            Drawable drawable = networkDrawable.getDrawable();
            if(drawable instanceof BitmapDrawable) {
                unfocusedBackground.setDrawable(drawable);
            } else {
                unfocusedBackground.setDrawable(null);
            }
        }
    };

    private Observable.OnPropertyChangedCallback focusedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable o, int i) {
            CssNetworkDrawable networkDrawable = (CssNetworkDrawable) o;
            Drawable drawable = networkDrawable.getDrawable();
            if(drawable instanceof BitmapDrawable) {
                focusedBackground.setDrawable(drawable);
            } else {
                focusedBackground.setDrawable(null);
            }
        }
    };

    public CssNetworkDrawable getUnFocusedNetworkDrawable() {
        return unFocusedNetworkDrawable;
    }

    public CssNetworkDrawable getFocusedNetworkDrawable() {
        return focusedNetworkDrawable;
    }

}
