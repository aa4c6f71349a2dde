/*
 * Holds the twelve views of a match card and binds a MatchViewInfo to them through the abstract
 * setMatchInfo; getMatchInfo reads it back. The views are five texts, four plain images, a network
 * image, a nine-patch button and a tagged image view. stateHolder, an ObservableMap, and
 * visibleState, an ObservableBoolean, have no setters here.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableMap;

import com.lanvenex.video.data.jce.tvVideoSuper.MatchViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.TVImageViewWithTags;

public abstract class MatchViewBinding extends ViewDataBinding {
  /**
   * A raw ObservableMap, so its keys and values are unchecked Objects. Nothing in this class
   * assigns it, so it stays null until a subclass does.
   */
  protected ObservableMap stateHolder;

  protected ObservableBoolean visibleState;

  protected MatchViewInfo matchInfo;

  public final TVCompatTextView textOne;

  public final TVCompatTextView textTwo;

  public final TVCompatImageView imageOne;

  public final TVCompatImageView imageTwo;

  public final NetworkImageView networkImage;

  public final TVCompatImageView imageThree;

  public final TVCompatTextView textThree;

  public final TVCompatTextView textFour;

  public final NinePatchTextButton button;

  public final TVImageViewWithTags tags;

  public final TVCompatImageView imageFour;

  public final TVCompatTextView textFive;

  protected MatchViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatTextView textOne, TVCompatTextView textTwo, TVCompatImageView imageOne,
      TVCompatImageView imageTwo, NetworkImageView networkImage, TVCompatImageView imageThree,
      TVCompatTextView textThree, TVCompatTextView textFour, NinePatchTextButton button,
      TVImageViewWithTags tags, TVCompatImageView imageFour, TVCompatTextView textFive) {
    // Five texts and four images share types, so argument order alone decides which view lands in
    // which field.
    super(_bindingComponent, _root, _localFieldCount);
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.networkImage = networkImage;
    this.imageThree = imageThree;
    this.textThree = textThree;
    this.textFour = textFour;
    this.button = button;
    this.tags = tags;
    this.imageFour = imageFour;
    this.textFive = textFive;
  }

  /**
   * Returns the stored reference, which stays null until a subclass assigns it, since this class
   * never writes matchInfo.
   */
  public MatchViewInfo getMatchInfo() {
    return matchInfo;
  }

  public abstract void setMatchInfo(MatchViewInfo matchInfo);
}
