/*
 * Gives typed access to an info card layout: a background image, a HiveView, a linear info row
 * with an icon and a label, an overlay view and the root layout. A TextStyleBase model is held for
 * the subclass that does the binding. No setter is declared in this class.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.cardstyle.TextStyleBase;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;

public abstract class HiveInfoBinding2 extends ViewDataBinding {

    public final TVCompatImageView backgroundImage;

    public final HiveView hiveView;

    public final AutoConstraintLayout rootLayout;

    public final AutoLinearLayout infoLayout;

    public final TVCompatImageView iconImage;

    public final TVCompatView overlayView;

    public final TVCompatTextView labelText;

    /**
     * Protected so subclasses can store the TextStyleBase model and read it while binding the
     * label and images.
     */
    protected TextStyleBase viewModel;

    /**
     * Stores all seven views exactly as passed, so the argument order must match the field roles.
     */
    protected HiveInfoBinding2(Object _bindingComponent, View _root, int _localFieldCount,
            TVCompatImageView backgroundImage, HiveView hiveView, AutoConstraintLayout rootLayout,
            AutoLinearLayout infoLayout, TVCompatImageView iconImage, TVCompatView overlayView,
            TVCompatTextView labelText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backgroundImage = backgroundImage;
        this.hiveView = hiveView;
        this.rootLayout = rootLayout;
        this.infoLayout = infoLayout;
        this.iconImage = iconImage;
        this.overlayView = overlayView;
        this.labelText = labelText;
    }
}
