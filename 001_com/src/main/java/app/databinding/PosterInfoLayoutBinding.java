/*
 * Abstract data-binding base for a poster-info layout, storing twelve view references, images,
 * network images, text views, a circular image and the root layout, passed in by a concrete
 * binding. It also declares an ImageCard item field for the subclass; no setter for it is declared
 * here.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.ImageCard;

public abstract class PosterInfoLayoutBinding extends ViewDataBinding {
  @NonNull
  public final com.tencent.qqlivetv.uikit.widget.TVCompatImageView imageView1;
  @NonNull
  public final com.tencent.qqlivetv.uikit.widget.TVCompatImageView imageView2;
  @NonNull
  public final com.tencent.qqlivetv.uikit.widget.TVCompatTextView titleView;
  @NonNull
  public final com.tencent.qqlivetv.widget.CircleTVImageView circleImageView;
  @NonNull
  public final com.tencent.qqlivetv.model.imageslide.NetworkImageView networkImage1;
  @NonNull
  public final com.tencent.qqlivetv.model.imageslide.NetworkImageView networkImage2;
  @NonNull
  public final com.tencent.qqlivetv.uikit.widget.TVCompatTextView textView1;
  @NonNull
  public final com.tencent.qqlivetv.uikit.widget.TVCompatTextView textView2;
  @NonNull
  public final com.tencent.qqlivetv.uikit.widget.TVCompatTextView textView3;
  @NonNull
  public final com.tencent.qqlivetv.uikit.widget.TVCompatTextView textView4;
  @NonNull
  public final com.tencent.qqlivetv.uikit.widget.TVCompatImageView imageView3;
  @NonNull
  public final com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout rootLayout;

  /**
   * Protected and unassigned in this class, so it is null until a concrete binding stores an item
   * in it.
   */
  protected ImageCard mItem;

  /**
   * Several neighbouring arguments share a type, such as the four text views and the two network
   * images, so their order must match the subclass's mapping exactly; a swap compiles but points a
   * field at the wrong view.
   */
  protected PosterInfoLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.tencent.qqlivetv.uikit.widget.TVCompatImageView imageView1,
      com.tencent.qqlivetv.uikit.widget.TVCompatImageView imageView2,
      com.tencent.qqlivetv.uikit.widget.TVCompatTextView titleView,
      com.tencent.qqlivetv.widget.CircleTVImageView circleImageView,
      com.tencent.qqlivetv.model.imageslide.NetworkImageView networkImage1,
      com.tencent.qqlivetv.model.imageslide.NetworkImageView networkImage2,
      com.tencent.qqlivetv.uikit.widget.TVCompatTextView textView1,
      com.tencent.qqlivetv.uikit.widget.TVCompatTextView textView2,
      com.tencent.qqlivetv.uikit.widget.TVCompatTextView textView3,
      com.tencent.qqlivetv.uikit.widget.TVCompatTextView textView4,
      com.tencent.qqlivetv.uikit.widget.TVCompatImageView imageView3,
      com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.titleView = titleView;
    this.circleImageView = circleImageView;
    this.networkImage1 = networkImage1;
    this.networkImage2 = networkImage2;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.imageView3 = imageView3;
    this.rootLayout = rootLayout;
  }
}
