/*
 * Abstract binding base holding one multi-item layout view, passed in by a subclass constructor
 * along with the standard ViewDataBinding arguments.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.statusbar.view.RichMultiItemLayout;

public abstract class RichLayoutBinding extends ViewDataBinding {

    public final RichMultiItemLayout richLayout;

    protected RichLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, RichMultiItemLayout richLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.richLayout = richLayout;
    }
}
