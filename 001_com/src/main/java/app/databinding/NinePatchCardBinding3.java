/*
 * Binds a CoverTextModel item to a nine-patch card. Its title fills txtLabel, its subtitle is
 * loaded as the background image URL, and its following flag sets the visibility of the
 * background, icon and repeated-background views. setData registers the item as an observed object
 * and marks it dirty. Property changes on the item arrive through onChangeItem as one bit per
 * property, so executeBindings re-reads and updates only what changed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.NetworkNinePatchImageView;
import com.tencent.qqlivetv.widget.RepeatBgImageView;
import com.tencent.qqlivetv.widget.autolayout.AutoRelativeLayout;

import app.ui.ViewBindings;
import app.viewstate.CoverTextModel;

public class NinePatchCardBinding3 extends NinePatchCardBinding2 {
    /**
     * Current item, also registered as local field 0. When it is null, title and URL stay null and
     * following is treated as false.
     */
    private CoverTextModel item;
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No id lookups: all five slots, 0 to 4, are filled from layout tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags = -1L;
    public NinePatchCardBinding3(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private NinePatchCardBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is one observed-field slot, used by updateRegistration(0, Item) in setData.
        super(bindingComponent, root, 1
            , (NetworkNinePatchImageView) bindings[1]
            , (TVCompatImageView) bindings[2]
            , (RepeatBgImageView) bindings[3]
            , (AutoRelativeLayout) bindings[0]
            , (TVCompatTextView) bindings[4]
            );
        this.imgBackground.setTag(null);
        this.imgIcon.setTag(null);
        this.repeatBg.setTag(null);
        this.container.setTag(null);
        this.txtLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CoverTextModel item = this.item;
        java.lang.String itemSubtitle = null;
        int videoVisibility = 0;
        int subscribeVisibility = 0;
        boolean itemIsFollowing = false;
        java.lang.String itemTitle = null;

        // 0x1f is every input bit: 0x1 item, 0x2 field 35, 0x4 field 3, 0x8 field 95, 0x10
        // invalidate.
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x15: subtitle is re-read for a new item, field id 3, or invalidate.
            if ((dirtyFlags & 0x15L) != 0) {
                if (item != null) {
                    // read item.subtitle
                    itemSubtitle = item.getSubtitle();
                }
            }

            // 0x13: following is re-read for a new item, field id 35, or invalidate. Example: a
            // change with field id 95 sets only 0x8, so this block and the visibility updates are
            // skipped and only the title is reset.
            if ((dirtyFlags & 0x13L) != 0) {
                if (item != null) {
                    // read item.following
                    itemIsFollowing = item.isFollowing();
                }
                if((dirtyFlags & 0x13L) != 0) {
                    if(itemIsFollowing) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                }
                // itemIsFollowing ? View.VISIBLE : View.INVISIBLE
                videoVisibility = ((itemIsFollowing) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                // itemIsFollowing ? View.VISIBLE : View.GONE
                subscribeVisibility = ((itemIsFollowing) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // 0x19: title is re-read for a new item, field id 95, or invalidate.
            if ((dirtyFlags & 0x19L) != 0) {
                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                }
            }
        }
        if ((dirtyFlags & 0x13L) != 0) {
            // All three views get VISIBLE when following is true. Otherwise imgBackground receives
            // INVISIBLE, which keeps its space, and imgIcon and repeatBg receive GONE.
            ViewBindings.setVisibility(this.imgBackground, videoVisibility);
            ViewBindings.setVisibility(this.imgIcon, subscribeVisibility);
            ViewBindings.setVisibility(this.repeatBg, subscribeVisibility);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // The subtitle string is used as the image URL; a null item passes null.
            this.imgBackground.setImageUrl(itemSubtitle);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.txtLabel, itemTitle);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x10 is included in all three masks, so the pass re-reads every property.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0: {
                return onChangeItem((CoverTextModel) object, fieldId);
            }
        }
        return false;
    }
    private boolean onChangeItem(CoverTextModel item, int fieldId) {
        // Field id 0 (whole object changed) sets 0x1, which every mask includes. The ids 35, 3 and
        // 95 each set the one bit that gates a single property.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 95) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (21 == variableId) {
            setData((CoverTextModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    @Override
    public void setData(@Nullable CoverTextModel Item) {
        // Moves the property listener from the previous item to this one; null only removes it.
        updateRegistration(0, Item);
        this.item = Item;
        synchronized(this) {
            // 0x1 makes the next pass re-read all three properties.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
}
