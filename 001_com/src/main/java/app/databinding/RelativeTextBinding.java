/*
 * Binds a relative layout holding a single title text. The inflate overloads create it from the
 * relativeText layout id without attaching it to a parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class RelativeTextBinding extends ViewDataBinding {

    public final TVCompatTextView titleText;

    public final RelativeLayout rootLayout;

    protected RelativeTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TVCompatTextView titleText, RelativeLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.rootLayout = rootLayout;
    }

    /**
     * Uses the default binding component for the process.
     */
    public static RelativeTextBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RelativeTextBinding inflate(LayoutInflater inflater,
        Object component) {
        // Passing a null root and false inflates the tree detached, so its root layout parameters
        // are not resolved against any parent. The cast narrows the generic result to this type.
        return (RelativeTextBinding)ViewDataBinding.inflateInternal(inflater, ResourceIds2.relativeText, null, false, component);
    }
}
