/*
 * Binds a MultiColumnVerticalScrollViewModel to a linear layout and a HiveView. The model's
 * observable section width, section height, left padding and right padding are applied identically
 * to both views. setModel marks bit 0x10 and requests a rebind. executeBindings then reads each
 * ObservableInt whose own bit, the model bit or the invalidate bit 0x20 is set. It registers that
 * field in its observable slot, so later value changes mark only that slot, and writes the value
 * to both views. The root constraint layout is held privately and gets no bound values.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.ui.ViewBindings;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.arch.viewmodels.MultiColumnVerticalScrollViewModel;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;

public class StatsCountBinding extends TabBinding {
    /**
     * Set only through setModel or setVariable with id 109, and read once per pass in
     * executeBindings.
     */
    private MultiColumnVerticalScrollViewModel mModel;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because there are no id-only views. The three slots hold tagged views, with the root in
     * slot 0.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final TVCompatConstraintLayout rootLayout;

    // binding
    private long mDirtyFlags = -1L;


    public StatsCountBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private StatsCountBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 4 reserves the observable slots that executeBindings registers: 0 right
        // padding, 1 section width, 2 left padding and 3 section height.
        super(bindingComponent, root, 4, (TVCompatLinearLayout) bindings[2], (HiveView) bindings[1]);
        // Clears the binding tags on the bound views after lookup.
        this.layout.setTag(null);
        this.hiveView.setTag(null);
        this.rootLayout = (TVCompatConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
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
            // 0x20 is part of every mask below, so invalidateAll refreshes all four dimensions.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 109 is recognised. Anything else returns false and leaves the model untouched.
        if (109 == variableId) {
            setModel((MultiColumnVerticalScrollViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable MultiColumnVerticalScrollViewModel Model) {
        this.mModel = Model;
        synchronized (this) {
            // 0x10 is part of every mask, so a new model re-reads and re-registers all four
            // fields.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(109);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots match the updateRegistration calls in executeBindings. Slot 0 is the right padding
        // (bit 0x1, mask 0x31), slot 1 the section width (0x2, mask 0x32), slot 2 the left padding
        // (0x4, mask 0x34) and slot 3 the section height (0x8, mask 0x38).
        switch (localFieldId) {
            case 0:
                return onIndexChanged((ObservableInt) object, fieldId);
            case 1:
                return onTotalChanged((ObservableInt) object, fieldId);
            case 2:
                return onTitleCountChanged((ObservableInt) object, fieldId);
            case 3:
                return onSectionHeightChanged((ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onIndexChanged(ObservableInt index, int fieldId) {
        // Only fieldId 0, the id ObservableInt reports for a value change, sets the bit and
        // returns true to ask for a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onTotalChanged(ObservableInt total, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onTitleCountChanged(ObservableInt titleCount, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onSectionHeightChanged(ObservableInt sectionHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change arriving mid-pass sets fresh bits and
        // schedules another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MultiColumnVerticalScrollViewModel model = mModel;
        ObservableInt sectionHeight = null;
        int sectionHeightGet = 0;
        ObservableInt rightPadding = null;
        int rightPaddingGet = 0;
        ObservableInt leftPadding = null;
        int leftPaddingGet = 0;
        ObservableInt sectionWidth = null;
        int sectionWidthGet = 0;


        // 0x38 means the height slot, the model or invalidate-all. A null model or field passes 0
        // on, and registering null empties slot 3.
        if ((dirtyFlags & 0x38L) != 0) {


                if (model != null) {
                    // read model.sectionHeight
                    sectionHeight = model.sectionHeight;
                }
                updateRegistration(3, sectionHeight);


                if (sectionHeight != null) {
                    // read model.sectionHeight.get()
                    sectionHeightGet = sectionHeight.get();
                }
        }
        // Example: after only the right padding changes, dirtyFlags is 0x1. Then 0x1 & 0x31 is
        // nonzero while 0x1 & 0x38, 0x34 and 0x32 are zero, so only this read and the
        // right-padding writes run.
        if ((dirtyFlags & 0x31L) != 0) {


                if (model != null) {
                    // read model.rightPadding
                    rightPadding = model.rightPadding;
                }
                updateRegistration(0, rightPadding);


                if (rightPadding != null) {
                    // read model.rightPadding.get()
                    rightPaddingGet = rightPadding.get();
                }
        }
        if ((dirtyFlags & 0x34L) != 0) {


                if (model != null) {
                    // read model.leftPadding
                    leftPadding = model.leftPadding;
                }
                updateRegistration(2, leftPadding);


                if (leftPadding != null) {
                    // read model.leftPadding.get()
                    leftPaddingGet = leftPadding.get();
                }
        }
        if ((dirtyFlags & 0x32L) != 0) {


                if (model != null) {
                    // read model.sectionWidth
                    sectionWidth = model.sectionWidth;
                }
                updateRegistration(1, sectionWidth);


                if (sectionWidth != null) {
                    // read model.sectionWidth.get()
                    sectionWidthGet = sectionWidth.get();
                }
        }
        // Width and height go through ViewBindings helpers, and paddings through the androidx
        // ViewBindingAdapter. Both views get the same value, for example width 0 when the model is
        // null.
        if ((dirtyFlags & 0x32L) != 0) {

            ViewBindings.setWidth(this.layout, sectionWidthGet);
            ViewBindings.setWidth(this.hiveView, sectionWidthGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            ViewBindings.setHeight(this.layout, sectionHeightGet);
            ViewBindings.setHeight(this.hiveView, sectionHeightGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setPaddingLeft(this.layout, leftPaddingGet);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingLeft(this.hiveView, leftPaddingGet);
        }
        // Right padding is written last, so on a full pass each view receives all four values in
        // one pass.
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setPaddingRight(this.layout, rightPaddingGet);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingRight(this.hiveView, rightPaddingGet);
        }
    }
}
