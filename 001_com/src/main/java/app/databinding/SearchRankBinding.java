/*
 * Exposes the views of a panel built around a SearchRankListView as final public fields: a
 * nine-patch button, a horizontal grid, a loading view, three images and five text views. It holds
 * no data field or setter, so callers fill the grid, list and texts directly. The constructor
 * forwards its first three arguments to ViewDataBinding before storing the twelve views.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.search.utils.SearchRankListView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.NinePatchTextButton;

public abstract class SearchRankBinding extends ViewDataBinding {
  public final NinePatchTextButton buttonView;

  public final HorizontalScrollGridView gridView;

  public final TVCompatImageView imageOne;

  public final TVCompatImageView imageTwo;

  public final TVCompatImageView imageThree;

  public final TVCompatTextView textOne;

  public final TVCompatTextView textTwo;

  public final TVCompatTextView textThree;

  public final TVCompatTextView textFour;

  public final TVCompatTextView textFive;

  public final TVLoadingView loadingView;

  public final SearchRankListView rankList;

  protected SearchRankBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NinePatchTextButton buttonView, HorizontalScrollGridView gridView, TVCompatImageView imageOne,
      TVCompatImageView imageTwo, TVCompatImageView imageThree, TVCompatTextView textOne,
      TVCompatTextView textTwo, TVCompatTextView textThree, TVCompatTextView textFour,
      TVCompatTextView textFive, TVLoadingView loadingView, SearchRankListView rankList) {
    // imageOne to imageThree and textOne to textFive differ only by position, so a reordered call
    // compiles and puts views in the wrong fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonView = buttonView;
    this.gridView = gridView;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.textFour = textFour;
    this.textFive = textFive;
    this.loadingView = loadingView;
    this.rankList = rankList;
  }
}
