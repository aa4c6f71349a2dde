/*
 * Wires an inflated layout's root constraint layout, two text views and a switcher view into the
 * fields of its TitleSwitcherBinding parent. The layout binds no variables or observables, so its
 * only state is one dirty bit. The public constructor maps the view tree into an array, and the
 * private one casts the slots into the parent, clears the root's tag and calls invalidateAll.
 * executeBindings only clears the bit, so hasPendingBindings is false after the first pass until
 * the next invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class Playlist extends TitleSwitcherBinding {


    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to their slot in the bindings array; slot 0 is not listed because it holds the
     * root, read directly in the private constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.oe, 1);
        sViewsWithIds.put(R.id.ne, 2);
        sViewsWithIds.put(R.id.Fi, 3);
    }
    @NonNull
    private final com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout rootLayout;

    /**
     * Starts as -1, with every bit set, so the binding reports pending work even before
     * invalidateAll narrows it to 0x1.
     */
    private long dirtyBits = -1;
    public Playlist(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 4 sizes the array: the root at slot 0 plus the three id-mapped views in slots
        // 1 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private Playlist(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[2]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[1]
            , (com.tencent.qqlivetv.widget.RecyclerViewSwitcher) bindings[3]
            );
        this.rootLayout = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyBits = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyBits != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
            dirtyBits = 0;
        }
    }
}
