package com.tencent.qqlivetv.modules.ottglideservice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.tencent.qqlivetv.uikit.BaseViewModel;

/**
 * Implements the glide service by forwarding each method straight to one static method of TvGlide,
 * or to TaskDispatcher for the executor and the URL converter. It holds no state of its own, so
 * all state and threading rules are those of those static classes. The overloads fall into four
 * groups: init and tearDown set up and release Glide; with(...) returns a request manager for a
 * given host; into(...) and intoBitmap(...) start loads toward a view, view model, activity,
 * fragment or context; cancel(...) stops them. GlideServiceHolder creates and shares the single
 * instance.
 */
public class TVGlideServiceImpl implements ITVGlideService {

    @Override
    public void cancel(TVCustomTarget target) {
        // Makes the same TvGlide call as removeBackgroundRequest; both end in recycleTargetRequest
        // with the target passed through.
        TvGlide.recycleTargetRequest(target);
    }

    @Override
    public Glide get(Context context) {
        return TvGlide.getGlide(context);
    }

    @Override
    public void init(Glide glide) {
        // This overload goes to initGlideDeprecated with a ready Glide instance; the other init
        // overload goes to initGlide with a context and a builder.
        TvGlide.initGlideDeprecated(glide);
    }

    @Override
    public <V extends View> TVCustomTarget<Drawable> into(V view, String url, DrawableSetter drawableSetter) {
        return TvGlide.loadUrlIntoTarget(view, url, drawableSetter);
    }

    @Override
    public TVCustomTarget<Bitmap> intoBitmap(FragmentActivity fragmentActivity, String url, TVCustomTarget<Bitmap> target) {
        return TvGlide.loadBitmapForActivity(fragmentActivity, url, target);
    }

    @Override
    public void removeBackgroundRequest(TVCustomTarget target) {
        TvGlide.recycleTargetRequest(target);
    }

    @Override
    public void setEnableAsyncRequest(boolean enable) {
        // The flag is passed unchanged to setFastPathDisabled.
        TvGlide.setFastPathDisabled(enable);
    }

    @Override
    public void setGlideExecutor(GlideExecutorProvider provider) {
        // The executor provider is stored through TaskDispatcher, the same class whose
        // replaceServerUrl OkHttpStreamFetcher applies to every URL before requesting it.
        TaskDispatcher.setDispatcher(provider);
    }

    @Override
    public void setGlideUrlConverter(GlideUrlConverter converter) {
        // The converter is handed to TaskDispatcher.setUrlReplacer unchanged.
        TaskDispatcher.setUrlReplacer(converter);
    }

    @Override
    public void setPictureFormat(String format) {
        // The format string is passed unchanged to setDebugUrl.
        TvGlide.setDebugUrl(format);
    }

    @Override
    public void tearDown() {
        TvGlide.tearDownGlide();
    }

    /**
     * Each with overload maps its host type to its own TvGlide getter: Context, Activity,
     * FragmentActivity, support Fragment, framework Fragment, View and BaseViewModel each have a
     * separate one.
     */
    @Override
    public RequestManager with(Context context) {
        return TvGlide.getContextRequestManager(context);
    }

    @Override
    public void cancel(View view) {
        // Cancels by view alone. The overloads that also take three int keys or a
        // DrawableTagSetter go to recycleViewWithTagIds and recycleViewWithSetter instead.
        TvGlide.recycleView(view);
    }

    @Override
    public void init(Context context, GlideBuilder builder) {
        TvGlide.initGlide(context, builder);
    }

    @Override
    public <V extends View> TVCustomTarget<Drawable> into(V view, String url, DrawableSetter drawableSetter, int key1, int key2, int key3) {
        // The three keys are passed to loadUrlWithTagIds in the order given; cancel(View, int,
        // int, int) passes its keys to recycleViewWithTagIds in the same order.
        return TvGlide.loadUrlWithTagIds(view, url, drawableSetter, key1, key2, key3);
    }

    @Override
    public TVCustomTarget<Bitmap> intoBitmap(Fragment fragment, String url, TVCustomTarget<Bitmap> target) {
        return TvGlide.loadBitmapForFragment(fragment, url, target);
    }

    @Override
    public RequestManager with(Activity activity) {
        return TvGlide.getActivityManager(activity);
    }

    @Override
    public void cancel(View view, int key1, int key2, int key3) {
        TvGlide.recycleViewWithTagIds(view, key1, key2, key3);
    }

