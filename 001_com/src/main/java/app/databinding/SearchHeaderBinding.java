/*
 * Holds the sixteen views of a search header under a focus-aware constraint root: a result list,
 * history and hot grids, five text views, four image views, a button, a plain view and a spacer.
 * It also declares a nullable presenter variable with an abstract setter. A concrete subclass
 * passes the inflated views once to the protected constructor. Because the fields are final,
 * callers can read them without further lookups.
 */
package app.databinding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.search.SearchViewModel;

import com.tencent.qqlivetv.search.LockFocusRecyclerView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.autolayout.FocusSpecifiedAutoConstraintLayout;

abstract public class SearchHeaderBinding extends ViewDataBinding  {

    // views
    @NonNull
    public final NinePatchTextButton mActionButton;
    @NonNull
    public final TVCompatTextView mCountText;
    @NonNull
    public final TVCompatTextView mFooterText;
    @NonNull
    public final TVCompatTextView mHintText;
    @NonNull
    public final LockFocusRecyclerView mResultList;
    @NonNull
    public final TVCompatImageView mIconImage;
    @NonNull
    public final TVCompatImageView mLeftIcon;
    @NonNull
    public final TVCompatImageView mRightIcon;
    @NonNull
    public final TVCompatView mBackgroundView;
    @NonNull
    public final TVCompatTextView mTitle;
    @NonNull
    public final Space mSpacer;
    @NonNull
    public final TVCompatTextView mSubtitle;
    @NonNull
    public final HorizontalScrollGridView mHistoryGrid;
    @NonNull
    public final HorizontalScrollGridView mHotGrid;
    @NonNull
    public final TVCompatImageView mLogoImage;
    @NonNull
    public final FocusSpecifiedAutoConstraintLayout mRoot;
    // variables
    @Nullable
    protected SearchViewModel mPresenter;

    /**
     * Parameter order differs from field order: the background view comes first, then the icon,
     * the root, the button and so on. The five text views, the four image views and the two grids
     * each share a type, so a swap among them compiles but binds the wrong view.
     */
    protected SearchHeaderBinding(Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull TVCompatView mBackgroundView
        , @NonNull TVCompatImageView mIconImage
        , @NonNull FocusSpecifiedAutoConstraintLayout mRoot
        , @NonNull NinePatchTextButton mActionButton
        , @NonNull TVCompatTextView mCountText
        , @NonNull TVCompatImageView mLeftIcon
        , @NonNull TVCompatTextView mFooterText
        , @NonNull HorizontalScrollGridView mHistoryGrid
        , @NonNull TVCompatImageView mRightIcon
        , @NonNull TVCompatImageView mLogoImage
        , @NonNull LockFocusRecyclerView mResultList
        , @NonNull HorizontalScrollGridView mHotGrid
        , @NonNull TVCompatTextView mHintText
        , @NonNull Space mSpacer
        , @NonNull TVCompatTextView mTitle
        , @NonNull TVCompatTextView mSubtitle
        ) {
        // localFieldCount is passed through to size the base class's observable registrations.
        super(bindingComponent, root, localFieldCount);
        this.mActionButton = mActionButton;
        this.mCountText = mCountText;
        this.mFooterText = mFooterText;
        this.mHintText = mHintText;
        this.mResultList = mResultList;
        this.mIconImage = mIconImage;
        this.mLeftIcon = mLeftIcon;
        this.mRightIcon = mRightIcon;
        this.mBackgroundView = mBackgroundView;
        this.mTitle = mTitle;
        this.mSpacer = mSpacer;
        this.mSubtitle = mSubtitle;
        this.mHistoryGrid = mHistoryGrid;
        this.mHotGrid = mHotGrid;
        this.mLogoImage = mLogoImage;
        this.mRoot = mRoot;
    }
    /**
     * The only variable setter. Null is allowed, so implementations must cope with a missing
     * presenter.
     */
    public abstract void setPresenter(@Nullable SearchViewModel Presenter);
}
