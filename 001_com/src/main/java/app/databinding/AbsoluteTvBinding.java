/*
 * Holds final references to the views of one layout: two keyboard areas (qwertyKeyboard,
 * nineKeyboard) with their switch buttons, a nine-key layer, an input text view, delete and clear
 * buttons, a blurred background and several overlay views. A subclass resolves these views from
 * the inflated tree and passes them to the constructor, which stores each one once. Callers then
 * read the public fields directly instead of looking views up by id.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.autolayout.AutoAbsoluteLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class AbsoluteTvBinding extends ViewDataBinding {
  @NonNull
  public final View qwertyKeyboard;

  @NonNull
  public final AutoAbsoluteLayout bottomLayout;

  @NonNull
  public final HiveView clearButton;

  @NonNull
  public final TVCompatImageView blurBackground;

  @NonNull
  public final TVCompatTextView inputText;

  @NonNull
  public final HiveView deleteButton;

  @NonNull
  public final View nineKeyboard;

  @NonNull
  public final View nineKeyLayer;

  @NonNull
  public final AutoConstraintLayout keyboardContainer;

  @NonNull
  public final HiveView qwertySwitch;

  @NonNull
  public final HiveView nineKeySwitch;

  @NonNull
  public final TVCompatView panelFirst;

  @NonNull
  public final TVCompatView frontShadow;

  @NonNull
  public final TVCompatView frontOverlay;

  @NonNull
  public final HiveView actItem;

  /**
   * Plain View arguments (the two keyboards, the nine-key layer), five HiveView and three TVCompatView
   * arguments each share types, so the positional order is the only thing binding each field
   * correctly.
   */
  protected AbsoluteTvBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View qwertyKeyboard, AutoAbsoluteLayout bottomLayout, View nineKeyboard, View nineKeyLayer,
      AutoConstraintLayout keyboardContainer, HiveView actItem, HiveView qwertySwitch,
      HiveView deleteButton, HiveView clearButton, HiveView nineKeySwitch, TVCompatImageView blurBackground,
      TVCompatTextView inputText, TVCompatView panelFirst, TVCompatView frontShadow,
      TVCompatView frontOverlay) {
    // ViewDataBinding stores the component, the root view and the count of observed local fields;
    // the view fields below are assigned only after it returns.
    super(_bindingComponent, _root, _localFieldCount);
    // Assignments follow the constructor's parameter order rather than the field declaration
    // order, and each field is set exactly once.
    this.qwertyKeyboard = qwertyKeyboard;
    this.bottomLayout = bottomLayout;
    this.nineKeyboard = nineKeyboard;
    this.nineKeyLayer = nineKeyLayer;
    this.keyboardContainer = keyboardContainer;
    this.actItem = actItem;
    this.qwertySwitch = qwertySwitch;
    this.deleteButton = deleteButton;
    this.clearButton = clearButton;
    this.nineKeySwitch = nineKeySwitch;
    this.blurBackground = blurBackground;
    this.inputText = inputText;
    this.panelFirst = panelFirst;
    this.frontShadow = frontShadow;
    this.frontOverlay = frontOverlay;
  }
}
