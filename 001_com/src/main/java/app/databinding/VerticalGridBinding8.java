/*
 * Holds references to a TVCompatImageView and a VerticalGridView from one layout. It also keeps
 * two bound values, an ImageCard and an ObservableBoolean focus flag, but declares no setters or
 * getters for either. The constructor forwards the component, root and field count to
 * ViewDataBinding and stores both views.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.ImageCard;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

public abstract class VerticalGridBinding8 extends ViewDataBinding {
  // views
  @NonNull
  public final TVCompatImageView imageView;

  @NonNull
  public final VerticalGridView verticalGrid;

  protected VerticalGridBinding8(@NonNull Object bindingComponent, @NonNull View root,
      int localFieldCount, TVCompatImageView imageView, VerticalGridView verticalGrid) {
    super(bindingComponent, root, localFieldCount);
    this.imageView = imageView;
    this.verticalGrid = verticalGrid;
  }

  // variables
  protected ImageCard mViewModel;

  /**
   * The reference stays null until a subclass assigns it; an ObservableBoolean can notify
   * listeners when its value flips.
   */
  protected ObservableBoolean mFocused;
}
