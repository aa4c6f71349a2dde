/*
 * Holds a drawable for a bound view, filled either from a local resource id or from an image URL
 * loaded by NetworkImageHelper. ImageCallback receives the loader's default, error or loaded image
 * and writes it with setDrawableRaw, but only while bound is true. A resId other than -1 means
 * resource mode; -1 means URL mode, and the bind and unbind hooks branch on it to re-show a
 * resource or to request and clear the URL. When onBindAsync runs off the main thread the resource
 * is shown there, and deferredLoad hands the matching cleanup to onUnbindAsync. Property callbacks
 * are mirrored in a list so release can detach them all.
 */
package com.tencent.qqlivetv.arch.css.field;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.databinding.Observable;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.NetworkImageHelper;
import com.lanvenex.video.util.NinePatchUtil;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.ComponentEvents;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import java.util.ArrayList;

@Deprecated
public class CssNetworkDrawable extends CssObservableField<Drawable> implements BaseViewModel.BindListener {
    private NetworkImageHelper imageHelper = new NetworkImageHelper();

    public NetworkImageHelper.Callback callback;
    public int defaultResId = -1;
    public int errorResId = -1;
    private int resId = -1;
    /**
     * Set by set() and cleared by each new URL; while true a loaded bitmap does not replace the
     * drawable.
     */
    public boolean drawableSet = false;
    /**
     * Starts true, so loader results reach the field before any bind call.
     */
    public boolean bound = true;
    private boolean deferredLoad;
    private String imageUrl;

    private ImageCallback imageCallback = new ImageCallback();
    /**
     * The property callbacks added to this field, so that release can drop them all.
     */
    private final transient ArrayList<Observable.OnPropertyChangedCallback> propertyCallbacks = new ArrayList<>();

    @Override
    public boolean enableEnterEvent() {
        return ComponentEvents.enableEnterEvent(this);
    }

    @Override
    public void onPreData(BaseViewModel model) {
        ComponentEvents.onPreData(this, model);
    }

    private class ImageCallback implements NetworkImageHelper.Callback {
        boolean useNinePatch;
        Rect padding = new Rect();
        Rect opticalInsets = new Rect();

        @Override
        public void showDefaultImage() {
            if (!bound) {
                return;
            }

            if (defaultResId != -1) {
                // Without a default resource the field is emptied, so no earlier image stays
                // visible.
                CssNetworkDrawable.this.setDrawableRaw(DrawableGetter.getDrawable(defaultResId));
            } else {
                CssNetworkDrawable.this.setDrawableRaw(null);
            }

            if (callback != null) {
                callback.showDefaultImage();
            }
        }

        @Override
        public boolean showErrorImage() {
            // An unbound field takes no result and reports false, while a bound one reports true
            // even with no error resource.
            if (!bound) {
                return false;
            }

            if (errorResId != -1) {
                CssNetworkDrawable.this.setDrawableRaw(DrawableGetter.getDrawable(errorResId));
            } else {
                CssNetworkDrawable.this.setDrawableRaw(null);
            }

            if (callback != null) {
                callback.showErrorImage();
            }

            return true;
        }

        @Override
        public boolean showNormalImage(Bitmap bitmap) {
            if (!bound) {
                return false;
            }

            if (bitmap != null) {
                Drawable drawable = null;
                // Nine-patch mode uses the padding and insets copied in by setNinePatchUrl.
                if (useNinePatch) {
                    drawable = NinePatchUtil.buildNinePatchDrawable(getResources2(), bitmap, padding, opticalInsets);
                } else {
                    bitmap.setDensity(320);
                    drawable = new BitmapDrawable(getResources2(), bitmap);
                }
                // An explicit set() wins over a loaded bitmap; the outer callback is still told
                // about it.
                if (!drawableSet) {
                    setDrawableRaw(drawable);
                }
            }

            if (callback != null) {
                callback.showNormalImage(bitmap);
            }

            return true;
        }
    }

    public CssNetworkDrawable() {
        this(true);
    }

    public CssNetworkDrawable(boolean setDefaultDrawable) {
        super(null);
        imageHelper.setCallback(imageCallback);
    }

