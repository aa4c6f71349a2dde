/*
 * Binds a card with a title, a subtitle and an icon under a TVCompatConstraintLayout root to
 * CompatTextBaseBinding. The ids map to slots 1 to 3, and the constructor passes the views in the
 * order icon, subtitle, root, title. Nothing is bound to data, so setVariable keeps no value and
 * executeBindings only clears the one pending-rebind bit that invalidateAll sets.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public class ImageTextCardBinding extends CompatTextBaseBinding {
    /**
     * Stays nonzero from construction until executeBindings runs.
     */
    private long dirtyFlags;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.imageTextCardTitle, 1);
        viewIdMap.put(R.id.imageTextCardSubtitle, 2);
        viewIdMap.put(R.id.imageTextCardIcon, 3);
    }

    public ImageTextCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // Four slots: root at 0, title at 1, subtitle at 2, icon at 3.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 4, includes, viewIdMap));
    }

    private ImageTextCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (TVCompatImageView) bindings[3], (TVCompatTextView) bindings[2], (TVCompatConstraintLayout) bindings[0], (TVCompatTextView) bindings[1]);
        this.dirtyFlags = -1L;
        // rootLayout is the root from slot 0; clearing its tag removes the marker that mapBindings
        // read.
        this.rootLayout.setTag(null);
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
