/*
 * Holds references to eleven views of one layout and one bound LeftNavSearchViewModel. There is a
 * TVCompatView, three TVCompatImageViews, a TVLoadingView, a FocusSpecifiedAutoConstraintLayout,
 * four TVCompatTextViews and a LockFocusRecyclerView. The constructor passes the component, root
 * and field count to ViewDataBinding and then stores the views in parameter order. A concrete
 * subclass must implement setData, the only setter declared, and store the value in mData.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.search.LeftNavSearchViewModel;

import com.tencent.qqlivetv.search.LockFocusRecyclerView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.autolayout.FocusSpecifiedAutoConstraintLayout;

public abstract class LoadingPanelBinding extends ViewDataBinding {
  // views
  @NonNull
  public final TVCompatView hintView;

  @NonNull
  public final TVCompatImageView iconView;

  @NonNull
  public final TVLoadingView loadingView;

  @NonNull
  public final FocusSpecifiedAutoConstraintLayout panelLayout;

  @NonNull
  public final TVCompatTextView titleView;

  @NonNull
  public final TVCompatImageView leftIconView;

  @NonNull
  public final TVCompatImageView rightIconView;

  @NonNull
  public final LockFocusRecyclerView resultList;

  @NonNull
  public final TVCompatTextView firstTextView;

  @NonNull
  public final TVCompatTextView secondTextView;

  @NonNull
  public final TVCompatTextView thirdTextView;

  /**
   * Four TVCompatTextView parameters (titleView and first to third text views) and three
   * TVCompatImageView parameters share types, so position alone decides where each lands; for
   * example iconView is the fifth argument and leftIconView the ninth.
   */
  protected LoadingPanelBinding(@NonNull Object bindingComponent, @NonNull View root,
      int localFieldCount, TVCompatView hintView, TVCompatImageView iconView,
      TVLoadingView loadingView, FocusSpecifiedAutoConstraintLayout panelLayout,
      TVCompatTextView titleView, TVCompatImageView leftIconView,
      TVCompatImageView rightIconView, LockFocusRecyclerView resultList,
      TVCompatTextView firstTextView, TVCompatTextView secondTextView,
      TVCompatTextView thirdTextView) {
    super(bindingComponent, root, localFieldCount);
    this.hintView = hintView;
    this.iconView = iconView;
    this.loadingView = loadingView;
    this.panelLayout = panelLayout;
    this.titleView = titleView;
    this.leftIconView = leftIconView;
    this.rightIconView = rightIconView;
    this.resultList = resultList;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
  }

  // variables
  protected LeftNavSearchViewModel mData;

  public abstract void setData(@Nullable LeftNavSearchViewModel data);

}
