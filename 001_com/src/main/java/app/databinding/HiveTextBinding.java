/*
 * Gives typed access to a layout made of a hive view, a text view and their content layout. A
 * subclass passes the three views to the constructor, which stores each in a final public field
 * for callers to read.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HiveTextBinding extends ViewDataBinding {



    public final HiveView hiveView;

    public final AutoConstraintLayout contentLayout;

    public final TVCompatTextView textView;

    protected HiveTextBinding(Object _bindingComponent, View _root, int _localFieldCount
            , HiveView hiveView
            , AutoConstraintLayout contentLayout
            , TVCompatTextView textView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hiveView = hiveView;
        this.contentLayout = contentLayout;
        this.textView = textView;
    }

}
