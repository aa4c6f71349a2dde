/*
 * Holds references to a card's covered icon and text, identity icon, LightAnimView and
 * AutoConstraintLayout root. It also holds an ImageCard item, which subclasses keep for binding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.cardstyle.ImageCard;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.LightAnimView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class LightAnimCardBinding3 extends ViewDataBinding {
  public final TVCompatImageView coveredIcon;

  public final TVCompatTextView coveredText;

  public final TVCompatImageView imgIdentityIcon;

  public final LightAnimView imgLight;

  /**
   * This class has no setter or getter for the item, so only subclasses or code in this package
   * can assign it. It is null until one does.
   */
  protected ImageCard mItem;

  public final AutoConstraintLayout root;

  /**
   * coveredIcon and imgIdentityIcon are both TVCompatImageView, so only their position decides
   * which field each fills.
   */
  protected LightAnimCardBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatImageView coveredIcon, TVCompatTextView coveredText,
      TVCompatImageView imgIdentityIcon, LightAnimView imgLight, AutoConstraintLayout root) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coveredIcon = coveredIcon;
    this.coveredText = coveredText;
    this.imgIdentityIcon = imgIdentityIcon;
    this.imgLight = imgLight;
    this.root = root;
  }
}
