/*
 * Holds the eleven views of the hive loading layout and can inflate that layout itself.
 * inflateLayout supplies DataBindingUtil's default component and hands off to inflate, which asks
 * ViewDataBinding.inflateInternal to inflate ResourceIds2.hiveLoadingLayout and return the result
 * as a HiveLoadingBinding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.widget.TvFocusLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.InternalFocusFrameLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HiveLoadingBinding extends ViewDataBinding {
  public final HiveView hiveTop;

  public final HiveView hiveBottom;

  public final TVCompatLinearLayout linearLayout;

  public final TvFocusLayout focusLayout;

  public final TVCompatImageView imageView;

  public final TVLoadingView loadingView;

  public final AutoConstraintLayout constraintLayout;

  public final InternalFocusFrameLayout focusFrame;

  public final HiveView hiveMiddle;

  public final TVCompatTextView textView;

  public final HiveView hiveFooter;

  protected HiveLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HiveView hiveTop, HiveView hiveBottom, TVCompatLinearLayout linearLayout,
      TvFocusLayout focusLayout, TVCompatImageView imageView, TVLoadingView loadingView,
      AutoConstraintLayout constraintLayout, InternalFocusFrameLayout focusFrame,
      HiveView hiveMiddle, TVCompatTextView textView, HiveView hiveFooter) {
    // Four HiveView arguments share a type, so their order must match the fields exactly, or the
    // wrong views bind without a compile error.
    super(_bindingComponent, _root, _localFieldCount);
    this.hiveTop = hiveTop;
    this.hiveBottom = hiveBottom;
    this.linearLayout = linearLayout;
    this.focusLayout = focusLayout;
    this.imageView = imageView;
    this.loadingView = loadingView;
    this.constraintLayout = constraintLayout;
    this.focusFrame = focusFrame;
    this.hiveMiddle = hiveMiddle;
    this.textView = textView;
    this.hiveFooter = hiveFooter;
  }

  public static HiveLoadingBinding inflateLayout(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // The default component is null unless one has been set through DataBindingUtil, so this is
    // the usual call when no custom component is used.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HiveLoadingBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    // With attachToRoot true, the inflated layout is also added to root. The return type is
    // inferred as HiveLoadingBinding, so a layout id that yields another binding class fails with
    // a ClassCastException.
    return ViewDataBinding.inflateInternal(inflater, ResourceIds2.hiveLoadingLayout, root,
        attachToRoot, component);
  }
}
