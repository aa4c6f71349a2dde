/*
 * Wires a card layout of a title text, an image and six constraint-layout cells into the fields of
 * CardGridBinding. It has no bound variables and no observed fields. The public constructor has
 * mapBindings scan the root into a nine-slot array, with the root in slot 0 and the ids in
 * sViewsWithIds in slots 1 to 8. The private constructor then casts the slots into the superclass,
 * and the dirty flag only records whether a binding pass is still pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class ConstraintGroupBinding extends CardGridBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a resource id to a slot index in the array that mapBindings returns; the private
     * constructor reads those same indexes, so a renumbering here must be matched there.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.cardTitleText, 1);
        sViewsWithIds.put(R.id.cardCellFirst, 2);
        sViewsWithIds.put(R.id.cardCellThird, 3);
        sViewsWithIds.put(R.id.cardCellSixth, 4);
        sViewsWithIds.put(R.id.cardCellSecond, 5);
        sViewsWithIds.put(R.id.cardCellFourth, 6);
        sViewsWithIds.put(R.id.cardCellFifth, 7);
        sViewsWithIds.put(R.id.cardImage, 8);
    }

    private long mDirtyFlags = -1L;

    public ConstraintGroupBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ConstraintGroupBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 tells the superclass there are no observable local fields. The views follow the
        // superclass parameter order, not slot order: slot 5 (cardCellSecond) is the third view
        // passed.
        super(bindingComponent, root, 0
                , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[1]
                , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[2]
                , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[5]
                , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[3]
                , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[6]
                , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[7]
                , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
                , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[8]
                , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[4]
        );
        // Clears the tag that mapBindings used to locate this view, leaving the tag free for other
        // code.
        this.layoutSixth.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports any variableId as handled but stores nothing, since this class has no variables
        // to hold.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
