/*
 * Wraps a layout built around two HiveView instances, a title, a cover image, two plain side views
 * and a constraint container split by a Guideline. The constructor hands binding setup to
 * ViewDataBinding and then stores every view. A concrete subclass must implement setFocusState,
 * which is how an ObservableBoolean focus flag reaches the binding.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class FocusableHiveBinding extends ViewDataBinding {
  public final HiveView hiveView;

  public final TVCompatTextView titleText;

  public final Guideline guideline;

  public final TVCompatImageView coverImage;

  public final TVCompatView leftView;

  public final TVCompatView rightView;

  public final AutoConstraintLayout containerLayout;

  public final HiveView iconHiveView;

  /**
   * Protected storage for the flag passed to setFocusState, so the subclass that implements the
   * setter can see it.
   */
  protected ObservableBoolean focusState;

  protected FocusableHiveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HiveView hiveView, TVCompatTextView titleText, Guideline guideline,
      TVCompatImageView coverImage, TVCompatView leftView, TVCompatView rightView,
      AutoConstraintLayout containerLayout, HiveView iconHiveView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hiveView = hiveView;
    this.titleText = titleText;
    this.guideline = guideline;
    this.coverImage = coverImage;
    this.leftView = leftView;
    this.rightView = rightView;
    this.containerLayout = containerLayout;
    this.iconHiveView = iconHiveView;
  }

  /**
   * Abstract, so the subclass decides how the flag is stored and observed. Callers pass the
   * ObservableBoolean here rather than touching the field.
   */
  public abstract void setFocusState(ObservableBoolean focusState);
}
