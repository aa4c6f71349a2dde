/*
 * Binds a card layout made of an image, five text views and an inner constraint layout, and has no
 * variables or observed fields. mapBindings fills eight slots: the root at 0 and seven id-mapped
 * views at 1 to 7. The private constructor passes these to the superclass in its own argument
 * order. The root stays here as rootLayout2 because the superclass is not given it.
 * executeBindings only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.lanvenex.video.R;

public class CardInfoBinding extends InfoTextBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot order differs from the superclass argument order. For example, the first text sits in
     * slot 3 but is the third view passed to super, after the image (slot 1) and the layout (slot
     * 5).
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cardInfoImage, 1);
        sViewsWithIds.put(R.id.cardInfoThirdText, 2);
        sViewsWithIds.put(R.id.cardInfoFirstText, 3);
        sViewsWithIds.put(R.id.cardInfoSecondText, 4);
        sViewsWithIds.put(R.id.cardInfoLayout, 5);
        sViewsWithIds.put(R.id.cardInfoFourthText, 6);
        sViewsWithIds.put(R.id.cardInfoFifthText, 7);
    }
    /**
     * The root view from slot 0; only this class holds it.
     */
    private final AutoConstraintLayout rootLayout2;

    /**
     * Every bit is set until invalidateAll narrows it to 0x1, so pending bindings are reported
     * from creation.
     */
    private long mDirtyFlags = -1L;

    public CardInfoBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private CardInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TVCompatImageView) bindings[1]
            , (AutoConstraintLayout) bindings[5]
            , (TVCompatTextView) bindings[3]
            , (TVCompatTextView) bindings[4]
            , (TVCompatTextView) bindings[2]
            , (TVCompatTextView) bindings[6]
            , (TVCompatTextView) bindings[7]
            );
        this.rootLayout2 = (AutoConstraintLayout) bindings[0];
        // Clears the root's layout tag, which mapBindings used to place it in slot 0.
        this.rootLayout2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Writes the flag under the binding's lock, so a concurrent executeBindings cannot lose
        // it.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true while any dirty bit is set; only executeBindings resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Accepts any variable id and stores nothing, so every call returns true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
