/*
 * Holds non-null references to three frame layouts, assigned once by the constructor in the order
 * first, second, third.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;

public abstract class FrameTripleBinding2 extends ViewDataBinding {

    @NonNull
    public final TVCompatFrameLayout frameFirst;

    @NonNull
    public final TVCompatFrameLayout frameSecond;

    @NonNull
    public final TVCompatFrameLayout frameThird;

    /**
     * The three frames share one type and bind by position, so they must be passed in layout
     * order; the int goes to ViewDataBinding as the observable field count.
     */
    protected FrameTripleBinding2(Object obj, View view, int i, TVCompatFrameLayout tVCompatFrameLayout, TVCompatFrameLayout tVCompatFrameLayout2, TVCompatFrameLayout tVCompatFrameLayout3) {
        super(obj, view, i);
        this.frameFirst = tVCompatFrameLayout;
        this.frameSecond = tVCompatFrameLayout2;
        this.frameThird = tVCompatFrameLayout3;
    }
}
