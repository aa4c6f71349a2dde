/*
 * Keeps final, non-null references to a root constraint layout, a linear layout and a hive view,
 * all set only by the protected constructor, and declares no inflate factory of its own.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;

public abstract class ConstraintLinearBinding extends ViewDataBinding {
    @NonNull
    public final AutoConstraintLayout rootLayout;

    @NonNull
    public final AutoLinearLayout linearLayout;

    @NonNull
    public final HiveView hiveView;

    /**
     * Arguments come in the order rootLayout, linearLayout, hiveView, and each is stored in the
     * field of the same name.
     */
    protected ConstraintLinearBinding(Object _bindingComponent, View _root, int _localFieldCount, AutoConstraintLayout rootLayout,
                                      AutoLinearLayout linearLayout,
                                      HiveView hiveView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.linearLayout = linearLayout;
        this.hiveView = hiveView;
    }
}
