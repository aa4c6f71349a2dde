/*
 * Abstract binding base exposing a RecyclerViewSwitcher and two text views as public final fields,
 * which a subclass supplies to the constructor once.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.RecyclerViewSwitcher;

public abstract class TitleSwitcherBinding extends ViewDataBinding {
  // views
  public final RecyclerViewSwitcher switcher;

  public final TVCompatTextView titleText;
  public final TVCompatTextView subtitleText;

  /**
   * The two text views come before the switcher in this parameter list, unlike the field order, so
   * subclasses must pass them in this order.
   */
  protected TitleSwitcherBinding(Object _bindingComponent, View _root, int _localFieldCount, TVCompatTextView titleText,
      TVCompatTextView subtitleText, RecyclerViewSwitcher switcher) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.switcher = switcher;
  }
}