    @Override
    public <V extends View> TVCustomTarget<Drawable> into(V view, RequestBuilder<Drawable> requestBuilder, DrawableSetter drawableSetter) {
        // The RequestBuilder overloads take a builder the caller has already configured in place
        // of a bare URL, and forward it untouched.
        return TvGlide.setDrawableToTarget(view, requestBuilder, drawableSetter);
    }

    @Override
    public RequestManager with(FragmentActivity fragmentActivity) {
        return TvGlide.getActivityRequestManager(fragmentActivity);
    }

    @Override
    public void cancel(View view, DrawableTagSetter drawableTagSetter) {
        TvGlide.recycleViewWithSetter(view, drawableTagSetter);
    }

    @Override
    public <V extends View> TVCustomTarget<Drawable> into(V view, RequestBuilder<Drawable> requestBuilder, DrawableSetter drawableSetter, int id1, int id2, int id3) {
        return TvGlide.setDrawableWithTagIds(view, requestBuilder, drawableSetter, id1, id2, id3);
    }

    @Override
    public RequestManager with(Fragment fragment) {
        return TvGlide.getFragmentRequestManager(fragment);
    }

    @Override
    public <V extends View, TranscodeType> TVCustomTarget<TranscodeType> into(V view, RequestBuilder<TranscodeType> requestBuilder, GlideHelper<V, TranscodeType> glideHelper) {
        // The generic form accepts any transcode type together with the caller's own GlideHelper
        // as target; the next overload differs only in also forwarding a Handler.
        return TvGlide.submitPlainTarget(view, requestBuilder, glideHelper);
    }

    @Override
    public RequestManager with(android.app.Fragment fragment) {
        return TvGlide.getFrameworkFragmentManager(fragment);
    }

    @Override
    public <V extends View, TranscodeType> TVCustomTarget<TranscodeType> into(V view, RequestBuilder<TranscodeType> requestBuilder, GlideHelper<V, TranscodeType> glideHelper, Handler handler) {
        return TvGlide.submitPlainTargetWithHandler(view, requestBuilder, glideHelper, handler);
    }

    @Override
    public RequestManager with(View view) {
        return TvGlide.getViewRequestManager(view);
    }

    @Override
    public <V extends View> TVCustomTarget<Drawable> into(V view, String url, DrawableTagSetter drawableTagSetter) {
        // The DrawableTagSetter overloads for a plain view forward the tag setter alone or
        // together with a DrawableSetter, each to a separate TvGlide method.
        return TvGlide.loadUrlWithTagSetterView(view, url, drawableTagSetter);
    }

    @Override
    public RequestManager with(BaseViewModel baseViewModel) {
        return TvGlide.getHostRequestManager(baseViewModel);
    }

    @Override
    public <V extends View> TVCustomTarget<Drawable> into(V view, String url, DrawableTagSetter drawableTagSetter, DrawableSetter drawableSetter) {
        return TvGlide.loadUrlWithBothSetters(view, url, drawableTagSetter, drawableSetter);
    }

    @Override
    public <V extends View> TVCustomTarget<Drawable> into(V view, RequestBuilder<Drawable> requestBuilder, DrawableTagSetter drawableTagSetter, DrawableSetter drawableSetter) {
        return TvGlide.setDrawableWithSetters(view, requestBuilder, drawableTagSetter, drawableSetter);
    }

    @Override
    public <V extends View> TVCustomTarget<Drawable> into(V view, RequestBuilder<Drawable> requestBuilder, ViewCallback<V> viewCallback) {
        return TvGlide.submitViewTarget(view, requestBuilder, viewCallback);
    }

    @Override
    public TVCustomTarget<Drawable> into(BaseViewModel baseViewModel, String url, DrawableTagSetter drawableTagSetter) {
        // The BaseViewModel overloads pass the view model as the owning host, together with a URL
        // or a builder and a tag setter, a view, an ImageView or a callback. The variants that
        // take a Handler forward it as the last argument.
        return TvGlide.loadUrlWithTagSetter(baseViewModel, url, drawableTagSetter);
    }

    @Override
    public TVCustomTarget<Drawable> into(BaseViewModel baseViewModel, RequestBuilder<Drawable> requestBuilder, DrawableTagSetter drawableTagSetter) {
        return TvGlide.setDrawableWithTagSetter(baseViewModel, requestBuilder, drawableTagSetter);
    }

    @Override
    public TVCustomTarget<Drawable> into(BaseViewModel baseViewModel, String url, View view, DrawableSetter drawableSetter) {
        return TvGlide.loadUrlIntoView(baseViewModel, url, view, drawableSetter);
    }

