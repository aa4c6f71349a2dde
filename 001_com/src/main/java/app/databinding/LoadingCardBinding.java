/*
 * Holds the views of a loading card: a TVLoadingView, a background image, a root
 * TVCompatConstraintLayout and four text views. It also keeps the DaltaTixNoRightViewModel that
 * drives them. Subclasses implement setViewModel to store the model and bind it to these views.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;

import com.tencent.qqlivetv.sportlivenoright.DaltaTixNoRightViewModel;

public abstract class LoadingCardBinding extends ViewDataBinding {
  public final TVCompatImageView background;

  /**
   * Null until assigned; this class only declares it and leaves setting it to setViewModel in
   * subclasses.
   */
  protected DaltaTixNoRightViewModel mViewModel;

  public final TVCompatTextView matchStatusTextView;

  public final TVCompatConstraintLayout root;

  public final TVCompatTextView subtitleText;

  public final TVCompatTextView textTvTitle1;

  public final TVCompatTextView textTvTitle2;

  public final TVLoadingView tvLoadingView;

  /**
   * Four TVCompatTextView parameters follow one another, in the order subtitleText,
   * matchStatusTextView, textTvTitle1, textTvTitle2. Swapping any two still compiles but puts text
   * in the wrong view.
   */
  protected LoadingCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVLoadingView tvLoadingView, TVCompatImageView background, TVCompatConstraintLayout root,
      TVCompatTextView subtitleText, TVCompatTextView matchStatusTextView,
      TVCompatTextView textTvTitle1, TVCompatTextView textTvTitle2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvLoadingView = tvLoadingView;
    this.background = background;
    this.root = root;
    this.subtitleText = subtitleText;
    this.matchStatusTextView = matchStatusTextView;
    this.textTvTitle1 = textTvTitle1;
    this.textTvTitle2 = textTvTitle2;
  }

  /**
   * Subclasses decide whether a null model clears the views, because nothing here checks it.
   */
  public abstract void setViewModel(DaltaTixNoRightViewModel viewModel);
}
