/*
 * Abstract binding holder for a history item layout: a poster, an icon, a badge, a network cover,
 * and title, time and status text views. It keeps two protected models, a CommHistoryViewInfo and
 * a DescriptionStyle. Only the first has a setter declared here, and the concrete subclass
 * implements it.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.cardstyle.DescriptionStyle;
import com.lanvenex.video.data.jce.tvVideoSuper.CommHistoryViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class HistoryItemBinding2 extends ViewDataBinding {
  public final TVCompatImageView posterImage;

  public final TVCompatTextView titleText;

  public final TVCompatImageView badgeImage;

  public final NetworkImageView networkCover;

  public final TVCompatImageView iconImage;

  public final TVCompatTextView timeText;

  public final TVCompatTextView statusText;

  protected CommHistoryViewInfo historyInfo;

  /**
   * No setter for itemModel is declared in this class, so any write to it comes from a subclass or
   * from code in the same package.
   */
  protected DescriptionStyle itemModel;

  protected HistoryItemBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatImageView posterImage, TVCompatTextView titleText, TVCompatImageView badgeImage,
      NetworkImageView networkCover, TVCompatImageView iconImage, TVCompatTextView timeText,
      TVCompatTextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.posterImage = posterImage;
    this.titleText = titleText;
    this.badgeImage = badgeImage;
    this.networkCover = networkCover;
    this.iconImage = iconImage;
    this.timeText = timeText;
    this.statusText = statusText;
  }

  /**
   * Abstract; the concrete binding decides how the history entry reaches the seven views.
   */
  public abstract void setHistoryInfo(CommHistoryViewInfo historyInfo);
}
