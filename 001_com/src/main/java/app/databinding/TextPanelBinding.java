/*
 * Holds references to one AutoConstraintLayout and seventeen TVCompatTextViews from a single
 * layout, and declares no bound variables. The constructor forwards the component, root and field
 * count to ViewDataBinding and then stores each view, pairing every parameter with the field of
 * the same name.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class TextPanelBinding extends ViewDataBinding {
  // views
  @NonNull
  public final AutoConstraintLayout rootLayout;

  @NonNull
  public final TVCompatTextView textView1;

  @NonNull
  public final TVCompatTextView textView2;

  @NonNull
  public final TVCompatTextView textView3;

  @NonNull
  public final TVCompatTextView textView4;

  @NonNull
  public final TVCompatTextView textView5;

  @NonNull
  public final TVCompatTextView textView6;

  @NonNull
  public final TVCompatTextView textView7;

  @NonNull
  public final TVCompatTextView textView8;

  @NonNull
  public final TVCompatTextView textView9;

  @NonNull
  public final TVCompatTextView textView10;

  @NonNull
  public final TVCompatTextView textView11;

  @NonNull
  public final TVCompatTextView textView12;

  @NonNull
  public final TVCompatTextView textView13;

  @NonNull
  public final TVCompatTextView textView14;

  @NonNull
  public final TVCompatTextView textView15;

  @NonNull
  public final TVCompatTextView textView16;

  @NonNull
  public final TVCompatTextView textView17;

  /**
   * Takes 21 parameters: bindingComponent, root, localFieldCount, rootLayout and then textView1 to
   * textView17 in ascending order, so textView1 is the fifth argument and textViewN is argument
   * N+4. For example, textView17 is argument 21. Every text view has the same type, so any shift
   * in the argument list still compiles and each view lands in the wrong field.
   */
  protected TextPanelBinding(@NonNull Object bindingComponent, @NonNull View root,
      int localFieldCount, AutoConstraintLayout rootLayout, TVCompatTextView textView1,
      TVCompatTextView textView2, TVCompatTextView textView3, TVCompatTextView textView4,
      TVCompatTextView textView5, TVCompatTextView textView6, TVCompatTextView textView7,
      TVCompatTextView textView8, TVCompatTextView textView9, TVCompatTextView textView10,
      TVCompatTextView textView11, TVCompatTextView textView12, TVCompatTextView textView13,
      TVCompatTextView textView14, TVCompatTextView textView15, TVCompatTextView textView16,
      TVCompatTextView textView17) {
    super(bindingComponent, root, localFieldCount);
    this.rootLayout = rootLayout;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.textView14 = textView14;
    this.textView15 = textView15;
    this.textView16 = textView16;
    this.textView17 = textView17;
  }
}
