/*
 * Holds the views of a looping poster card, among them an image switcher and a text switcher, and
 * binds a LoopPosterViewInfo to them through the abstract setPosterInfo. getPosterInfo reads the
 * stored info back, while posterModel and visibleState have no setters in this class.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.ImageCard;

import com.lanvenex.video.data.jce.tvVideoSuper.LoopPosterViewInfo;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageSwitcher;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextSwitcher;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.AutoFixWHImageView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class LoopPosterBinding extends ViewDataBinding {
  protected LoopPosterViewInfo posterInfo;

  /**
   * This class never assigns visibleState, so it is null until a subclass sets it; as an
   * ObservableBoolean, its value can change without another setter call.
   */
  protected ObservableBoolean visibleState;

  protected ImageCard posterModel;

  public final TVCompatImageView imageOne;

  public final TVCompatTextView textOne;

  public final TVCompatImageView imageTwo;

  public final AutoFixWHImageView autoImage;

  public final TVCompatImageSwitcher imageSwitcher;

  public final AutoConstraintLayout constraintLayout;

  public final TVCompatTextSwitcher textSwitcher;

  protected LoopPosterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatImageView imageOne, TVCompatTextView textOne, TVCompatImageView imageTwo,
      AutoFixWHImageView autoImage, TVCompatImageSwitcher imageSwitcher,
      AutoConstraintLayout constraintLayout, TVCompatTextSwitcher textSwitcher) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageOne = imageOne;
    this.textOne = textOne;
    this.imageTwo = imageTwo;
    this.autoImage = autoImage;
    this.imageSwitcher = imageSwitcher;
    this.constraintLayout = constraintLayout;
    this.textSwitcher = textSwitcher;
  }

  /**
   * Returns whatever posterInfo holds. It is null until a subclass stores a value, because this
   * class never assigns it.
   */
  public LoopPosterViewInfo getPosterInfo() {
    return posterInfo;
  }

  public abstract void setPosterInfo(LoopPosterViewInfo posterInfo);
}
