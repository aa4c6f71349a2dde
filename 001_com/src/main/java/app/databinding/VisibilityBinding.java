/*
 * Shows a different set of hive views depending on an observable count: exactly one shows the top
 * view, two or more show the left and right views, and any other value hides all three. setCount
 * registers the observable in slot 0, stores it and sets bit 0x1, and later changes to its value
 * arrive through onCountChanged, which sets the same bit. executeBindings snapshots and clears the
 * bits and, when bit 0x1 or the full-refresh bit 0x2 is set, recomputes and applies all three
 * visibilities.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class VisibilityBinding extends HiveQuadBinding2  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the extra hive, slot 4, is found by id; it is handed to the parent but never given
        // a visibility here.
        sViewsWithIds.put(com.lanvenex.video.R.id.quadHiveExtra, 4);
    }

    public VisibilityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private VisibilityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single registration slot, used for the count.
        super(bindingComponent, root, 1
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            , (com.lanvenex.video.hive.HiveView) bindings[1]
            , (com.lanvenex.video.hive.HiveView) bindings[2]
            , (com.lanvenex.video.hive.HiveView) bindings[3]
            , (com.lanvenex.video.hive.HiveView) bindings[4]
            );
        this.container.setTag(null);
        this.topView.setTag(null);
        this.leftView.setTag(null);
        this.rightView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit; together with the count bit 0x1 it forms the mask
                // 0x3 checked in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (64 == variableId) {
            setCount((androidx.databinding.ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCount(androidx.databinding.ObservableInt Count) {
        // Registering before storing moves slot 0's listener off the old ObservableInt and onto
        // the new one, so only the current counter triggers rebinds.
        updateRegistration(0, Count);
        this.count = Count;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onCountChanged((androidx.databinding.ObservableInt)object, fieldId);
        }
        return false;
    }
    private boolean onCountChanged(androidx.databinding.ObservableInt CountInt, int fieldId) {
        // Only a field id of 0 sets bit 0x1 and returns true, letting the library schedule a
        // rebind; other ids are ignored.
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
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock, so a count change during the bind sets a bit for
            // the next pass.
            mDirtyFlags = 0;
        }
        int countGet = 0;
        int leftViewVisibility = 0;
        int topViewVisibility = 0;
        androidx.databinding.ObservableInt count = this.count;
        boolean countAtLeastTwo = false;
        boolean countIsOne = false;

        // A null count reads as 0, which hides all three views.
        if ((dirtyFlags & 0x3L) != 0) {


                // read count.get()
            countGet = ((count != null) ? count.get() : 0);


                // read count.get() >= 2
            countAtLeastTwo = (countGet) >= (2);
                // read count.get() == 1
            countIsOne = (countGet) == (1);
            if((dirtyFlags & 0x3L) != 0) {
                if(countAtLeastTwo) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(countIsOne) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read count.get() >= 2 ? View.VISIBLE : View.GONE
            leftViewVisibility = ((countAtLeastTwo) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read count.get() == 1 ? View.VISIBLE : View.GONE
            topViewVisibility = ((countIsOne) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // For example, count 1 gives top VISIBLE with left and right GONE; count 3 gives top GONE
        // with left and right VISIBLE; count 0 or below hides all three.
        if ((dirtyFlags & 0x3L) != 0) {

            this.topView.setVisibility(topViewVisibility);
            this.leftView.setVisibility(leftViewVisibility);
            // The right view reuses the left view's visibility, so the two always appear and
            // disappear together.
            this.rightView.setVisibility(leftViewVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): count
        flag 1 (0x2L): null
        flag 2 (0x4L): count.get() == 1 ? View.VISIBLE : View.GONE
        flag 3 (0x8L): count.get() == 1 ? View.VISIBLE : View.GONE
        flag 4 (0x10L): count.get() >= 2 ? View.VISIBLE : View.GONE
        flag 5 (0x20L): count.get() >= 2 ? View.VISIBLE : View.GONE
    flag mapping end*/
}
