/*
 * Holds a layout of an animation view, three hive views and a horizontal scrolling grid under a
 * constraint root, all located once by mapBindings. No variables or watched fields exist, so
 * binding writes nothing to a view. invalidateAll sets bit 0x1 and requests a rebind,
 * executeBindings resets the bits to zero, and hasPendingBindings reports whether any bit remains.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class LottieGridBinding2 extends LottieGridBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 5 are found by id; slot 0, the root, is absent here and is found from its view
     * tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.lanvenex.video.R.id.lottieGridHiveFirst, 1);
        sViewsWithIds.put(com.lanvenex.video.R.id.lottieGridAnimation, 2);
        sViewsWithIds.put(com.lanvenex.video.R.id.lottieGridHiveSecond, 3);
        sViewsWithIds.put(com.lanvenex.video.R.id.lottieGridHiveThird, 4);
        sViewsWithIds.put(com.lanvenex.video.R.id.lottieGridScroller, 5);
    }

    public LottieGridBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array length 6 is one more than the highest slot index, 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LottieGridBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[2]
            , (com.lanvenex.video.hive.HiveView) bindings[3]
            , (com.lanvenex.video.hive.HiveView) bindings[4]
            , (com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView) bindings[5]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            , (com.lanvenex.video.hive.HiveView) bindings[1]
            );
        // Clears the tag used to locate this view during mapping.
        this.gridView.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with bit 0x1 and schedules the first
        // bind.
        invalidateAll();
    }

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
            // Clearing the bits is the whole bind, so hasPendingBindings turns false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
