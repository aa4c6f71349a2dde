/*
 * Gives typed access to a layout with title and subtitle texts, left and right constraint layouts
 * and a HiveView. Each reference is final and is stored once by the constructor after
 * ViewDataBinding has been initialised. The class declares no binding variables.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class TextConstraintBinding extends ViewDataBinding {
  public final TVCompatTextView titleText;

  public final AutoConstraintLayout leftLayout;

  public final AutoConstraintLayout rightLayout;

  public final TVCompatTextView subtitleText;

  public final HiveView hiveView;

  protected TextConstraintBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatTextView titleText, AutoConstraintLayout leftLayout, AutoConstraintLayout rightLayout,
      TVCompatTextView subtitleText, HiveView hiveView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.subtitleText = subtitleText;
    this.hiveView = hiveView;
  }
}
