/*
 * Hands an error layout to ErrorViewBinding: the relative layout root comes from a binding tag,
 * and the CommonErrorView is found by id into slot 1. It accepts one variable, the placeholder
 * model, but writes nothing to any view. The dirty mask only drives the rebind cycle:
 * invalidateAll sets 0x2, a change of the observed model sets 0x1, and executeBindings clears
 * both.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.viewstate.PlaceholderModel;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.widget.autolayout.AutoRelativeLayout;

public class ErrorViewBinding2 extends ErrorViewBinding {

    public ErrorViewBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Two slots are used: the root at 0 and the error view at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sNoCallback, sViewsWithIds));
    }
    private ErrorViewBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 matches slot 0, which onFieldChange treats as the error model.
        super(bindingComponent, root, 1
            ,(AutoRelativeLayout) bindings[0]
            ,(CommonErrorView) bindings[1]
            );
        this.relativeLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full refresh, so hasPendingBindings stays true until executeBindings
                // runs.
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Only variable id 21 is accepted; any other id returns false.
        if (21 == variableId) {
            setErrorModel((PlaceholderModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setErrorModel(PlaceholderModel ErrorModel) {
        // Only the field is stored here. No dirty bit is set and no rebind is requested.
        this.errorModel = ErrorModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only case; any other slot returns false.
                return onChangeErrorModel((PlaceholderModel) object, fieldId);
        }
        return false;
    }
    // field id 0 stands for a change of the whole observable
    private boolean onChangeErrorModel(PlaceholderModel ErrorModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view depends on the model, so the pass only clears the mask, which makes
            // hasPendingBindings return false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): errorModel
        flag 1 (0x2L): invalidateAll
    */
    private static final ViewDataBinding.IncludedLayouts sNoCallback =  null;

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // R.id.errorView maps to slot 1, which the constructor casts to CommonErrorView.
        sViewsWithIds. put(R.id.errorView, 1);
    }
}
