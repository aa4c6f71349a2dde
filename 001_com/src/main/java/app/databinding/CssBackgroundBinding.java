/*
 * Exposes the four views of a background layout, two image views and two auto-sized constraint
 * layouts, and declares one nullable bindable background drawable with an abstract setter.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

abstract public class CssBackgroundBinding extends ViewDataBinding  {

    // views
    @NonNull
    public final AutoConstraintLayout mContent;
    @NonNull
    public final TVCompatImageView mBadgeImage;
    @NonNull
    public final TVCompatImageView mIconImage;
    @NonNull
    public final AutoConstraintLayout mFooter;
    // variables
    @Nullable
    protected com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable mBackground;

    /**
     * The argument order (icon, content, badge, footer) differs from field order, and the two
     * image views and the two layouts share types, so a swap compiles but binds the wrong view.
     */
    protected CssBackgroundBinding(Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull TVCompatImageView mIconImage
        , @NonNull AutoConstraintLayout mContent
        , @NonNull TVCompatImageView mBadgeImage
        , @NonNull AutoConstraintLayout mFooter
        ) {
        super(bindingComponent, root, localFieldCount);
        this.mContent = mContent;
        this.mBadgeImage = mBadgeImage;
        this.mIconImage = mIconImage;
        this.mFooter = mFooter;
    }
    /**
     * Abstract setter for the one declared variable; the annotation allows null, so
     * implementations must handle a missing drawable.
     */
    public abstract void setBackground(@Nullable com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable Background);
}
