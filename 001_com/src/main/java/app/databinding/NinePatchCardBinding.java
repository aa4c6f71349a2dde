/*
 * Binds a nine-patch frame layout containing a label frame, an icon and a text view, with no
 * variables or observables. mapBindings returns four views: the root frame at index 0, which is
 * kept locally, and the three children mapped by id, which go to the superclass. The constructor
 * clears the root's binding tag and schedules one pass, which only resets the pending bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.NinePatchFrameLayout;

public class NinePatchCardBinding extends CompatFrameLabelBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final NinePatchFrameLayout mFrame;
    private long mDirtyFlags;

    public NinePatchCardBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the whole dirty state. It lets hasPendingBindings report true until the
            // first pass.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given zero observable slots, so nothing is ever routed here.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object value) {
        // Any variable id is accepted, and its value is discarded.
        return true;
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.labelFrame, 1);
        sparseIntArray.put(R.id.labelIcon, 2);
        sparseIntArray.put(R.id.labelText, 3);
    }

    private NinePatchCardBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (TVCompatFrameLayout) bindings[1], (TVCompatImageView) bindings[2], (TVCompatTextView) bindings[3]);
        this.mDirtyFlags = -1;
        NinePatchFrameLayout ninePatchFrameLayout = (NinePatchFrameLayout) bindings[0];
        this.mFrame = ninePatchFrameLayout;
        ninePatchFrameLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        // There are no expressions to evaluate, so the pass only clears the flag.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
