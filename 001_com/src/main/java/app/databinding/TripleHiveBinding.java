package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

/**
 * ClassName TripleHiveBinding
 */
public abstract class TripleHiveBinding extends ViewDataBinding {

    public final HiveView leftHive;
    public final HiveView centerHive;
    public final HiveView rightHive;
    public final AutoConstraintLayout rootLayout;

    /**
     * Constructor of TripleHiveBinding .
     *
     * @param bindingComponent binding component
     * @param root root
     * @param localFieldCount localFieldCount
     * @param leftHive leftHive
     * @param centerHive centerHive
     * @param rightHive rightHive
     * @param rootLayout rootLayout
     **/
    protected TripleHiveBinding(Object bindingComponent, View root, int localFieldCount,
        HiveView leftHive,
        HiveView centerHive,
        HiveView rightHive,
        AutoConstraintLayout rootLayout) {
        // The local field count goes straight to the base, which sizes observable slots from it.
        super(bindingComponent, root, localFieldCount);
        this.leftHive = leftHive;
        this.centerHive = centerHive;
        this.rightHive = rightHive;
        this.rootLayout = rootLayout;
    }
}
