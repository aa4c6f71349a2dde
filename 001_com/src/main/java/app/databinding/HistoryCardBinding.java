/*
 * Describes a history card layout with cover, badge and icon images, a network thumbnail, and
 * title, time and duration texts, all stored once by the constructor. Data arrives through
 * setHistoryInfo, which a concrete subclass implements using the CommHistoryViewInfo it receives.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.cardstyle.DescriptionStyle;

import com.lanvenex.video.data.jce.tvVideoSuper.CommHistoryViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class HistoryCardBinding extends ViewDataBinding {
  public final TVCompatImageView coverImage;

  public final TVCompatTextView titleText;

  public final TVCompatImageView badgeImage;

  public final NetworkImageView thumbnail;

  public final TVCompatImageView iconImage;

  public final TVCompatTextView timeText;

  public final TVCompatTextView durationText;

  /**
   * Protected slot where the implementing subclass can keep the record that setHistoryInfo
   * receives.
   */
  protected CommHistoryViewInfo historyInfo;

  /**
   * DescriptionStyle holder with no setter in this class, so a subclass must assign it directly.
   */
  protected DescriptionStyle viewModel;

  protected HistoryCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatImageView coverImage, TVCompatTextView titleText, TVCompatImageView badgeImage,
      NetworkImageView thumbnail, TVCompatImageView iconImage, TVCompatTextView timeText,
      TVCompatTextView durationText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coverImage = coverImage;
    this.titleText = titleText;
    this.badgeImage = badgeImage;
    this.thumbnail = thumbnail;
    this.iconImage = iconImage;
    this.timeText = timeText;
    this.durationText = durationText;
  }

  public abstract void setHistoryInfo(CommHistoryViewInfo historyInfo);
}
