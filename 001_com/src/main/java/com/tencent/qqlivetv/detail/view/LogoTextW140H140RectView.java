/*
 * Draws a square tile from canvas elements: a gray card, a focus shadow, a logo with an optional
 * focused variant, one centred line of text and a corner flag that starts hidden. initView
 * registers the elements once and onLayoutElements positions them. onDrawContent then picks which
 * elements to draw from the focus state, and the focused logo replaces the normal one only when it
 * has a drawable. A logo is set either directly as a drawable or by URL through a
 * CssNetworkDrawable holder, whose callback copies a loaded BitmapDrawable into the matching
 * element. recycle clears the text, logos, flag and shadow so the view can be bound again.
 */
package com.tencent.qqlivetv.detail.view;

import android.content.Context;
import android.content.res.ColorStateList;
import androidx.databinding.Observable;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;

/**
 * w=140,h=140
 */
public class LogoTextW140H140RectView extends SpecifySizeView {

    private CanvasDrawableElement backgroundView = new CanvasDrawableElement();
    private CanvasDrawableElement focusShadow = new CanvasDrawableElement();
    private CanvasDrawableElement logoView = new CanvasDrawableElement();
    private CanvasDrawableElement focusLogoView = new CanvasDrawableElement();
    /**
     * URL holders for the two logos; their property callbacks push the loaded bitmap into logoView
     * and focusLogoView.
     */
    private CssNetworkDrawable logoDrawable = new CssNetworkDrawable();
    private CssNetworkDrawable focusLogoDrawable = new CssNetworkDrawable();

    protected CanvasTextElement mainText = new CanvasTextElement();
    protected CanvasDrawableElement newTag = new CanvasDrawableElement();

    public LogoTextW140H140RectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public LogoTextW140H140RectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public LogoTextW140H140RectView(Context context) {
        super(context);

        initView();
    }

