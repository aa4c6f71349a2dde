/*
 * Declares the shared base for a two-thumbnail, two-title layout. It holds the two image views and
 * the two text views as public final fields, and keeps protected variable fields for subclasses.
 * The constructor passes the local field count to ViewDataBinding and then stores the four views.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.ColorStateStyle;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

import model.ButtonData;

public abstract class ThumbnailTitleBinding extends ViewDataBinding {
    public final TVCompatImageView thumbnailLeft;
    public final TVCompatImageView thumbnailRight;
    public final TVCompatTextView titleLeft;
    public final TVCompatTextView titleRight;

    /**
     * These protected fields are only declared here. Nothing in this class assigns or reads them,
     * so any use comes from subclasses.
     */
    protected ColorStateStyle titleModel;
    protected ObservableBoolean visible;
    protected ButtonData viewModel;
    protected androidx.databinding.ObservableMap<Integer, Boolean> extras;

    /**
     * localFieldCount tells ViewDataBinding how many observable registration slots a subclass
     * needs. The views must already be resolved by the caller.
     */
    protected ThumbnailTitleBinding(Object bindingComponent, View root, int localFieldCount, TVCompatImageView thumbnailLeft, TVCompatImageView thumbnailRight, TVCompatTextView titleLeft, TVCompatTextView titleRight) {
        super(bindingComponent, root, localFieldCount);
        this.thumbnailLeft = thumbnailLeft;
        this.thumbnailRight = thumbnailRight;
        this.titleLeft = titleLeft;
        this.titleRight = titleRight;
    }
}
