package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import com.lanvenex.video.util.NinePatchUtil;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;

import com.lanvenex.video.R;

public class NetworkNinePatchImageView extends NetworkImageView {
    /**
     * Both rects are created before the styled attributes are read, so the setters can compare
     * against them.
     */
    private Rect insetRect, paddingRect;

    public NetworkNinePatchImageView(Context context) {
        this(context, null);
    }

    public NetworkNinePatchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkNinePatchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs, defStyle);
        // Called after the attribute read, so the rects and the background flag are already set
        // up.
        setOriginSize(true);
    }

    protected void initFromAttributes(Context context, AttributeSet attrs, int defStyle) {
        insetRect = new Rect();
        paddingRect = new Rect();
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NetworkNinePatchImageView);

        // Padding and inset default to 0 on every side when the attribute is missing.
        setPaddingRect(a.getDimensionPixelSize(R.styleable.NetworkNinePatchImageView_paddingLeft, 0),
                       a.getDimensionPixelSize(R.styleable.NetworkNinePatchImageView_paddingTop, 0),
                       a.getDimensionPixelSize(R.styleable.NetworkNinePatchImageView_paddingRight, 0),
                       a.getDimensionPixelSize(R.styleable.NetworkNinePatchImageView_paddingBottom, 0));

        setInsetRect(a.getDimensionPixelSize(R.styleable.NetworkNinePatchImageView_insetLeft, 0),
                     a.getDimensionPixelSize(R.styleable.NetworkNinePatchImageView_insetTop, 0),
                     a.getDimensionPixelSize(R.styleable.NetworkNinePatchImageView_insetRight, 0),
                     a.getDimensionPixelSize(R.styleable.NetworkNinePatchImageView_insetBottom, 0));
        a.recycle();

        // 背景
        setIsBackground(true);
    }

    @Override
    protected void changeDrawableLoaded(Drawable newImageDrawable) {
        // Only bitmap drawables can become nine-patches; any other drawable, or a failed build,
        // falls back to normal handling.
        if (newImageDrawable instanceof BitmapDrawable) {
            //build 9 patch drawable with bmp and border
            final Bitmap bmp = ((BitmapDrawable) newImageDrawable).getBitmap();
            final NinePatchDrawable ninePatchDrawable = NinePatchUtil.buildNinePatchDrawable(getResources(), bmp, paddingRect, insetRect);
            if (ninePatchDrawable != null) {
                setImageByDrawable(ninePatchDrawable);
            } else {
                super.changeDrawableLoaded(newImageDrawable);
            }
        } else {
            super.changeDrawableLoaded(newImageDrawable);
        }
    }

    /**
     * set padding for 9 patch
     *
     * @param left   left pixel delta for 9 patch
     * @param top    top pixel delta for 9 patch
     * @param right  right pixel delta for 9 patch
     * @param bottom bottom pixel delta for 9 patch
     */
    public void setPaddingRect(int left, int top, int right, int bottom) {
        // Edits only take effect on the next loaded drawable; an image that is already shown is
        // not rebuilt.
        final Rect newRect = new Rect(left, top, right, bottom);
        if (!paddingRect.equals(newRect)) {
            paddingRect.set(newRect);
        }
    }

    /**
     * set inset for 9 patch
     *
     * @param left   left pixel delta for 9 patch
     * @param top    top pixel delta for 9 patch
     * @param right  right pixel delta for 9 patch
     * @param bottom bottom pixel delta for 9 patch
     */
    public void setInsetRect(int left, int top, int right, int bottom) {
        // Like the padding rect, a change here only applies to drawables loaded after it.
        final Rect newRect = new Rect(left, top, right, bottom);
        if (!insetRect.equals(newRect)) {
            insetRect.set(newRect);
        }
    }
}
