/*
 * Exposes a frame layout, a constraint layout and a title text view from one inflated layout as
 * final fields, each set once in the constructor in the order given. With no data field or setter,
 * the caller sets text and content on the views directly.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class FrameTextBinding extends ViewDataBinding {
  public final TVCompatFrameLayout frameLayout;

  public final AutoConstraintLayout constraintLayout;

  public final TVCompatTextView titleText;

  protected FrameTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatFrameLayout frameLayout, AutoConstraintLayout constraintLayout,
      TVCompatTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
    this.constraintLayout = constraintLayout;
    this.titleText = titleText;
  }
}
