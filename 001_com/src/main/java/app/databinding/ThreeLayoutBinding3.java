/*
 * Holds three card containers of a three-column layout and calls ViewBindings.attachOrDetachWidget
 * with true for each card. This happens on the first pass and after every invalidateAll; no data
 * variables or observed fields are involved.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

import app.ui.ViewBindings;

public class ThreeLayoutBinding3 extends ThreeColumnLayoutBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No id lookups: all three cards come from the root and binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags = -1L;
    public ThreeLayoutBinding3(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ThreeLayoutBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root view itself, is passed as the second card argument.
        super(bindingComponent, root, 0
            , (AutoConstraintLayout) bindings[2]
            , (AutoConstraintLayout) bindings[0]
            , (AutoConstraintLayout) bindings[1]
            );
        this.cardA.setTag(null);
        this.cardB.setTag(null);
        this.cardC.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x1 is the only bit and only invalidateAll sets it. The constructor calls invalidateAll,
        // so these three calls run once after construction and again only after another
        // invalidateAll.
        if ((dirtyFlags & 0x1L) != 0) {
            ViewBindings.attachOrDetachWidget(this.cardA, true);
            ViewBindings.attachOrDetachWidget(this.cardB, true);
            ViewBindings.attachOrDetachWidget(this.cardC, true);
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
            // Replaces the initial -1 so exactly the 0x1 bit is pending.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
