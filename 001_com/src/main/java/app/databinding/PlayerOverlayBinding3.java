/*
 * Binds a player overlay layout with no binding expressions: a header, an item bar with four items
 * and three dividers, a title, a vertical grid and a loading view. The constructor maps the root
 * and twelve id-tagged views into slots and passes them, cast, to the parent. The other methods
 * only track whether a pass is pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class PlayerOverlayBinding3 extends ListLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * The ids fill slots 1 to 12; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.playerHeaderView, 1);
        sViewsWithIds.put(R.id.playerItemBar, 2);
        sViewsWithIds.put(R.id.playerFirstItem, 3);
        sViewsWithIds.put(R.id.playerFirstDivider, 4);
        sViewsWithIds.put(R.id.playerSecondItem, 5);
        sViewsWithIds.put(R.id.playerSecondDivider, 6);
        sViewsWithIds.put(R.id.playerThirdItem, 7);
        sViewsWithIds.put(R.id.playerThirdDivider, 8);
        sViewsWithIds.put(R.id.playerFourthItem, 9);
        sViewsWithIds.put(R.id.playerTitleText, 10);
        sViewsWithIds.put(R.id.playerGridView, 11);
        sViewsWithIds.put(R.id.playerLoadingView, 12);
    }

    /**
     * All bits start set, so the binding counts as pending until its first pass.
     */
    private long mDirtyFlags = -1L;

    public PlayerOverlayBinding3(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the root plus the twelve mapped ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so the pass only clears the flags.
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
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id without storing anything.
        return true;
    }

    private PlayerOverlayBinding3(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // The parent parameters are not in slot order. The first HiveView is slot 3 from
        // playerFirstItem, the fourth item (slot 9) comes next, and the second and third items
        // (slots 5 and 7) come later, so each cast index must stay paired with its parameter.
        super(bindingComponent, root, 0
            , (com.lanvenex.video.hive.HiveView) bindings[3]
            , (com.lanvenex.video.hive.HiveView) bindings[9]
            , (com.tencent.qqlivetv.uikit.widget.TVLoadingView) bindings[12]
            , (com.tencent.qqlivetv.widget.InternalFocusFrameLayout) bindings[0]
            , (com.lanvenex.video.hive.HiveView) bindings[1]
            , (com.tencent.qqlivetv.widget.ClippingVerticalGridView) bindings[11]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout) bindings[2]
            , (com.lanvenex.video.hive.HiveView) bindings[5]
            , (com.lanvenex.video.hive.HiveView) bindings[7]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[10]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[8]
            );
        // Clears the mapping tag, attaches the binding to root and schedules the first pass.
        this.focusFrame.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object variable, int bindingComponentIndex) {
        switch (localFieldId) {
            default: 
                return false;
        }
    }
}
