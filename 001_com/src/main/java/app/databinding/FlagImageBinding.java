/*
 * Holds the icon, root frame, title and network image of an image card layout. Alongside them are
 * protected slots for an ImageCard action handler and four ObservableBoolean flags for the
 * pressed, enabled, focus and selected states. No setters exist here, so only subclass code can
 * fill those slots, while the view fields are fixed by the constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.ImageCard;

import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;

public abstract class FlagImageBinding extends ViewDataBinding {
    @NonNull
    public final TVCompatImageView iconView;

    @NonNull
    public final AutoFrameLayout rootLayout;

    @NonNull
    public final TVCompatTextView titleText;

    @NonNull
    public final NetworkImageView imageView;

    protected ImageCard actionHandler;

    /**
     * Each flag is an ObservableBoolean, so a change to its value can be observed once a subclass
     * stores and registers it.
     */
    protected ObservableBoolean pressedFlag;

    protected ObservableBoolean enabledFlag;

    protected ObservableBoolean focusFlag;

    protected ObservableBoolean selectedFlag;

    protected FlagImageBinding(Object _bindingComponent, View _root, int _localFieldCount, TVCompatImageView iconView, AutoFrameLayout rootLayout, TVCompatTextView titleText, NetworkImageView imageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.imageView = imageView;
    }
}
