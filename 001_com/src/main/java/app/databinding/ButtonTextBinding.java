/*
 * Gives direct access to a button, a title text and the root constraint layout holding them. The
 * class declares no variables or setters.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatButton;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class ButtonTextBinding extends ViewDataBinding {

    public final TVCompatButton actionButton;

    public final AutoConstraintLayout rootLayout;

    public final TVCompatTextView titleText;

    /**
     * Assigns the three views in parameter order after the base class has taken the component and
     * root.
     */
    protected ButtonTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TVCompatButton actionButton, AutoConstraintLayout rootLayout,
            TVCompatTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
    }
}
