/*
 * Holds the views of a logo-and-text card, all final: three plain images, four network images,
 * title and subtitle texts, and two Guidelines. A LogoTextViewInfo enters through the abstract
 * setLogoInfo and can be read back with getLogoInfo. logoModel and visibleState have no setter
 * declared here.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.TextStyleBase;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class LogoTextBinding extends ViewDataBinding {
  protected TextStyleBase logoModel;

  /**
   * This class never assigns visibleState, so it is null until a subclass sets it; as an
   * ObservableBoolean, its value can change later without another assignment.
   */
  protected ObservableBoolean visibleState;

  protected LogoTextViewInfo logoInfo;

  public final TVCompatImageView imageOne;

  public final TVCompatImageView imageTwo;

  public final NetworkImageView networkOne;

  public final NetworkImageView networkTwo;

  public final TVCompatTextView titleText;

  public final Guideline guideStart;

  public final Guideline guideEnd;

  public final NetworkImageView networkThree;

  public final NetworkImageView networkFour;

  public final TVCompatTextView subtitleText;

  public final TVCompatImageView imageThree;

  protected LogoTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatImageView imageOne, TVCompatImageView imageTwo, NetworkImageView networkOne,
      NetworkImageView networkTwo, TVCompatTextView titleText, Guideline guideStart,
      Guideline guideEnd, NetworkImageView networkThree, NetworkImageView networkFour,
      TVCompatTextView subtitleText, TVCompatImageView imageThree) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.networkOne = networkOne;
    this.networkTwo = networkTwo;
    this.titleText = titleText;
    this.guideStart = guideStart;
    this.guideEnd = guideEnd;
    this.networkThree = networkThree;
    this.networkFour = networkFour;
    this.subtitleText = subtitleText;
    this.imageThree = imageThree;
  }

  /**
   * Returns the stored reference as is. This class never writes logoInfo, so the result stays null
   * until a subclass stores a value.
   */
  public LogoTextViewInfo getLogoInfo() {
    return logoInfo;
  }

  public abstract void setLogoInfo(LogoTextViewInfo logoInfo);
}
