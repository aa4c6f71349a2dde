/*
 * Holds references to five HiveView children and one constraint layout, plus a nullable view model
 * slot for subclasses to fill.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.arch.viewmodels.SingleLinePosterPlayerViewModel;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HiveCardBinding6 extends ViewDataBinding {

    @NonNull
    public final HiveView hiveViewFirst;

    @NonNull
    public final HiveView hiveViewSecond;

    @NonNull
    public final HiveView hiveViewThird;

    @NonNull
    public final HiveView hiveViewFourth;

    @NonNull
    public final AutoConstraintLayout constraintLayout;

    @NonNull
    public final HiveView hiveViewFifth;

    /**
     * Left null by this class; because it is protected, a subclass can set it and read it.
     */
    @Nullable
    protected SingleLinePosterPlayerViewModel itemViewModel;

    /**
     * The constraint layout argument comes between the fourth and fifth HiveView, so subclasses
     * must pass the arguments in exactly that sequence.
     */
    protected HiveCardBinding6(Object obj, View view, int i, HiveView hiveView, HiveView hiveView2, HiveView hiveView3, HiveView hiveView4, AutoConstraintLayout autoConstraintLayout, HiveView hiveView5) {
        super(obj, view, i);
        this.hiveViewFirst = hiveView;
        this.hiveViewSecond = hiveView2;
        this.hiveViewThird = hiveView3;
        this.hiveViewFourth = hiveView4;
        this.constraintLayout = autoConstraintLayout;
        this.hiveViewFifth = hiveView5;
    }
}
