/*
 * Abstract data-binding base holding a title text view, an image view and a subtitle text view,
 * each stored from the constructor arguments a concrete binding supplies after mapping the layout.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TextImageLayoutBinding extends ViewDataBinding {
  @NonNull
  public final com.tencent.qqlivetv.uikit.widget.TVCompatTextView titleView;
  @NonNull
  public final com.tencent.qqlivetv.uikit.widget.TVCompatImageView imageView;
  @NonNull
  public final com.tencent.qqlivetv.uikit.widget.TVCompatTextView subtitleView;

  /**
   * titleView and subtitleView share a type, so swapping those arguments compiles but crosses the
   * fields.
   */
  protected TextImageLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.tencent.qqlivetv.uikit.widget.TVCompatTextView titleView,
      com.tencent.qqlivetv.uikit.widget.TVCompatImageView imageView,
      com.tencent.qqlivetv.uikit.widget.TVCompatTextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.imageView = imageView;
    this.subtitleView = subtitleView;
  }
}
