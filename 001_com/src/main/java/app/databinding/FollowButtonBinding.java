/*
 * Binds a follow-button layout of thirteen views, one of which, slot 2, is an included layout with
 * its own binding. The class writes no views itself: the constructor maps the views and links the
 * included binding as a child, and rebinds, pending checks and invalidation are all passed on to
 * that child.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.NinePatchFrameLayout;

/**
 * ClassName FollowButtonBinding
 */
public class FollowButtonBinding extends NinePatchButtonBinding2 {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final SparseIntArray SPARSE_INDICES;
    private final NinePatchFrameLayout rootLayout;
    private long dirtyFlags = -1;

    static {
        // Thirteen view slots. The include sits inside the view in slot 1 and fills slot 2 with
        // the binding for layout view_cp_follow_button_w406h56.
        INCLUDES = new ViewDataBinding.IncludedLayouts(13);
        INCLUDES.setIncludes(1, new String[]{"view_cp_follow_button_w406h56"}, new int[]{2}, new int[]{ResourceIds2.view_cp_follow_button_w406h56});
        SPARSE_INDICES = new SparseIntArray();
        // These views are found by id and placed in slots 3 to 12; slot 0 is the root.
        SPARSE_INDICES.put(R.id.coverView, 3);
        SPARSE_INDICES.put(R.id.iconView, 4);
        SPARSE_INDICES.put(R.id.followAnim, 5);
        SPARSE_INDICES.put(R.id.followText, 6);
        SPARSE_INDICES.put(R.id.textView, 7);
        SPARSE_INDICES.put(R.id.titleText, 8);
        SPARSE_INDICES.put(R.id.hiveMini, 9);
        SPARSE_INDICES.put(R.id.hiveLeft, 10);
        SPARSE_INDICES.put(R.id.hiveRight, 11);
        SPARSE_INDICES.put(R.id.textViewTwo, 12);
    }

    /**
     * Constructor of FollowButtonBinding .
     *
     * @param bindingComponent DataBindingComponent
     * @param root root
     **/
    public FollowButtonBinding(DataBindingComponent bindingComponent,
        View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root,
            13, INCLUDES, SPARSE_INDICES));
    }

    private FollowButtonBinding(DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // Local field count 1 is the single observed slot, the included binding, which
        // onFieldChange handles as case 0.
        super(bindingComponent, root, 1,
            (com.tencent.qqlivetv.widget.NinePatchTextButton) bindings[10],
            (com.lanvenex.video.hive.HiveView) bindings[9],
            (com.lanvenex.video.hive.HiveView) bindings[11],
            (com.lanvenex.video.hive.HiveView) bindings[12],
            (com.tencent.qqlivetv.model.shortvideo.SafeMarqueeTextView) bindings[7],
            (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[6],
            (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[1],
            (com.airbnb.lottie.LottieAnimationView) bindings[5],
            (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[4],
            (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[8],
            (com.tencent.qqlivetv.widget.NinePatchFrameLayout) bindings[3],
            (app.databinding.HiveInfoBinding2) bindings[2]
        );
        this.contentLayout.setTag(null);
        // Slot 0, the root NinePatchFrameLayout, is held in this class rather than in the
        // superclass.
        this.rootLayout = (NinePatchFrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Registering the child makes it rebind as part of this binding's pass.
        setContainedBinding(sideView);
        setRootTag(root);
        invalidateAll();
    }

    private boolean onChangeIncludedButton(app.databinding.HiveInfoBinding2 IncludedButton, int fieldId) {
        // A whole-object change of the included binding sets bit 0x1, but executeBindings reads no
        // bits, so the only effect is a requested rebind.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flags are cleared without being read; the only work is running the included
            // binding's pending updates.
            dirtyFlags = 0;
        }
        executeBindingsOn(sideView);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts, so callers waiting on this binding see
        // the child's updates too.
        if (sideView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // The child is invalidated as well so a full refresh reaches its views.
        sideView.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeIncludedButton((app.databinding.HiveInfoBinding2) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every id is reported as set and the value is dropped.
        return true;
    }
}
