/*
 * Gives typed access to four text views, two constraint layouts, a scroll view and a divider from
 * one layout. Each is set once by a subclass constructor after ViewDataBinding is initialised.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.TvScrollView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class InfoPanelBinding2 extends ViewDataBinding {
  @NonNull
  public final TVCompatTextView titleOne;

  @NonNull
  public final TVCompatTextView titleTwo;

  @NonNull
  public final AutoConstraintLayout layoutOne;

  @NonNull
  public final TVCompatTextView titleThree;

  @NonNull
  public final AutoConstraintLayout layoutTwo;

  @NonNull
  public final TvScrollView scrollView;

  @NonNull
  public final TVCompatTextView titleFour;

  @NonNull
  public final TVCompatView divider;

  /**
   * The parameters interleave titles and layouts, so a subclass must follow this exact order.
   * Same-typed neighbours such as titleOne and titleTwo would still compile if swapped, but would
   * land in the wrong fields.
   */
  protected InfoPanelBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatTextView titleOne, TVCompatTextView titleTwo, AutoConstraintLayout layoutOne,
      TVCompatTextView titleThree, AutoConstraintLayout layoutTwo, TvScrollView scrollView,
      TVCompatTextView titleFour, TVCompatView divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleOne = titleOne;
    this.titleTwo = titleTwo;
    this.layoutOne = layoutOne;
    this.titleThree = titleThree;
    this.layoutTwo = layoutTwo;
    this.scrollView = scrollView;
    this.titleFour = titleFour;
    this.divider = divider;
  }

}
