/*
 * Holds a single text view over the root constraint layout. The class has no binding variables.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class TextOverlayBinding2 extends ViewDataBinding {

    public final AutoConstraintLayout rootLayout;

    public final TVCompatTextView textView;

    /**
     * Stores the two views as passed: rootLayout first, then textView.
     */
    protected TextOverlayBinding2(Object _bindingComponent, View _root, int _localFieldCount,
            AutoConstraintLayout rootLayout, TVCompatTextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.textView = textView;
    }
}
