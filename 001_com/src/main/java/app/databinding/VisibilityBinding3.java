/*
 * Shows or hides three plain views from three observable booleans on a
 * SingleLinePosterPlayerViewModel. Five hive views are only located and handed to
 * HiveCardBinding6. setViewModel stores the model and marks it dirty. executeBindings registers
 * each boolean as a local observable field, so later changes return through onFieldChange as dirty
 * bits, and it recomputes only the visibilities whose bits are set. Bit 0x1 is hasSecondItem, 0x2
 * hasThirdItem, 0x4 hasFirstItem, 0x8 a new model and 0x10 a full refresh.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class VisibilityBinding3 extends HiveCardBinding6 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Hive views take slots 4 to 8. Slots 1 to 3 (the plain views) and slot 0 (the root) are
     * absent here, and mapBindings fills them from the layout's tagged views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.posterHiveView, 4);
        sViewsWithIds.put(R.id.posterItemFirst, 5);
        sViewsWithIds.put(R.id.posterItemSecond, 6);
        sViewsWithIds.put(R.id.posterItemThird, 7);
        sViewsWithIds.put(R.id.posterItemFourth, 8);
    }

    // views
    private final View firstView;
    private final View secondView;
    private final View thirdView;
    /**
     * Starts with all bits set. The constructor's invalidateAll narrows it to 0x10, which every
     * mask in executeBindings includes, so the first pass sets all three visibilities.
     */
    private long mDirtyFlags = -1L;

    public VisibilityBinding3(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private VisibilityBinding3(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 reserves observable slots 0, 1 and 2, which onFieldChange routes to hasSecondItem,
        // hasThirdItem and hasFirstItem in that order.
        super(bindingComponent, root, 3
                , (com.lanvenex.video.hive.HiveView) bindings[5]
                , (com.lanvenex.video.hive.HiveView) bindings[6]
                , (com.lanvenex.video.hive.HiveView) bindings[7]
                , (com.lanvenex.video.hive.HiveView) bindings[8]
                , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
                , (com.lanvenex.video.hive.HiveView) bindings[4]
        );
        // The plain views in slots 1, 2 and 3 are kept in this class because the superclass has no
        // parameters for them. Their visibility follows hasFirstItem, hasSecondItem and
        // hasThirdItem in turn.
        this.firstView = (View) bindings[1];
        this.firstView.setTag(null);
        this.secondView = (View) bindings[2];
        this.secondView.setTag(null);
        this.thirdView = (View) bindings[3];
        this.thirdView.setTag(null);
        this.constraintLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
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
        boolean variableSet = true;
        // Only id 105 is accepted; any other id returns false and nothing is stored.
        if (105 == variableId) {
            setViewModel((com.tencent.qqlivetv.arch.viewmodels.SingleLinePosterPlayerViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(com.tencent.qqlivetv.arch.viewmodels.SingleLinePosterPlayerViewModel ViewModel) {
        this.itemViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x8 is in all three masks, so on the next pass a new model has all three
            // booleans read again and registered again.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers follow the updateRegistration calls in executeBindings, not view order:
        // slot 2 is hasFirstItem and sets 0x4, and slot 0 is hasSecondItem and sets 0x1.
        switch (localFieldId) {
            case 0:
                return onChangeSecondFlag((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1:
                return onChangeThirdFlag((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2:
                return onChangeFirstFlag((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeFirstFlag(androidx.databinding.ObservableBoolean Observable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeSecondFlag(androidx.databinding.ObservableBoolean Observable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeThirdFlag(androidx.databinding.ObservableBoolean Observable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so bits set while this pass runs stay for the
        // next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean viewModelHasThirdItem = null;
        boolean viewModelHasThirdItemGet = false;
        int viewModelHasSecondItemGetViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableBoolean viewModelHasSecondItem = null;
        int viewModelHasFirstItemInt1Isx = 0;
        boolean viewModelHasFirstItemGet = false;
        boolean viewModelHasSecondItemGet = false;
        com.tencent.qqlivetv.arch.viewmodels.SingleLinePosterPlayerViewModel viewModel = this.itemViewModel;
        int viewModelHasThirdItemInt1Isx = 0;
        androidx.databinding.ObservableBoolean viewModelHasFirstItem = null;

        // Mask 0x1f covers all five input bits. Each inner block then tests its own mask, so a
        // change in one boolean leaves the other views alone.
        if ((dirtyFlags & 0x1fL) != 0) {


            // Mask 0x19 is hasSecondItem (0x1), a new model (0x8) or a full refresh (0x10).
            if ((dirtyFlags & 0x19L) != 0) {

                if (viewModel != null) {
                    // read viewModel.hasSecondItem
                    viewModelHasSecondItem = viewModel.hasSecondItem;
                }
                // Registers the current object in slot 0, which is null when the model is null.
                // Registering moves the listener off any earlier boolean, so a replaced model
                // stops driving this view.
                updateRegistration(0, viewModelHasSecondItem);


                // A null boolean counts as false, which gives View.GONE.
                if (viewModelHasSecondItem != null) {
                    // read viewModel.hasSecondItem.get()
                    viewModelHasSecondItemGet = viewModelHasSecondItem.get();
                }
                if ((dirtyFlags & 0x19L) != 0) {
                    if (viewModelHasSecondItemGet) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }


                // read viewModel.hasSecondItem.get() ? View.VISIBLE : View.GONE
                viewModelHasSecondItemGetViewVISIBLEViewGONE = ((viewModelHasSecondItemGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Mask 0x1a is hasThirdItem (0x2), a new model (0x8) or a full refresh (0x10).
            if ((dirtyFlags & 0x1aL) != 0) {

                if (viewModel != null) {
                    // read viewModel.hasThirdItem
                    viewModelHasThirdItem = viewModel.hasThirdItem;
                }
                updateRegistration(1, viewModelHasThirdItem);


                if (viewModelHasThirdItem != null) {
                    // read viewModel.hasThirdItem.get()
                    viewModelHasThirdItemGet = viewModelHasThirdItem.get();
                }
                if ((dirtyFlags & 0x1aL) != 0) {
                    if (viewModelHasThirdItemGet) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }


                // read viewModel.hasThirdItem.get() ? View.VISIBLE : View.GONE
                viewModelHasThirdItemInt1Isx = ((viewModelHasThirdItemGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Mask 0x1c is hasFirstItem (0x4), a new model (0x8) or a full refresh (0x10).
            if ((dirtyFlags & 0x1cL) != 0) {

                if (viewModel != null) {
                    // read viewModel.hasFirstItem
                    viewModelHasFirstItem = viewModel.hasFirstItem;
                }
                updateRegistration(2, viewModelHasFirstItem);


                if (viewModelHasFirstItem != null) {
                    // read viewModel.hasFirstItem.get()
                    viewModelHasFirstItemGet = viewModelHasFirstItem.get();
                }
                if ((dirtyFlags & 0x1cL) != 0) {
                    if (viewModelHasFirstItemGet) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }


                // read viewModel.hasFirstItem.get() ? View.VISIBLE : View.GONE
                viewModelHasFirstItemInt1Isx = ((viewModelHasFirstItemGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Example: if hasThirdItem flips after binding, onFieldChange(1, ...) sets 0x2. Then 0x2 &
        // 0x1a is nonzero and only thirdView updates, because 0x2 & 0x1c and 0x2 & 0x19 are both
        // zero.
        if ((dirtyFlags & 0x1cL) != 0) {

            this.firstView.setVisibility(viewModelHasFirstItemInt1Isx);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.secondView.setVisibility(viewModelHasSecondItemGetViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            this.thirdView.setVisibility(viewModelHasThirdItemInt1Isx);
        }
    }
}
