/*
 * Connects the detail action panel's views to its superclass fields and runs an empty binding
 * pass, with no data variable or observed field feeding any view. The constructor finds eleven
 * views in one tree walk and passes them on. It then clears bottomContainer's tag and marks
 * everything dirty, which schedules executeBindings. That pass only resets the dirty flag, so
 * hasPendingBindings turns false and stays false until invalidateAll runs again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class DetailActionBinding extends app.databinding.DetailPanelBinding2  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each layout id to its slot in the bindings array; slot 0 is reserved for the root,
        // so these ids take 1 to 10.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.detail_action_btn_edit, 1);
        sViewsWithIds.put(R.id.detail_action_btn_vip, 2);
        sViewsWithIds.put(R.id.detail_action_favorite_info, 3);
        sViewsWithIds.put(R.id.detail_action_description_layout, 4);
        sViewsWithIds.put(R.id.detail_action_description, 5);
        sViewsWithIds.put(R.id.detail_action_description_scroll, 6);
        sViewsWithIds.put(R.id.playlist_action_btn_collect, 7);
        sViewsWithIds.put(R.id.detail_action_favorite_info_layout, 8);
        sViewsWithIds.put(R.id.detail_action_third_layout, 9);
        sViewsWithIds.put(R.id.third_line_action_btn_collect, 10);
    }
    private long mDirtyFlags = -1L;

    public DetailActionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots, one more than the ten ids, because index 0 holds the root found by its
        // layout tag.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private DetailActionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass constructor rather than slot numbers: slot 2 is
        // passed second and slot 1 fourth. Each cast must match the layout's view type, or a
        // ClassCastException is thrown here. The 0 is the count of observed fields.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (AutoConstraintLayout) bindings[2]
            , (LinearLayout) bindings[8]
            , (NetworkImageView) bindings[1]
            , (LinearLayout) bindings[7]
            , (RelativeLayout) bindings[5]
            , (ScrollView) bindings[6]
            , (Button) bindings[10]
            , (Button) bindings[9]
            , (TVCompatTextView) bindings[3]
            , (TVCompatTextView) bindings[4]
            );
        // Clears this view's layout tag so it no longer marks a binding slot.
        this.bottomContainer.setTag(null);
        setRootTag(root);
        // Overwrites the initial -1 with the single rebind bit and schedules the first pass.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}
