/*
 * Keeps three auto-sized linear rows as final fields, assigned once by a subclass constructor,
 * with no variables.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;

abstract public class LinearBinding extends ViewDataBinding  {

    // views
    @NonNull
    public final AutoLinearLayout mFirstRow;
    @NonNull
    public final AutoLinearLayout mSecondRow;
    @NonNull
    public final AutoLinearLayout mThirdRow;

    /**
     * All three arguments share a type, so only their position decides which row is first, second
     * or third.
     */
    protected LinearBinding(Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull AutoLinearLayout mFirstRow
        , @NonNull AutoLinearLayout mSecondRow
        , @NonNull AutoLinearLayout mThirdRow
        ) {
        super(bindingComponent, root, localFieldCount);
        this.mFirstRow = mFirstRow;
        this.mSecondRow = mSecondRow;
        this.mThirdRow = mThirdRow;
    }

}