    @Override
    public void clear() {
        // Unlike the base clear, the pending value is left alone, so hasValue can stay true.
        imageHelper.clearUrl();
        setDrawableRaw(null);
    }

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        super.addOnPropertyChangedCallback(callback);
        // The list is guarded because callbacks may be added and removed from several threads.
        synchronized (propertyCallbacks) {
            propertyCallbacks.add(callback);
        }
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        super.removeOnPropertyChangedCallback(callback);
        synchronized (propertyCallbacks) {
            propertyCallbacks.remove(callback);
        }
    }

    /**
     * Drops the image (the URL request and the drawable) and every property callback added to this
     * field, so that nothing it was bound to is called again.
     */
    public void release() {
        clear();
        ArrayList<Observable.OnPropertyChangedCallback> callbacks;
        // The list is copied and emptied under the lock, then the super method detaches each
        // callback outside it; calling this class's remove would edit the list again.
        synchronized (propertyCallbacks) {
            callbacks = new ArrayList<>(propertyCallbacks);
            propertyCallbacks.clear();
        }
        for (Observable.OnPropertyChangedCallback callback : callbacks) {
            super.removeOnPropertyChangedCallback(callback);
        }
    }

    @Override
    public boolean hasValue() {
        // A default resource counts as a value, since applyPending can always show it.
        return super.hasValue() || defaultResId != -1;
    }

    @Override
    public boolean applyPending() {
        if (super.applyPending()) {
            // After a pending drawable is published the loader is cleared so a later result cannot
            // overwrite it.
            imageHelper.clear();
            return true;
        } else if (defaultResId != -1) {
            showResource(defaultResId);
            return true;
        }

        // Neither a pending value nor a default resource exists, so the field is left as it is.
        return false;// keep field unchanged
    }

    public Context getContext() {
        return ApplicationConfig.getAppContext();
    }

    public Resources getResources2() {
        return getContext().getResources();
    }

    public void showResource(int resId) {
        // A valid id cancels the URL and shows the resource; -1 empties the field only when a
        // resource was shown, so in URL mode showResource(-1) does nothing.
        if (resId != -1) {
            this.resId = resId;

            imageHelper.clearUrl();
            setDrawableRaw(DrawableGetter.getDrawable(resId));
        } else if (this.resId != -1) {
            this.resId = resId;
            setDrawableRaw(null);
        }
    }

    @Override
    public void set(Drawable t) {
        drawableSet = true;
        // Marks the drawable as explicit before publishing; setDrawableRaw publishes without this
        // mark.
        super.set(t);
    }

    public void setImageUrl(String url) {
        // A new URL leaves resource mode and lets the next loaded bitmap through.
        resId = -1;
        drawableSet = false;
        imageCallback.useNinePatch = false;

        // A non-empty string without "http" is looked up as a drawable name; when the lookup gives
        // a nonzero id that resource is shown and no request is made.
        if (!TextUtils.isEmpty(url) && !url.contains("http")) {
            int drawableResId = TvBaseHelper.getDrawableResIDByName(getContext(), url);
            if (drawableResId != 0) {
                // use predefined drawable.
                TVCommonLog.i("CssNetworkDrawable", "resource exist: " + url);
                showResource(drawableResId);
                return;
            }
        }

        // Plain URLs are not loaded at original size, unlike setNinePatchUrl.
        imageHelper.setOriginalSize(false);
        imageHelper.setImageUrl(url);
        imageUrl = url;
    }

    /** Loads the following URLs cropped to a circle (NetworkImageHelper's circle crop). */
    public void setCircleCrop(boolean circle) {
        imageHelper.setCircle(circle);
    }

    public void setNinePatchUrl(String url, Rect padding, Rect opticalInsets) {
        resId = -1;
        // Rect.set copies the values, so the caller may reuse its rects.
        imageCallback.padding.set(padding);
        imageCallback.opticalInsets.set(opticalInsets);
        imageCallback.useNinePatch = true;
        drawableSet = false;
        imageHelper.setOriginalSize(true);// set to original size
        imageHelper.setImageUrl(url);
        imageUrl = url;
    }

    // region names some views use

    public void setUrl(String url) {
        setImageUrl(url);
    }

    public Drawable getDrawable() {
        return get();
    }

    public void setResId(int resId) {
        showResource(resId);
    }

    public void setDefaultResId(int resId) {
        setDefaultResource(resId);
    }

    /**
     * Shows the drawable now when nothing is displayed yet; a loaded image replaces it.
     */
    public void setDefaultDrawable(Drawable drawable) {
        // Only fills an empty field, so a drawable already shown is kept.
        if (get() == null) {
            setDrawableRaw(drawable);
        }
    }

    public void reset() {
        clear();
    }

    // endregion

    public void setDefaultResource(int resId) {
        defaultResId = resId;

        // The default is stored in any case but shown only when nothing is displayed yet.
        if (get() == null) {
            showResource(resId);
        }
    }

    @Override
    public void onBind(BaseViewModel model) {
        bound = true;
        // With no deferred load, a resource is re-shown here, since onUnbind cleared it.
        if (!deferredLoad && resId != -1) {
            showResource(resId);
            return;
        }
        // URL mode resets drawableSet and starts the request for this model; a deferred resource
        // was already shown in onBindAsync.
        if (resId == -1) {
            drawableSet = false;
            imageHelper.request(model);
        }
    }

    @Override
    public void onBindAsync(BaseViewModel model) {
        bound = false;
        // The assignment is the test: deferredLoad records whether this call ran off the main
        // thread, and only then is the resource shown here.
        if (deferredLoad = !MainThreadChecker.isMainThread()) {
            if (resId != -1) {
                showResource(resId);
            }
        }
    }

    @Override
    public void onUnbind(BaseViewModel model) {
        // A resource shown during a deferred load is left for onUnbindAsync to clear.
        if (!deferredLoad && resId != -1) {
            setDrawableRaw(null);
        } else if (resId == -1) {
            imageHelper.clear();
            if (resId == -1) {
                setDrawableRaw(null);
            }
        }
        bound = false;
    }

    @Override
    public void onUnbindAsync(BaseViewModel model) {
        // Clears only what onBindAsync deferred, then resets the flag for the next bind.
        if (deferredLoad) {
            if (resId != -1) {
                setDrawableRaw(null);
            }
            deferredLoad = false;
        }
    }

    public void setErrorResource(int resId) {
        errorResId = resId;
    }

    public void setDrawableRaw(Drawable drawable) {
        // Goes to the base set, skipping the drawableSet mark, so loader and resource drawables
        // stay replaceable.
        super.set(drawable);
    }

}
