/*
 * Stores five views of one layout (a HorizontalGridView, a TVCompatProgressBar, a HiveView
 * indicator, a TvRecycleTiledLayout and their AutoLinearLayout container) along with a bindable
 * ObservableInt count that is set through the abstract setCount.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.widget.TvRecycleTiledLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatProgressBar;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

public abstract class TiledProgressBinding extends ViewDataBinding {
  @NonNull
  public final AutoLinearLayout container;

  @NonNull
  public final HorizontalGridView gridView;

  @Bindable
  protected ObservableInt count;

  @NonNull
  public final HiveView indicatorView;

  @NonNull
  public final TVCompatProgressBar progressBar;

  @NonNull
  public final TvRecycleTiledLayout tiledLayout;

  /**
   * The parameter order (gridView, progressBar, container, indicatorView, tiledLayout) differs
   * from the field declaration order.
   */
  protected TiledProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HorizontalGridView gridView, TVCompatProgressBar progressBar, AutoLinearLayout container,
      HiveView indicatorView, TvRecycleTiledLayout tiledLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridView = gridView;
    this.progressBar = progressBar;
    this.container = container;
    this.indicatorView = indicatorView;
    this.tiledLayout = tiledLayout;
  }

  public abstract void setCount(@Nullable ObservableInt count);
}
