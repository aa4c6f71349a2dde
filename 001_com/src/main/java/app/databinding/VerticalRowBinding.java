/*
 * Abstract holder for a vertical row layout. It keeps thirteen mapped views in public final fields
 * and declares protected fields for three text values and four float values, which subclasses fill
 * through the abstract setters. The constructor only stores the views; applying the values to them
 * is left to the subclasses.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.VerticalRowView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;

public abstract class VerticalRowBinding extends ViewDataBinding {
  /**
   * These protected value fields are for subclasses to hold what the setters receive. Until then,
   * the floats are 0 and the text values are null.
   */
  protected float mValueAlpha;

  protected float mValueScale;

  protected CharSequence mValueCaption;

  protected float mValueRatio;

  protected CharSequence mValueSubtitle;

  protected float mValueTranslationX;

  protected CharSequence mValueTitle;

  public final AutoFrameLayout frameLayout;
  public final HiveView hiveFocus;
  public final HiveView hiveBadge;
  public final TVCompatTextView titleText;
  public final TVCompatTextView subtitleText;
  public final TVCompatTextView captionText;
  public final View dividerView;
  public final AutoConstraintLayout infoLayout;
  public final View focusView1;
  public final View focusView2;
  public final View focusView3;
  public final VerticalRowView verticalRow;
  public final VerticalRowView secondaryRow;

  /**
   * Argument order differs from field order: for example, the divider view comes third and the
   * secondary row last. A subclass must follow this order.
   */
  protected VerticalRowBinding(Object bindingComponent, View root, int localFieldCount, AutoFrameLayout frameLayout, TVCompatTextView titleText, View dividerView, VerticalRowView verticalRow, View focusView1, View focusView2, View focusView3, HiveView hiveFocus, TVCompatTextView subtitleText, TVCompatTextView captionText, AutoConstraintLayout infoLayout, HiveView hiveBadge, VerticalRowView secondaryRow) {
    super(bindingComponent, root, localFieldCount);
    this.frameLayout = frameLayout;
    this.titleText = titleText;
    this.dividerView = dividerView;
    this.verticalRow = verticalRow;
    this.focusView1 = focusView1;
    this.focusView2 = focusView2;
    this.focusView3 = focusView3;
    this.hiveFocus = hiveFocus;
    this.subtitleText = subtitleText;
    this.captionText = captionText;
    this.infoLayout = infoLayout;
    this.hiveBadge = hiveBadge;
    this.secondaryRow = secondaryRow;
  }

  /**
   * Each setter is abstract, so how a value reaches the views depends entirely on the subclass.
   */
  public abstract void setAlpha(float valueAlpha);

  public abstract void setOffsetX(float valueScale);

  public abstract void setTitle(CharSequence valueTitle);

  public abstract void setCaption(CharSequence valueCaption);

  public abstract void setSubtitle(CharSequence valueSubtitle);

  public abstract void setTranslationX(float valueTranslationX);

  public abstract void setRatio(float valueRatio);
}
