/*
 * Abstract data-binding base for the first-focus layout: it stores five view references given by a
 * concrete binding and offers static inflate methods that build the layout and return its binding.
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

public abstract class FirstFocusLayoutBinding extends ViewDataBinding {
  @NonNull
  public final com.tencent.qqlivetv.widget.autolayout.SpecifiedViewFirstFocusAutoFrameLayout firstFocusLayout;
  @NonNull
  public final com.lanvenex.video.hive.HiveView hiveView1;
  @NonNull
  public final com.lanvenex.video.hive.HiveView hiveView2;
  @NonNull
  public final com.tencent.qqlivetv.uikit.widget.TVCompatImageView imageView;
  @NonNull
  public final com.tencent.qqlivetv.widget.NinePatchTextButton ninePatchButton;

  /**
   * _localFieldCount is handed unchanged to ViewDataBinding.
   */
  protected FirstFocusLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.tencent.qqlivetv.widget.autolayout.SpecifiedViewFirstFocusAutoFrameLayout firstFocusLayout,
      com.lanvenex.video.hive.HiveView hiveView1, com.lanvenex.video.hive.HiveView hiveView2,
      com.tencent.qqlivetv.uikit.widget.TVCompatImageView imageView,
      com.tencent.qqlivetv.widget.NinePatchTextButton ninePatchButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstFocusLayout = firstFocusLayout;
    this.hiveView1 = hiveView1;
    this.hiveView2 = hiveView2;
    this.imageView = imageView;
    this.ninePatchButton = ninePatchButton;
  }

  @NonNull
  public static FirstFocusLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the process-wide default binding component from DataBindingUtil, so callers that do not
    // supply one get the shared setting.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FirstFocusLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the first_focus_layout resource into parent, attaching only when
    // attachToParent is true, and returns the binding created for that layout.
    return ViewDataBinding.<FirstFocusLayoutBinding>inflateInternal(inflater, ResourceIds2.first_focus_layout, parent, attachToParent, component);
  }
}
