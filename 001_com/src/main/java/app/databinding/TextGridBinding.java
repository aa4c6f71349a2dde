/*
 * Binds a titled grid layout: a constraint-layout root holding a title text and a horizontal
 * scroll grid. The constructor maps them into three slots (root at 0, title and grid by id) and
 * passes them to the parent. Nothing is observed and no variable is kept, so executeBindings only
 * resets the invalidate bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class TextGridBinding extends GridTitleBinding {
    private long dirtyFlags = -1L;

    private static final ViewDataBinding.IncludedLayouts includedLayouts   = null;

    /**
     * Id-to-slot table; slot 0 is reserved for the root found by mapBindings.
     */
    private static final SparseIntArray viewsWithIds    = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.titleText, 1);
        viewsWithIds.put(R.id.textGrid, 2);
    }

    public TextGridBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewsWithIds));
    }
    private TextGridBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's order: grid (slot 2), root layout (slot 0), title (slot
        // 1); the 0 means no observer slots.
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView) bindings[2]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[1]
            );
        // Clears the root's binding tag before setRootTag stores this binding there.
        this.layout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Every variable id is accepted and ignored.
        return true;
    }



    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
