/*
 * Exposes a horizontal scrolling grid, a text view and a HiveView, together with their
 * constraint-layout container, as final fields assigned once in constructor order. It declares no
 * data field or setter, so whoever holds the binding sets content on the views.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HorizontalGridBinding extends ViewDataBinding {
  public final AutoConstraintLayout constraintLayout;

  public final HorizontalScrollGridView gridView;

  public final TVCompatTextView textView;

  public final HiveView hiveView;

  protected HorizontalGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AutoConstraintLayout constraintLayout, HorizontalScrollGridView gridView,
      TVCompatTextView textView, HiveView hiveView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayout = constraintLayout;
    this.gridView = gridView;
    this.textView = textView;
    this.hiveView = hiveView;
  }
}
