/*
 * Makes every builder this manager hands out a GlideRequestBuilder and keeps options set through
 * setRequestOptions as GlideRequestOptions. as() is the one place builders are created; the as*,
 * download and load overrides call the base implementation, which builds on as(), and only narrow
 * the return type with a cast so call chains keep the subclass API.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * A {@link RequestManager} that hands out {@link GlideRequestBuilder} instances
 * and keeps its options as {@link GlideRequestOptions}.
 */
public class GlideRequestManager extends RequestManager {

  public GlideRequestManager(
      Glide glide,
      Lifecycle lifecycle,
      RequestManagerTreeNode treeNode,
      Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  /**
   * The base method returns this manager, so the cast succeeds and chained calls stay typed as
   * GlideRequestManager; the two options setters below work the same way.
   */
  @Override
  public GlideRequestManager addDefaultRequestListener(RequestListener<Object> listener) {
    return (GlideRequestManager) super.addDefaultRequestListener(listener);
  }

    @Override
    public synchronized GlideRequestManager setDefaultRequestOptions(RequestOptions toSet) {
        return (GlideRequestManager) super.setDefaultRequestOptions(toSet);
    }

    @Override
    public synchronized GlideRequestManager applyDefaultRequestOptions(
            RequestOptions toApply) {
        return (GlideRequestManager) super.applyDefaultRequestOptions(toApply);
    }

    /**
     * A plain RequestOptions is copied into a new GlideRequestOptions through apply, while a
     * GlideRequestOptions is stored as given, so later calls can rely on the subclass.
     */
    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(requestOptions));
        }
    }

  /**
   * The base class routes its typed builders through this method, which is why their results can
   * be cast to GlideRequestBuilder.
   */
  @Override
  public <ResourceType> GlideRequestBuilder<ResourceType> as(
      Class<ResourceType> resourceClass) {
    return new GlideRequestBuilder<>(glide, this, resourceClass, context);
  }

  /**
   * The base asBitmap applies bitmap decoding to the builder from as(Bitmap.class), and that
   * builder stays a GlideRequestBuilder, so the cast holds; asDrawable, asFile and asGif follow
   * the same path.
   */
  @Override
  public GlideRequestBuilder<Bitmap> asBitmap() {
    return (GlideRequestBuilder<Bitmap>) super.asBitmap();
  }

  @Override
  public GlideRequestBuilder<Drawable> asDrawable() {
    return (GlideRequestBuilder<Drawable>) super.asDrawable();
  }

  @Override
  public GlideRequestBuilder<File> asFile() {
    return (GlideRequestBuilder<File>) super.asFile();
  }

  @Override
  public GlideRequestBuilder<GifDrawable> asGif() {
    return (GlideRequestBuilder<GifDrawable>) super.asGif();
  }

  /**
   * The base download loads the model into the downloadOnly() builder, so it also yields a File
   * builder created by as().
   */
  @Override
  public GlideRequestBuilder<File> download(Object model) {
    return (GlideRequestBuilder<File>) super.download(model);
  }

  @Override
  public GlideRequestBuilder<File> downloadOnly() {
    return (GlideRequestBuilder<File>) super.downloadOnly();
  }

  /**
   * @see #asDrawable()
   * @see GlideRequestBuilder#load(Bitmap)
   */
  @Override
  public GlideRequestBuilder<Drawable> load(Bitmap bitmap) {
    return (GlideRequestBuilder<Drawable>) super.load(bitmap);
  }

  /**
   * @see #asDrawable()
   * @see GlideRequestBuilder#load(Drawable)
   */
  @Override
  public GlideRequestBuilder<Drawable> load(Drawable drawable) {
    return (GlideRequestBuilder<Drawable>) super.load(drawable);
  }

  /**
   * @see #asDrawable()
   * @see GlideRequestBuilder#load(String)
   */
  @Override
  public GlideRequestBuilder<Drawable> load(String string) {
    // Each base load overload calls asDrawable().load(...), so every load override here returns
    // the drawable builder from the asDrawable override.
    return (GlideRequestBuilder<Drawable>) super.load(string);
  }

  /**
   * @see #asDrawable()
   * @see GlideRequestBuilder#load(Uri)
   */
  @Override
  public GlideRequestBuilder<Drawable> load(Uri uri) {
    return (GlideRequestBuilder<Drawable>) super.load(uri);
  }

  /**
   * @see #asDrawable()
   * @see GlideRequestBuilder#load(File)
   */
  @Override
  public GlideRequestBuilder<Drawable> load(File file) {
    return (GlideRequestBuilder<Drawable>) super.load(file);
  }

  /**
   * @see #asDrawable()
   * @see GlideRequestBuilder#load(Integer)
   */
  @Override
  public GlideRequestBuilder<Drawable> load(Integer resourceId) {
    return (GlideRequestBuilder<Drawable>) super.load(resourceId);
  }

  /**
   * @see #asDrawable()
   * @see GlideRequestBuilder#load(URL)
   */
  @Deprecated
  @Override
  public GlideRequestBuilder<Drawable> load(URL url) {
    return (GlideRequestBuilder<Drawable>) super.load(url);
  }

  /**
   * @see #asDrawable()
   * @see GlideRequestBuilder#load(byte[])
   */
  @Override
  public GlideRequestBuilder<Drawable> load(byte[] model) {
    return (GlideRequestBuilder<Drawable>) super.load(model);
  }

  /**
   * @see #asDrawable()
   * @see GlideRequestBuilder#load(Object)
   */
  @Override
  public GlideRequestBuilder<Drawable> load(Object model) {
    return (GlideRequestBuilder<Drawable>) super.load(model);
  }
}
