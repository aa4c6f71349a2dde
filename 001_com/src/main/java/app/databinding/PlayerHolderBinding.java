/*
 * Binds a frame layout that includes a nested layout whose binding is exposed as headerView. The
 * parent's pending state and rebinds also cover that child: invalidateAll invalidates it,
 * hasPendingBindings asks it, and executeBindings runs its bindings after the parent's own. The
 * parent's own work runs only on full invalidation (bit 0x4) and marks the cover and badge images
 * with a flag tag and calls attachOrDetachWidget on the frame layout with true. The item model
 * stored by setItemModel is not read in executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.ViewBindings;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;
import app.cardstyle.ImageCard;

public class PlayerHolderBinding extends FrameImageBinding {
    private ImageCard itemModel;

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // The include sits under root position 0 and fills slot 3, which the constructor casts to
        // FlagImageBinding; the string and the resource id both name the included layout.
        sIncludes.setIncludes(0, new String[]{"view_single_player_holder"}, new int[]{3}, new int[]{ ResourceIds2.view_single_player_holder});
        sViewsWithIds = null;
    }
    private long mDirtyFlags;
    public PlayerHolderBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root, the two images and the included binding.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PlayerHolderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves local field 0 for the included binding, the only case
        // onFieldChange handles.
        super(bindingComponent, root, 1
                , (FlagImageBinding) bindings[3]
                , (NetworkImageView) bindings[1]
                , (TVCompatImageView) bindings[2]
                , (AutoFrameLayout) bindings[0]
        );
        this.mDirtyFlags = -1L;
        // Marks this binding as the container of headerView, so a rebind the child requests is
        // routed to this binding.
        setContainedBinding(headerView);
        this.coverImage.setTag(null);
        this.badgeImage.setTag(null);
        this.frameLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x4L;
        }
        // The child is invalidated too, so its own values are refreshed during the parent's next
        // pass.
        headerView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending if either this binding or the included one still has work.
        if (headerView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 18 is accepted; the value must be an ImageCard or the cast throws.
        if (18 == variableId) {
            setItemModel((ImageCard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItemModel(ImageCard itemModel) {
        this.itemModel = itemModel;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((FlagImageBinding) object, fieldId);
        }
        return false;
    }
    /**
     * A change from the included binding sets bit 0x1; executeBindings does not test 0x1, and the
     * child is processed through executeBindingsOn regardless of this bit.
     */
    private boolean onChangeViewModel(FlagImageBinding headerView, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Mask 4 matches only after invalidateAll, which the constructor calls, so these three
        // view calls run on the first pass and after each full invalidation.
        if ((dirtyFlags & 4) != 0) {

            ViewBindings.setFlagTag(this.coverImage, true);
            ViewBindings.setFlagTag(this.badgeImage, true);
            ViewBindings.attachOrDetachWidget(this.frameLayout, true);
        }
        // Placed outside the mask check so the included binding gets its turn on every pass of
        // this binding.
        ViewDataBinding.executeBindingsOn(this.headerView);
    }
}
