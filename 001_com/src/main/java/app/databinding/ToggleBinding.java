package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

/**
 * Binding of the view_grid_vip_comming layout (upcoming_pair_layout.xml, UpcomingPairViewModel), as
 * LayoutBinderMapper builds it: its hive views, title, cover, side views and container found by id.
 * The focus state is kept and observed, so a change schedules a rebind; the layout binds no view
 * expression to it (the view model sets the views itself).
 */
public class ToggleBinding extends FocusableHiveBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.hive_view, 1);
        sViewsWithIds.put(R.id.title_text, 2);
        sViewsWithIds.put(R.id.guideline, 3);
        sViewsWithIds.put(R.id.cover_image, 4);
        sViewsWithIds.put(R.id.left_view, 5);
        sViewsWithIds.put(R.id.right_view, 6);
        sViewsWithIds.put(R.id.container_layout, 7);
        sViewsWithIds.put(R.id.icon_hive_view, 8);
    }

    private long mDirtyFlags = -1L;

    public ToggleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ToggleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // One local field: the observed focus state.
        super(bindingComponent, root, 1
            , (com.lanvenex.video.hive.HiveView) bindings[1]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[4]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatView) bindings[5]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatView) bindings[6]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[7]
            , (com.lanvenex.video.hive.HiveView) bindings[8]
            );
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setFocusState(ObservableBoolean focusState) {
        updateRegistration(0, focusState);
        this.focusState = focusState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (35 == variableId) {
            setFocusState((ObservableBoolean) variable);
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object variable, int bindingComponentIndex) {
        if (localFieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
