/*
 * Pairs a vertical grid, an image and a title text with a SearchViewModel held as pageModel. The
 * view fields are fixed at construction. pageModel starts null in this class and is supplied
 * through the abstract setPageModel, which a subclass implements.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.search.SearchViewModel;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.VerticalBoundAbleGridView;

public abstract class GridImageBinding extends ViewDataBinding {
  protected SearchViewModel pageModel;

  public final TVCompatImageView imageView;

  public final VerticalBoundAbleGridView gridView;

  public final TVCompatTextView titleText;

  protected GridImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatImageView imageView, VerticalBoundAbleGridView gridView, TVCompatTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.gridView = gridView;
    this.titleText = titleText;
  }

  public abstract void setPageModel(SearchViewModel pageModel);
}
