/*
 * Gives typed access to the views of a circular poster card and declares setLogoInfo as the entry
 * point for binding a LogoTextViewInfo into them. The seven views are fixed at construction in the
 * order they arrive, and the data fields stay empty until a subclass fills them.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.cardstyle.ImageCard;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.CircleTVImageView;

public abstract class CirclePosterBinding extends ViewDataBinding {
  /**
   * posterModel has no setter here, so it remains null unless a subclass writes it, and
   * setLogoInfo does not cover it.
   */
  protected ImageCard posterModel;

  protected LogoTextViewInfo logoInfo;

  public final TVCompatView backgroundView;

  public final TVCompatTextView textOne;

  public final NetworkImageView networkOne;

  public final TVCompatTextView textTwo;

  public final CircleTVImageView circleImage;

  public final NetworkImageView networkTwo;

  public final NetworkImageView networkThree;

  protected CirclePosterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatView backgroundView, TVCompatTextView textOne, NetworkImageView networkOne,
      TVCompatTextView textTwo, CircleTVImageView circleImage, NetworkImageView networkTwo,
      NetworkImageView networkThree) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundView = backgroundView;
    this.textOne = textOne;
    this.networkOne = networkOne;
    this.textTwo = textTwo;
    this.circleImage = circleImage;
    this.networkTwo = networkTwo;
    this.networkThree = networkThree;
  }

  public abstract void setLogoInfo(LogoTextViewInfo logoInfo);
}
