/*
 * Abstract holder for a layout with a title text, six numbered AutoConstraintLayout sections, an
 * icon image and a footer layout. A subclass passes the mapped views to the constructor, and they
 * stay reachable through public final fields.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class MultiLayoutBinding extends ViewDataBinding {
  public final AutoConstraintLayout firstLayout;

  public final AutoConstraintLayout fourthLayout;

  public final AutoConstraintLayout secondLayout;

  public final AutoConstraintLayout sixthLayout;

  public final AutoConstraintLayout thirdLayout;

  public final TVCompatImageView iconImage;

  public final AutoConstraintLayout fifthLayout;

  public final AutoConstraintLayout footerLayout;

  public final TVCompatTextView titleText;

  /**
   * Views must be passed in parameter order, title first and footer last, which is not the field
   * declaration order. Each argument is stored as given.
   */
  protected MultiLayoutBinding(Object bindingComponent, View root, int localFieldCount,
                            TVCompatTextView titleText, AutoConstraintLayout firstLayout,
                            AutoConstraintLayout secondLayout, AutoConstraintLayout thirdLayout,
                            AutoConstraintLayout fourthLayout, AutoConstraintLayout fifthLayout,
                            AutoConstraintLayout sixthLayout, TVCompatImageView iconImage, AutoConstraintLayout footerLayout) {
    super(bindingComponent, root, localFieldCount);
    this.titleText = titleText;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.fourthLayout = fourthLayout;
    this.fifthLayout = fifthLayout;
    this.sixthLayout = sixthLayout;
    this.iconImage = iconImage;
    this.footerLayout = footerLayout;
  }
}
