/*
 * Draws a menu tile with a background card, a centred logo, an inherited playIconView and a bold
 * title below the card. The logo comes either from a URL through a CssNetworkDrawable, whose
 * change callback copies the loaded drawable into logoCanvas, or from a resource through
 * setDefaultLogo, which first detaches that callback. Focus swaps the normal and focus
 * backgrounds, marks the view selected and animates its scale. recycle resets the text, logo,
 * round flag and focus background for reuse.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import androidx.databinding.Observable;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.data.jce.FirstMenuDynamicItemInfo;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import app.shapes.CornerBitmapDrawable;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;

public class FirstMenuItemView extends LottieSpecifySizeView {
    private CanvasDrawableElement normalBgCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement focusBgCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement logoCanvas = new CanvasDrawableElement();
    protected CanvasTextElement titleText = new CanvasTextElement();
    private CssNetworkDrawable logoDrawable = new CssNetworkDrawable();
    /**
     * Runs when the network drawable reports a change. With roundLogo set and a bitmap result, the
     * bitmap is wrapped in a CornerBitmapDrawable; any other drawable is used as it is. A layout
     * is requested after the logo element is updated.
     */
    private Observable.OnPropertyChangedCallback logoLoadListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            Drawable drawable = ((CssNetworkDrawable) observable).getDrawable();
            if (roundLogo && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                Drawable roundDrawable = new CornerBitmapDrawable(bitmap, null, 0.0F);
                drawable = roundDrawable;
            }
            logoCanvas.setDrawable(drawable);
            markDirtyAndRequestLayout();
        }
    };
    private Runnable marqueeRunnable = new Runnable() {
        @Override
        public void run() {
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
    };
    /**
     * Read by the logo listener when the image arrives, so it must hold its value before setUrl is
     * called. setItemInfo assigns it first.
     */
    private boolean roundLogo;

    public FirstMenuItemView(Context context) {
        super(context);
        initView();
    }

    public FirstMenuItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FirstMenuItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FirstMenuItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        addDrawElement(normalBgCanvas);
        addDrawElement(focusBgCanvas);
        addDrawElement(logoCanvas);
        addDrawElement(titleText);
        normalBgCanvas.setDrawLevel(7);
        normalBgCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.first_menu_normal_bg));
        focusBgCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.first_menu_focus_bg));
        titleText.setTextSize(36.0F);
        titleText.setGravity(17);
        titleText.setBold(true);
        titleText.setTextColor(DrawableGetter.getColor(R.color.special_yellow));
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleText.setMarqueeRepeatLimit(-1);
        titleText.setMaxLines(1);
    }

    @Override
    public void onDesignSizeSet(int width, int height) {
        super.onDesignSizeSet(width, height);
        // The card is inset 40 on the left, right and top, and its bottom is fixed at 200. Its
        // height is therefore 160 whatever the view height.
        normalBgCanvas.setDesignRect(40, 40, width - 40, 200);
    }

    @Override
    public void layoutElements(int w, int h, boolean sizeChanged) {
        super.layoutElements(w, h, sizeChanged);
        normalBgCanvas.setDesignRect(40, 40, w - 40, 200);
        focusBgCanvas.setDesignRect(40, 40, w - 40, 200);
        // An 80x80 logo centred in the card. For w=300 it spans x=110..190, and y=80..160 puts its
        // centre at 120, the card's vertical centre (40..200).
        logoCanvas.setDesignRect((w - 80)/2, 80, (w + 80)/2, 160);
        playIconView.setDesignRect(40, 40, w - 40, 200);
        lottieDrawable.setScale(0.45f);
        int textHeight = titleText.getTextHeight();
        titleText.setMaxWidth(w - 60);
        // The title starts 24 below the card's bottom. Its 30 insets on each side match the
        // maximum width of w-60.
        titleText.setDesignRect(30, 224, w - 30, 224 + textHeight);
    }

    @Override
    protected void onDrawDefault(Canvas canvas) {
        normalBgCanvas.drawDefault(canvas);
    }

    @Override
    protected void onDrawNormal(Canvas canvas) {
        if (isFocused()) {
            focusBgCanvas.draw(canvas);
        } else{
            normalBgCanvas.draw(canvas);
        }
        logoCanvas.draw(canvas);
        playIconView.draw(canvas);
        titleText.draw(canvas);
    }

    @Override
    protected void onDrawFull(Canvas canvas) {
        onDrawNormal(canvas);
    }

    @Override
    public void recycle() {
        super.recycle();
        roundLogo = false;
        titleText.setText((CharSequence) null);
        logoDrawable.clear();
        logoCanvas.setDrawable(null);
        // The focus background is reloaded from its resource, so a reused tile starts with the
        // default look.
        focusBgCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.first_menu_focus_bg));
    }

    public void setItemInfo(FirstMenuDynamicItemInfo itemInfo, boolean isRound) {
        // The round flag is stored even when the info is null. A null info leaves the title and
        // logo untouched, and an empty icon leaves the current logo as it is.
        roundLogo = isRound;
        if (itemInfo == null) {
            return;
        }
        titleText.setText(itemInfo.title);

        if (!TextUtils.isEmpty(itemInfo.icon)) {
            // The callback is attached before setUrl, so a change reported during setUrl still
            // reaches logoCanvas.
            logoDrawable.addOnPropertyChangedCallback(logoLoadListener);
            logoDrawable.setUrl(itemInfo.icon);
        }
    }

    public void setDefaultLogo(int resId) {
        // The callback is detached before clearing, so clearing the network drawable cannot push
        // into logoCanvas over the resource logo.
        logoDrawable.removeOnPropertyChangedCallback(logoLoadListener);
        logoDrawable.clear();
        logoCanvas.setDrawable(DrawableGetter.getDrawable(resId));
    }


    public void setText(int resId) {
        // The resource is resolved to text and passed to the CharSequence overload, so a layout is
        // also requested.
        setText(getContext().getResources().getText(resId));
    }

    public void setText(CharSequence text) {
        titleText.setText(text);
        markDirtyAndRequestLayout();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Selection mirrors focus. The view scales toward 1.08 with a duration of 550 when gaining
        // focus and 140 when losing it.
        setSelected(gainFocus);
        VisibilityAnimator.animateScale(this, gainFocus, 1.08F, gainFocus ? 550 : 140);
    }
}
