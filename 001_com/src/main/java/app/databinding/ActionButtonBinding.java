/*
 * Wires a layout made of a root AutoConstraintLayout, a TVCompatTextView and a TVCompatButton into
 * the fields that ButtonTextBinding declares, and binds no expressions to them. The public
 * constructor has mapBindings walk the root into a three-slot array, and the private one casts
 * each slot to its view type. Construction ends in invalidateAll, and executeBindings only clears
 * the dirty flag, because there is nothing to write into the views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class ActionButtonBinding extends ButtonTextBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its array slot; slot 0 is the root, so action_text lands in slot 1 and
     * action_button in slot 2, matching the casts below.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.action_text, 1);
        sViewsWithIds.put(R.id.action_button, 2);
    }
    /**
     * Starts with every bit set, so the binding counts as pending even before invalidateAll
     * narrows the flags to 0x1.
     */
    private long dirtyFlags = -1L;

    public ActionButtonBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActionButtonBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.uikit.widget.TVCompatButton) bindings[2]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[1]
            );
        // Clears the root's layout tag after mapBindings has read it, then setRootTag links the
        // root view back to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    // Invalidate all binding expressions
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 0x1L;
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
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
