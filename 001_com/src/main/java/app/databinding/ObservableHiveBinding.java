/*
 * Holds references to four HiveViews and an AutoConstraintLayout from one layout, plus a bound
 * ObservableInt count, and offers static inflate helpers that create the binding. The
 * three-argument inflate fills in the default binding component from DataBindingUtil and delegates
 * to the four-argument form. That form inflates the layout ResourceIds2.observable_hive through
 * ViewDataBinding.inflateInternal and casts the result to this type. A concrete subclass must
 * implement setCount.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class ObservableHiveBinding extends ViewDataBinding {
  // views
  @NonNull
  public final HiveView firstView;

  @NonNull
  public final HiveView secondView;

  @NonNull
  public final HiveView thirdView;

  @NonNull
  public final HiveView fourthView;

  @NonNull
  public final AutoConstraintLayout containerLayout;

  protected ObservableHiveBinding(@NonNull Object bindingComponent, @NonNull View root,
      int localFieldCount, HiveView firstView, HiveView secondView, HiveView thirdView,
      HiveView fourthView, AutoConstraintLayout containerLayout) {
    super(bindingComponent, root, localFieldCount);
    this.firstView = firstView;
    this.secondView = secondView;
    this.thirdView = thirdView;
    this.fourthView = fourthView;
    this.containerLayout = containerLayout;
  }

  // variables
  protected ObservableInt mCount;

  public abstract void setCount(@Nullable ObservableInt count);

  @NonNull
  public static ObservableHiveBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent returns whatever default component was registered with DataBindingUtil,
    // and may return null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ObservableHiveBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // When attachToRoot is true the inflated view is added to root; otherwise root only supplies
    // layout parameters. The cast throws ClassCastException if that layout id produces a binding
    // of another type.
    return (ObservableHiveBinding)ViewDataBinding.inflateInternal(inflater, ResourceIds2.observable_hive, root, attachToRoot, bindingComponent);
  }

}
