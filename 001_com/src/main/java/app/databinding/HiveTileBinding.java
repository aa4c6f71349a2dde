/*
 * Binds a tile with a title, a subtitle and six item views, all HiveView, under an
 * AutoRelativeLayout root. The static table puts them in slots 1 to 8. The private constructor
 * reorders them for HiveGridBinding5: items 1 to 6 first, then subtitle, title and root. No data
 * is bound, so the only state is one pending-rebind bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoRelativeLayout;

public class HiveTileBinding extends HiveGridBinding5 {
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
        viewIdMap.put(R.id.hiveTileTitle, 1);
        viewIdMap.put(R.id.hiveTileSubtitle, 2);
        viewIdMap.put(R.id.hiveTileItem1, 3);
        viewIdMap.put(R.id.hiveTileItem2, 4);
        viewIdMap.put(R.id.hiveTileItem3, 5);
        viewIdMap.put(R.id.hiveTileItem4, 6);
        viewIdMap.put(R.id.hiveTileItem5, 7);
        viewIdMap.put(R.id.hiveTileItem6, 8);
    }

    public HiveTileBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // Nine slots cover the root at 0 plus the eight mapped views at 1 to 8.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 9, includes, viewIdMap));
    }

    private HiveTileBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The parent takes the items before the subtitle and title, so slot 2 comes before slot 1
        // here. Swapping them would pass the subtitle view where the parent takes the title.
        super(bindingComponent, view, 0, (HiveView) bindings[3], (HiveView) bindings[4], (HiveView) bindings[5], (HiveView) bindings[6], (HiveView) bindings[7], (HiveView) bindings[8], (HiveView) bindings[2], (HiveView) bindings[1], (AutoRelativeLayout) bindings[0]);
        this.dirtyFlags = -1L;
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
