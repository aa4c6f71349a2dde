/*
 * Keeps final references to the views of a match card. These are two team sides, each with a
 * network image, an icon, a score and a title, plus image switchers, a live button, a divider, a
 * status icon, match name and subtitle texts, and a bottom bar. It also holds the bound
 * MatchViewInfo, a loading flag and a callback map. Subclasses implement setMatchViewInfo to push
 * the info into these views, and the protected constructor stores every view after ViewDataBinding
 * is set up.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.data.jce.tvVideoSuper.MatchViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageSwitcher;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.TVImageViewWithTags;

public abstract class MatchViewBinding2 extends ViewDataBinding {
  public final TVCompatImageView bottomBg;

  public final TVCompatImageView bottomIcon;

  public final TVCompatTextView bottomText;

  public final NinePatchTextButton btnLive;

  /**
   * A Guideline only positions other views in the constraint layout and draws nothing itself.
   */
  public final Guideline centerLine;

  public final TVImageViewWithTags divider;

  public final TVCompatImageSwitcher imgAway;

  public final TVCompatImageSwitcher imgHome;

  public final NetworkImageView imgItemLeft;

  public final TVCompatImageView imgItemLeftIcon;

  public final NetworkImageView imgItemRight;

  public final TVCompatImageView imgItemRightIcon;

  /**
   * A callback object of type ObservableMap supplied to the subclass bindings.
   */
  protected androidx.databinding.ObservableMap mCallback;

  protected MatchViewInfo mItem;

  /**
   * An ObservableBoolean, so the loading state can change and notify listeners without
   * setMatchViewInfo being called again.
   */
  protected ObservableBoolean mLoading;

  public final TVCompatImageView statusIcon;

  public final TVCompatTextView txtHomeScore;

  public final TVCompatTextView txtHomeTitle;

  public final TVCompatTextView txtMatchName;

  public final TVCompatTextView txtMatchSubtitle;

  public final TVCompatTextView txtRightScore;

  public final TVCompatTextView txtRightTitle;

  /**
   * Nineteen views arrive in an order unrelated to the field declarations, and eight of them are
   * TVCompatTextView. A subclass must match this exact order, because swapping, for example,
   * txtHomeScore and txtRightScore compiles but shows each score on the wrong side.
   */
  protected MatchViewBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatTextView bottomText, TVCompatTextView txtMatchSubtitle, TVCompatImageView bottomIcon,
      TVCompatImageView bottomBg, Guideline centerLine, TVCompatImageSwitcher imgHome,
      NetworkImageView imgItemLeft, TVCompatTextView txtHomeScore,
      TVCompatImageView imgItemLeftIcon, TVCompatTextView txtHomeTitle,
      TVCompatImageSwitcher imgAway, NetworkImageView imgItemRight,
      TVCompatTextView txtRightScore, TVCompatTextView txtRightTitle,
      NinePatchTextButton btnLive, TVImageViewWithTags divider,
      TVCompatImageView imgItemRightIcon, TVCompatTextView txtMatchName,
      TVCompatImageView statusIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomText = bottomText;
    this.txtMatchSubtitle = txtMatchSubtitle;
    this.bottomIcon = bottomIcon;
    this.bottomBg = bottomBg;
    this.centerLine = centerLine;
    this.imgHome = imgHome;
    this.imgItemLeft = imgItemLeft;
    this.txtHomeScore = txtHomeScore;
    this.imgItemLeftIcon = imgItemLeftIcon;
    this.txtHomeTitle = txtHomeTitle;
    this.imgAway = imgAway;
    this.imgItemRight = imgItemRight;
    this.txtRightScore = txtRightScore;
    this.txtRightTitle = txtRightTitle;
    this.btnLive = btnLive;
    this.divider = divider;
    this.imgItemRightIcon = imgItemRightIcon;
    this.txtMatchName = txtMatchName;
    this.statusIcon = statusIcon;
  }

  /**
   * Returns the item last stored by setMatchViewInfo, null before any call.
   */
  public MatchViewInfo getItem() {
    return mItem;
  }

  /**
   * Subclasses decide how a null item is handled, because nothing in this class checks it.
   */
  public abstract void setMatchViewInfo(MatchViewInfo item);
}
