/*
 * Acts as a Glide target that loads a URL as a Bitmap and reports the result to a Callback.
 * mShowType records which image the callback is showing. setImageUrl, setCallback and loadImage
 * start loads through loadImageIfNecessary, which builds the request and attaches it to this
 * object. Glide then calls onResourceReady, which leads through onResponse to changeBitmapLoaded
 * and showNormalImage. Failures go through onLoadFailed to the error image, and clearing the
 * request goes through onLoadCleared back to the default image. When sAsyncOpt is false, loads
 * start only on the main thread.
 */
package com.lanvenex.video.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.modules.ottglideservice.TVCustomTarget;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import com.bumptech.glide.request.transition.Transition;

/**
 * 网络图片Target实现。提供网络图片加载，切换展示默认图片，更新为新图片，展示加载失败图片等功能接口。
 *
 */
@Deprecated
public class NetworkImageHelper extends TVCustomTarget<Bitmap> {
    public interface Callback {
        /**
         * 展示默认图片。调用此函数时说明正在加载图片，需要展示默认的占位图片
         */
        void showDefaultImage();

        /**
         * 展示错误图片
         *
         * @return 错误图片是否设置成功
         */
        boolean showErrorImage();

        /**
         * 展示正常图片
         *
         * @return 正常图片是否设置成功
         */
        boolean showNormalImage(Bitmap bitmap);
    }

    /**
     * 空的Callback实现
     */
    public static abstract class EmptyCallback implements Callback {
        @Override
        public void showDefaultImage() {
        }

        @Override
        public boolean showErrorImage() {
            return false;
        }
    }

    //是否支持异步加载图片
    private static boolean sAsyncOpt = true;

    private String mUrl;
    // 0:默认图 1:错误图 2:正常图
    private int mShowType;

    private boolean mCircle = false;
    private boolean mDisableSizeMultiplier = false;

    // 原始大小
    private boolean mOriginalSize;

    // 自定义宽高
    private int mWidth = -1;
    private int mHeight = -1;

    private Callback mCallback;

    public NetworkImageHelper() {
    }

    private boolean isMainThread() {
        return MainThreadChecker.isMainThread();
    }

    public static void setAsyncOpt(boolean asyncOpt) {
        sAsyncOpt = asyncOpt;
    }

    /**
     * Always false, whatever mShowType holds.
     */
    public boolean isLoaded() {

        return false;
    }

    public void cancel() {
        cancelImageRequest();
    }

    /**
     * 取消当前的图片请求，如果在请求途中。
     */
    public void cancelImageRequest() {
        // Glide's clear() on this target calls onLoadCleared, which resets the state to the
        // default image.
        if (getRequest() != null) {
            GlideServiceHelper.getGlideService().with(ApplicationConfig.getAppContext()).clear(this);
        }
    }

    protected void changeBitmapLoaded(Bitmap bitmap) {
        if (mCallback != null) {
            // The state is set to 2 before the callback runs and goes back to 0 if the callback
            // rejects the bitmap. Without a callback, the state does not change.
            mShowType = 2;
            if (!mCallback.showNormalImage(bitmap)) {
                mShowType = 0;
            }
        }
    }

    /**
     * 清除加载的网络图
     */
    public void clear() {
        cancelImageRequest();
        mShowType = 0;
    }

