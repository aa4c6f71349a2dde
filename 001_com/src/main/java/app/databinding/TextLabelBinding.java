/*
 * Binds a label layout that holds a text view and a constraint layout inside a root constraint
 * layout, and has no variables or observed fields. mapBindings fills three slots: the root at 0,
 * the text at 1 and the inner layout at 2. The root is kept here as rootLayout3 because the
 * superclass takes only the two inner views. executeBindings only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.lanvenex.video.R;

public class TextLabelBinding extends TextOverlayBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textLabelText, 1);
        sViewsWithIds.put(R.id.textLabelLayout, 2);
    }
    /**
     * The root view from slot 0, which only this class holds.
     */
    private final AutoConstraintLayout rootLayout3;

    /**
     * All bits are set until the constructor's invalidateAll reduces them to 0x1.
     */
    private long mDirtyFlags = -1L;

    public TextLabelBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TextLabelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AutoConstraintLayout) bindings[2]
            , (TVCompatTextView) bindings[1]
            );
        this.rootLayout3 = (AutoConstraintLayout) bindings[0];
        // Clears the root's layout tag, which mapBindings used to find it.
        this.rootLayout3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is written under the lock that hasPendingBindings and executeBindings also
        // take.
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
        // Returns true for any id even though nothing is stored.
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
