/*
 * Wires an 11-slot focus layout into the fields of HiveLoadingBinding, with no variables and no
 * observables. The slots hold the focus frame root, focus image, info layout, hive views, button
 * row, play-times text and loading view. Only the root at slot 0 comes from a binding tag; the
 * other ten are found through sViewsWithIds. The dirty mask exists only for the rebind cycle:
 * invalidateAll sets one bit and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.widget.TvFocusLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.InternalFocusFrameLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class FocusLayoutBinding extends HiveLoadingBinding {

    public FocusLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 11 slots: the root at 0 plus the ten ids in the table below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sNoCallback, sViewsWithIds));
    }
    private FocusLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed, so onFieldChange has nothing to
        // handle. The arguments follow the base constructor's order, not slot order; for example,
        // buttonTopRank (slot 7) is passed first.
        super(bindingComponent, root, 0
            ,(HiveView) bindings[7]
            ,(HiveView) bindings[8]
            ,(TVCompatLinearLayout) bindings[6]
            ,(TvFocusLayout) bindings[1]
            ,(TVCompatImageView) bindings[2]
            ,(TVLoadingView) bindings[10]
            ,(AutoConstraintLayout) bindings[3]
            ,(InternalFocusFrameLayout) bindings[0]
            ,(HiveView) bindings[4]
            ,(TVCompatTextView) bindings[9]
            ,(HiveView) bindings[5]
            );
        // Only the root carries a binding tag. The other views were found by id and have no tag to
        // clear.
        this.focusFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit, so a single invalidateAll makes the binding pending until
                // the next pass.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every id and value while storing nothing, so any variable looks
        // accepted.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no field change causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no views to update, the pass only clears the mask.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    private static final ViewDataBinding.IncludedLayouts sNoCallback =  null;

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The values 1 to 10 index the array that mapBindings fills; 0 is left for the root.
        sViewsWithIds. put(R.id.focusLayout, 1);
        sViewsWithIds.put(R.id.focusImage, 2);
        sViewsWithIds.put(R.id.focusInfoLayout, 3);
        sViewsWithIds.put(R.id.hiveFocusView, 4);
        sViewsWithIds.put(R.id.hiveTitleView, 5);
        sViewsWithIds.put(R.id.buttonLayout, 6);
        sViewsWithIds.put(R.id.buttonTopRank, 7);
        sViewsWithIds.put(R.id.buttonVideoClarity, 8);
        sViewsWithIds.put(R.id.textPlayTimes, 9);
        sViewsWithIds.put(R.id.focusLoadingView, 10);
    }
}
