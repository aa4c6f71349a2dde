/*
 * Keeps final references to three AutoConstraintLayout cards, cardA, cardB and cardC, stored once
 * by the protected constructor.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class ThreeColumnLayoutBinding extends ViewDataBinding {
  public final AutoConstraintLayout cardA;

  public final AutoConstraintLayout cardB;

  public final AutoConstraintLayout cardC;

  /**
   * All three parameters share a type, so their order alone decides which card lands in which
   * field.
   */
  protected ThreeColumnLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AutoConstraintLayout cardA, AutoConstraintLayout cardB, AutoConstraintLayout cardC) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardA = cardA;
    this.cardB = cardB;
    this.cardC = cardC;
  }
}
