/*
 * Stores the views of one layout as final fields: a LottieAnimationView, a
 * ClippingHorizontalScrollGridView, three HiveViews (top, bottom, footer) and their
 * AutoConstraintLayout container, all set once by a subclass.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class LottieGridBinding extends ViewDataBinding {
  @NonNull
  public final ClippingHorizontalScrollGridView gridView;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final AutoConstraintLayout container;

  @NonNull
  public final HiveView bottomView;

  @NonNull
  public final HiveView footerView;

  @NonNull
  public final HiveView topView;

  /**
   * topView, bottomView and footerView are all HiveViews, so their position among the parameters
   * decides which field each one lands in; footerView comes last, after the container.
   */
  protected LottieGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView lottieView, HiveView topView, HiveView bottomView,
      ClippingHorizontalScrollGridView gridView, AutoConstraintLayout container,
      HiveView footerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lottieView = lottieView;
    this.topView = topView;
    this.bottomView = bottomView;
    this.gridView = gridView;
    this.container = container;
    this.footerView = footerView;
  }
}
