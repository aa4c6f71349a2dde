/*
 * Holds references to five views of one layout: two HorizontalScrollGridViews, two
 * TVCompatImageViews and a FadingClipRecyclerView. No bound variables are declared, so the class
 * only carries view references. The constructor forwards the component, root and field count to
 * ViewDataBinding, then stores each view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.widget.component.FadingClipRecyclerView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;

public abstract class FadingGridBinding extends ViewDataBinding {
  // views
  @NonNull
  public final HorizontalScrollGridView firstGrid;

  @NonNull
  public final TVCompatImageView firstImageView;

  @NonNull
  public final TVCompatImageView secondImageView;

  @NonNull
  public final HorizontalScrollGridView secondGrid;

  @NonNull
  public final FadingClipRecyclerView fadingList;

  /**
   * The parameters alternate grid, image, image, grid, so both image views come between the two
   * grids; swapping two arguments of the same type still compiles.
   */
  protected FadingGridBinding(@NonNull Object bindingComponent, @NonNull View root,
      int localFieldCount, HorizontalScrollGridView firstGrid,
      TVCompatImageView firstImageView, TVCompatImageView secondImageView,
      HorizontalScrollGridView secondGrid, FadingClipRecyclerView fadingList) {
    super(bindingComponent, root, localFieldCount);
    this.firstGrid = firstGrid;
    this.firstImageView = firstImageView;
    this.secondImageView = secondImageView;
    this.secondGrid = secondGrid;
    this.fadingList = fadingList;
  }
}
