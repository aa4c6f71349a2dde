/*
 * Sets the visibility of three panels from three ObservableBoolean fields of a SearchViewModel:
 * isNormalLayout drives topLayout, isHeaderVisible drives leftLayout and isResultShown drives
 * rightLayout, where true gives VISIBLE and false gives INVISIBLE. setViewModel sets a dirty bit
 * and asks for a rebind. executeBindings registers a listener on each field in observed slots 0 to
 * 2 and applies the visibilities. A later field change comes back through onFieldChange, which
 * redoes only the panel tied to that field. The dirty bits are 0x1 for isResultShown, 0x2 for
 * isNormalLayout, 0x4 for isHeaderVisible, 0x8 for a new view model and 0x10 for full
 * invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.search.SearchViewModel;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;
import com.lanvenex.video.R;

public class PlayerLayerBinding extends PlayerBinding2 {
    /**
     * Read once per executeBindings; when it is null, all three panels become INVISIBLE, because
     * each boolean then defaults to false.
     */
    private SearchViewModel mViewModel;

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.playerLayer, 4);
        sViewsWithIds.put(R.id.playerFrame, 5);
        sViewsWithIds.put(R.id.playerConstraintLayout, 6);
    }
    /**
     * The root view from slot 0, held here because the superclass is not given it.
     */
    private final AutoFrameLayout frameLayout;

    private long mDirtyFlags = -1L;

    public PlayerLayerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private PlayerLayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 3 as the observed-field count, one slot for each ObservableBoolean registered in
        // executeBindings.
        super(bindingComponent, root, 3
            , (AutoFrameLayout) bindings[5]
            , (PlayerLayer) bindings[4]
            , (AutoConstraintLayout) bindings[1]
            , (AutoConstraintLayout) bindings[6]
            , (AutoConstraintLayout) bindings[2]
            , (AutoConstraintLayout) bindings[3]
            );
        this.frameLayout = (AutoFrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        this.topLayout.setTag(null);
        this.leftLayout.setTag(null);
        this.rightLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is part of every panel mask, so a full invalidation refreshes all three
                // panels.
                mDirtyFlags = 0x10L;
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
        boolean variableSet = true;
        // 105 is the binding id of the view model variable
        if (105 == variableId) {
            setViewModel((SearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(SearchViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 0x8 is also in every panel mask, so a new view model re-reads all three fields
            // and moves their listeners.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers follow the updateRegistration calls: 0 is isResultShown, 1 is
        // isNormalLayout and 2 is isHeaderVisible.
        switch (localFieldId) {
            case 0 :
                return onHiddenChanged((ObservableBoolean) object, fieldId);
            case 1 :
                return onLoadingChanged((ObservableBoolean) object, fieldId);
            case 2 :
                return onHeaderVisibleChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Handles slot 0, which is isResultShown; field id 0 is how ObservableBoolean reports a
     * change. It sets bit 0x1, which refreshes rightLayout only.
     */
    private boolean onHiddenChanged(ObservableBoolean IsResultShown, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Handles slot 1, which is isNormalLayout; bit 0x2 refreshes topLayout only.
     */
    private boolean onLoadingChanged(ObservableBoolean IsNormalLayout, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Handles slot 2, which is isHeaderVisible; bit 0x4 refreshes leftLayout only.
     */
    private boolean onHeaderVisibleChanged(ObservableBoolean IsHeaderVisible, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step, so a change that arrives during the bind
        // is kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SearchViewModel viewModel = mViewModel;
        // These defaults are applied only when their panel's mask matched, and in that case each
        // was overwritten with a computed value.
        int viewModelIsResultShownVisibility = 0;
        int viewModelIsNormalLayoutVisibility = 0;
        int viewModelIsHeaderVisibleVisibility = 0;

        // 0x1f is the union of all five bits, so any dirty reason enters the read section.
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x19 is 0x10 | 0x8 | 0x1. For example, isResultShown.set(false) leaves the flags at
            // 0x1, so only this block runs, rightLayout becomes INVISIBLE, and the other two
            // panels are left untouched.
            if ((dirtyFlags & 0x19L) != 0) {
                ObservableBoolean viewModelIsResultShown = null;
                boolean viewModelIsResultShownGet = false;
                if (viewModel != null) {
                    // read viewModel.isResultShown
                    viewModelIsResultShown = viewModel.isResultShown;
                }
                // Registers even when the field is null, which moves slot 0's listener off any
                // field of a previous view model.
                updateRegistration(0, viewModelIsResultShown);

                if (viewModelIsResultShown != null) {
                    // read viewModel.isResultShown.get()
                    viewModelIsResultShownGet = viewModelIsResultShown.get();
                }
                // The branch records its outcome only in higher bits of the local copy;
                // mDirtyFlags is not changed. A false or missing value gives INVISIBLE, which
                // hides the panel while it keeps its layout space.
                if((dirtyFlags & 0x19L) != 0) {
                    if(viewModelIsResultShownGet) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                // read viewModel.isResultShown.get() ? View.VISIBLE : View.INVISIBLE
                viewModelIsResultShownVisibility = viewModelIsResultShownGet ? View.VISIBLE : View.INVISIBLE;
            }
            // 0x1a is 0x10 | 0x8 | 0x2, so only a change of isNormalLayout, a new view model or
            // full invalidation reaches this block.
            if ((dirtyFlags & 0x1aL) != 0) {
                ObservableBoolean viewModelIsNormalLayout = null;
                boolean viewModelIsNormalLayoutGet = false;
                if (viewModel != null) {
                    // read viewModel.isNormalLayout
                    viewModelIsNormalLayout = viewModel.isNormalLayout;
                }
                updateRegistration(1, viewModelIsNormalLayout);

                if (viewModelIsNormalLayout != null) {
                    // read viewModel.isNormalLayout.get()
                    viewModelIsNormalLayoutGet = viewModelIsNormalLayout.get();
                }
                if((dirtyFlags & 0x1aL) != 0) {
                    if(viewModelIsNormalLayoutGet) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }

                // read viewModel.isNormalLayout.get() ? View.VISIBLE : View.INVISIBLE
                viewModelIsNormalLayoutVisibility = viewModelIsNormalLayoutGet ? View.VISIBLE : View.INVISIBLE;
            }
            // 0x1c is 0x10 | 0x8 | 0x4, the mask for isHeaderVisible and leftLayout.
            if ((dirtyFlags & 0x1cL) != 0) {
                ObservableBoolean viewModelIsHeaderVisible = null;
                boolean viewModelIsHeaderVisibleGet = false;
                if (viewModel != null) {
                    // read viewModel.isHeaderVisible
                    viewModelIsHeaderVisible = viewModel.isHeaderVisible;
                }
                updateRegistration(2, viewModelIsHeaderVisible);

                if (viewModelIsHeaderVisible != null) {
                    // read viewModel.isHeaderVisible.get()
                    viewModelIsHeaderVisibleGet = viewModelIsHeaderVisible.get();
                }
                if((dirtyFlags & 0x1cL) != 0) {
                    if(viewModelIsHeaderVisibleGet) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }

                // read viewModel.isHeaderVisible.get() ? View.VISIBLE : View.INVISIBLE
                viewModelIsHeaderVisibleVisibility = viewModelIsHeaderVisibleGet ? View.VISIBLE : View.INVISIBLE;
            }
        }
        // Each view update repeats its read block's mask, so a panel is set only when its
        // visibility was just computed.
        if ((dirtyFlags & 0x1aL) != 0) {
            this.topLayout.setVisibility(viewModelIsNormalLayoutVisibility);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            this.leftLayout.setVisibility(viewModelIsHeaderVisibleVisibility);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.rightLayout.setVisibility(viewModelIsResultShownVisibility);
        }
    }
}
