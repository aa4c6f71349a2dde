/*
 * Abstract data-binding base for a focus layout of a root constraint layout and four child
 * layouts, with an abstract setter through which a concrete binding receives a
 * LeftNavSearchViewModel presenter.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.search.LeftNavSearchViewModel;

public abstract class FocusLayoutBinding2 extends ViewDataBinding {
  @NonNull
  public final com.tencent.qqlivetv.widget.autolayout.FocusSpecifiedAutoConstraintLayout focusRootLayout;
  @NonNull
  public final com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout layout1;
  @NonNull
  public final com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout layout2;
  @NonNull
  public final com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout layout3;
  @NonNull
  public final com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout layout4;
  /**
   * Protected so the concrete binding can keep the presenter here; nothing in this class assigns
   * it, so it stays null until a subclass does.
   */
  protected LeftNavSearchViewModel mPresenter;

  protected FocusLayoutBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      com.tencent.qqlivetv.widget.autolayout.FocusSpecifiedAutoConstraintLayout focusRootLayout,
      com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout layout1,
      com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout layout2,
      com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout layout3,
      com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout layout4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.focusRootLayout = focusRootLayout;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.layout3 = layout3;
    this.layout4 = layout4;
  }

  /**
   * May be called with null, as the annotation allows; the subclass decides how the value reaches
   * the views.
   */
  public abstract void setPresenter(@Nullable LeftNavSearchViewModel presenter);
}
