/*
 * Binds a grid of hive views that has no data variables: it maps the container, hive views and
 * constraint layouts into the base class and, on the first bind or after invalidateAll, gives
 * hiveSix a round background built from a color resource and an integer resource. Nothing is
 * observed, so the single 0x1 dirty bit is set only by invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.AuxResourceIds;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import app.ui.ViewBindings;

public class HiveGridBinding extends HiveQuadBinding {

    private static  final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static  final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gridContainer, 2);
        sViewsWithIds.put(R.id.gridMainHive, 3);
        sViewsWithIds.put(R.id.gridSideHive, 4);
        sViewsWithIds.put(R.id.gridTopHive, 5);
        sViewsWithIds.put(R.id.gridBottomHive, 6);
        sViewsWithIds.put(R.id.gridFooterHive, 7);
    }

    /**
     * Starts fully set so a binding is pending from construction; invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public HiveGridBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable)  {
        // Accepts every variable id by returning true, though nothing is stored.
        return true;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x1 is the only bit in use; the color is looked up through hiveSix and the integer comes
        // from hiveSix's resources, with 0.0f as the last argument.
        if ((dirtyFlags & 0x1L) != 0) {
            ViewBindings.setRoundBackground(this.hiveSix, ViewDataBinding.getColorFromResource(this.hiveSix, ResourceIds.resourceIdLowerV2), this.hiveSix.getResources().getInteger(AuxResourceIds.resourceIdFirst), 0.0f);
        }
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
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No observable slots exist, so every field change returns false.
        switch (localFieldId) {
        }
        return false;
    }

    private HiveGridBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root, final Object[] bindings) {
        // 0 observable slots are requested, matching the empty onFieldChange.
        super(bindingComponent, root, 0
            , (com.lanvenex.video.hive.HiveView) bindings[4]
            , (com.lanvenex.video.hive.HiveView) bindings[3]
            , (com.lanvenex.video.hive.HiveView) bindings[5]
            , (com.lanvenex.video.hive.HiveView) bindings[6]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[2]
            , (com.lanvenex.video.hive.HiveView) bindings[7]
            , (com.lanvenex.video.hive.HiveView) bindings[1]
            );
        this.constraintOne.setTag(null);
        this.hiveSix.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
