/*
 * A binding for a layout with left and right HiveViews inside an AutoConstraintLayout. Its static
 * inflate helpers build the view tree and return it as this binding type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HiveDualBinding extends ViewDataBinding {
  @NonNull
  public final AutoConstraintLayout container;

  @NonNull
  public final HiveView leftView;

  @NonNull
  public final HiveView rightView;

  protected HiveDualBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HiveView leftView, HiveView rightView, AutoConstraintLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftView = leftView;
    this.rightView = rightView;
    this.container = container;
  }

  @NonNull
  public static HiveDualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with DataBindingUtil's default component, which is
    // null unless one has been installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HiveDualBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates ResourceIds2.hiveDualLayout under root, attaching it only when
    // attachToRoot is true, and returns the resulting binding typed as this class.
    return ViewDataBinding.inflateInternal(inflater, ResourceIds2.hiveDualLayout, root, attachToRoot, component);
  }
}
