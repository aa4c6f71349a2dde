/*
 * Abstract data-binding base for a rich item layout with ten view references, from background and
 * focus views to a multi-item layout, plus static inflate methods that create the layout and
 * return its binding.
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

public abstract class RichItemLayoutBinding extends ViewDataBinding {
  /**
   * Several fields are typed as plain View, so code needing a subclass's methods must cast them.
   */
  @NonNull
  public final View backgroundView;
  @NonNull
  public final com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout frameLayout1;
  @NonNull
  public final com.tencent.qqlivetv.uikit.widget.TVCompatImageView imageView;
  @NonNull
  public final View dividerView;
  @NonNull
  public final com.tencent.qqlivetv.statusbar.view.RichMultiItemLayout multiItemLayout;
  @NonNull
  public final com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout frameLayout2;
  @NonNull
  public final com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout frameLayout3;
  @NonNull
  public final View extraView;
  @NonNull
  public final View focusBgView;
  @NonNull
  public final View focusHolderView;

  /**
   * The four plain View arguments, and the three frame layouts, can be swapped without a compile
   * error, so the argument order must follow the field order used by the concrete binding.
   */
  protected RichItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View backgroundView, com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout frameLayout1,
      com.tencent.qqlivetv.uikit.widget.TVCompatImageView imageView, View dividerView,
      com.tencent.qqlivetv.statusbar.view.RichMultiItemLayout multiItemLayout, 
      com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout frameLayout2,
      com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout frameLayout3, View extraView,
      View focusBgView, View focusHolderView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundView = backgroundView;
    this.frameLayout1 = frameLayout1;
    this.imageView = imageView;
    this.dividerView = dividerView;
    this.multiItemLayout = multiItemLayout;
    this.frameLayout2 = frameLayout2;
    this.frameLayout3 = frameLayout3;
    this.extraView = extraView;
    this.focusBgView = focusBgView;
    this.focusHolderView = focusHolderView;
  }

  @NonNull
  public static RichItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates with DataBindingUtil's default component, the one set for the whole process.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RichItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates rich_item_layout into parent, attaching it only when attachToParent
    // is true, and returns the binding made for that layout.
    return ViewDataBinding.<RichItemLayoutBinding>inflateInternal(inflater, ResourceIds2.rich_item_layout, parent, attachToParent, component);
  }
}
