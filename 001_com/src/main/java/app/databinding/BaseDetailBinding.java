/*
 * Holds final references to the twelve views of a detail layout for a concrete data binding
 * subclass to fill: a cover image, title, subtitle, status and footer texts, a badge, a progress
 * bar, a guideline, two buttons, an action row and the root constraint layout. The subclass maps
 * the inflated views and hands them to the protected constructor once. After that the fields never
 * change, so callers can read them directly without view lookups. No binding variables are
 * declared, so this base keeps no observable state of its own.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatProgressBar;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.percent.PercentLinearLayout;
import com.tencent.qqlivetv.uikit.widget.safeinvalidate.SafeInvalidateConstraintLayout;
import com.tencent.qqlivetv.widget.NinePatchTextButton;

abstract public class BaseDetailBinding extends ViewDataBinding  {

    // views
    @NonNull
    public final NetworkImageView mCoverImage;
    @NonNull
    public final TVCompatTextView mFooterText;
    @NonNull
    public final TVCompatImageView mBadge;
    @NonNull
    public final Guideline mGuideline;
    @NonNull
    public final TVCompatProgressBar mProgressBar;
    @NonNull
    public final TVCompatTextView mTitle;
    @NonNull
    public final TVCompatTextView mStatusText;
    @NonNull
    public final PercentLinearLayout mActionsLayout;
    @NonNull
    public final NinePatchTextButton mPrimaryButton;
    @NonNull
    public final NinePatchTextButton mSecondaryButton;
    @NonNull
    public final SafeInvalidateConstraintLayout mRoot;
    @NonNull
    public final TVCompatTextView mSubtitle;

    /**
     * Parameters arrive in a different order from the field declarations (root third, title last),
     * so a subclass must match arguments by position in this signature, not by field order.
     * Swapping two views of the same type, such as the two buttons or the four text views, still
     * compiles but binds the wrong view.
     */
    protected BaseDetailBinding(Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull NetworkImageView mCoverImage
        , @NonNull TVCompatTextView mFooterText
        , @NonNull SafeInvalidateConstraintLayout mRoot
        , @NonNull TVCompatImageView mBadge
        , @NonNull PercentLinearLayout mActionsLayout
        , @NonNull TVCompatTextView mSubtitle
        , @NonNull Guideline mGuideline
        , @NonNull NinePatchTextButton mPrimaryButton
        , @NonNull TVCompatTextView mStatusText
        , @NonNull TVCompatProgressBar mProgressBar
        , @NonNull NinePatchTextButton mSecondaryButton
        , @NonNull TVCompatTextView mTitle
        ) {
        // localFieldCount sizes the base class's table of observable registrations, one entry per
        // observable field the subclass watches.
        super(bindingComponent, root, localFieldCount);
        this.mCoverImage = mCoverImage;
        this.mFooterText = mFooterText;
        this.mBadge = mBadge;
        this.mGuideline = mGuideline;
        this.mProgressBar = mProgressBar;
        this.mTitle = mTitle;
        this.mStatusText = mStatusText;
        this.mActionsLayout = mActionsLayout;
        this.mPrimaryButton = mPrimaryButton;
        this.mSecondaryButton = mSecondaryButton;
        this.mRoot = mRoot;
        this.mSubtitle = mSubtitle;
    }

}
