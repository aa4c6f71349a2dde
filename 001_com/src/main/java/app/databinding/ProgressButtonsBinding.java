/*
 * Gives typed access to a player-style layout inside a constraint layout. It holds a poster, title
 * and subtitle texts, play, pause and stop nine-patch buttons, a progress bar with a time text,
 * and two Guidelines. The constructor lets ViewDataBinding set up first and then stores each of
 * the eleven views. No data variables are declared.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatProgressBar;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class ProgressButtonsBinding extends ViewDataBinding {
  public final NetworkImageView posterImage;

  public final TVCompatTextView titleText;

  public final AutoConstraintLayout contentLayout;

  public final NinePatchTextButton playButton;

  public final NinePatchTextButton pauseButton;

  public final NinePatchTextButton stopButton;

  public final TVCompatTextView subtitleText;

  /**
   * Guidelines are invisible ConstraintLayout anchors: other views constrain to them, and they
   * draw nothing.
   */
  public final Guideline guidelineStart;

  public final Guideline guidelineEnd;

  public final TVCompatProgressBar progressBar;

  public final TVCompatTextView timeText;

  /**
   * Argument order must match the order in which a subclass passes views, from posterImage first
   * to timeText last. Swapping two views of the same type, such as two buttons, would still
   * compile but would store the wrong view in each field.
   */
  protected ProgressButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NetworkImageView posterImage, TVCompatTextView titleText, AutoConstraintLayout contentLayout,
      NinePatchTextButton playButton, NinePatchTextButton pauseButton,
      NinePatchTextButton stopButton, TVCompatTextView subtitleText, Guideline guidelineStart,
      Guideline guidelineEnd, TVCompatProgressBar progressBar, TVCompatTextView timeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.posterImage = posterImage;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.playButton = playButton;
    this.pauseButton = pauseButton;
    this.stopButton = stopButton;
    this.subtitleText = subtitleText;
    this.guidelineStart = guidelineStart;
    this.guidelineEnd = guidelineEnd;
    this.progressBar = progressBar;
    this.timeText = timeText;
  }
}
