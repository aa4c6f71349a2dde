/*
 * Holds the views of a line-info item under a constraint root: a label, a title, a cover image and
 * a lines layout. It also declares two nullable variables, a badge view model that has an abstract
 * setter and a LineInfo value that has no setter here. Subclasses fill the views once through the
 * protected constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.style.ObservableBadge;

import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;

abstract public class LineInfoBinding extends ViewDataBinding  {

    // views
    @NonNull
    public final TVCompatTextView mLabel;
    @NonNull
    public final TVCompatTextView mTitle;
    @NonNull
    public final AutoConstraintLayout mRoot;
    @NonNull
    public final NetworkImageView mCoverImage;
    @NonNull
    public final AutoLinearLayout mLinesLayout;
    // variables
    @Nullable
    protected ObservableBadge mViewModel;
    @Nullable
    protected LineInfo mLineInfo;

    /**
     * The argument order (label, lines layout, cover, title, root) differs from field order. The
     * label and the title share a type, so swapping them would compile and bind the wrong text
     * view.
     */
    protected LineInfoBinding(Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull TVCompatTextView mLabel
        , @NonNull AutoLinearLayout mLinesLayout
        , @NonNull NetworkImageView mCoverImage
        , @NonNull TVCompatTextView mTitle
        , @NonNull AutoConstraintLayout mRoot
        ) {
        super(bindingComponent, root, localFieldCount);
        this.mLabel = mLabel;
        this.mTitle = mTitle;
        this.mRoot = mRoot;
        this.mCoverImage = mCoverImage;
        this.mLinesLayout = mLinesLayout;
    }
    /**
     * Abstract setter for the view model; the annotation allows null.
     */
    public abstract void setViewModel(@Nullable ObservableBadge ViewModel);
}
