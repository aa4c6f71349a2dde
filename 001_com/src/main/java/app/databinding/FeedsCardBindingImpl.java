package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

/**
 * Concrete binding for scroll_grid (BaseFeedsCardViewModel's card): the root is the content layout
 * (slot 0) and the other views are found by id. The layout declares no variables; the view model
 * fills the views itself.
 */
public class FeedsCardBindingImpl extends ScrollGridBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.overlay_view, 1);
        sViewsWithIds.put(R.id.cover_image, 2);
        sViewsWithIds.put(R.id.left_grid, 3);
        sViewsWithIds.put(R.id.right_grid, 4);
        sViewsWithIds.put(R.id.hive_view, 5);
        sViewsWithIds.put(R.id.guideline, 6);
        sViewsWithIds.put(R.id.title_text, 7);
        sViewsWithIds.put(R.id.subtitle_text, 8);
        sViewsWithIds.put(R.id.badge_text, 9);
    }

    private long mDirtyFlags = -1L;

    public FeedsCardBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Ten slots: the root and the nine views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FeedsCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TVCompatView) bindings[1]
            , (TVCompatImageView) bindings[2]
            , (ClippingHorizontalScrollGridView) bindings[3]
            , (ClippingHorizontalScrollGridView) bindings[4]
            , (HiveView) bindings[5]
            , (Guideline) bindings[6]
            , (AutoConstraintLayout) bindings[0]
            , (TVCompatTextView) bindings[7]
            , (TVCompatTextView) bindings[8]
            , (TVCompatTextView) bindings[9]
            );
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
        // Accepts any variable id while binding nothing.
        return true;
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
