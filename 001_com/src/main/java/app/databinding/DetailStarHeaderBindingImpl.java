/*
 * Binds a star-header layout to one view-info object and three observable booleans, turning them
 * into text and visibility changes on the mapped views. Each setter and each observable callback
 * sets a bit in mDirtyFlags under the object's lock and asks for a rebind; executeBindings later
 * takes and clears the bits in one locked step, then updates only the views whose masks intersect
 * them. Bit 0x1 stands for the expanded flag, 0x2 for liked, 0x4 for followed, 0x8 for the header
 * info and 0x10 for a full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailStarHeaderViewInfo;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class DetailStarHeaderBindingImpl extends DetailStarHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists views found by resource id rather than by binding tag; the single entry puts that view
     * in slot 11 of the bindings array, which the constructor passes on as the TVCompatView
     * argument.
     */
    private static final SparseIntArray sViewIdMap;
    static {
        sViewIdMap = new SparseIntArray();
        sViewIdMap.put(R.id.dtdc_media_right_body_rl, 11);
    }
    @NonNull
    private final AutoConstraintLayout mRootLayout;

    /**
     * Starts as all ones so the binding counts as pending before the constructor's invalidateAll
     * narrows it to 0x10.
     */
    private long mDirtyFlags = -1L;

    public DetailStarHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a 12-slot array, slot 0 being the root
        // layout, before the private constructor casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewIdMap));
    }
    private DetailStarHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable slots, matching registration indices 0, 1 and 2 used
        // by the three ObservableBoolean setters.
        super(bindingComponent, root, 3
            , (com.tencent.qqlivetv.widget.CircleTVImageView) bindings[1]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[8]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[5]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[6]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[7]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatView) bindings[11]
            , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[9]
            , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[2]
            , (com.tencent.qqlivetv.model.shortvideo.SafeMarqueeTextView) bindings[10]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[4]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[3]
            );
        this.avatarImage.setTag(null);
        this.layoutOne.setTag(null);
        this.layoutTwo.setTag(null);
        this.layoutThree.setTag(null);
        this.layoutFour.setTag(null);
        this.mRootLayout = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.backgroundImage.setTag(null);
        this.coverImage.setTag(null);
        this.marqueeText.setTag(null);
        this.titleText.setTag(null);
        this.descriptionText.setTag(null);
        // setRootTag links the root view back to this binding, and invalidateAll then schedules
        // the first full bind.
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x10 is part of every mask tested in executeBindings,
                // so one pass refreshes all views.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial -1, means a bind is still owed; executeBindings
            // resets the field to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object parentVariable) {

        boolean handled = false;
        // Each id is the one its setter reports through notifyPropertyChanged; any other id
        // returns false, telling the caller the variable was not taken.
        if (90 == variableId) {
            setIsExpanded((ObservableBoolean) parentVariable);
            handled = true;
        }
        else if (21 == variableId) {
            setHeaderInfo((com.lanvenex.video.data.jce.tvVideoSuper.DetailStarHeaderViewInfo) parentVariable);
            handled = true;
        }
        else if (47 == variableId) {
            setIsLiked((ObservableBoolean) parentVariable);
            handled = true;
        }
        else if (41 == variableId) {
            setIsFollowed((ObservableBoolean) parentVariable);
            handled = true;
        }
        return handled;
    }

    @Override
    public void setHeaderInfo(@Nullable DetailStarHeaderViewInfo HeaderInfo) {
        // headerInfo is a plain object with no registration, so changes inside it only show after
        // this setter or invalidateAll runs again.
        this.headerInfo = HeaderInfo;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setIsFollowed(@Nullable ObservableBoolean IsUserFollow) {
        // updateRegistration moves the listener on slot 2 from the old observable to this one, so
        // later set calls on it arrive in onFieldChange; a null argument leaves the slot empty.
        updateRegistration(2, IsUserFollow);
        this.isFollowed = IsUserFollow;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }
    @Override
    public void setIsLiked(@Nullable ObservableBoolean IsLiked) {
        updateRegistration(1, IsLiked);
        this.isLiked = IsLiked;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    @Override
    public void setIsExpanded(@Nullable ObservableBoolean IsExpanded) {
        updateRegistration(0, IsExpanded);
        this.isExpanded = IsExpanded;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(90);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for the expanded flag, 1 for
        // liked, 2 for followed; returning true tells the base class to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeFocusFlag((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeShowFlag((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeVipFlag((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFocusFlag(androidx.databinding.ObservableBoolean IsExpanded, int fieldId) {
        // fieldId 0 is the whole-value change an ObservableBoolean reports from set; other ids are
        // ignored and no bit is set.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeShowFlag(androidx.databinding.ObservableBoolean IsLiked, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeVipFlag(androidx.databinding.ObservableBoolean IsFollowed, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags under the lock lets a setter called during this pass mark
        // a fresh bit for the next rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String headerInfoTitle = null;
        DetailStarHeaderViewInfo headerInfo = this.headerInfo;
        ObservableBoolean isExpanded = this.isExpanded;
        ObservableBoolean isLiked = this.isLiked;
        ObservableBoolean isFollowed = this.isFollowed;
        // 0x18 covers the header-info bit and full invalidation; a null header info leaves the
        // title null, which is then set on both text views below.
        if ((dirtyFlags & 0x18L) != 0 && headerInfo != null) {
            headerInfoTitle = headerInfo.getTitle();
        }

        boolean isLikedGet;
        int likedVisibility;
        int likedHiddenVisibility;
        // 0x13 means expanded, liked or full invalidation; the liked value is needed even when
        // only the expanded flag changed, because the expanded views stay hidden unless liked is
        // true. A null isLiked counts as false.
        if ((dirtyFlags & 0x13L) != 0) {
            if (isLiked != null) {
                isLikedGet = isLiked.get();
            } else {
                isLikedGet = false;
            }
            if ((dirtyFlags & 0x12L) != 0) {
                if (isLikedGet) {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                }
            }
            // bit 0x10000 marks that the expanded flag has to be read below
            if ((dirtyFlags & 0x13L) != 0) {
                if (isLikedGet) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
            if ((dirtyFlags & 0x12L) != 0) {
                // Example: isLiked true makes the four layouts and the title VISIBLE and the
                // description GONE; false swaps them.
                likedVisibility = isLikedGet ? View.VISIBLE : View.GONE;
                likedHiddenVisibility = isLikedGet ? View.GONE : View.VISIBLE;
            } else {
                likedVisibility = 0;
                likedHiddenVisibility = 0;
            }
        } else {
            isLikedGet = false;
            likedVisibility = 0;
            likedHiddenVisibility = 0;
        }

        int followedHiddenVisibility;
        int followedVisibility;
        // 0x14 means followed changed or full invalidation; a null isFollowed counts as false, so
        // the avatar shows and the cover hides.
        if ((dirtyFlags & 0x14L) != 0) {
            boolean isFollowedGet;
            if (isFollowed != null) {
                isFollowedGet = isFollowed.get();
            } else {
                isFollowedGet = false;
            }
            if ((dirtyFlags & 0x14L) != 0) {
                if (isFollowedGet) {
                    dirtyFlags |= 0x400L;
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x2000L;
                }
            }
            followedHiddenVisibility = isFollowedGet ? View.GONE : View.VISIBLE;
            followedVisibility = isFollowedGet ? View.VISIBLE : View.GONE;
        } else {
            followedVisibility = 0;
            followedHiddenVisibility = 0;
        }

        boolean isExpandedGet;
        // The expanded flag is read only when the liked block above set 0x10000, that is when 0x13
        // was dirty and liked is true; otherwise it stays false.
        if ((dirtyFlags & 0x10000L) != 0 && isExpanded != null) {
            isExpandedGet = isExpanded.get();
        } else {
            isExpandedGet = false;
        }
        int expandedVisibility;
        if ((dirtyFlags & 0x13L) != 0) {
            // Example: liked false with expanded true gives expandedVisibility GONE; liked true
            // with expanded true gives VISIBLE for the background image and marquee text.
            if (!isLikedGet) {
                isExpandedGet = false;
            }
            if ((dirtyFlags & 0x13L) != 0) {
                dirtyFlags |= isExpandedGet ? 0x1000L : 0x800L;
            }
            expandedVisibility = !isExpandedGet ? View.GONE : View.VISIBLE;
        } else {
            expandedVisibility = 0;
        }

        // Views are touched only when their mask intersects the taken flags; a change to just the
        // followed flag, 0x4, updates the avatar and cover and leaves every other view as it was.
        if ((dirtyFlags & 0x18L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, headerInfoTitle);
            TextViewBindingAdapter.setText(this.descriptionText, headerInfoTitle);
        }
        if ((dirtyFlags & 0x14L) != 0) {
                this.avatarImage.setVisibility(followedHiddenVisibility);
                this.coverImage.setVisibility(followedVisibility);
        }
        if ((dirtyFlags & 0x12L) != 0) {
                this.layoutOne.setVisibility(likedVisibility);
                this.layoutTwo.setVisibility(likedVisibility);
                this.layoutThree.setVisibility(likedVisibility);
                this.layoutFour.setVisibility(likedVisibility);
                this.titleText.setVisibility(likedVisibility);
                this.descriptionText.setVisibility(likedHiddenVisibility);
        }
        if ((dirtyFlags & 0x13L) != 0) {
                this.backgroundImage.setVisibility(expandedVisibility);
                this.marqueeText.setVisibility(expandedVisibility);
        }
    }
}
