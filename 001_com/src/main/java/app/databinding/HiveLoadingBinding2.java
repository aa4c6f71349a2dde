/*
 * Shows or hides loadingView from an observable boolean held by a GuideContentViewModel. The view
 * is VISIBLE when item.visible is true, and GONE when it is false, null or there is no item.
 * setItem marks bit 0x2, a change of the registered observable marks bit 0x1 through
 * onFieldChange, and invalidateAll sets 0x4; executeBindings acts on any of the three. Each pass
 * re-registers the item's current observable in slot 0, so a new item moves the listener to its
 * own visible field.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;
import guide.GuideContentViewModel;

public class HiveLoadingBinding2 extends HiveCardBinding5 {
    private GuideContentViewModel item;

    private static final IncludedLayouts INCLUDES = null;
    private static final SparseIntArray SPARSE_VIEWS = new SparseIntArray();

    static {
        SPARSE_VIEWS.put(R.id.hiveOuterLayout, 2);
        SPARSE_VIEWS.put(R.id.hiveInnerLayout, 3);
        SPARSE_VIEWS.put(R.id.hiveImage, 4);
        SPARSE_VIEWS.put(R.id.hiveFirstView, 5);
        SPARSE_VIEWS.put(R.id.hiveSecondView, 6);
        SPARSE_VIEWS.put(R.id.hiveExtraLayout, 7);
    }

    private final AutoFrameLayout mboundView0;

    private long mDirtyFlags = -1L;

    public HiveLoadingBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, INCLUDES, SPARSE_VIEWS));
    }
    private HiveLoadingBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed slot, which is used for item.visible.
        super(bindingComponent, root, 1
                , (HiveView) bindings[5]
                , (HiveView) bindings[6]
                , (AutoConstraintLayout) bindings[7]
                , (TVLoadingView) bindings[1]
                , (AutoConstraintLayout) bindings[3]
                , (TVCompatImageView) bindings[4]
                , (AutoConstraintLayout) bindings[2]
                );
        this.loadingView.setTag(null);
        this.mboundView0 = (AutoFrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 105 is the item variable; any other id returns false.
        if (105 == variableId) {
            setItem((GuideContentViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(GuideContentViewModel Item) {
        this.item = Item;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable, so other slot ids report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeVisible((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    // field id 0 stands for a change of the whole observable
    private boolean onChangeVisible(ObservableBoolean Visible, int fieldId) {
        // Returning true makes the base class schedule a rebind; any other field id is ignored.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean visible = null;
        GuideContentViewModel item = this.item;
        boolean visibleValue = false;
        int loadingVisibility = 0;

        if ((dirtyFlags & 0x7L) != 0) {


                if (item != null) {
                    // read item.visible
                    visible = item.visible;
                }
                // Registering null when there is no item or field drops any listener left on an
                // earlier item's observable, so that observable can no longer mark this binding
                // dirty.
                updateRegistration(0, visible);


                // read item.visible.get()
                if (visible != null) {
                    // A null observable leaves visibleValue false, so the loader is hidden.
                    visibleValue = visible.get();
                }
            if ((dirtyFlags & 0x7L) != 0) {
                dirtyFlags |= visibleValue ? 0x10L : 0x8L;
            }


            // read item.visible.get() ? View.VISIBLE : View.GONE
            loadingVisibility = ((visibleValue) ? (View.VISIBLE) : (View.GONE));
        }
        // Example: setting item.visible to true marks 0x1, the pass finds 0x1 within 0x7, and
        // loadingView is shown.
        if ((dirtyFlags & 0x7L) != 0) {
            this.loadingView.setVisibility(loadingVisibility);
        }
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
    public void invalidateAll() {
        synchronized (this) {
                // 0x4 alone passes the 0x7 test, so the first pass sets the loader's visibility
                // even when there is no item.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

}
