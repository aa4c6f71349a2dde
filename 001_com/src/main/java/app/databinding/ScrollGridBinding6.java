/*
 * Abstract binding base that exposes the single horizontal scroll grid of its layout as a public
 * final field, stored once in the constructor after ViewDataBinding records the component, root
 * and local field count.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.widget.HorizontalScrollGridView;

public abstract class ScrollGridBinding6 extends ViewDataBinding {
  // views
  public final HorizontalScrollGridView scrollGridView;

  protected ScrollGridBinding6(Object _bindingComponent, View _root, int _localFieldCount, HorizontalScrollGridView scrollGridView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollGridView = scrollGridView;
  }
}
