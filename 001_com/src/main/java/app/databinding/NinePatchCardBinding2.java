/*
 * Holds the views of a nine-patch card: a network nine-patch background, an icon, a repeating
 * background image, a label and their AutoRelativeLayout container. It also keeps the
 * CoverTextModel being shown. Subclasses implement setData to store the model and fill these
 * views.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.viewstate.CoverTextModel;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.NetworkNinePatchImageView;
import com.tencent.qqlivetv.widget.RepeatBgImageView;
import com.tencent.qqlivetv.widget.autolayout.AutoRelativeLayout;

public abstract class NinePatchCardBinding2 extends ViewDataBinding {
  public final AutoRelativeLayout container;

  public final NetworkNinePatchImageView imgBackground;

  public final TVCompatImageView imgIcon;

  /**
   * Null until a subclass's setData assigns it.
   */
  protected CoverTextModel mData;

  public final RepeatBgImageView repeatBg;

  public final TVCompatTextView txtLabel;

  /**
   * imgBackground, imgIcon and repeatBg are all image views of different classes, so a wrong order
   * fails to compile rather than binding silently.
   */
  protected NinePatchCardBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      NetworkNinePatchImageView imgBackground, TVCompatImageView imgIcon,
      RepeatBgImageView repeatBg, AutoRelativeLayout container, TVCompatTextView txtLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgBackground = imgBackground;
    this.imgIcon = imgIcon;
    this.repeatBg = repeatBg;
    this.container = container;
    this.txtLabel = txtLabel;
  }

  /**
   * Nothing here checks for a null model, so that case is left to subclasses.
   */
  public abstract void setData(CoverTextModel data);
}
