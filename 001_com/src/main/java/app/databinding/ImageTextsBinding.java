/*
 * Gives typed access to one image, three text views and their constraint layout, all final and
 * assigned in the constructor's order. With no data field or setter, text and image content must
 * be set on these views directly.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class ImageTextsBinding extends ViewDataBinding {
  public final TVCompatImageView imageView;

  public final AutoConstraintLayout constraintLayout;

  public final TVCompatTextView textOne;

  public final TVCompatTextView textTwo;

  public final TVCompatTextView textThree;

  protected ImageTextsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatImageView imageView, AutoConstraintLayout constraintLayout, TVCompatTextView textOne,
      TVCompatTextView textTwo, TVCompatTextView textThree) {
    // textOne, textTwo and textThree share a type, so only argument position tells them apart.
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.constraintLayout = constraintLayout;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
  }
}
