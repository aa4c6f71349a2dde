/*
 * Holds the left and right hive views of a two-pane layout as final fields, assigned once by a
 * subclass constructor, with no variables.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;

abstract public class DualHiveBinding extends ViewDataBinding  {

    // views
    @NonNull
    public final HiveView mLeftHive;
    @NonNull
    public final HiveView mRightHive;

    /**
     * Both arguments share a type, so their position alone decides which view becomes left and
     * which becomes right.
     */
    protected DualHiveBinding(Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull HiveView mLeftHive
        , @NonNull HiveView mRightHive
        ) {
        super(bindingComponent, root, localFieldCount);
        this.mLeftHive = mLeftHive;
        this.mRightHive = mRightHive;
    }

}
