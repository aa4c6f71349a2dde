/*
 * Draws one of two remote images, picked by the host's focused or selected state, fitted and
 * centred inside a fixed box whose size is scaled from a 1080-pixel-high design to the real screen
 * height. Until an image arrives, a default drawable stands in, or a transparent one when none is
 * given. Loading is lazy: draw requests the image for the current state, and each URL is requested
 * at most once. When a bitmap arrives, the listener re-runs onStateChange and invalidates, so the
 * new image gets drawn.
 */
package com.tencent.qqlivetv.model.shortvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.StateSet;

import com.lanvenex.tencent.volley.VolleyError;
import com.lanvenex.tencent.volley.toolbox.ImageLoader;
import com.lanvenex.utils.app.AppUtils;
import com.tencent.qqlivetv.GlobalManager;

public class NetworkImageDrawable extends Drawable {
    /**
     * Shared transparent fallback, used when no default drawable is given.
     */
    private static final ColorDrawable EMPTY = new ColorDrawable(Color.TRANSPARENT);
    @NonNull
    private final Context mContext;
    private final int mWidth;
    private final int mHeight;
    @NonNull
    private Drawable mDefaultDrawable;
    @Nullable
    private Drawable mNormalDrawable;
    @Nullable
    private Drawable mFocusedDrawable;
    @NonNull
    private Drawable mDrawableInUse;
    @Nullable
    private String mNormalUrl;
    @Nullable
    private String mFocusedUrl;
    /**
     * -1 means no alpha has been set yet, so newly chosen drawables keep their own alpha.
     */
    private int mAlpha = -1;

    /**
     * Sizes arrive already scaled; the default stays in use until a state change or a loaded image
     * replaces it.
     */
    private NetworkImageDrawable(@NonNull Context context,
                                 @IntRange(from = 1) int width,
                                 @IntRange(from = 1) int height,
                                 @NonNull Drawable defaultDrawable,
                                 @Nullable String normalUrl,
                                 @Nullable String focusedUrl) {
        mDefaultDrawable = defaultDrawable;
        mDrawableInUse = mDefaultDrawable;
        mContext = context;
        mWidth = width;
        mHeight = height;
        mNormalUrl = normalUrl;
        mFocusedUrl = focusedUrl;
    }

    public static NetworkImageDrawable create(@NonNull Context context,
                                              @IntRange(from = 1) int w,
                                              @IntRange(from = 1) int h,
                                              @Nullable String normalUrl,
                                              @Nullable String focusedUrl) {
        // A null default selects the Drawable overload, which puts the transparent fallback in its
        // place.
        return create(context, w, h, null, normalUrl, focusedUrl);
    }

    public static NetworkImageDrawable create(@NonNull Context context,
                                              @IntRange(from = 1) int w,
                                              @IntRange(from = 1) int h,
                                              @DrawableRes int defaultDrawableRes,
                                              @Nullable String normalUrl,
                                              @Nullable String focusedUrl) {
        // Resolves the resource into a drawable and then behaves like the Drawable overload.
        return create(context, w, h, ContextCompat.getDrawable(context, defaultDrawableRes),
                normalUrl, focusedUrl);
    }

    public static NetworkImageDrawable create(@NonNull Context context,
                                              @IntRange(from = 1) int w,
                                              @IntRange(from = 1) int h,
                                              @Nullable Drawable defaultDrawable,
                                              @Nullable String normalUrl,
                                              @Nullable String focusedUrl) {

        // Sizes are given for a 1080-pixel-high screen: on a 720-pixel-high screen the ratio is
        // about 0.667, so w = 300 becomes 200. The cast truncates, so a very small size can become
        // 0.
        float ratio = AppUtils.getScreenHeight(context) / 1080f;
        return new NetworkImageDrawable(context,
                (int) (w * ratio),
                (int) (h * ratio),
                defaultDrawable == null ? EMPTY : defaultDrawable,
                normalUrl,
                focusedUrl);
    }

    @Override
    public boolean isStateful() {
        // Always stateful, so the host passes focus and selection changes into onStateChange.
        return true;
    }

