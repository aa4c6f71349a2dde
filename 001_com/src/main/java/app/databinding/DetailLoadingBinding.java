/*
 * Drives the visibility of five views on a detail page from five Boolean LiveData values on a
 * SolraNiaViewModel. Setting the view model, or any of its LiveData changing, sets a bit in
 * mDirtyFlags and asks for a rebind. executeBindings takes and clears those bits under the lock,
 * re-subscribes to each LiveData whose group is dirty, and shows its view when the value is true
 * or sets it GONE otherwise. Each LiveData has its own registration slot from 0 to 4, so a change
 * in one touches only its own view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.detail.vm.SolraNiaViewModel;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.ClippingVerticalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class DetailLoadingBinding extends DetailGridBinding  {
    /**
     * Current view model; null is allowed, and then every view whose group is dirty is hidden on
     * the next pass, since each LiveData is treated as null.
     */
    private SolraNiaViewModel mViewModel;
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids that carry no binding expression to slots 6 to 9 of the array that mapBindings
     * fills; slots 0 to 5 hold the views found through their binding tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottomDivider, 6);
        sViewsWithIds.put(R.id.leftView, 7);
        sViewsWithIds.put(R.id.rightView, 8);
        sViewsWithIds.put(R.id.topDivider, 9);
    }
    /**
     * Views in slots 4 and 5, kept here because the base constructor takes no parameter for them.
     */
    private final TVCompatTextView titleText4;
    private final TVLoadingView loadingView;
    // bits of pending binding updates
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root and fills an array of 10 views using the layout tags and
     * sViewsWithIds before the private constructor reads it.
     */
    public DetailLoadingBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to its expected type, so a layout whose views do not match these slots fails
     * here with ClassCastException; 5 is the number of LiveData registration slots used below.
     */
    private DetailLoadingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5
            , (View) bindings[7]
            , (View) bindings[1]
            , (TVCompatView) bindings[6]
            , (ClippingVerticalScrollGridView) bindings[3]
            , (AutoConstraintLayout) bindings[0]
            , (ClippingHorizontalScrollGridView) bindings[2]
            , (HiveView) bindings[9]
            , (TVCompatTextView) bindings[8]
            );
        // Clearing the tags removes the markers mapBindings used to find these views.
        this.bottomDivider.setTag(null);
        this.verticalGrid.setTag(null);
        this.contentLayout.setTag(null);
        this.horizontalGrid.setTag(null);
        this.titleText4 = (TVCompatTextView) bindings[4];
        this.titleText4.setTag(null);
        this.loadingView = (TVLoadingView) bindings[5];
        this.loadingView.setTag(null);
        // Tags the root with this binding, then invalidateAll schedules the first full pass.
        setRootTag(root);
        // invalidate target such that databinding can invalidate the UI
        invalidateAll();
    }

    /**
     * Bits 0x1 to 0x10 stand for the five LiveData slots, 0x20 for a new view model and 0x40 for a
     * full refresh; setting only 0x40, which every group mask includes, makes the next pass
     * recompute all five views.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        // requestRebind only schedules the pass; executeBindings runs later.
        requestRebind();
    }

    /**
     * Returns true if any layouts have pending data binding updates that
     * must be executed before the bound views are accessed.
     */
    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first pass, because invalidateAll leaves 0x40 set.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    // shows or hides each view from the view model's LiveData flags
    @Override
    protected void executeBindings() {
        // Copying and clearing the flags inside the lock means a change that arrives during this
        // pass sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each group mask is its own LiveData bit plus 0x20 and 0x40; for example 0x61 is 0x40 |
        // 0x20 | 0x1, so the action group reruns on invalidateAll, on a new view model, or when
        // that one LiveData changes.
        SolraNiaViewModel viewModel = mViewModel;
        int hintVisibility;
        int contentVisibility;
        int actionVisibility;
        int loadingVisibility;
        int initialStateVisibility;
        // With no bit of 0x7f set, nothing is read or written: every setVisibility test below uses
        // a mask inside 0x7f, so the VISIBLE defaults in the else branches are never applied.
        if ((dirtyFlags & 0x7fL) != 0) {
            long actionFlags = dirtyFlags & 0x61L;
            if (actionFlags != 0) {
                LiveData<Boolean> actionVisible;
                if (viewModel != null) {
                    actionVisible = viewModel.getActionVisible();
                } else {
                    actionVisible = null;
                }
                // Registering slot 0 moves the observer from the previous LiveData to this one;
                // passing null only removes the old observer.
                updateLiveDataRegistration(0, actionVisible);
                // safeUnbox turns a missing LiveData or a null value into false, so an unset flag
                // hides the view.
                boolean visible = safeUnbox(actionVisible != null ? actionVisible.getValue() : null);
                if (actionFlags != 0) {
                    dirtyFlags |= visible ? 0x100L : 0x80L;
                }
                actionVisibility = visible ? View.VISIBLE : View.GONE;
            } else {
                actionVisibility = View.VISIBLE;
            }
            long initialStateFlags = dirtyFlags & 0x62L;
            if (initialStateFlags != 0) {
                LiveData<Boolean> initialState;
                if (viewModel != null) {
                    initialState = viewModel.getInitialState();
                } else {
                    initialState = null;
                }
                // Slot 1 must match case 1 in onFieldChange, which maps a change back to bit 0x2;
                // slots 2, 3 and 4 below pair with bits 0x4, 0x8 and 0x10 the same way.
                updateLiveDataRegistration(1, initialState);
                boolean visible = safeUnbox(initialState != null ? initialState.getValue() : null);
                if (initialStateFlags != 0) {
                    dirtyFlags |= visible ? 0x400L : 0x200L;
                }
                initialStateVisibility = visible ? View.VISIBLE : View.GONE;
            } else {
                initialStateVisibility = View.VISIBLE;
            }
            long loadingFlags = dirtyFlags & 0x64L;
            if (loadingFlags != 0) {
                LiveData<Boolean> loadingVisible;
                if (viewModel != null) {
                    loadingVisible = viewModel.getLoadingVisible();
                } else {
                    loadingVisible = null;
                }
                updateLiveDataRegistration(2, loadingVisible);
                boolean visible = safeUnbox(loadingVisible != null ? loadingVisible.getValue() : null);
                if (loadingFlags != 0) {
                    dirtyFlags |= visible ? 0x1000L : 0x800L;
                }
                loadingVisibility = visible ? View.VISIBLE : View.GONE;
            } else {
                loadingVisibility = View.VISIBLE;
            }
            long hintFlags = dirtyFlags & 0x68L;
            if (hintFlags != 0) {
                LiveData<Boolean> hintVisible;
                if (viewModel != null) {
                    hintVisible = viewModel.getHintVisible();
                } else {
                    hintVisible = null;
                }
                updateLiveDataRegistration(3, hintVisible);
                boolean visible = safeUnbox(hintVisible != null ? hintVisible.getValue() : null);
                if (hintFlags != 0) {
                    dirtyFlags |= visible ? 0x10000L : 0x8000L;
                }
                hintVisibility = visible ? View.VISIBLE : View.GONE;
            } else {
                hintVisibility = View.VISIBLE;
            }
            long contentFlags = dirtyFlags & 0x70L;
            if (contentFlags != 0) {
                LiveData<Boolean> contentVisible;
                if (viewModel != null) {
                    contentVisible = viewModel.getContentVisible();
                } else {
                    contentVisible = null;
                }
                updateLiveDataRegistration(4, contentVisible);
                boolean visible = safeUnbox(contentVisible != null ? contentVisible.getValue() : null);
                if (contentFlags != 0) {
                    dirtyFlags |= visible ? 0x4000L : 0x2000L;
                }
                contentVisibility = visible ? View.VISIBLE : View.GONE;
            } else {
                contentVisibility = View.VISIBLE;
            }
        } else {
            contentVisibility = View.VISIBLE;
            loadingVisibility = View.VISIBLE;
            actionVisibility = View.VISIBLE;
            hintVisibility = View.VISIBLE;
            initialStateVisibility = View.VISIBLE;
        }
        // Each view is written only when its own group is dirty: bottomDivider follows
        // getInitialState, verticalGrid getContentVisible, horizontalGrid getLoadingVisible,
        // titleText4 getActionVisible and loadingView getHintVisible.
        if ((dirtyFlags & 0x62L) != 0) {
            this.bottomDivider.setVisibility(initialStateVisibility);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            this.verticalGrid.setVisibility(contentVisibility);
        }
        // Example: the loading LiveData turns false, onFieldChange adds 0x4, and this pass sees
        // dirtyFlags 0x4; 0x4 & 0x64 is nonzero so horizontalGrid becomes GONE, while every other
        // mask ANDs to zero and leaves its view as it was.
        if ((dirtyFlags & 0x64L) != 0) {
            this.horizontalGrid.setVisibility(loadingVisibility);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            this.titleText4.setVisibility(actionVisibility);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            this.loadingView.setVisibility(hintVisibility);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 109, the view model, is accepted; any other id returns false, telling
        // the caller the value was not bound.
        boolean variableSet = true;
            if (109 == variableId) {
                setViewModel((SolraNiaViewModel) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    @Override
    public void setViewModel(SolraNiaViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        // Tells property listeners that id 109 changed, then schedules the pass.
        notifyPropertyChanged(109);
        super.requestRebind();
    }

    /**
     * Listens for changes if the bound data has changed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration slot used in executeBindings; an unknown slot returns
        // false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelFlagsActionVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelFlagsInitialState((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelFlagsLoadingVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelFlagsHintVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelFlagsContentVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelFlagsActionVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelFlagsActionVisible, int fieldId) {
        // LiveData changes arrive with fieldId 0; returning true makes the library request a
        // rebind with bit 0x1 set.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFlagsInitialState(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelFlagsInitialState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFlagsLoadingVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelFlagsLoadingVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFlagsHintVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelFlagsHintVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFlagsContentVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelFlagsContentVisible, int fieldId) {
        // Bit 0x10 appears only in mask 0x70, so this change updates verticalGrid alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

}
