/*
 * Holds the views of a constraint layout with a Guideline: two clipping horizontal scroll grids, a
 * HiveView, a cover image, an overlay view and three texts. Every reference is final and is
 * assigned once in the constructor, after ViewDataBinding receives the component, root and
 * observed-field count.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class ScrollGridBinding extends ViewDataBinding {
  public final TVCompatView overlayView;

  public final TVCompatImageView coverImage;

  /**
   * Both grids share one type, so which one is left and which is right depends only on constructor
   * argument order.
   */
  public final ClippingHorizontalScrollGridView leftGrid;

  public final ClippingHorizontalScrollGridView rightGrid;

  public final HiveView hiveView;

  /**
   * Layout anchor that draws nothing.
   */
  public final Guideline guideline;

  public final AutoConstraintLayout contentLayout;

  public final TVCompatTextView titleText;

  public final TVCompatTextView subtitleText;

  public final TVCompatTextView badgeText;

  protected ScrollGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatView overlayView, TVCompatImageView coverImage,
      ClippingHorizontalScrollGridView leftGrid, ClippingHorizontalScrollGridView rightGrid,
      HiveView hiveView, Guideline guideline, AutoConstraintLayout contentLayout,
      TVCompatTextView titleText, TVCompatTextView subtitleText, TVCompatTextView badgeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.overlayView = overlayView;
    this.coverImage = coverImage;
    this.leftGrid = leftGrid;
    this.rightGrid = rightGrid;
    this.hiveView = hiveView;
    this.guideline = guideline;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.badgeText = badgeText;
  }
}
