/*
 * Finds the views of one layout by id and passes them to HiveLinearBaseBinding, keeping the root
 * AutoConstraintLayout in a private field of its own. mapBindings fills a 9-slot array from
 * sViewsWithIds, and the private constructor casts each slot to its expected type. No expressions
 * run here; the dirty-flag methods only record a pending rebind and clear it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class LinearCardBinding extends HiveLinearBaseBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids fill slots 1 to 8. Slot 0 has no id entry because mapBindings reserves it for the
        // root view, which it finds by tag.
        sViewsWithIds.put(com.lanvenex.video.R.id.linearCardFirstHiveView, 1);
        sViewsWithIds.put(com.lanvenex.video.R.id.linearCardSecondHiveView, 2);
        sViewsWithIds.put(com.lanvenex.video.R.id.linearCardFirstText, 3);
        sViewsWithIds.put(com.lanvenex.video.R.id.linearCardFifthHiveView, 4);
        sViewsWithIds.put(com.lanvenex.video.R.id.linearCardSecondText, 5);
        sViewsWithIds.put(com.lanvenex.video.R.id.linearCardLinearLayout, 6);
        sViewsWithIds.put(com.lanvenex.video.R.id.linearCardFourthHiveView, 7);
        sViewsWithIds.put(com.lanvenex.video.R.id.linearCardThirdHiveView, 8);
    }
    // views
    @NonNull
    private final com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout rootLayout;

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is written to any view; reaching this point only resets the pending state.
            mDirtyFlags = 0;
        }
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets a single dirty bit rather than all bits. Any nonzero value makes
                // hasPendingBindings return true until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int localFieldId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public LinearCardBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 9 covers slot 0 plus the eight id-mapped slots 1 to 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LinearCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.lanvenex.video.hive.HiveView) bindings[1]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout) bindings[6]
            , (com.lanvenex.video.hive.HiveView) bindings[2]
            , (com.lanvenex.video.hive.HiveView) bindings[8]
            , (com.lanvenex.video.hive.HiveView) bindings[7]
            , (com.lanvenex.video.hive.HiveView) bindings[4]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[3]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[5]
            );
        // The root is cast from slot 0 after super returns, and its tag is then cleared so the tag
        // mapBindings used to find it does not stay on the view.
        this.rootLayout = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
