/*
 * Base binding that holds the views of one layout as final public fields: a hive view, mask and
 * divider views, a barrier, a horizontal clipping scroll grid, a focus frame, a frame layout, a
 * loading view and five text views. The protected constructor assigns each field exactly once.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.InternalFocusFrameLayout;

public abstract class BaseFocusListBinding extends ViewDataBinding {

  @NonNull
  public final HiveView hiveView;
  @NonNull
  public final View maskView;
  @NonNull
  public final Barrier barrier;
  @NonNull
  public final ClippingHorizontalScrollGridView gridView;
  @NonNull
  public final TVCompatTextView primaryTextView;
  @NonNull
  public final InternalFocusFrameLayout focusFrame;
  @NonNull
  public final TVCompatTextView quaternaryTextView;
  @NonNull
  public final TVCompatFrameLayout frameLayout;
  @NonNull
  public final TVCompatTextView titleText;
  @NonNull
  public final View dividerView;
  @NonNull
  public final TVLoadingView loadingView;
  @NonNull
  public final TVCompatTextView tertiaryTextView;
  @NonNull
  public final TVCompatTextView secondaryTextView;

  /**
   * Arguments arrive in a different order from the field declarations, with barrier first and
   * titleText last. Subclasses must pass views in this parameter order: five parameters are
   * TVCompatTextView and two are plain View, so swapping two of them still compiles but binds the
   * wrong view.
   */
  protected BaseFocusListBinding(Object _bindingComponent, View _root, int _localFieldCount
    , Barrier barrier, HiveView hiveView, TVCompatTextView primaryTextView, View maskView
    , InternalFocusFrameLayout focusFrame, TVLoadingView loadingView
    , ClippingHorizontalScrollGridView gridView, View dividerView
    , TVCompatFrameLayout frameLayout, TVCompatTextView secondaryTextView
    , TVCompatTextView tertiaryTextView, TVCompatTextView quaternaryTextView
    , TVCompatTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hiveView = hiveView;
    this.maskView = maskView;
    this.barrier = barrier;
    this.gridView = gridView;
    this.primaryTextView = primaryTextView;
    this.focusFrame = focusFrame;
    this.quaternaryTextView = quaternaryTextView;
    this.frameLayout = frameLayout;
    this.titleText = titleText;
    this.dividerView = dividerView;
    this.loadingView = loadingView;
    this.tertiaryTextView = tertiaryTextView;
    this.secondaryTextView = secondaryTextView;
  }
}
