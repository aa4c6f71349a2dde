/*
 * Holds typed references to the views of a detail panel layout, so callers reach them as fields
 * instead of looking them up by id. A concrete subclass passes every view into the protected
 * constructor. The constructor hands the binding component, root view and observable-field count
 * to ViewDataBinding, then stores each view in a final field that is set only once.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class DetailPanelBinding2 extends ViewDataBinding {
  public final LinearLayout bottomContainer;

  public final Button btnPrimary;

  public final Button btnSecondary;

  public final AutoConstraintLayout containerContent;

  public final LinearLayout itemButtons;

  public final LinearLayout itemContainer;

  public final NetworkImageView itemPic;

  public final RelativeLayout panelRoot;

  public final ScrollView scrollView;

  public final TVCompatTextView txtItemDesc;

  public final TVCompatTextView txtItemTitle;

  /**
   * The parameters run in a different order from the field declarations, and several share a type:
   * three LinearLayout, two Button and two TVCompatTextView. A subclass that swaps two of them
   * still compiles but wires, for example, btnPrimary to the secondary button.
   */
  protected DetailPanelBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomContainer, AutoConstraintLayout containerContent, LinearLayout itemButtons,
      NetworkImageView itemPic, LinearLayout itemContainer, RelativeLayout panelRoot,
      ScrollView scrollView, Button btnPrimary, Button btnSecondary,
      TVCompatTextView txtItemDesc, TVCompatTextView txtItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomContainer = bottomContainer;
    this.btnPrimary = btnPrimary;
    this.btnSecondary = btnSecondary;
    this.containerContent = containerContent;
    this.itemButtons = itemButtons;
    this.itemContainer = itemContainer;
    this.itemPic = itemPic;
    this.panelRoot = panelRoot;
    this.scrollView = scrollView;
    this.txtItemDesc = txtItemDesc;
    this.txtItemTitle = txtItemTitle;
  }
}
