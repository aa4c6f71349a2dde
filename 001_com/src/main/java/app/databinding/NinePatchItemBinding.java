/*
 * Binds a nine-patch button item layout: mapBindings finds seven child views by id plus the root
 * constraint layout, and the constructor passes the children to the superclass in the order that
 * constructor expects. There are no variables or observed fields, so invalidateAll,
 * hasPendingBindings and executeBindings only set, test and clear one pending flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.model.imageslide.RestoreNetWorkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.NinePatchFrameLayout;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class NinePatchItemBinding extends NinePatchButtonBinding {


    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Ids fill slots 1 to 7; slot 0 holds the root, which is kept in mRootLayout rather than
        // passed to the superclass.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nine_patch_frame, 1);
        sViewsWithIds.put(R.id.frame_image, 2);
        sViewsWithIds.put(R.id.side_image, 3);
        sViewsWithIds.put(R.id.label_text, 4);
        sViewsWithIds.put(R.id.info_text, 5);
        sViewsWithIds.put(R.id.restore_image, 6);
        sViewsWithIds.put(R.id.text_button, 7);
    }
    private final AutoConstraintLayout mRootLayout;
    private long mDirtyFlags;
    public NinePatchItemBinding(DataBindingComponent bindingComponent, View root) {
        // Eight slots: the root plus the seven views named in the id table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private NinePatchItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in as 3, 2, 1, 7, 6, 5, 4; the two image views and the two text views share
        // types, so swapping entries of one pair would compile but bind the wrong view.
        super(bindingComponent, root, 0
                , (TVCompatImageView) bindings[3]
                , (TVCompatImageView) bindings[2]
                , (NinePatchFrameLayout) bindings[1]
                , (NinePatchTextButton) bindings[7]
                , (RestoreNetWorkImageView) bindings[6]
                , (TVCompatTextView) bindings[5]
                , (TVCompatTextView) bindings[4]
        );
        // Every bit is set until invalidateAll below narrows the flags to 0x1.
        this.mDirtyFlags = -1L;
        this.mRootLayout = (AutoConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts every variableId by returning true, keeping no value.
        return true;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the pending bit without writing to any view, which makes hasPendingBindings false
        // afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
