/*
 * A binding for a layout of four HiveViews (top, bottom, left, right) inside an
 * AutoConstraintLayout, with a bindable ObservableInt count. Callers obtain an instance through
 * inflate and then pass the count to setCount, which subclasses implement.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HiveQuadBinding2 extends ViewDataBinding {
  @NonNull
  public final AutoConstraintLayout container;

  /**
   * Protected, so it can only be changed from outside through the abstract setCount.
   */
  @Bindable
  protected ObservableInt count;

  @NonNull
  public final HiveView bottomView;

  @NonNull
  public final HiveView leftView;

  @NonNull
  public final HiveView rightView;

  @NonNull
  public final HiveView topView;

  protected HiveQuadBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      AutoConstraintLayout container, HiveView bottomView, HiveView leftView, HiveView rightView,
      HiveView topView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.bottomView = bottomView;
    this.leftView = leftView;
    this.rightView = rightView;
    this.topView = topView;
  }

  @NonNull
  public static HiveQuadBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless one has been installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HiveQuadBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates ResourceIds2.hiveQuadLayout and returns its binding typed as this class; root and
    // attachToRoot behave as they do in LayoutInflater.inflate.
    return ViewDataBinding.inflateInternal(inflater, ResourceIds2.hiveQuadLayout, root, attachToRoot, component);
  }

  public abstract void setCount(@Nullable ObservableInt count);
}