    @Override
    public TVCustomTarget<Drawable> into(BaseViewModel baseViewModel, RequestBuilder<Drawable> requestBuilder, View view) {
        return TvGlide.setDrawableToView(baseViewModel, requestBuilder, view);
    }

    @Override
    public TVCustomTarget<Drawable> into(BaseViewModel baseViewModel, RequestBuilder<Drawable> requestBuilder, View view, DrawableSetter drawableSetter) {
        return TvGlide.setDrawableToViewWithSetter(baseViewModel, requestBuilder, view, drawableSetter);
    }

    @Override
    public TVCustomTarget<Drawable> into(BaseViewModel baseViewModel, String url, ImageView imageView) {
        return TvGlide.loadUrlIntoImageView(baseViewModel, url, imageView);
    }

    @Override
    public TVCustomTarget<Drawable> into(BaseViewModel baseViewModel, RequestBuilder<Drawable> requestBuilder, ImageView imageView) {
        return TvGlide.setDrawableToImageView(baseViewModel, requestBuilder, imageView);
    }

    @Override
    public TVCustomTarget<Drawable> into(BaseViewModel baseViewModel, String url, DrawableTagSetter drawableTagSetter, DrawableSetter drawableSetter) {
        return TvGlide.loadUrlWithSetters(baseViewModel, url, drawableTagSetter, drawableSetter);
    }

    @Override
    public TVCustomTarget<Drawable> into(BaseViewModel baseViewModel, String url, DrawableTagSetter drawableTagSetter, DrawableSetter drawableSetter, Handler handler) {
        return TvGlide.loadUrlWithHandler(baseViewModel, url, drawableTagSetter, drawableSetter, handler);
    }

    @Override
    public TVCustomTarget<Drawable> into(BaseViewModel baseViewModel, RequestBuilder<Drawable> requestBuilder, DrawableTagSetter drawableTagSetter, DrawableSetter drawableSetter) {
        return TvGlide.createDrawableTarget(baseViewModel, requestBuilder, drawableTagSetter, drawableSetter);
    }

    @Override
    public TVCustomTarget<Drawable> into(BaseViewModel baseViewModel, RequestBuilder<Drawable> requestBuilder, DrawableTagSetter drawableTagSetter, DrawableSetter drawableSetter, Handler handler) {
        return TvGlide.createDrawableTargetWithHandler(baseViewModel, requestBuilder, drawableTagSetter, drawableSetter, handler);
    }

    @Override
    public TVCustomTarget<Drawable> into(BaseViewModel baseViewModel, RequestBuilder<Drawable> requestBuilder, ViewCallback<View> viewCallback) {
        return TvGlide.submitDrawableTarget(baseViewModel, requestBuilder, viewCallback);
    }

    @Override
    public TVCustomTarget<Drawable> into(FragmentActivity fragmentActivity, String url, TVCustomTarget<Drawable> target) {
        // The activity, fragment and context overloads take the caller's own TVCustomTarget and
        // return whatever TvGlide returns for it.
        return TvGlide.loadDrawableForActivity(fragmentActivity, url, target);
    }

    @Override
    public <TranscodeType> TVCustomTarget<TranscodeType> into(FragmentActivity fragmentActivity, RequestBuilder<TranscodeType> requestBuilder, TVCustomTarget<TranscodeType> target) {
        return TvGlide.loadActivityRequest(fragmentActivity, requestBuilder, target);
    }

    @Override
    public TVCustomTarget<Drawable> into(Fragment fragment, String url, TVCustomTarget<Drawable> target) {
        return TvGlide.loadDrawableForFragment(fragment, url, target);
    }

    @Override
    public <TranscodeType> TVCustomTarget<TranscodeType> into(Fragment fragment, RequestBuilder<TranscodeType> requestBuilder, TVCustomTarget<TranscodeType> target) {
        return TvGlide.loadRequestForFragment(fragment, requestBuilder, target);
    }

    @Override
    public TVCustomTarget<Drawable> into(Context context, String url, TVCustomTarget<Drawable> target) {
        return TvGlide.loadDrawableForContext(context, url, target);
    }

    @Override
    public <TranscodeType> TVCustomTarget<TranscodeType> into(Context context, RequestBuilder<TranscodeType> requestBuilder, TVCustomTarget<TranscodeType> target) {
        return TvGlide.loadContextRequest(context, requestBuilder, target);
    }
}
