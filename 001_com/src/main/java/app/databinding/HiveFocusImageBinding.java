/*
 * Collects the twelve views of a focusable layout as final public fields: four HiveViews, a focus
 * layout, an internal focus frame, a loading view, two images, a title and two container layouts.
 * It declares no data field, setter or inflate helper, so callers drive each view themselves. The
 * constructor only forwards its first three arguments to ViewDataBinding and stores the rest.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.widget.TvFocusLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.InternalFocusFrameLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HiveFocusImageBinding extends ViewDataBinding {
  public final HiveView hiveTop;

  public final HiveView hiveBottom;

  public final TVCompatLinearLayout linearLayout;

  public final TvFocusLayout focusLayout;

  public final HiveView hiveMiddle;

  public final TVLoadingView loadingView;

  public final TVCompatImageView imageOne;

  public final TVCompatImageView imageTwo;

  public final TVCompatTextView titleText;

  public final HiveView hiveFooter;

  public final InternalFocusFrameLayout focusFrame;

  public final AutoConstraintLayout constraintLayout;

  protected HiveFocusImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HiveView hiveTop, HiveView hiveBottom, TVCompatLinearLayout linearLayout,
      TvFocusLayout focusLayout, HiveView hiveMiddle, TVLoadingView loadingView,
      TVCompatImageView imageOne, TVCompatImageView imageTwo, TVCompatTextView titleText,
      HiveView hiveFooter, InternalFocusFrameLayout focusFrame,
      AutoConstraintLayout constraintLayout) {
    // The four HiveViews share a type, as do the two image views, so the caller must pass them in
    // exactly the listed order; a swap still compiles but binds the wrong view to the field.
    super(_bindingComponent, _root, _localFieldCount);
    this.hiveTop = hiveTop;
    this.hiveBottom = hiveBottom;
    this.linearLayout = linearLayout;
    this.focusLayout = focusLayout;
    this.hiveMiddle = hiveMiddle;
    this.loadingView = loadingView;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.titleText = titleText;
    this.hiveFooter = hiveFooter;
    this.focusFrame = focusFrame;
    this.constraintLayout = constraintLayout;
  }
}
