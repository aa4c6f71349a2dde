/*
 * Binds a card with a button, two icons and a row list, and shows or hides rightIcon from an
 * observable boolean. setEnabledState registers the observable in slot 0, stores it and raises
 * dirty bit 0x1, and later changes to it reach onFieldChange, which raises the same bit.
 * invalidateAll raises 0x2 instead. executeBindings acts on either bit, reading the boolean and
 * setting the icon's visibility. Dirty flags are always read and reset under the instance lock, so
 * a bit set from another thread is not lost between the read and the reset.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;

import com.lanvenex.video.R;

import app.ui.ViewBindings;

public class HomeCardBinding extends ButtonRecyclerBinding  {
    /**
     * The one variable. It is read fresh on each pass, and null counts as false, which hides the
     * icon.
     */
    private ObservableBoolean mEnabledState;

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 1 is absent from the id map, so that image view is located by its binding tag; slot
        // 0 is the root, which gives the array size of 5.
        sViewsWithIds.put(R.id.right_icon, 2);
        sViewsWithIds.put(R.id.row_list, 3);
        sViewsWithIds.put(R.id.action_button, 4);
    }

    public HomeCardBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private HomeCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 1 reserves the single observable slot that setEnabledState registers as
        // slot 0.
        super(bindingComponent, root, 1
            , (com.tencent.qqlivetv.uikit.widget.TVCompatButton) bindings[4]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[2]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[1]
            , (com.lanvenex.video.widget.component.ClipRectRecyclerView) bindings[3]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout) bindings[0]
            );
        // Clears the layout markers that mapBindings read from these views, then stores this
        // binding on the root.
        this.rightIcon.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The first pass applies the current null state, so the icon starts GONE.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the invalidate-all bit. It lies inside the 0x3 mask, so this bit alone is
            // enough for executeBindings to reapply visibility.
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
        // 35 is this binding's id for the enabled-state variable. A value of another type throws
        // ClassCastException at the cast, and any other id returns false.
        if (35 == variableId) {
            setEnabledState((ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEnabledState(@Nullable ObservableBoolean EnabledState) {
        // Registering before storing makes the binding listen to the new observable and drop any
        // listener on the previous one; passing null only removes the old listener.
        updateRegistration(0, EnabledState);
        this.mEnabledState = EnabledState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of this binding's own property 35, then schedules a rebind rather
        // than updating views at once.
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the enabled-state registration; a change in any other slot is ignored.
            case 0 :
                return onBooleanChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onBooleanChanged(ObservableBoolean object, int fieldId) {
        switch (fieldId) {
            // fieldId 0 is the whole-object change that ObservableBoolean reports on set.
            // Returning true tells the base that a rebind is needed.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        boolean booleanGet = false;
        int iconVISIBLEGONE = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives during this pass
            // sets bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBoolean enabledState = mEnabledState;

        // Example: setEnabledState with a true value raises 0x1, so the 0x3 mask matches, get()
        // returns true and iconVISIBLEGONE becomes View.VISIBLE; with a null state the result is
        // View.GONE. The 0x8 and 0x4 bits are set only in the local copy and are not read again.
        if ((dirtyFlags & 0x3L) != 0) {
            // read enabledState.get()
            booleanGet = (enabledState) != null ? enabledState.get() : false;
            if(booleanGet) {
                    dirtyFlags |= 0x8L;
            }
            else {
                    dirtyFlags |= 0x4L;
            }

            // enabledState.get() ? View.VISIBLE : View.GONE
            iconVISIBLEGONE = booleanGet ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // Applied through the ViewBindings helper, and only on passes where the state bit or
            // the invalidate bit was dirty.
            ViewBindings.setVisibility(this.rightIcon, iconVISIBLEGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): enabledState
        flag 1 (0x2L): null
        flag 2 (0x4L): enabledState.get() ? View.VISIBLE : View.GONE == View.GONE
        flag 3 (0x8L): enabledState.get() ? View.VISIBLE : View.GONE == View.VISIBLE
    flag mapping end*/
}
