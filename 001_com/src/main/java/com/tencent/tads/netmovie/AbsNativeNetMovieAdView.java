package com.tencent.tads.netmovie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.utility.ImageLoader2;

import org.json.JSONObject;

/**
 * Base of the native net movie (poster) ad tiles, used when no dynamic view can be made. The
 * subclass builds its views in initView and shows the ad info in onAdInfoUpdate; this class keeps
 * the title and subtitle, loads the image, and owns the play icon, ad tag and light animation
 * that the host app styles through NetMovieManager. The play icon and light show only while the
 * tile has focus.
 */
public abstract class AbsNativeNetMovieAdView extends FrameLayout {

    protected String mTitle;

    protected String mSubTitle;

    private ImageView mPlayIconView;

    private TextView mAdTagView;

    private ImageView mLightAnimatorView;

    private boolean mHasFocus;

    public AbsNativeNetMovieAdView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Width and height the tile wants, in pixels.
     */
    public abstract int[] getSize();

    protected abstract void initView(Context context);

    protected abstract void onAdInfoUpdate(JSONObject jsonObject);

    /**
     * Takes the title and subtitle from the ad info, then lets the subclass show the rest.
     */
    public void updateAdInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            mTitle = jsonObject.optString("title");
            mSubTitle = jsonObject.optString("sub_title");
        }
        onAdInfoUpdate(jsonObject);
    }

    public void onAdFocusChanged(boolean hasFocus) {
        mHasFocus = hasFocus;
        int visibility = hasFocus ? View.VISIBLE : View.GONE;
        if (mPlayIconView != null) {
            mPlayIconView.setVisibility(mPlayIconView.getDrawable() == null ? View.GONE : visibility);
        }
        if (mLightAnimatorView != null) {
            Drawable light = mLightAnimatorView.getDrawable();
            mLightAnimatorView.setVisibility(light == null ? View.GONE : visibility);
            if (light instanceof Animatable) {
                if (hasFocus) {
                    ((Animatable) light).start();
                } else {
                    ((Animatable) light).stop();
                }
            }
        }
    }

    /**
     * Stops the light animation; the subclass clears its own views after calling this.
     */
    public void onUnBind() {
        if (mLightAnimatorView != null && mLightAnimatorView.getDrawable() instanceof Animatable) {
            ((Animatable) mLightAnimatorView.getDrawable()).stop();
        }
    }

    public void setPlayIcon(Drawable drawable) {
        if (mPlayIconView != null) {
            mPlayIconView.setImageDrawable(drawable);
            mPlayIconView.setVisibility(drawable != null && mHasFocus ? View.VISIBLE : View.GONE);
        }
    }

    public void setLightAnimatorDrawable(Drawable drawable) {
        if (mLightAnimatorView != null) {
            mLightAnimatorView.setImageDrawable(drawable);
            onAdFocusChanged(mHasFocus);
        }
    }

    /**
     * Height of one line of the view's text with its current font; 0 for a missing view.
     */
    protected int getSingleLineTextViewHeight(TextView textView) {
        if (textView == null) {
            return 0;
        }
        return textView.getLineHeight() + textView.getPaddingTop() + textView.getPaddingBottom();
    }

    /**
     * Bounds of the glyphs of the view's text; empty for a missing view or text.
     */
    protected Rect getTextBounds(TextView textView) {
        Rect rect = new Rect();
        if (textView == null || TextUtils.isEmpty(textView.getText())) {
            return rect;
        }
        String text = textView.getText().toString();
        textView.getPaint().getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    /**
     * A focused image gets a white rounded border; an unfocused one none.
     */
    protected void setImageBorder(boolean hasFocus, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (hasFocus) {
            int borderWidth = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 4);
            GradientDrawable border = new GradientDrawable();
            border.setColor(0);
            border.setStroke(borderWidth, 0xFFFFFFFF);
            border.setCornerRadius(AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 8));
            imageView.setBackgroundDrawable(border);
            imageView.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
        } else {
            imageView.setBackgroundDrawable(null);
            imageView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Loads the image off the main thread and shows it, unless the view was given another url
     * meanwhile (the url is kept in the view's tag).
     */
    protected void setImageSrc(final String url, final ImageView imageView, final int width, final int height) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        imageView.setTag(url);
        WorkThreadManager.getInstance().getLowPriorityExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ImageLoader2.loadBitmap(url, null);
                if (bitmap == null) {
                    AdLogger.w("NativeNetMovieAdView", "load image failed: " + url);
                    return;
                }
                AdTaskMgr.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(width > 0 && height > 0
                                    ? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * The play icon, size pixels square, centred on the tile; hidden until a drawable is set and
     * the tile has focus.
     */
    protected void addPlayIconView(Context context, int size) {
        mPlayIconView = new ImageView(context);
        mPlayIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mPlayIconView.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        addView(mPlayIconView, params);
    }

    /**
     * The "广告" tag in the top right corner.
     */
    protected void addAdTagView(Context context) {
        mAdTagView = new TextView(context);
        mAdTagView.setText("广告");
        mAdTagView.setTextColor(0xFFFFFFFF);
        mAdTagView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 20));
        int padding = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 6);
        mAdTagView.setPadding(padding, 0, padding, 0);
        mAdTagView.setBackgroundColor(0x66000000);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(mAdTagView, params);
    }

    /**
     * The light sweep over the image, width by height pixels from the top left.
     */
    protected void addLightAnimatorView(int width, int height) {
        mLightAnimatorView = new ImageView(getContext());
        mLightAnimatorView.setScaleType(ImageView.ScaleType.FIT_XY);
        mLightAnimatorView.setVisibility(View.GONE);
        addView(mLightAnimatorView, new FrameLayout.LayoutParams(width, height));
    }
}
