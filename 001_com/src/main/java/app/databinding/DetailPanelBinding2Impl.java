package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

/**
 * Concrete binding for upgrade_placeholder_layout (UpgradePlaceHolderViewModel): the relative
 * layout is the root, slot 0, the other views are found by id, and the layout declares no
 * variables.
 */
public class DetailPanelBinding2Impl extends DetailPanelBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottom_container, 1);
        sViewsWithIds.put(R.id.container_content, 2);
        sViewsWithIds.put(R.id.item_buttons, 3);
        sViewsWithIds.put(R.id.item_pic, 4);
        sViewsWithIds.put(R.id.item_container, 5);
        sViewsWithIds.put(R.id.scroll_view, 6);
        sViewsWithIds.put(R.id.btn_primary, 7);
        sViewsWithIds.put(R.id.btn_secondary, 8);
        sViewsWithIds.put(R.id.txt_item_desc, 9);
        sViewsWithIds.put(R.id.txt_item_title, 10);
    }

    private long mDirtyFlags = -1L;

    public DetailPanelBinding2Impl(DataBindingComponent bindingComponent, View root) {
        // Eleven slots: the root plus the ten id views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private DetailPanelBinding2Impl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ScrollView) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[8]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[9]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[10]
            );
        this.panelRoot.setTag(null);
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
