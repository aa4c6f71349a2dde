/*
 * Exposes two HiveView regions, left and right, inside a root constraint layout. The class has no
 * bound variables.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HiveLayoutBinding2 extends ViewDataBinding {

    public final HiveView leftHive;

    public final AutoConstraintLayout rootLayout;

    public final HiveView rightHive;

    /**
     * Assigns the views as passed: leftHive, rootLayout, rightHive.
     */
    protected HiveLayoutBinding2(Object _bindingComponent, View _root, int _localFieldCount,
            HiveView leftHive, AutoConstraintLayout rootLayout, HiveView rightHive) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftHive = leftHive;
        this.rootLayout = rootLayout;
        this.rightHive = rightHive;
    }
}
