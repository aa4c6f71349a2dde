/*
 * Binds an avatar card layout to ImageCardBinding2. The static table maps seven view ids to slots
 * 1 to 7, and mapBindings collects those views plus the root into an eight-slot array. The private
 * constructor casts each slot to its widget type and hands it to the parent. No variables or
 * observables are bound, so the dirty flag only records whether a full rebind is pending, and
 * executeBindings does nothing but clear it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.CircleTVImageView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class CircleAvatarBinding2 extends ImageCardBinding2 {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Keyed by view id, valued by the slot index in the array that mapBindings fills; slot 0 is
     * left for the root view.
     */
    private static final SparseIntArray viewIdMap;
    private long dirtyFlags;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(R.id.avatarCardImage, 1);
        viewIdMap.put(R.id.avatarCircleImage, 2);
        viewIdMap.put(R.id.avatarCornerImage, 3);
        viewIdMap.put(R.id.avatarIconImage, 4);
        viewIdMap.put(R.id.avatarText, 5);
        viewIdMap.put(R.id.avatarContentLayout, 6);
        viewIdMap.put(R.id.avatarBottomLayout, 7);
    }

    public CircleAvatarBinding2(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // The size 8 must exceed the largest slot in viewIdMap, which is 7.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 8, includes, viewIdMap));
    }

    private CircleAvatarBinding2(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (TVCompatImageView) bindings[1], (AutoConstraintLayout) bindings[6], (TVCompatImageView) bindings[4], (AutoConstraintLayout) bindings[7], (TVCompatTextView) bindings[5], (CircleTVImageView) bindings[2], (TVCompatImageView) bindings[3], (AutoConstraintLayout) bindings[0]);
        // All bits are set so hasPendingBindings reports true until invalidateAll narrows the flag
        // to its single bit.
        this.dirtyFlags = -1L;
        this.badgeContainer.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }
}
