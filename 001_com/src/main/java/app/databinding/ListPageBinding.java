/*
 * Abstract binding base for a poster list layout. It exposes its horizontal grid, text views,
 * network images, badges, spacers, guideline and hive views as public final fields. A subclass
 * finds every view and passes all of them positionally to the constructor, which stores each one
 * after ViewDataBinding records the component, root and local field count. The PosterModel comes
 * in through the abstract setViewModel, and callers reach the views directly through the fields.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import app.viewstate.PosterModel;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.arch.viewmodels.ViewSpace;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

public abstract class ListPageBinding extends ViewDataBinding {


  public final HorizontalGridView gridView;

  protected androidx.databinding.ObservableMap bindingComponent;

  public final TVCompatTextView titleText;

  public final ViewSpace spaceLeft;

  public final ViewSpace spaceCenter;

  public final ViewSpace spaceRight;

  public final HiveView hiveFocusView;

  public final AutoConstraintLayout rootLayout;

  public final TVCompatView badgeView;

  public final TVCompatTextView subtitleText;

  public final TVCompatTextView durationText;

  public final NetworkImageView coverImage;

  /**
   * A ConstraintLayout Guideline only positions its siblings and draws nothing itself.
   */
  public final Guideline guideline;

  public final TVCompatTextView ratingText;

  public final ViewSpace spaceBottom;

  public final TVCompatTextView infoText;

  public final NetworkImageView thumbImage;

  public final NetworkImageView backgroundImage;

  public final NetworkImageView posterImage;

  public final TVCompatTextView nameText;

  public final TVCompatTextView timeText;

  public final TVCompatView leftBadge;

  public final TVCompatView rightBadge;

  public final TVCompatView bottomBadge;

  public final TVCompatTextView tagText;

  public final HiveView hiveCard;

  /**
   * Typed as a plain View, so callers need a cast to use anything widget-specific.
   */
  public final View currentMovieContainer;

  // view model
  protected PosterModel viewModel;

  /**
   * Twenty-six views are passed by position, and many share a type: eight TVCompatTextView and
   * four each of NetworkImageView, TVCompatView and ViewSpace. Swapping two arguments of the same
   * type therefore compiles but connects a field to the wrong view, so the argument order must
   * match the field names exactly.
   */
  protected ListPageBinding(Object _bindingComponent, View _root, int _localFieldCount, HorizontalGridView gridView, TVCompatTextView titleText,
      ViewSpace spaceLeft, ViewSpace spaceCenter, ViewSpace spaceRight, HiveView hiveFocusView, AutoConstraintLayout rootLayout,
      TVCompatView badgeView, TVCompatTextView subtitleText, TVCompatTextView durationText, NetworkImageView coverImage, Guideline guideline,
      TVCompatTextView ratingText, ViewSpace spaceBottom, TVCompatTextView infoText, NetworkImageView thumbImage, NetworkImageView backgroundImage,
      NetworkImageView posterImage, TVCompatTextView nameText, TVCompatTextView timeText, TVCompatView leftBadge, TVCompatView rightBadge,
      TVCompatView bottomBadge, TVCompatTextView tagText, HiveView hiveCard,
      View currentMovieContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridView = gridView;
    this.titleText = titleText;
    this.spaceLeft = spaceLeft;
    this.spaceCenter = spaceCenter;
    this.spaceRight = spaceRight;
    this.hiveFocusView = hiveFocusView;
    this.rootLayout = rootLayout;
    this.badgeView = badgeView;
    this.subtitleText = subtitleText;
    this.durationText = durationText;
    this.coverImage = coverImage;
    this.guideline = guideline;
    this.ratingText = ratingText;
    this.spaceBottom = spaceBottom;
    this.infoText = infoText;
    this.thumbImage = thumbImage;
    this.backgroundImage = backgroundImage;
    this.posterImage = posterImage;
    this.nameText = nameText;
    this.timeText = timeText;
    this.leftBadge = leftBadge;
    this.rightBadge = rightBadge;
    this.bottomBadge = bottomBadge;
    this.tagText = tagText;
    this.hiveCard = hiveCard;
    this.currentMovieContainer = currentMovieContainer;
  }

  /**
   * Implemented by the subclass; the viewModel field is protected so the implementation can keep
   * the model there.
   */
  public abstract void setViewModel(PosterModel viewModel);

}
