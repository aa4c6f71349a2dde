/*
 * Binds a history item layout so that badgeImage shows the cover drawable of the bound item. The
 * public constructor collects the layout's views with mapBindings, and the private constructor
 * hands them to the superclass and marks everything dirty. Setters and field-change callbacks only
 * raise bits in mDirtyFlags and ask for a rebind. executeBindings later takes and clears those
 * bits under the object lock, reads the item's coverDrawable, moves listener slot 0 onto it and
 * sets the image. The history info value is stored but plays no part in the binding pass.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import app.cardstyle.DescriptionStyle;
import app.cardstyle.ImageCard;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.CommHistoryViewInfo;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;

public class HistoryInfoBinding extends HistoryItemBinding2 {
    private CommHistoryViewInfo mHistoryInfo;
    private DescriptionStyle mItem;

    /**
     * There are no included layouts, so mapBindings gets null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // These ids fill slots 2 to 7 of the 8-slot bindings array. Slot 0 (the root layout) and
        // slot 1 (the badge image) are not looked up by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.historyImage, 2);
        sViewsWithIds.put(R.id.historyPoster, 3);
        sViewsWithIds.put(R.id.historyOverlay, 4);
        sViewsWithIds.put(R.id.historyTitle, 5);
        sViewsWithIds.put(R.id.historyInfoText, 6);
        sViewsWithIds.put(R.id.historyExtraText, 7);
    }

    /**
     * Starts with every bit set, so a pass counts as pending until the constructor's invalidateAll
     * replaces the value with 0x8. The bits are 0x1 for a cover drawable change, 0x2 for a new
     * item and 0x8 for full invalidation.
     */
    private long mDirtyFlags = -1L;
    private final com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout mRootLayout;

    public HistoryInfoBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private HistoryInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable-field listener slots. Slot 0 watches the item's
        // coverDrawable.
        super(bindingComponent, root, 1
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[2]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[5]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[1]
                               , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[3]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[4]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[6]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[7]
                            );
        // Clears the tag the layout used to mark this view for binding, now that it has been
        // mapped.
        this.badgeImage.setTag(null);
        this.mRootLayout = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Makes sure the first executeBindings applies the binding.
        invalidateAll();
    }

    @Override
    public void setHistoryInfo(CommHistoryViewInfo HistoryInfo) {
        // Only keeps the reference: no dirty bit is raised and no rebind is requested.
        this.mHistoryInfo = HistoryInfo;
    }

    public void setItem(DescriptionStyle Item) {
        this.mItem = Item;
        // The lock guards mDirtyFlags, which executeBindings reads and clears under the same lock.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // 18 is the same variable id that setVariable routes to this setter.
        notifyPropertyChanged(18);
        super.requestRebind();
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
            // Assigns rather than ORs. 0x8 is part of the mask that executeBindings tests, so this
            // one bit is enough to redo the binding.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Unknown ids return false. A value of the wrong type for a known id fails with
        // ClassCastException at the cast.
        if (18 == variableId) {
            setItem((DescriptionStyle) variable);
        }
        else if (21 == variableId) {
            setHistoryInfo((CommHistoryViewInfo) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemCoverDrawable((CssNetworkDrawable) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemCoverDrawable(CssNetworkDrawable object, int fieldId) {
        // Only field id 0, the whole-value change an ObservableField reports when set, raises 0x1.
        // Returning false for other ids schedules no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and zeroes the flags in one locked step, so a change that arrives during
            // this pass raises bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mItem is a DescriptionStyle used through its ImageCard type, where coverDrawable is
        // declared.
        ImageCard item = mItem;
        // 0xb is 0x1, 0x2 and 0x8 combined. Example: after invalidateAll, 0x8 & 0xb is nonzero, so
        // the drawable is read and applied.
        long coverDirty = dirtyFlags & 0xbL;
        Drawable coverDrawableValue = null;
        if (coverDirty != 0) {
            ObservableField itemCoverDrawable;
            if (item != null) {
                itemCoverDrawable = item.coverDrawable;
            } else {
                itemCoverDrawable = null;
            }
            // Passing null, for a null item, drops the old listener. Otherwise slot 0 now watches
            // this item's field, so a later set comes back through onFieldChange.
            updateRegistration(0, itemCoverDrawable);
            if (itemCoverDrawable != null) {
                coverDrawableValue = (Drawable) itemCoverDrawable.get();
            }
        }
        if (coverDirty != 0) {
            // A null drawable is applied as well, which clears the badge image.
            ImageViewBindingAdapter.setImageDrawable(this.badgeImage, coverDrawableValue);
        }
    }
}
