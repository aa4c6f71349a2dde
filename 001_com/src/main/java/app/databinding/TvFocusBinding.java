/*
 * Wires a 12-slot poster focus layout into the fields of HiveFocusImageBinding, with no variables
 * and no observables. The focus frame root at slot 0 comes from its binding tag. The other eleven
 * views, including poster and cover images, hive views, buttons, play-times text and loading view,
 * are found through sViewsWithIds. Binding only toggles one dirty bit, set by invalidateAll and
 * cleared by executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.widget.TvFocusLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.InternalFocusFrameLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class TvFocusBinding extends HiveFocusImageBinding {

    public TvFocusBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 12 slots: the root at 0 plus the eleven ids below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sNoCallback, sViewsWithIds));
    }
    private TvFocusBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's order, not slot order. For example,
        // buttonTopRank (slot 8) is passed first and the root (slot 0) is passed eleventh. The
        // cover image (slot 3) also comes before the poster image (slot 2).
        super(bindingComponent, root, 0
            ,(HiveView) bindings[8]
            ,(HiveView) bindings[9]
            ,(TVCompatLinearLayout) bindings[7]
            ,(TvFocusLayout) bindings[1]
            ,(HiveView) bindings[5]
            ,(TVLoadingView) bindings[11]
            ,(TVCompatImageView) bindings[3]
            ,(TVCompatImageView) bindings[2]
            ,(TVCompatTextView) bindings[10]
            ,(HiveView) bindings[6]
            ,(InternalFocusFrameLayout) bindings[0]
            ,(AutoConstraintLayout) bindings[4]
            );
        // The root is the only view found by tag, so it is the only one cleared.
        this.focusFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit, so the binding is pending until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any variable while storing nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered, so no change causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view is updated; the pass just clears the mask.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    private static final ViewDataBinding.IncludedLayouts sNoCallback =  null;

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 11 here must match the casts in the private constructor. For example,
        // posterLoadingView maps to slot 11, cast to TVLoadingView.
        sViewsWithIds. put(R.id.focusLayout, 1);
        sViewsWithIds.put(R.id.posterImage, 2);
        sViewsWithIds.put(R.id.coverImage, 3);
        sViewsWithIds.put(R.id.posterInfoLayout, 4);
        sViewsWithIds.put(R.id.hiveFocusView, 5);
        sViewsWithIds.put(R.id.hiveTitleView, 6);
        sViewsWithIds.put(R.id.buttonLayout, 7);
        sViewsWithIds.put(R.id.buttonTopRank, 8);
        sViewsWithIds.put(R.id.buttonVideoClarity, 9);
        sViewsWithIds.put(R.id.textPlayTimes, 10);
        sViewsWithIds.put(R.id.posterLoadingView, 11);
    }
}
