/*
 * Binds a short-video page layout whose constraint-layout root holds title, tab and list
 * placeholders, a title text and icon, two barriers, two scroll grids, a tab focus view and a
 * background view. The constructor has mapBindings fill twelve slots: the root at 0 and the other
 * eleven views from the id table. It then passes them to the parent in the parent's argument
 * order. No variables or observables exist, so the dirty state is only the invalidate bit, which
 * executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class ShortVideoBinding extends PlaceholderListBinding {
    private long dirtyFlags = -1L;

    private static final ViewDataBinding.IncludedLayouts includedLayouts   = null;

    /**
     * Each id's number is the slot mapBindings fills, so the size 12 passed below must exceed the
     * largest entry, 11.
     */
    private static final SparseIntArray viewsWithIds    = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.titlePlaceholder, 1);
        viewsWithIds.put(R.id.tabPlaceholder, 2);
        viewsWithIds.put(R.id.titleText, 3);
        viewsWithIds.put(R.id.titleIcon, 4);
        viewsWithIds.put(R.id.topBarrier, 5);
        viewsWithIds.put(R.id.tabGrid, 6);
        viewsWithIds.put(R.id.tabFocusView, 7);
        viewsWithIds.put(R.id.bottomBarrier, 8);
        viewsWithIds.put(R.id.listPlaceholder, 9);
        viewsWithIds.put(R.id.videoGrid, 10);
        viewsWithIds.put(R.id.backgroundView, 11);
    }

    public ShortVideoBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includedLayouts, viewsWithIds));
    }
    private ShortVideoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's order rather than slot order: bottom barrier (8), top
        // barrier (5), background (11), root (0), tab grid (6), tab focus (7), then the title,
        // list and tab placeholders (1, 9, 2), video grid (10), title text (3) and title icon (4).
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[8]
            , (androidx.constraintlayout.widget.Barrier) bindings[5]
            , (com.lanvenex.video.hive.HiveView) bindings[11]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout) bindings[0]
            , (com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView) bindings[6]
            , (com.lanvenex.video.hive.HiveView) bindings[7]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatPlaceholder) bindings[1]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatPlaceholder) bindings[9]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatPlaceholder) bindings[2]
            , (com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView) bindings[10]
            , (com.tencent.qqlivetv.model.shortvideo.SafeMarqueeTextView) bindings[3]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[4]
            );
        // Clears the root's binding tag before setRootTag records this binding on it.
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit; hasPendingBindings stays true until the next
                // executeBindings pass.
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
        // Accepts any variable id and keeps nothing.
        return true;
    }



    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
