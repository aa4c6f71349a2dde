/*
 * Abstract view-binding holder for an item layout with an icon, a badge, a network-loaded cover,
 * an arrow, and title, subtitle and time text views. A concrete subclass passes the views in
 * through the constructor, which keeps them in public final fields. The three protected model
 * fields are left for a subclass to hold, and this class declares no setter for them.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.TextStyleBase;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import model.ButtonData;

public abstract class CircleImageItemBinding extends ViewDataBinding {
  public final TVCompatImageView iconImage;

  public final TVCompatImageView badgeImage;

  public final NetworkImageView networkCover;

  public final TVCompatTextView titleText;

  public final TVCompatImageView arrowImage;

  public final TVCompatTextView subtitleText;

  public final TVCompatTextView timeText;

  protected TextStyleBase itemModel;

  /**
   * isSelected is an ObservableBoolean, so the selection state can change in place through set()
   * on the same instance instead of by replacing the object.
   */
  protected ObservableBoolean isSelected;

  protected ButtonData detailModel;

  /**
   * The first three arguments go unchanged to ViewDataBinding. The fields are final and set only
   * here, so the view arguments must already be the views of this layout.
   */
  protected CircleImageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatImageView iconImage, TVCompatImageView badgeImage, NetworkImageView networkCover,
      TVCompatTextView titleText, TVCompatImageView arrowImage, TVCompatTextView subtitleText,
      TVCompatTextView timeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.badgeImage = badgeImage;
    this.networkCover = networkCover;
    this.titleText = titleText;
    this.arrowImage = arrowImage;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
  }
}
