/*
 * Concrete binding for an information panel with a title, subtitle and detail text inside a frame
 * and content layout under a constraint layout root. The constructor fills a six-slot array from
 * mapBindings (root at slot 0, ids at 1 to 5), reorders the entries for the base constructor and
 * schedules the first pass. No variables exist, so executeBindings only clears the dirty flags,
 * and setVariable accepts any id.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvenex.video.R;

public class InfoPanelBinding extends ConstraintFrameBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Ids take slots 1 to 5 and slot 0 is left for the root; the array size of 6 must cover
        // the highest slot.
        sViewsWithIds.put(R.id.info_title, 1);
        sViewsWithIds.put(R.id.info_subtitle, 2);
        sViewsWithIds.put(R.id.info_detail, 3);
        sViewsWithIds.put(R.id.info_frame, 4);
        sViewsWithIds.put(R.id.info_content, 5);
    }

    public InfoPanelBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private InfoPanelBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base expects content (5), frame (4) and root (0), then the three texts in slot order
        // 1, 2, 3. The texts share a type, so mixing up their slots would still compile.
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[5]
            , (com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout) bindings[4]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[1]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[2]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[3]
            );
        // Clears the binding tag on the layout view, then records this binding on the root view.
        this.bottomLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only dirty bit. It stays set, and hasPendingBindings reports true, until
            // executeBindings clears it.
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
        // With no observed fields, any change notification returns false and never triggers a
        // rebind.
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
