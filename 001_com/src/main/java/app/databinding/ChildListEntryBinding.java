/*
 * Binds a ChildListEntryInfo to a list entry: its title goes to the background image view, and its
 * type sets the width of the root layout. setEntryInfo stores the object, registers it as observed
 * slot 0 and marks it dirty. Property callbacks reach onEntryInfoChanged, which sets one bit per
 * field. executeBindings then reads only what the set bits need. The bits are 0x1 for the whole
 * object, 0x2 for field 100, 0x4 for field 3 and 0x8 for a full invalidation.
 */
package app.databinding;

import android.view.View;

public class ChildListEntryBinding extends ChildListItemBinding {
    private com.tencent.qqlivetv.arch.observable.ChildListEntryInfo entryInfo;

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.lanvenex.video.R.id.childEntryRepeatBackground, 2);
        sViewsWithIds.put(com.lanvenex.video.R.id.childEntryRecycleLayout, 3);
    }

    /**
     * The root view from slot 0, kept here because the width binding targets it.
     */
    private final com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout layoutRoot;
    private long dirtyFlags = -1L;

    public ChildListEntryBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ChildListEntryBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 tells the base class there is one observed slot, the one setEntryInfo registers.
        super(bindingComponent, root, 1
            , (com.tencent.qqlivetv.widget.NetworkNinePatchImageView) bindings[1]
            , (com.lanvenex.video.widget.TvRecycleEquidistanceLayout) bindings[3]
            , (com.tencent.qqlivetv.widget.RepeatBgImageView) bindings[2]
            );
        this.backgroundView.setTag(null);
        this.layoutRoot = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
        this.layoutRoot.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 falls inside both the title mask and the width mask below, so both are redone.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 21 is the only variable this layout takes. Any other id returns false so the caller
        // knows the value was not applied. A value of another type fails the cast with
        // ClassCastException.
        if (21 == variableId) {
            setEntryInfo((com.tencent.qqlivetv.arch.observable.ChildListEntryInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEntryInfo(com.tencent.qqlivetv.arch.observable.ChildListEntryInfo EntryInfo) {
        // Registering slot 0 with the new object means its later property changes arrive through
        // onFieldChange.
        updateRegistration(0, EntryInfo);
        this.entryInfo = EntryInfo;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onEntryInfoChanged((com.tencent.qqlivetv.arch.observable.ChildListEntryInfo) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 stands for all properties, and ids 100 and 3 each map to one bit. Any other id is
     * ignored and returns false, so the base class schedules no rebind for it.
     */
    private boolean onEntryInfoChanged(com.tencent.qqlivetv.arch.observable.ChildListEntryInfo EntryInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == 100) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        if (fieldId == 3) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.tencent.qqlivetv.arch.observable.ChildListEntryInfo entryInfo = this.entryInfo;
        String entryInfoTitle = null;
        com.tencent.qqlivetv.arch.observable.ChildListEntryInfo.Type entryInfoType = null;
        int layoutRootViewInfoWidth = 0;
        boolean entryInfoTypeLong = false;

        if ((dirtyFlags & 0xfL) != 0) {

                // 0xd is 0x1, 0x4 and 0x8 together, so the title is read again only for a new
                // object, a change to field 3 or a full rebind.
                if ((dirtyFlags & 0xdL) != 0) {
                    if (entryInfo != null) {
                        // read entryInfo.title
                        entryInfoTitle = entryInfo.getTitle();
                    }
                }

                // 0xb is 0x1, 0x2 and 0x8 together, so a change to field 100 reads the type again.
                // A null entryInfo leaves the type null, which is not LONG.
                if ((dirtyFlags & 0xbL) != 0) {
                    if (entryInfo != null) {
                        // read entryInfo.type
                        entryInfoType = entryInfo.getType();
                    }
                    // read entryInfo.type == LONG
                    entryInfoTypeLong = entryInfoType == com.tencent.qqlivetv.arch.observable.ChildListEntryInfo.Type.LONG;
                if ((dirtyFlags & 0xbL) != 0) {
                        if (entryInfoTypeLong) {
                            dirtyFlags |= 0x20L;
                        } else {
                            dirtyFlags |= 0x10L;
                        }
                    }

                        // read entryInfo.type == LONG ? 1740 : 852
                        layoutRootViewInfoWidth = (((entryInfoTypeLong) ? (1740) : (852)));
            }
        }
        // The title string is passed to setImageUrl as it is, which is null when no entry is set.
        if ((dirtyFlags & 0xdL) != 0) {
            this.backgroundView.setImageUrl(entryInfoTitle);
        }
        // Example: type LONG gives setWidth 1740. Any other type, or no entry, gives 852.
        if ((dirtyFlags & 0xbL) != 0) {
            app.ui.ViewBindings.setWidth(this.layoutRoot, layoutRootViewInfoWidth);
        }
    }
}
