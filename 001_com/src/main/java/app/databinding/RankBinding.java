/*
 * Holds an image, a title, a constraint layout, a horizontal grid and a linear layout as final
 * fields. It also keeps a LineInfo and an ObservableBoolean focus state for a subclass to bind.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

public abstract class RankBinding extends ViewDataBinding {
  @NonNull
  public final TVCompatImageView image;

  @NonNull
  public final TVCompatTextView title;

  @NonNull
  public final AutoConstraintLayout layout;

  @NonNull
  public final HorizontalGridView gridView;

  @NonNull
  public final AutoLinearLayout linearLayout;

  /**
   * Views are stored in parameter order; the two layout types differ, so mixing them up fails to
   * compile.
   */
  protected RankBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatImageView image, TVCompatTextView title, AutoConstraintLayout layout,
      HorizontalGridView gridView, AutoLinearLayout linearLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.title = title;
    this.layout = layout;
    this.gridView = gridView;
    this.linearLayout = linearLayout;
  }

  /**
   * No setter is declared here, so these stay null unless a subclass assigns them.
   */
  @Nullable
  protected LineInfo lineInfo;

  @Nullable
  protected ObservableBoolean focusState;
}
