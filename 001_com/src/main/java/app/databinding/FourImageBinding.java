/*
 * Gives typed access to a constraint layout and four image views from one inflated layout, each
 * stored once by the constructor after ViewDataBinding is initialised.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;

public abstract class FourImageBinding extends ViewDataBinding {
  @NonNull
  public final TVCompatConstraintLayout layout;

  @NonNull
  public final TVCompatImageView imageOne;

  @NonNull
  public final TVCompatImageView imageTwo;

  @NonNull
  public final TVCompatImageView imageThree;

  @NonNull
  public final TVCompatImageView imageFour;

  /**
   * Argument order matters: a subclass passes the layout first, then the images in order one to
   * four, and each lands in the field of the same name.
   */
  protected FourImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatConstraintLayout layout, TVCompatImageView imageOne, TVCompatImageView imageTwo,
      TVCompatImageView imageThree, TVCompatImageView imageFour) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layout = layout;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.imageFour = imageFour;
  }

}
