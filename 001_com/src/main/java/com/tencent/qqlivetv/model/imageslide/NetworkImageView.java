/*
 * Loads an image from a URL through the app's Glide service and switches the view between a
 * default (placeholder) look, an error look and the loaded drawable, each shown either as the
 * image or, when mBackground is set, as the background. setImageUrl builds the request and hands
 * it a DrawableSetterTarget whose listener is the inner ImageLoadListener; its callbacks call
 * showDefaultDrawable, showErrorDrawable or changeDrawableLoaded, which record the state in
 * mShowType. Setters for default drawables and scale type read mShowType to decide whether to
 * repaint at once. When mIgnoreLayout is on, the image and scale type go through a single
 * ImageScaleDrawable wrapper instead of the view itself.
 */
package com.tencent.qqlivetv.model.imageslide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.modules.ottglideservice.DrawableSetterTarget;
import com.tencent.qqlivetv.modules.ottglideservice.DrawableTarget;
import com.tencent.qqlivetv.modules.ottglideservice.GlideHelper;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;

import com.lanvenex.video.R;

import com.bumptech.glide.request.transition.Transition;

/**
 * a networkView which similar to NetworkImageView, but there are som
 * differences:
 *
 * 1. can support set default drawable , error drawable. 2. can support set
 * background drawable which will set to view automaticlly. 3. can support set
 * different scale type.
 *
 */
public class NetworkImageView extends TVCompatImageView implements ImageRequestController {
    public static final boolean DEBUG = TVCommonLog.isLogEnable(1);

    /**
     * The URL of the network image to load
     */
    public String mUrl;
    /**
     * Resource ID of the image to be used as a placeholder until the network image is loaded.
     * 常用于图片的占位图
     */
    protected int mDefaultImageId;

    private Drawable mDefaultDrawable;

    /**
     * Resource ID of the image to be used if the network response fails.
     */
    private int mErrorImageId;

    private boolean mBackground;

    private Drawable mBackgroundDrawable;

    private Drawable mDefaultBackgroundDrawable;

    private Drawable mErrorDrawable;

    private ScaleType mNormalScaleType;

    private ScaleType mBackgroundScaleType;

    private ScaleType mErrorScaleType;

    private boolean mIgnoreLayout = false;

    /**
     * Values for mShowType; because an int field starts at 0, a new view begins in the default
     * state, so setters called from initAttributes repaint immediately.
     */
    private final int SHOW_DEFAULT_DRAWABLE = 0;
    private final int SHOW_ERROR_DRAWABLE = 1;
    private final int SHOW_LOADED_DRAWABLE = 2;
    private int mShowType;

    private ImageLoadListener mListener = new ImageLoadListener();

    public ImageLoadCallback mImageLoadedListener;

    private ImageScaleDrawable mLayerDrawable = null;

    private boolean mCicle = false;

    private boolean mDisableGif;//不加载gif图

    private boolean mDisableSizeMultiplier;

    //是否以原图大小获取图片
    private boolean mOriginSize;


    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    /**
     * 初始化属性化参数
     * @param context
     * @param attrs
     * @param defStyle
     */
    protected void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Null scale types mean "fall back to mNormalScaleType" in showDefaultDrawable and
        // showErrorDrawable.
        mBackgroundScaleType = null;
        mErrorScaleType = null;

