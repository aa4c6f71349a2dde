/*
 * Finds the views of one layout in an inflated tree and passes them to FocusLayoutBaseBinding. The
 * public constructor asks ViewDataBinding.mapBindings to fill a 13-slot array, using sViewsWithIds
 * to map view ids to slots. The private constructor then casts each slot to its view type. No
 * expressions are evaluated here: the dirty-flag methods only record that a rebind was requested
 * and clear that record when it runs.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FocusCardBinding extends FocusLayoutBaseBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids fill slots 2 to 12. Slots 0 and 1 have no entry here, so mapBindings locates them
        // through their layout tags, which is why the constructor clears those two tags
        // afterwards.
        sViewsWithIds.put(com.lanvenex.video.R.id.focusCardFirstView, 2);
        sViewsWithIds.put(com.lanvenex.video.R.id.focusCardSecondView, 3);
        sViewsWithIds.put(com.lanvenex.video.R.id.focusCardThirdView, 4);
        sViewsWithIds.put(com.lanvenex.video.R.id.focusCardSecondCompatView, 5);
        sViewsWithIds.put(com.lanvenex.video.R.id.focusCardText, 6);
        sViewsWithIds.put(com.lanvenex.video.R.id.focusCardFirstCompatView, 7);
        sViewsWithIds.put(com.lanvenex.video.R.id.clearButton, 8);
        sViewsWithIds.put(com.lanvenex.video.R.id.deleteButton, 9);
        sViewsWithIds.put(com.lanvenex.video.R.id.qwertyOptionButton, 10);
        sViewsWithIds.put(com.lanvenex.video.R.id.t9OptionButton, 11);
        sViewsWithIds.put(com.lanvenex.video.R.id.focusCardFifthHiveView, 12);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the pending state; no view is written, so a scheduled rebind does
            // nothing beyond this.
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

    public FocusCardBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 13 covers slot 0 through slot 12, the highest index in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FocusCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Several arguments share a type (five HiveView, two TVCompatView), so their position
        // alone decides which superclass field each fills; for example, slot 10
        // (qwertyOptionButton) is the first HiveView passed.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[2]
            , (com.tencent.qqlivetv.widget.autolayout.AutoAbsoluteLayout) bindings[1]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (com.tencent.qqlivetv.widget.autolayout.FocusSpecifiedAutoConstraintLayout) bindings[0]
            , (com.lanvenex.video.hive.HiveView) bindings[10]
            , (com.lanvenex.video.hive.HiveView) bindings[9]
            , (com.lanvenex.video.hive.HiveView) bindings[8]
            , (com.lanvenex.video.hive.HiveView) bindings[11]
            , (com.lanvenex.video.hive.HiveView) bindings[12]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[6]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatView) bindings[7]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatView) bindings[5]
            );
        this.focusContainer.setTag(null);
        this.absoluteContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
