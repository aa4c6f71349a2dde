/*
 * Holds the views for a CommHistoryViewInfo: two plain images, two network images and three text
 * views, exposed as final fields in constructor order. The info enters through the abstract
 * setHistoryInfo, while historyModel, a DescriptionStyle, has no setter in this class.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.cardstyle.DescriptionStyle;

import com.lanvenex.video.data.jce.tvVideoSuper.CommHistoryViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class HistoryViewBinding extends ViewDataBinding {
  protected CommHistoryViewInfo historyInfo;

  /**
   * Nothing here assigns historyModel, so it stays null unless a subclass sets it; setHistoryInfo
   * is the only data entry point declared in this class.
   */
  protected DescriptionStyle historyModel;

  public final TVCompatImageView imageOne;

  public final TVCompatTextView titleOne;

  public final TVCompatImageView imageTwo;

  public final NetworkImageView networkOne;

  public final NetworkImageView networkTwo;

  public final TVCompatTextView textTwo;

  public final TVCompatTextView textThree;

  protected HistoryViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatImageView imageOne, TVCompatTextView titleOne, TVCompatImageView imageTwo,
      NetworkImageView networkOne, NetworkImageView networkTwo, TVCompatTextView textTwo,
      TVCompatTextView textThree) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageOne = imageOne;
    this.titleOne = titleOne;
    this.imageTwo = imageTwo;
    this.networkOne = networkOne;
    this.networkTwo = networkTwo;
    this.textTwo = textTwo;
    this.textThree = textThree;
  }

  public abstract void setHistoryInfo(CommHistoryViewInfo historyInfo);
}
