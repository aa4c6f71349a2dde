/*
 * An abstract binding that exposes one layout view, contentLayout. A concrete subclass supplies
 * that view to the constructor, which stores it once in a final public field.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class ContainerBinding extends ViewDataBinding {



    public final AutoConstraintLayout contentLayout;

    protected ContainerBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AutoConstraintLayout contentLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentLayout = contentLayout;
    }

}
