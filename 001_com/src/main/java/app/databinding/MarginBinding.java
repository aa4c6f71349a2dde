/*
 * Exposes four constraint layouts, two plain views and a barrier. It also declares abstract
 * setters, implemented by a subclass, for four margins and an item count, whose values sit in
 * protected int fields.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class MarginBinding extends ViewDataBinding {
  @NonNull
  public final AutoConstraintLayout layoutOne;

  @NonNull
  public final TVCompatView viewOne;

  @NonNull
  public final AutoConstraintLayout layoutTwo;

  /**
   * A ConstraintLayout Barrier follows the furthest edge of the views it references.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final AutoConstraintLayout layoutThree;

  @NonNull
  public final TVCompatView viewTwo;

  @NonNull
  public final AutoConstraintLayout layoutFour;

  protected MarginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AutoConstraintLayout layoutOne, TVCompatView viewOne, AutoConstraintLayout layoutTwo,
      Barrier barrier, AutoConstraintLayout layoutThree, TVCompatView viewTwo,
      AutoConstraintLayout layoutFour) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutOne = layoutOne;
    this.viewOne = viewOne;
    this.layoutTwo = layoutTwo;
    this.barrier = barrier;
    this.layoutThree = layoutThree;
    this.viewTwo = viewTwo;
    this.layoutFour = layoutFour;
  }

  /**
   * Margins are plain ints with no unit conversion in this class; each value goes as given to the
   * subclass implementation.
   */
  public abstract void setMarginTop(int marginTop);

  public abstract void setMarginBottom(int marginBottom);

  public abstract void setMarginStart(int marginStart);

  public abstract void setMarginEnd(int marginEnd);

  /** The number of item slots (0, 1 or 2) the layout shows; the others are hidden. */
  public abstract void setItemCount(int itemCount);

  /**
   * Backing fields for the setters. As primitives they start at 0, so an unset margin or item
   * count reads as 0.
   */
  protected int marginTop;

  protected int marginBottom;

  protected int marginStart;

  protected int marginEnd;

  protected int itemCount;
}
