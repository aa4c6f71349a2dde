/*
 * Holds the views of a round avatar card and lets a concrete subclass bind a CircleImageViewInfo
 * to them through setAvatarInfo. The constructor passes its first three arguments to
 * ViewDataBinding and stores the six views in final public fields. Callers reach the widgets
 * directly, while data reaches them only through the setter.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.cardstyle.TextColorStyle;

import com.lanvenex.video.data.jce.tvVideoSuper.CircleImageViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.CircleImageView;
import com.tencent.qqlivetv.widget.CircleTVImageView;

public abstract class CircleAvatarBinding extends ViewDataBinding {
  /**
   * Nothing in this class writes avatarInfo or itemModel, so both stay null until a subclass
   * assigns them.
   */
  protected CircleImageViewInfo avatarInfo;

  protected TextColorStyle itemModel;

  public final CircleTVImageView circleTvImage;

  public final CircleImageView circleImage;

  public final TVCompatTextView nameText;

  public final TVCompatImageView imageView;

  public final TVCompatTextView subText;

  public final NetworkImageView networkImage;

  protected CircleAvatarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleTVImageView circleTvImage, CircleImageView circleImage, TVCompatTextView nameText,
      TVCompatImageView imageView, TVCompatTextView subText, NetworkImageView networkImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.circleTvImage = circleTvImage;
    this.circleImage = circleImage;
    this.nameText = nameText;
    this.imageView = imageView;
    this.subText = subText;
    this.networkImage = networkImage;
  }

  public abstract void setAvatarInfo(CircleImageViewInfo avatarInfo);
}
