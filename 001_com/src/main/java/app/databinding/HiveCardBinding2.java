/*
 * Abstract binding base for a card layout, exposing its two images, title text, hive view and root
 * container as public final fields. It also carries a protected ImageCard model that subclasses
 * can assign and bind; nothing here sets it.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.cardstyle.ImageCard;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HiveCardBinding2 extends ViewDataBinding {
  // views
  public final TVCompatImageView imageLeft;

  public final TVCompatImageView imageRight;

  public final HiveView hiveView;

  public final AutoConstraintLayout rootLayout;

  public final TVCompatTextView titleText;

  // view models
  protected ImageCard card;

  /**
   * The views arrive already resolved. The constructor only records them after the superclass has
   * stored the component, root and local field count.
   */
  protected HiveCardBinding2(Object _bindingComponent, View _root, int _localFieldCount, TVCompatImageView imageLeft, TVCompatImageView imageRight,
      HiveView hiveView, AutoConstraintLayout rootLayout, TVCompatTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageLeft = imageLeft;
    this.imageRight = imageRight;
    this.hiveView = hiveView;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
  }

}
