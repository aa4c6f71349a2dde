/*
 * Holds references to nine views of one layout: five AutoConstraintLayouts, three TVCompatViews
 * and one ConstraintLayout Barrier. It also keeps two int variables, a row index and a column
 * index, and a concrete subclass must implement a setter for each. The constructor passes the
 * component, root and field count to ViewDataBinding, then stores the views in the same order as
 * its parameters.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class BarrierPanelBinding extends ViewDataBinding {
  // views
  @NonNull
  public final AutoConstraintLayout topLayout;

  @NonNull
  public final TVCompatView topTextView;

  @NonNull
  public final AutoConstraintLayout middleLayout;

  /**
   * A ConstraintLayout Barrier takes its position from the edge of the views it references, so
   * views constrained to it move when those views change size.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final AutoConstraintLayout bottomLayout;

  @NonNull
  public final TVCompatView bottomTextView;

  @NonNull
  public final AutoConstraintLayout extraLayout;

  @NonNull
  public final TVCompatView extraTextView;

  @NonNull
  public final AutoConstraintLayout footerLayout;

  protected BarrierPanelBinding(@NonNull Object bindingComponent, @NonNull View root,
      int localFieldCount, AutoConstraintLayout topLayout, TVCompatView topTextView,
      AutoConstraintLayout middleLayout, Barrier barrier, AutoConstraintLayout bottomLayout,
      TVCompatView bottomTextView, AutoConstraintLayout extraLayout, TVCompatView extraTextView,
      AutoConstraintLayout footerLayout) {
    super(bindingComponent, root, localFieldCount);
    this.topLayout = topLayout;
    this.topTextView = topTextView;
    this.middleLayout = middleLayout;
    this.barrier = barrier;
    this.bottomLayout = bottomLayout;
    this.bottomTextView = bottomTextView;
    this.extraLayout = extraLayout;
    this.extraTextView = extraTextView;
    this.footerLayout = footerLayout;
  }

  // variables
  protected int mRowIndex;

  protected int mColumnIndex;

  public abstract void setRowIndex(int rowIndex);

  public abstract void setColumnIndex(int columnIndex);

}
