/*
 * Holds typed references to a dialog-style layout with a confirm and a cancel button, an icon, a
 * title and subtitle, and a row that lays out the actions. The layout binds no variables, so the
 * class carries no binding logic of its own. Callers work with the views directly.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatButton;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class ButtonPairBinding extends ViewDataBinding {

    public final TVCompatButton confirmButton;

    public final TVCompatButton cancelButton;

    public final TVCompatImageView icon;

    public final LinearLayout actionRow;

    public final TVCompatTextView titleText;

    public final TVCompatTextView subtitleText;

    /**
     * Stores each view under the field of the same name, so arguments must follow this parameter
     * order exactly.
     */
    protected ButtonPairBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TVCompatButton confirmButton, TVCompatButton cancelButton, TVCompatImageView icon,
            LinearLayout actionRow, TVCompatTextView titleText, TVCompatTextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.icon = icon;
        this.actionRow = actionRow;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
