/*
 * Concrete binding for a card layout of three hive views inside an auto constraint layout root.
 * The constructor locates the views through a four-slot array from mapBindings, passes them to the
 * base, then marks the binding dirty so a first pass runs. With no variables or observed fields,
 * executeBindings only clears the dirty flags, and setVariable accepts and ignores every id.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvenex.video.R;

public class HiveCardBinding extends ThreeHiveBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 0 is reserved for the root, so the three ids take slots 1 to 3; this is why
        // mapBindings is given an array size of 4.
        sViewsWithIds.put(R.id.hive_card_main, 1);
        sViewsWithIds.put(R.id.hive_card_first, 2);
        sViewsWithIds.put(R.id.hive_card_second, 3);
    }

    public HiveCardBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private HiveCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered for the base constructor: 2 and 3 first, then 1, then the root at 0.
        // All three hives share a type, so a wrong slot still compiles.
        super(bindingComponent, root, 0
            , (com.lanvenex.video.hive.HiveView) bindings[2]
            , (com.lanvenex.video.hive.HiveView) bindings[3]
            , (com.lanvenex.video.hive.HiveView) bindings[1]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            );
        this.contentLayout.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        // Nothing is bound, so a pass only resets the flags, which makes hasPendingBindings return
        // false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Bit 0x1 is the only flag. Setting it makes hasPendingBindings true until executeBindings
     * resets the flags to 0.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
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
        return true;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
