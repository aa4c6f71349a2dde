/*
 * Declares an image loading service built on Glide: setting up and tearing down the Glide instance
 * and its URL converter, executor, async flag and picture format; getting a RequestManager scoped
 * to a context, activity, fragment, view or view model; and loading into or cancelling targets.
 * The load methods take either a prepared RequestBuilder or a URL string, and each returns the
 * TVCustomTarget it loads into, the same type that cancel(TVCustomTarget) accepts.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.tencent.qqlivetv.uikit.BaseViewModel;

public interface ITVGlideService {

    /**
     * Takes a GlideBuilder to configure the instance; the deprecated overload below takes a Glide
     * that is already built.
     */
    @SuppressLint("VisibleForTests")
    void init(Context context, GlideBuilder builder);

    @Deprecated
    @SuppressLint("VisibleForTests")
    void init(Glide glide);

    /**
     * 获取Glide对象
     */
    Glide get(Context context);

    /**
     * Configuration setters for the URL converter, executor provider, asynchronous-request flag
     * and picture format string.
     */
    void setGlideUrlConverter(GlideUrlConverter glideUrlConverter);

    void setGlideExecutor(GlideExecutorProvider provider);

    void setEnableAsyncRequest(boolean enable);

    void setPictureFormat(String format);

    @SuppressLint("VisibleForTests")
    void tearDown();

    /**
     * with方法
     */
    RequestManager with(@NonNull Context context);
    RequestManager with(@NonNull Activity activity);
    RequestManager with(@NonNull FragmentActivity activity);
    @Deprecated
    RequestManager with(@NonNull android.app.Fragment fragment);
    RequestManager with(@NonNull Fragment fragment);
    RequestManager with(@NonNull View view);
    RequestManager with(@NonNull BaseViewModel viewModel);

    <TranscodeType> TVCustomTarget<TranscodeType> into(Context context, RequestBuilder<TranscodeType> requestBuilder, TVCustomTarget<TranscodeType> target);
    <TranscodeType> TVCustomTarget<TranscodeType> into(Fragment fragment, RequestBuilder<TranscodeType> requestBuilder, TVCustomTarget<TranscodeType> target);
    <TranscodeType> TVCustomTarget<TranscodeType> into(FragmentActivity fragmentActivity, RequestBuilder<TranscodeType> requestBuilder, TVCustomTarget<TranscodeType> target);

    <V extends View, TranscodeType> TVCustomTarget<TranscodeType> into(V view, RequestBuilder<TranscodeType> requestBuilder, GlideHelper<V, TranscodeType> setter);
    <V extends View, TranscodeType> TVCustomTarget<TranscodeType> into(V view, RequestBuilder<TranscodeType> requestBuilder, GlideHelper<V, TranscodeType> setter, Handler handler);

    <V extends View> TVCustomTarget<Drawable> into(V view, String url, DrawableSetter setter);
    <V extends View> TVCustomTarget<Drawable> into(V view, String url, DrawableSetter setter, int w, int h, int sampling);
    <V extends View> TVCustomTarget<Drawable> into(V view, String url, DrawableTagSetter tagSetter);
    <V extends View> TVCustomTarget<Drawable> into(V view, String url, DrawableTagSetter tagSetter, DrawableSetter setter);

    void cancel(View view);

    /**
     * The cancel overloads mirror the into shapes: by view, by view and tag setter, by target, or
     * by view with w, h and sampling.
     */
    void cancel(View view, DrawableTagSetter setter);

    /**
     * 使用自定义方式的取消
     */
    void cancel(TVCustomTarget target);

    void cancel(View view, int w, int h, int sampling);

    <V extends View> TVCustomTarget<Drawable> into(V view, RequestBuilder<Drawable> requestBuilder, DrawableSetter setter);
    <V extends View> TVCustomTarget<Drawable> into(V view, RequestBuilder<Drawable> requestBuilder, DrawableSetter setter, int w, int h, int sampling);
    <V extends View> TVCustomTarget<Drawable> into(V view, RequestBuilder<Drawable> requestBuilder, DrawableTagSetter tagSetter, DrawableSetter setter);
    <V extends View> TVCustomTarget<Drawable> into(V view, RequestBuilder<Drawable> requestBuilder, ViewCallback<V> setter);

    /**
     * BaseViewModel overloads require a non-null view model and builder or URL; the longest forms
     * add a background setter and a Handler.
     */
    TVCustomTarget<Drawable> into(@NonNull BaseViewModel vm, @NonNull RequestBuilder<Drawable> requestBuilder, View view);
    TVCustomTarget<Drawable> into(@NonNull BaseViewModel vm, @NonNull RequestBuilder<Drawable> requestBuilder, ImageView view);
    TVCustomTarget<Drawable> into(@NonNull BaseViewModel vm, @NonNull RequestBuilder<Drawable> requestBuilder, View view,
                                  DrawableSetter backgroundSetter);
    TVCustomTarget<Drawable> into(@NonNull BaseViewModel vm, @NonNull RequestBuilder<Drawable> requestBuilder,
                                  ViewCallback<View> setter);
    TVCustomTarget<Drawable> into(@NonNull BaseViewModel vm, @NonNull RequestBuilder<Drawable> requestBuilder,
                                  DrawableTagSetter tagSetter);
    TVCustomTarget<Drawable> into(@NonNull BaseViewModel vm, @NonNull RequestBuilder<Drawable> requestBuilder,
                                  DrawableTagSetter tagSetter, DrawableSetter backgroundSetter);
    TVCustomTarget<Drawable> into(@NonNull BaseViewModel vm, @NonNull RequestBuilder<Drawable> requestBuilder,
                                  DrawableTagSetter tagSetter,
                                  DrawableSetter backgroundSetter, Handler handler);
    TVCustomTarget<Drawable> into(@NonNull BaseViewModel vm, @NonNull String url, View view,
                                  DrawableSetter backgroundSetter);
    TVCustomTarget<Drawable> into(@NonNull BaseViewModel vm, @NonNull String url, ImageView view);
    TVCustomTarget<Drawable> into(@NonNull BaseViewModel vm, @NonNull String url, DrawableTagSetter tagSetter);
    TVCustomTarget<Drawable> into(@NonNull BaseViewModel vm, @NonNull String url, DrawableTagSetter tagSetter, DrawableSetter backgroundSetter);
    TVCustomTarget<Drawable> into(@NonNull BaseViewModel vm, @NonNull String url, DrawableTagSetter tagSetter, DrawableSetter backgroundSetter, Handler handler);

    /**
     * URL loads into a caller-supplied target scoped to a context, fragment or activity;
     * intoBitmap returns a Bitmap target instead of a Drawable one.
     */
    TVCustomTarget<Drawable> into(Context context, String url, TVCustomTarget<Drawable> target);
    TVCustomTarget<Bitmap> intoBitmap(Fragment fragment, String url, TVCustomTarget<Bitmap> target);
    TVCustomTarget<Bitmap> intoBitmap(FragmentActivity fragment, String url, TVCustomTarget<Bitmap> target);

    TVCustomTarget<Drawable> into(Fragment fragment, String url, TVCustomTarget<Drawable> target);
    TVCustomTarget<Drawable> into(FragmentActivity fragmentActivity, String url, TVCustomTarget<Drawable> target);

    /**
     * Takes a TVCustomTarget, the type that holds a background request through
     * setBackgroundRequest.
     */
    @Deprecated
    void removeBackgroundRequest(TVCustomTarget target);
}
