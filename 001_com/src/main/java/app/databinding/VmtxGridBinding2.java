/*
 * Binds a layout made of a FrameLayout, a HorizontalGridView and a VMTXLinearLayout. Its static
 * inflate methods create the view tree with no parent and return it typed as this binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.widget.VMTXLinearLayout;

public abstract class VmtxGridBinding2 extends ViewDataBinding {
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final HorizontalGridView gridView;

  @NonNull
  public final VMTXLinearLayout vmtxLayout;

  protected VmtxGridBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameLayout, HorizontalGridView gridView, VMTXLinearLayout vmtxLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
    this.gridView = gridView;
    this.vmtxLayout = vmtxLayout;
  }

  @NonNull
  public static VmtxGridBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Uses DataBindingUtil's default component, which is null unless one has been installed.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VmtxGridBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent with attachToRoot false, so the root's layout_ attributes get no parent
    // layout params and the caller must attach the returned view itself.
    return ViewDataBinding.inflateInternal(inflater, ResourceIds2.vmtxGridLayout, null, false, component);
  }
}
