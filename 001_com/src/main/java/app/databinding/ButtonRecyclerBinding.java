/*
 * Exposes a button with left and right icons, a ClipRectRecyclerView and the constraint root of an
 * inflated layout as final fields that a concrete subclass fills through the constructor. The
 * constructor passes the first three arguments to ViewDataBinding and then stores each view.
 * Nothing in this class binds data.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.widget.component.ClipRectRecyclerView;
import com.tencent.qqlivetv.uikit.widget.TVCompatButton;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;

public abstract class ButtonRecyclerBinding extends ViewDataBinding {
  public final TVCompatButton button;

  public final TVCompatImageView leftIcon;

  public final TVCompatImageView rightIcon;

  public final ClipRectRecyclerView recyclerView;

  public final TVCompatConstraintLayout rootLayout;

  /**
   * Observable enabled flag that is protected so a concrete subclass can assign it and read its
   * value when it binds.
   */
  protected ObservableBoolean enabledState;

  protected ButtonRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatButton button, TVCompatImageView leftIcon, TVCompatImageView rightIcon,
      ClipRectRecyclerView recyclerView, TVCompatConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.recyclerView = recyclerView;
    this.rootLayout = rootLayout;
  }
}