        // A view built in code without attributes keeps every field at its Java default: no
        // default, error or background drawables.
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NetworkImageView);

        mBackground = a.getBoolean(R.styleable.NetworkImageView_isBackground, false);

        // background scale type
        int type = a.getInteger(R.styleable.NetworkImageView_backgroundScaleType, -1);
        // The attribute is an index into ScaleType.values(); the missing-attribute value -1 or any
        // out-of-range number leaves the field null. For example 3 picks ScaleType.values()[3].
        if (type >= 0 && type < ScaleType.values().length) {
            mBackgroundScaleType = ScaleType.values()[type];
        }

        // error scale type
        type = a.getInteger(R.styleable.NetworkImageView_errorScaleType, -1);
        if (type >= 0 && type < ScaleType.values().length) {
            mErrorScaleType = ScaleType.values()[type];
        }

        // background drawable
        Drawable backgroundDrawable = a.getDrawable(R.styleable.NetworkImageView_defaultBackground);
        // Order matters: the default background and setIgnoreLayout run before the default image,
        // so the default image is painted through the wrapper when ignoreLayout is true.
        setDefaultBackgroundDrawable(backgroundDrawable);

        setIgnoreLayout(a.getBoolean(R.styleable.NetworkImageView_ignoreLayout, false));

        // default drawable
        Drawable defaultDrawable = a.getDrawable(R.styleable.NetworkImageView_defaultImage);
        setDefaultImageDrawable(defaultDrawable);

        // error drawable
        Drawable errorDrawable = a.getDrawable(R.styleable.NetworkImageView_errorImage);
        setErrorImageDrawable(errorDrawable);

        a.recycle();
    }

    protected boolean isBackground() {
        return mBackground;
    }

    /**
     * The same switch as the isBackground attribute: loaded images go to the background.
     */
    public void setIsBackground(boolean background) {
        mBackground = background;
    }

    public void setCircle(boolean circle) {
        mCicle = circle;
    }

    public void setDisableGif(boolean disable) {
        mDisableGif = disable;
    }

    public void setDisableSizeMultiplier(boolean disable) {
        mDisableSizeMultiplier = disable;
    }

    public void setOriginSize(boolean b) {
        mOriginSize = b;
    }

    /**
     * Sets the URL of the image that should be loaded into this view.
     *
     * 设置图片的URL
     *
     * @param url The URL that should be loaded into this ImageView.
     *
     */
    public void setImageUrl(String url) {
        // If a URL was set earlier but the Glide helper reports no valid request on this view,
        // mUrl is blanked so the same URL is loaded again instead of being skipped by the equality
        // check below.
        if (mUrl != null && !GlideHelper.hasValidRequest(this, 0, 0)) {
            mUrl = "";
        }
        if (TextUtils.equals(url, mUrl)) {
            // 当前设置的url与上次设置的url一致，直接返回
            return;
        }
        mUrl = url;
        // A null or empty URL is stored but starts no load, and the current drawable is left as it
        // is.
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }

        int currentW = getWidth();
        int currentH = getHeight();
        ViewGroup.LayoutParams lp = getLayoutParams();
        DrawableSetterTarget<NetworkImageView> target = new DrawableSetterTarget<>(this);
        target.setListener(mListener);
        if (DEBUG) {
            TVCommonLog.d("NetworkImageView", "setImageUrl url: " + mUrl
                    + ", currentW: " + currentW
                    + ", currentH: " + currentH
                    + ", lpWidth: " + (lp == null ? 0 : lp.width)
                    + ", lpHeight: " + (lp == null ? 0 : lp.height)
                    + ", view: " + this
                    + ", posterW: " + posterWidth
                    + ", posterH: " + posterHeight
                    + ", circle: " + mCicle
            );
        }

        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL; with mOriginSize these stay unchanged
        // so the image is requested at its own size.
        int requestWidth = Integer.MIN_VALUE;
        int requestHeight = Integer.MIN_VALUE;

        if (!mOriginSize) {
            if (lp != null && lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) { //如果宽度是wrap_content，则认为是多大图片加载多大
                currentW = Integer.MIN_VALUE;
            }

            if (lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {//如果高度是wrap_content，则认为是多大图片加载多大
                currentH = Integer.MIN_VALUE;
            }

            //如果指定了海报具体大小，使用指定的海报宽高
            requestWidth = posterWidth != 0 ? posterWidth : currentW;
            requestHeight = posterHeight != 0 ? posterHeight : currentH;
        }
        RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(this).asDrawable().load(mUrl);
        if (mCicle) {
            requestBuilder = requestBuilder.circleCrop();
        }
        if (mDisableGif) {
            requestBuilder = requestBuilder.dontAnimate();
        }
        if (mDisableSizeMultiplier) {
            requestBuilder = requestBuilder.sizeMultiplier(1.0f);
        }
        // A fixed override is used unless a side is match_parent; for example width MATCH_PARENT
        // and height 200 takes the else branch and waits for layout so the measured size is used.
        if (mOriginSize || lp == null || (lp.width != ViewGroup.LayoutParams.MATCH_PARENT && lp.height != ViewGroup.LayoutParams.MATCH_PARENT)) {
            requestBuilder = requestBuilder.override(requestWidth, requestHeight);
            if (mOriginSize) {//如果以原图大小加载，则sizeMultiplier=1.0f
                requestBuilder = requestBuilder.sizeMultiplier(1.0f);
            }
            GlideServiceHelper.getGlideService().into(this, requestBuilder, target);
        } else { //某一边为match_parent，等待view布局出大小后再加载
            target.waitForLayout();
            GlideServiceHelper.getGlideService().into(this, requestBuilder, target);
        }
    }

    private int posterWidth;
    private int posterHeight;

    /**
     * 设置海报宽高
     */
    public void setPosterWH(int width, int height) {
        posterWidth = width;
        posterHeight = height;
    }

    /**
     * Routes a drawable to the background when mBackground is set, otherwise to the image slot;
     * the loaded, default and error paths all go through here or setImageByResource.
     */
    protected void setImageByDrawable(Drawable drawable) {
        if (mBackground) {
            innerSetBackgroundDrawable(drawable);
        } else {
            setImageDrawable(drawable);
        }
    }

    protected void setImageByResource(int resID) {
        if (mBackground) {
            setBackgroundResource(resID);
        } else {
            setImageResource(resID);
        }
    }

    /**
     * In image mode the background set through setBackgroundDrawable replaces the default
     * background once a load succeeds.
     */
    protected void changeDrawableLoaded(Drawable drawable) {
        innerSetScaleType(mNormalScaleType);
        mShowType = SHOW_LOADED_DRAWABLE;
        setImageByDrawable(drawable);
        if (!mBackground) {
            innerSetBackgroundDrawable(mBackgroundDrawable);
        }
    }

    /**
     * A resource ID wins over a default drawable because the setters clear one another; with
     * neither, the image is cleared. In background mode the background holds the image, so the
     * default background is not applied.
     */
    protected void showDefaultDrawable() {
        mShowType = SHOW_DEFAULT_DRAWABLE;
        if (mDefaultImageId != 0) {
            setImageByResource(mDefaultImageId);
            ScaleType type = mBackgroundScaleType == null ? mNormalScaleType : mBackgroundScaleType;
            innerSetScaleType(type);
        } else if (mDefaultDrawable != null) {
            setImageByDrawable(mDefaultDrawable);
            ScaleType type = mBackgroundScaleType == null ? mNormalScaleType : mBackgroundScaleType;
            innerSetScaleType(type);
        } else {
            setImageByDrawable(null);
        }

        if (!mBackground) {
            if (mDefaultBackgroundDrawable != null) {
                innerSetBackgroundDrawable(mDefaultBackgroundDrawable);
            } else {
                innerSetBackgroundDrawable(null);
            }
        }
    }

    /**
     * With no error resource or drawable the view falls back to the default look, and mShowType
     * then stays SHOW_DEFAULT_DRAWABLE.
     */
    protected void showErrorDrawable() {
        if (mErrorImageId != 0) {
            mShowType = SHOW_ERROR_DRAWABLE;
            setImageByResource(mErrorImageId);
            ScaleType type = mErrorScaleType == null ? mNormalScaleType : mErrorScaleType;
            innerSetScaleType(type);
        } else if (mErrorDrawable != null) {
            mShowType = SHOW_ERROR_DRAWABLE;
            setImageByDrawable(mErrorDrawable);
            ScaleType type = mErrorScaleType == null ? mNormalScaleType : mErrorScaleType;
            innerSetScaleType(type);
        } else {
            showDefaultDrawable();
        }

        if (!mBackground) {
            // 默认背景为空 或者 backgroundDrawable 不为空，则用backgroundDrawable
            if (mDefaultBackgroundDrawable == null || mBackgroundDrawable != null) {
                innerSetBackgroundDrawable(mBackgroundDrawable);
            }
        }
    }

    /**
     * Sets the default image resource ID to be used for this view until the attempt to load it
     * completes.
     *
     * 当new出一个networkview或者调用resetDefault()的时候就会显示默认的图片
     * 这个方法是指当你设置其他图片 得到没的效果的时候 显示的默认drawable
     */
    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
        mDefaultDrawable = null;

        // Repaints only while the default is showing, so a loaded or error image is not replaced;
        // otherwise the new default appears on the next load start or clear.
        if (mShowType == SHOW_DEFAULT_DRAWABLE) {
            showDefaultDrawable();
        }
    }

    /**
     * Sets the default image resource ID to be used for this view until the attempt to load it
     * completes.
     *
     * Caution: the same as setDefaultImageResId.
     */
    public void setDefaultImageDrawable(Drawable defaultDrawable) {
        mDefaultDrawable = defaultDrawable;
        mDefaultImageId = 0;

        if (mShowType == SHOW_DEFAULT_DRAWABLE) {
            showDefaultDrawable();
        }
    }

    /**
     * Sets the error image resure ID to be used for this view in the event that the image requested
     * fails to load.
     */
    public void setErrorImageResId(int errorImage) {
        // Error setters only store the value; an error image already on screen stays until
        // showErrorDrawable runs again.
        mErrorImageId = errorImage;
    }

    public void setErrorImageDrawable(Drawable errorDrawable) {
        mErrorDrawable = errorDrawable;
    }

    /**
     * Sets the background drawable for this view.
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Records the caller's background so the loaded and error paths can restore it; internal
        // changes use innerSetBackgroundDrawable so they do not overwrite this record.
        mBackgroundDrawable = background;
        super.setBackgroundDrawable(background);
    }

    /**
     * The ImageRequestController methods do nothing here: needRequest always answers false and
     * loading is driven only by setImageUrl.
     */
    @Override
    public void setAllowRequest(boolean allowRequest) {

    }

    @Override
    public boolean needRequest() {
        return false;
    }

    @Override
    public void request() {

    }

    @Override
    public void cancel() {

    }

    /**
     * In this file onLoaded receives the bitmap of a BitmapDrawable result and onResult is called
     * with false when a load fails.
     */
    public interface ImageLoadCallback {
        void onLoaded(Bitmap bitmap);


        void onResult(boolean success);
    }

    public void setImageLoadedListener(ImageLoadCallback listener) {
        this.mImageLoadedListener = listener;
    }

    public class ImageLoadListener implements DrawableTarget<Drawable> {

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            if (resource instanceof BitmapDrawable) {
                BitmapDrawable bmpdrawable = (BitmapDrawable) resource;
                // Sets the bitmap density to 320 (DENSITY_DEFAULT 160 times 2) before it is shown
                // and passed to the callback.
                bmpdrawable.getBitmap().setDensity(DisplayMetrics.DENSITY_DEFAULT * 2);
                changeDrawableLoaded(bmpdrawable);
                if (mImageLoadedListener != null) {
                    mImageLoadedListener.onLoaded(bmpdrawable.getBitmap());
                }
            } else {
                changeDrawableLoaded(resource);
            }
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            // The Glide placeholder argument is ignored; the view's own default drawable is shown
            // both when a load starts and when it is cleared.
            showDefaultDrawable();
        }



        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            showErrorDrawable();
            if (mImageLoadedListener != null) {
                mImageLoadedListener.onResult(false);
            }

        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            showDefaultDrawable();
        }
    }


    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    /**
     * A null type is ignored, so an unset error or background scale type leaves the current one;
     * in ignore-layout mode the type goes to the wrapper drawable rather than the view.
     */
    private void innerSetScaleType(ScaleType type) {
        if (type == null) {
            return;
        }
        if (mIgnoreLayout) {
            mLayerDrawable.setScaleType(type);
        } else {
            super.setScaleType(type);
        }
    }

    private void innerSetBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        mNormalScaleType = scaleType;
        if (mShowType == SHOW_LOADED_DRAWABLE) {
            if (mNormalScaleType == null) {
                return;
            }
            innerSetScaleType(scaleType);
        }
    }

    @Override
    public ScaleType getScaleType() {
        // Outside the loaded state the stored normal type is reported, not whatever type the
        // default or error look put on the view.
        if (mShowType != SHOW_LOADED_DRAWABLE && mNormalScaleType != null) {
            return mNormalScaleType;
        }
        if (mIgnoreLayout) {
            return mLayerDrawable.getScaleType();
        } else {
            return super.getScaleType();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // In ignore-layout mode the view always holds the same wrapper, and only its inner
        // drawable changes, null included.
        if (mIgnoreLayout) {
            if (drawable != null) {
                mLayerDrawable.setDrawable(drawable);
            } else {
                mLayerDrawable.setDrawable(null);
            }
            super.setImageDrawable(mLayerDrawable);
        } else {
            super.setImageDrawable(drawable);
        }
    }

    public void setDefaultBackgroundDrawable(Drawable defaultBackground) {
        mDefaultBackgroundDrawable = defaultBackground;
        // A null default background only clears the field; the background on screen is not
        // repainted.
        if (mDefaultBackgroundDrawable == null) {
            return;
        }

        if (mShowType == SHOW_DEFAULT_DRAWABLE) {
            showDefaultDrawable();
        }
    }

    /**
     * Turning the mode on creates the wrapper lazily; turning it off drops it. The view is then
     * repainted, and a loaded image is replaced by the default look until the next load.
     */
    public void setIgnoreLayout(boolean enable) {
        if (enable == mIgnoreLayout) {
            return;
        }

        mIgnoreLayout = enable;
        boolean ignore = mIgnoreLayout;

        if (ignore && mLayerDrawable == null) {
            mLayerDrawable = new ImageScaleDrawable();
            mLayerDrawable.setScaleType(getScaleType());
        } else if (!ignore && mLayerDrawable != null) {
            mLayerDrawable = null;
        }

        if (mShowType == SHOW_DEFAULT_DRAWABLE || mShowType == SHOW_LOADED_DRAWABLE) {
            showDefaultDrawable();
        } else if (mShowType == SHOW_ERROR_DRAWABLE) {
            showErrorDrawable();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the image (or the background in background mode) and marks the default state.
        // mUrl is kept, so a later setImageUrl with the same URL reloads only when the check
        // against hasValidRequest blanks it.
        setImageByDrawable(null);
        mShowType = SHOW_DEFAULT_DRAWABLE;

        super.onDetachedFromWindow();
    }

    /**
     * 重置为默认的图片
     * 这个方法只是将mUrl置为空，设置为默认的图片
     */
    public void resetDefault() {
        // Clearing mUrl makes the next setImageUrl with the previous URL start a new load instead
        // of returning early.
        mUrl = null;
        showDefaultDrawable();
    }
}
