/*
 * Abstract binding holder for a detail panel layout that gathers twenty-seven views: text labels,
 * images, an action button, eight constraint layouts and four list or grid widgets of different
 * kinds. Beside the views it keeps eleven protected variable slots: seven ObservableBoolean
 * states, a subtitle, two plain flags and a HistoryTabCallback view model. Callers hand values in
 * through the abstract setters, which a concrete subclass implements, while the constructor only
 * fixes the view references.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.history.tab.HistoryTabCallback;
import com.lanvenex.video.widget.component.FocusAwareButton;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.VerticalRowView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

public abstract class DetailPanelBinding extends ViewDataBinding {
  public final AutoConstraintLayout contentLayout;

  public final TVCompatTextView titleText;

  public final AutoConstraintLayout iconLayout;

  public final FocusAwareButton actionButton;

  public final AutoConstraintLayout badgeLayout;

  public final TVCompatImageView thumbnail;

  public final TVCompatTextView durationText;

  public final AutoConstraintLayout infoLayout;

  public final AutoConstraintLayout footerLayout;

  /**
   * The four list-type views each have their own class: a vertical row view, a vertical grid, a
   * clipping horizontal grid and a horizontal grid. Callers therefore address each one through its
   * own field rather than through a shared type.
   */
  public final VerticalRowView rowList;

  public final VerticalGridView gridList;

  public final TVCompatImageView coverImage;

  public final ClippingHorizontalScrollGridView horizontalList;

  public final AutoLinearLayout actionRow;

  public final AutoConstraintLayout tagLayout;

  public final HorizontalGridView carouselList;

  /**
   * labelOne to labelSix are six plain text views with nothing else to tell them apart in this
   * class. Which label shows what is decided wherever they are filled.
   */
  public final TVCompatTextView labelOne;

  public final TVCompatTextView labelTwo;

  public final TVCompatTextView labelThree;

  public final TVCompatTextView labelFour;

  public final TVCompatTextView labelFive;

  public final TVCompatTextView labelSix;

  public final TVCompatView overlayView;

  public final AutoConstraintLayout bottomLayout;

  public final TVCompatTextView priceText;

  public final TVCompatTextView originalPriceText;

  public final AutoConstraintLayout rightLayout;

  /**
   * hasTitle and showDivider are plain booleans, so a change reaches the binding only through a
   * new setter call. The ObservableBoolean slots below differ: their instances can be toggled in
   * place with set().
   */
  protected boolean hasTitle;

  protected boolean showDivider;

  protected ObservableBoolean isFocused;

  /**
   * Typed as CharSequence, so styled text can be passed as well as a plain String.
   */
  protected CharSequence subtitle;

  protected ObservableBoolean isExpanded;

  protected ObservableBoolean isSelected;

  protected ObservableBoolean isLoading;

  protected ObservableBoolean isVisible;

  protected ObservableBoolean isEnabled;

  /**
   * The only slot whose type is a callback rather than a state or a piece of text.
   */
  protected HistoryTabCallback viewModel;

  protected ObservableBoolean isPlaying;

  /**
   * Argument order must match the field assignments below. There are eight constraint layouts and
   * ten text views among the parameters, so swapping two of the same type compiles and silently
   * binds the wrong view.
   */
  protected DetailPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AutoConstraintLayout contentLayout, TVCompatTextView titleText,
      AutoConstraintLayout iconLayout, FocusAwareButton actionButton,
      AutoConstraintLayout badgeLayout, TVCompatImageView thumbnail, TVCompatTextView durationText,
      AutoConstraintLayout infoLayout, AutoConstraintLayout footerLayout, VerticalRowView rowList,
      VerticalGridView gridList, TVCompatImageView coverImage,
      ClippingHorizontalScrollGridView horizontalList, AutoLinearLayout actionRow,
      AutoConstraintLayout tagLayout, HorizontalGridView carouselList, TVCompatTextView labelOne,
      TVCompatTextView labelTwo, TVCompatTextView labelThree, TVCompatTextView labelFour,
      TVCompatTextView labelFive, TVCompatTextView labelSix, TVCompatView overlayView,
      AutoConstraintLayout bottomLayout, TVCompatTextView priceText,
      TVCompatTextView originalPriceText, AutoConstraintLayout rightLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.iconLayout = iconLayout;
    this.actionButton = actionButton;
    this.badgeLayout = badgeLayout;
    this.thumbnail = thumbnail;
    this.durationText = durationText;
    this.infoLayout = infoLayout;
    this.footerLayout = footerLayout;
    this.rowList = rowList;
    this.gridList = gridList;
    this.coverImage = coverImage;
    this.horizontalList = horizontalList;
    this.actionRow = actionRow;
    this.tagLayout = tagLayout;
    this.carouselList = carouselList;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.labelSix = labelSix;
    this.overlayView = overlayView;
    this.bottomLayout = bottomLayout;
    this.priceText = priceText;
    this.originalPriceText = originalPriceText;
    this.rightLayout = rightLayout;
  }

  /**
   * The concrete subclass decides how each value passed to these setters reaches the views.
   */
  public abstract void setHasTitle(boolean hasTitle);

  public abstract void setShowDivider(boolean showDivider);

  /**
   * This setter, like the other state setters, takes the ObservableBoolean instance itself, so the
   * caller keeps a reference it can change with set() afterwards.
   */
  public abstract void setFocusState(ObservableBoolean isFocused);

  public abstract void setSubtitle(CharSequence subtitle);

  public abstract void setSelectedState(ObservableBoolean isSelected);

  public abstract void setLoadingState(ObservableBoolean isLoading);

  public abstract void setVisibleState(ObservableBoolean isVisible);

  public abstract void setEnabledState(ObservableBoolean isEnabled);

  public abstract void setViewModel(HistoryTabCallback viewModel);

  public abstract void setPlayingState(ObservableBoolean isPlaying);
}
