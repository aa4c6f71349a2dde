/*
 * Binds a match header layout that shows team names, scores, status and title texts, a HiveView
 * media area, a MatchDetailHeaderVsView and a tiled list. Besides holding those views as final
 * fields, it offers static inflate methods that build the layout through ViewDataBinding. The
 * two-step path runs from inflate(inflater, root, attach) to the overload that also takes a
 * component, using the default binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.widget.TvRecycleTiledLayout;
import com.tencent.qqlivetv.model.sports.MatchDetailHeaderVsView;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class MatchVsHeaderBinding extends ViewDataBinding {
  public final TVCompatConstraintLayout containerScoreLeft;

  public final TVCompatConstraintLayout containerScoreRight;

  public final HiveView mediaView;

  public final TVCompatTextView itemScoreVerbatim;

  public final MatchDetailHeaderVsView vsHeader;

  public final TvRecycleTiledLayout tiledList;

  public final TVCompatTextView txtLeftScore;

  public final TVCompatTextView txtLeftTitle;

  public final TVCompatTextView txtMiddle;

  public final TVCompatTextView txtRightTitle;

  public final TVCompatTextView scoreText;

  public final TVCompatTextView homeNameText;

  public final TVCompatTextView awayNameText;

  public final TVCompatTextView statusText;

  public final TVCompatTextView titleText;

  /**
   * Fifteen views are passed in a different order from the field declarations, and eleven of them
   * are TVCompatTextView. A reordered call compiles but mislabels scores or names.
   */
  protected MatchVsHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatTextView itemScoreVerbatim, TVCompatConstraintLayout containerScoreLeft,
      TVCompatConstraintLayout containerScoreRight, HiveView mediaView,
      MatchDetailHeaderVsView vsHeader, TvRecycleTiledLayout tiledList,
      TVCompatTextView txtLeftScore, TVCompatTextView txtLeftTitle, TVCompatTextView txtMiddle,
      TVCompatTextView txtRightTitle, TVCompatTextView scoreText, TVCompatTextView homeNameText,
      TVCompatTextView awayNameText, TVCompatTextView statusText, TVCompatTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerScoreLeft = containerScoreLeft;
    this.containerScoreRight = containerScoreRight;
    this.mediaView = mediaView;
    this.itemScoreVerbatim = itemScoreVerbatim;
    this.vsHeader = vsHeader;
    this.tiledList = tiledList;
    this.txtLeftScore = txtLeftScore;
    this.txtLeftTitle = txtLeftTitle;
    this.txtMiddle = txtMiddle;
    this.txtRightTitle = txtRightTitle;
    this.scoreText = scoreText;
    this.homeNameText = homeNameText;
    this.awayNameText = awayNameText;
    this.statusText = statusText;
    this.titleText = titleText;
  }

  /**
   * Follows LayoutInflater semantics: when attachToRoot is true the view is added to root, and
   * when false root only supplies layout parameters.
   */
  public static MatchVsHeaderBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Uses the component set by DataBindingUtil.setDefaultComponent, which is null when none was
    // ever set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MatchVsHeaderBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // Inflates the layout referenced by ResourceIds2.matchVsHeader and returns its binding, cast
    // to this type by the generic return of inflateInternal.
    return ViewDataBinding.inflateInternal(inflater, ResourceIds2.matchVsHeader, root, attachToRoot, component);
  }
}