    @NonNull
    @Override
    public Drawable getCurrent() {
        // Returns the drawable chosen for the current state; setAlpha and setColorFilter act on
        // it.
        return mDrawableInUse;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // A selected or focused state picks the focused image and any other state picks the normal
        // one; an image not yet loaded falls back to the default.
        Drawable drawable =
                StateSet.stateSetMatches(state, android.R.attr.state_selected)
                        || StateSet.stateSetMatches(state, android.R.attr.state_focused) ?
                        mFocusedDrawable : mNormalDrawable;
        drawable = drawable != null ? drawable : mDefaultDrawable;
        boolean changed = drawable != mDrawableInUse;
        // Only a newly chosen drawable gets the stored alpha; returning true tells the caller to
        // redraw.
        if (changed && mAlpha >= 0) drawable.setAlpha(mAlpha);
        mDrawableInUse = drawable;
        return changed;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // lazy load image only when it is about to be drawn
        if (mDrawableInUse == mDefaultDrawable) {
            // Requests only the image for the current state, and only while the default is still
            // shown; each request method clears its URL, so repeated draws don't send it again.
            if (StateSet.stateSetMatches(getState(), android.R.attr.state_selected)
                    || StateSet.stateSetMatches(getState(), android.R.attr.state_focused)) {
                requestFocusedDrawable();
            } else {
                requestNormalDrawable();
            }
        }

        // scale = Min(mWidth/width, mHeight/height)
        float width = mDrawableInUse.getIntrinsicWidth();
        float height = mDrawableInUse.getIntrinsicHeight();
        // Drawables with no intrinsic size, such as a ColorDrawable, report -1 or 0 and are then
        // treated as exactly box-sized.
        boolean hasSize = width > 0 && height > 0;
        // Example: a 200x100 box with a 400x400 image gives scaleW 0.5 and scaleH 0.25, so the
        // else branch fits by height: bounds are 100x100 and dx = (200 - 100) / 2 = 50, centring
        // the image horizontally.
        width = hasSize ? width : mWidth;
        height = hasSize ? height : mHeight;
        float scaleW = mWidth / width;
        float scaleH = mHeight / height;
        if (scaleW <= scaleH) {
            // Fit by width: the image fills the box width and dy centres it vertically; the clip
            // keeps drawing within the scaled bounds.
            float dy = (mHeight - height * scaleW) / 2;
            mDrawableInUse.setBounds(0, 0, mWidth, (int) (height * scaleW));
            int saved = canvas.save();
            canvas.translate(0, dy);
            canvas.clipRect(0, 0, mWidth, (int) (height * scaleW));
            mDrawableInUse.draw(canvas);
            canvas.restoreToCount(saved);
        } else {
            float dx = (mWidth - width * scaleH) / 2;
            mDrawableInUse.setBounds(0, 0, (int) (width * scaleH), mHeight);
            int saved = canvas.save();
            canvas.translate(dx, 0);
            canvas.clipRect(0, 0, (int) (width * scaleH), mHeight);
            mDrawableInUse.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // The alpha is kept and also given to any drawable that comes into use later.
        mAlpha = alpha;
        getCurrent().setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // Applies only to the drawable in use right now; unlike alpha, it is not stored for later
        // drawables.
        getCurrent().setColorFilter(colorFilter);
    }

    @Override
    public int getIntrinsicWidth() {
        // Reports the scaled box size, not the image size, so layouts reserve the same space
        // before and after loading.
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    private void requestFocusedDrawable() {
        // The URL is cleared before the request, so each focused URL is requested at most once,
        // even when that request fails.
        if (!TextUtils.isEmpty(mFocusedUrl)) {
            String url = mFocusedUrl;
            mFocusedUrl = null;
            GlobalManager.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Responses without a bitmap are skipped; once one arrives, onStateChange
                    // decides whether it replaces the drawable in use, and only then is a redraw
                    // requested.
                    if (response.getBitmap() != null) {
                        mFocusedDrawable = new BitmapDrawable(mContext.getResources(), response.getBitmap());
                        if (onStateChange(getState())) invalidateSelf();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // ignore
                }
            }, null);
        }
    }

    private void requestNormalDrawable() {
        // Same flow as the focused request, for the normal-state image.
        if (!TextUtils.isEmpty(mNormalUrl)) {
            String url = mNormalUrl;
            mNormalUrl = null;
            GlobalManager.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Bitmap bitmap = response.getBitmap();
                    if (bitmap != null) {
                        mNormalDrawable = new BitmapDrawable(mContext.getResources(), bitmap);

                        // While the host is focused, the new normal image is only stored and shows
                        // after the state changes back.
                        if (onStateChange(getState())) invalidateSelf();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // ignore
                }
            }, null);
        }
    }

}
