/*
 * Gives typed access to the views of a layout with a constraint root, a frame area, a bottom
 * constraint strip and three text views for title, subtitle and badge. Each reference is final and
 * is set once by the constructor after ViewDataBinding's own setup.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;

public abstract class ConstraintFrameBinding extends ViewDataBinding {
  public final AutoConstraintLayout rootLayout;

  public final AutoFrameLayout frameLayout;

  public final AutoConstraintLayout bottomLayout;

  public final TVCompatTextView titleText;

  public final TVCompatTextView subtitleText;

  public final TVCompatTextView badgeText;

  protected ConstraintFrameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AutoConstraintLayout rootLayout, AutoFrameLayout frameLayout,
      AutoConstraintLayout bottomLayout, TVCompatTextView titleText,
      TVCompatTextView subtitleText, TVCompatTextView badgeText) {
    // Java requires super to run first, so the view fields are assigned only after the binding
    // base has the component, root and observed-field count.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.frameLayout = frameLayout;
    this.bottomLayout = bottomLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.badgeText = badgeText;
  }
}
