package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

/**
 * Binding of the view_feeds_card layout, as LayoutBinderMapper builds it: the feeds card's
 * ScrollGridBinding (BaseFeedsCardViewModel casts to it), with the views of its layout. The layout
 * binds no variable.
 */
public class GridPageBinding extends ScrollGridBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 is the root frame.
        sViewsWithIds.put(R.id.overlay_view, 1);
        sViewsWithIds.put(R.id.cover_image, 2);
        sViewsWithIds.put(R.id.left_grid, 3);
        sViewsWithIds.put(R.id.right_grid, 4);
        sViewsWithIds.put(R.id.hive_view, 5);
        sViewsWithIds.put(R.id.guideline, 6);
        sViewsWithIds.put(R.id.content_layout, 7);
        sViewsWithIds.put(R.id.title_text, 8);
        sViewsWithIds.put(R.id.subtitle_text, 9);
        sViewsWithIds.put(R.id.badge_text, 10);
    }

    public GridPageBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

    private GridPageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TVCompatView) bindings[1], (TVCompatImageView) bindings[2],
                (ClippingHorizontalScrollGridView) bindings[3], (ClippingHorizontalScrollGridView) bindings[4],
                (HiveView) bindings[5], (Guideline) bindings[6], (AutoConstraintLayout) bindings[7],
                (TVCompatTextView) bindings[8], (TVCompatTextView) bindings[9], (TVCompatTextView) bindings[10]);
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