    /**
     * 清除Url
     */
    public void clearUrl() {
        clear();

        mUrl = null;
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // 使用原始尺寸
        cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * @return 是否显示的是默认图
     */
    public boolean isShowDefault() {
        return mShowType == 0;
    }

    /**
     * @return 是否显示错误图
     */
    public boolean isShowError() {
        return mShowType == 1;
    }

    /**
     * @return 是否显示正常图
     */
    public boolean isShowNormal() {
        return mShowType == 2;
    }

    /**
     * 加载图片
     *
     * @return 是否有图片url
     */
    public boolean loadImage(BaseViewModel<?> viewModel) {
        if (TextUtils.isEmpty(mUrl)) {
            if (mShowType != 0) {
                showDefaultDrawable();
            }
            return false;
        } else {
            // Loads only while the default image is showing, so an image that is already normal or
            // failed is not fetched again. The return value depends only on whether a URL is set.
            if ((sAsyncOpt || isMainThread()) && mShowType == 0) {
                loadImageIfNecessary(false, viewModel);
            }
            return true;
        }
    }

    /**
     * 如果必要，进行加载图片。
     */
    protected void loadImageIfNecessary(boolean isRefresh, BaseViewModel<?> viewModel) {
        if (TextUtils.isEmpty(mUrl)) {   // 网络图片url不存在直接显示默认图
            cancelImageRequest();
            showDefaultDrawable();
        } else {

            RequestBuilder<Bitmap> builder;
            if (viewModel == null) {
                builder = GlideServiceHelper.getGlideService().with(ApplicationConfig.getAppContext()).asBitmap().load(mUrl);
            } else {
                builder = GlideServiceHelper.getGlideService().with(viewModel).asBitmap().load(mUrl);
            }

            if (mCircle) { // 圆形图
                builder = builder.circleCrop();
            }

            // The original-size setting takes priority over the custom size, which is used only
            // when both dimensions are positive.
            if (mOriginalSize) { // 原始尺寸
                builder = builder
                        .sizeMultiplier(1.0F)
                        .override(Integer.MIN_VALUE);
            } else if (mWidth > 0 && mHeight > 0) { // 自定义的尺寸
                builder = builder.override(mWidth, mHeight);
            }

            // This runs after the size settings, so it also applies to custom-size requests.
            if (mDisableSizeMultiplier) {
                builder = builder.sizeMultiplier(1.0F);
            }
            // Attaching replaces any earlier request on this target, and the result arrives
            // through onResourceReady or onLoadFailed.
            builder.into(this);
        }

    }

    /**
     * 图片加载发生错误
     */
    /* package */ void onError() {
        showErrorDrawable();
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        // Set before showDefaultDrawable so the state is already default while the callback runs.
        mShowType = 0;
        showDefaultDrawable();
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        onError();
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
    }

    /**
     * 收到网络数据
     */
    /* package */
    void onResponse(Bitmap bitmap, boolean ignore) {

        if (bitmap != null) {
            // Fixes the bitmap density at 320 dpi before the callback sees it.
            bitmap.setDensity(320);
            changeBitmapLoaded(bitmap);
        } else if (!ignore) {
            showErrorDrawable();
        }
    }

    public void request(BaseViewModel viewModel) {
        loadImage(viewModel);
    }

    /**
     * 设置加载图片网络图片时的回调接口
     *
     * @param cb 加载过程回调
     */
    public void setCallback(Callback cb) {
        // Changing the callback clears the old request first, so the old callback receives the
        // clear. Passing null also drops the URL.
        if (mCallback != cb) {
            if (cb == null) {
                // 设置null时清除Url
                clearUrl();
            } else {
                clear();
            }
            mCallback = cb;
        }
        // Runs even when the callback has not changed, so setting the same callback again reloads
        // the current URL.
        if (sAsyncOpt || isMainThread()) {
            loadImageIfNecessary(false, null);
        }
    }

    /**
     * 设置图片是否为圆形
     */
    public void setCircle(boolean circle) {
        mCircle = circle;
    }

    public void setDisableSizeMultiplier(boolean disableSizeMultiplier) {
        mDisableSizeMultiplier = disableSizeMultiplier;
    }

    /**
     * 设置网络图片Url
     */
    public void setImageUrl(String url) {
        // -1 for both sizes means no size override, since loadImageIfNecessary needs both to be
        // positive.
        setImageUrl(url, -1, -1);
    }

    public void setImageUrl(String url, int width, int height) {
        // Setting the same URL again does nothing, even when the width or height differs.
        if (!TextUtils.equals(mUrl, url)) {
            mUrl = url;
            mWidth = width;
            mHeight = height;
            if (sAsyncOpt || isMainThread()) {
                loadImageIfNecessary(false, null);
            } else {
                cancelImageRequest();
                if (mShowType != 0) {
                    showDefaultDrawable();
                }
            }
        }
    }

    /**
     * 设置是否加载原图
     */
    public void setOriginalSize(boolean originalSize) {
        // Takes effect only with the next load; a request already running keeps its size.
        if (mOriginalSize != originalSize) {
            mOriginalSize = originalSize;
        }
    }

    /**
     * 显示默认图片的占位图
     */
    protected void showDefaultDrawable() {
        mShowType = 0;
        if (mCallback != null) {
            mCallback.showDefaultImage();
        }
    }

    /**
     * 显示加载错误图
     */
    protected void showErrorDrawable() {
        if (mCallback != null) {
            // The state becomes 1 only when the callback confirms it showed the error image;
            // otherwise it stays as it was.
            if (mCallback.showErrorImage()) {
                mShowType = 1;
            }
        }
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        // Glide's success path always reports as not ignored, so it never hits the silent null
        // case.
        onResponse(resource, false);
    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {
    }

}
