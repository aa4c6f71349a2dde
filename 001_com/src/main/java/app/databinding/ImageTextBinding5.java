/*
 * A base binding for a layout with two images and two text views inside an AutoConstraintLayout,
 * plus a bindable ImageCard named panelModel.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.ImageCard;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class ImageTextBinding5 extends ViewDataBinding {
  @NonNull
  public final AutoConstraintLayout container;

  @NonNull
  public final TVCompatImageView leftImage;

  @NonNull
  public final TVCompatImageView rightImage;

  @NonNull
  public final TVCompatTextView subtitleText;

  @NonNull
  public final TVCompatTextView titleText;

  /**
   * Protected, and no setter for it is declared in this class.
   */
  @Bindable
  protected ImageCard panelModel;

  /**
   * Images and texts come in same-typed pairs (left/right, title/subtitle), so argument position
   * alone decides which field each view lands in.
   */
  protected ImageTextBinding5(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatImageView leftImage, TVCompatImageView rightImage, TVCompatTextView titleText,
      TVCompatTextView subtitleText, AutoConstraintLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.container = container;
  }
}