    /**
     * Every element must be added to the base view here before it is laid out or drawn. The
     * new-update flag starts hidden and only appears after setIsNewVisible(true).
     */
    private void initView() {
        addDrawElement(backgroundView);
        addDrawElement(focusShadow);
        addDrawElement(logoView);
        addDrawElement(focusLogoView);
        addDrawElement(mainText);
        addDrawElement(newTag);

        backgroundView.setDrawMode(7);

        backgroundView.setDrawable(com.lanvenex.video.util.DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
        focusShadow.setDrawable(com.lanvenex.video.util.DrawableGetter.getDrawable(R.drawable.common_view_bg_normal));
        newTag.setDrawable(com.lanvenex.video.util.DrawableGetter.getDrawable(R.drawable.common_cornerflag_newupdate));
        newTag.setVisible(false);

        mainText.setTextSize(24.0f);
        mainText.setTextColor(DrawableGetter.getColor(R.color.cf1_color));
    }

    @Override
    public void onDesignSizeChanged(int w, int h) {
        super.onDesignSizeChanged(w, h);

        // The card overhangs each edge by 20 design pixels, so a 140x140 view gives a rect from
        // -20,-20 to 160,160.
        backgroundView.setDesignRect(-20, -20, w + 20, h + 20);
    }

    @Override
    public void onLayoutElements(int left, int top, boolean changed) {
        super.onLayoutElements(left, top, changed);

        // Here left and top are used as the view's width and height, so 140 and 140 give the
        // background and shadow -20..160 on both axes, the same as onDesignSizeChanged.
        backgroundView.setDesignRect(-20, -20, left + 20, top + 20);
        focusShadow.setDesignRect(-20, -20, left + 20, top + 20);

        // The logo box is a fixed 56x56 starting 42 from the left and 24 from the top, which
        // centres it horizontally in a width of 140.
        logoView.setDesignRect(42, 24, 98, 80);
        focusLogoView.setDesignRect(42, 24, 98, 80);

        // The corner flag sticks out 26 above the top edge and reaches x=134.
        newTag.setDesignRect(68, -26, 134, 14);

        int w = mainText.getTextWidth();
        int h = mainText.getTextHeight();
        // Centres the text horizontally but keeps at least 20 on each side. Text 60 wide in 140
        // gives x=40 and a rect 40..100. Text 120 wide gives x=10, which is raised to 20, so the
        // rect becomes 20..120.
        int x = (left - w) / 2;
        if(x < 20) {
            x = 20;
        }
        mainText.setDesignRect(x, 92, left - x, 92 + h);
    }

    @Override
    protected void onDrawBackground(Canvas canvas) {
        backgroundView.drawBackground(canvas);
    }

    @Override
    protected void onDrawContent(Canvas canvas) {
        // When focused, the focus shadow replaces the gray card. recycle nulls the shadow, so
        // after reuse it shows only if setFocusShadowDrawable supplies it again.
        if(isFocused()) {
            focusShadow.draw(canvas);
        } else {
            backgroundView.draw(canvas);
        }

        // While focused, the normal logo is still drawn if no focused logo has been set or loaded.
        if(isFocused() && focusLogoView.hasDrawable()) {
            focusLogoView.draw(canvas);
        } else {
            logoView.draw(canvas);
        }

        mainText.draw(canvas);

        newTag.draw(canvas);
    }

    @Override
    protected void onDrawAll(Canvas canvas) {
        onDrawContent(canvas);
    }

    @Override
    public void recycle() {
        super.recycle();

        mainText.setText(null);
        logoView.setDrawable(null);
        focusLogoView.setDrawable(null);
        newTag.setVisible(false);

        focusShadow.setDrawable(null);
        // Resetting the holders drops their URLs; the callbacks added by setLogo and setFocusLogo
        // are not removed here.
        logoDrawable.reset();
        focusLogoDrawable.reset();
    }

    public void setText(CharSequence text) {
        mainText.setText(text);
        markDirtyAndInvalidate();
    }

    public void setTextColor(int color) {
        mainText.setTextColor(color);
    }

    public void setTextSize(int textSize) {
        mainText.setTextSize((float) textSize);
    }

    /**
     * A ColorStateList lets the text colour follow the view's drawable state, for example focused
     * versus not.
     */
    public void setFocusMainTextColor(ColorStateList colorStateList) {
        mainText.setTextColorList(colorStateList);
    }

    public void setLogo(String logoUrl) {
        // The callback is attached before setUrl, so any property change raised while the URL is
        // set already reaches logoView.
        logoDrawable.addOnPropertyChangedCallback(logoCallback);
        logoDrawable.setUrl(logoUrl);
    }

    public void setFocusLogo(String logoUrl) {
        focusLogoDrawable.addOnPropertyChangedCallback(focusLogoCallback);
        focusLogoDrawable.setUrl(logoUrl);
    }

    public void setLogo(Drawable logo) {
        logoView.setDrawable(logo);
        markDirtyAndInvalidate();
    }

    public void setFocusLogo(Drawable logo) {
        focusLogoView.setDrawable(logo);
        markDirtyAndInvalidate();
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadow.setDrawable(drawable);
        markDirtyAndInvalidate();
    }

    public void setIsNewVisible(boolean visible) {
        newTag.setVisible(visible);
        markDirtyAndInvalidate();
    }

    /**
     * Shows only bitmap results. Any other drawable, or none, clears the logo instead of keeping
     * the previous image.
     */
    private Observable.OnPropertyChangedCallback logoCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable o, int i) {
            CssNetworkDrawable networkDrawable = (CssNetworkDrawable) o;
            Drawable drawable = networkDrawable.getDrawable();
            if(drawable instanceof BitmapDrawable) {
                logoView.setDrawable(drawable);
            } else {
                logoView.setDrawable(null);
            }
        }
    };

    private Observable.OnPropertyChangedCallback focusLogoCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable o, int i) {
            CssNetworkDrawable networkDrawable = (CssNetworkDrawable) o;
            Drawable drawable = networkDrawable.getDrawable();
            if(drawable instanceof BitmapDrawable) {
                focusLogoView.setDrawable(drawable);
            } else {
                focusLogoView.setDrawable(null);
            }
        }
    };

    public CssNetworkDrawable getLogoCssNetworkDrawable() {
        return logoDrawable;
    }

    public CssNetworkDrawable getFocusLogoCssNetworkDrawable() {
        return focusLogoDrawable;
    }

}
