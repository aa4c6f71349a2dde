/*
 * Binds a detail-page layout that has no variables. The constructor finds fourteen views through
 * mapBindings, passes them to DetailLayoutBinding in the order that constructor expects, and
 * requests a first rebind. Since nothing is bound, the dirty flag is the only state: invalidateAll
 * sets it, executeBindings clears it, and hasPendingBindings reports it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanvenex.video.R;

public class DetailPageBindingImpl extends DetailLayoutBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id gets its own slot from 1 to 13, and slot 0 is the root, which is why mapBindings
        // is sized 14. The slot a view lands in, not its place in this list, decides which
        // constructor argument it becomes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.f4, 1);
        sViewsWithIds.put(R.id.Qj, 2);
        sViewsWithIds.put(R.id.Ek, 3);
        sViewsWithIds.put(R.id.T, 4);
        sViewsWithIds.put(R.id.U1, 5);
        sViewsWithIds.put(R.id.V1, 6);
        sViewsWithIds.put(R.id.Z, 7);
        sViewsWithIds.put(R.id.D3, 8);
        sViewsWithIds.put(R.id.I3, 9);
        sViewsWithIds.put(R.id.a0, 10);
        sViewsWithIds.put(R.id.J3, 11);
        sViewsWithIds.put(R.id.H3, 12);
        sViewsWithIds.put(R.id.G3, 13);
    }

    public DetailPageBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private DetailPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: slot 4 goes first and
        // the root from slot 0 goes seventh. If a table slot and its cast fall out of step, the
        // cast throws ClassCastException at construction.
        super(bindingComponent, root, 0
            , (com.lanvenex.video.hive.HiveView) bindings[4]
            , (androidx.constraintlayout.widget.Barrier) bindings[7]
            , (androidx.constraintlayout.widget.Barrier) bindings[10]
            , (com.lanvenex.video.hive.HiveView) bindings[5]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[6]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[8]
            , (com.tencent.qqlivetv.widget.InternalFocusFrameLayout) bindings[0]
            , (com.tencent.qqlivetv.detail.view.DetailRecyclerView) bindings[13]
            , (com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout) bindings[12]
            , (com.tencent.qqlivetv.widget.FadingHorizontalScrollGridView) bindings[9]
            , (com.tencent.qqlivetv.widget.FadingHorizontalScrollGridView) bindings[11]
            , (android.view.View) bindings[1]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[2]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[3]
            );
        // focusFrame is the root from slot 0. Clearing its tag removes the marker mapBindings
        // matched, and setRootTag then ties the root to this binding.
        this.focusFrame.setTag(null);
        setRootTag(root);
        // rebind
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No expressions exist, so the pass only marks the binding clean.
            this.dirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any id while storing nothing, because the layout declares no variables.
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value is enough, since hasPendingBindings only tests against zero.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object object, int fieldId) {
        // The local field count is 0, so no observable is ever registered and no change can arrive
        // here.
        return false;
    }
    // dirty flag
    private  long dirtyFlags = -1L;
}
