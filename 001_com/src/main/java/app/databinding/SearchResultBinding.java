package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import app.search.LeftNavSearchViewModel;
import com.lanvenex.video.R;
import app.ui.ViewBindings;
import com.tencent.qqlivetv.search.LockFocusRecyclerView;
import com.tencent.qqlivetv.search.StoreLastValueObservableInt;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.autolayout.FocusSpecifiedAutoConstraintLayout;

/**
 * Drives visibility of the search result, hint, status icon and header views from the observable
 * fields of a LeftNavSearchViewModel.
 */
public class SearchResultBinding extends LoadingPanelBinding {
    private LeftNavSearchViewModel data;

    private static final IncludedLayouts INCLUDES = null;
    private static final SparseIntArray SPARSE_VIEWS = new SparseIntArray();

    static {
        SPARSE_VIEWS.put(R.id.searchResultList, 8);
        SPARSE_VIEWS.put(R.id.searchLoading, 9);
        SPARSE_VIEWS.put(R.id.searchMaskView, 10);
    }

    private long mDirtyFlags = -1L;

    public SearchResultBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, INCLUDES, SPARSE_VIEWS));
    }
    private SearchResultBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable fields tracked, matching local field ids 0 to 3 in
        // onFieldChange.
        super(bindingComponent, root, 4
                , (TVCompatView) bindings[10]
                , (TVCompatImageView) bindings[3]
                , (TVLoadingView) bindings[9]
                , (FocusSpecifiedAutoConstraintLayout) bindings[0]
                , (TVCompatTextView) bindings[7]
                , (TVCompatImageView) bindings[6]
                , (TVCompatImageView) bindings[2]
                , (LockFocusRecyclerView) bindings[8]
                , (TVCompatTextView) bindings[1]
                , (TVCompatTextView) bindings[5]
                , (TVCompatTextView) bindings[4]
                );
        this.iconView.setTag(null);
        this.panelLayout.setTag(null);
        this.titleView.setTag(null);
        this.leftIconView.setTag(null);
        this.rightIconView.setTag(null);
        this.firstTextView.setTag(null);
        this.secondTextView.setTag(null);
        this.thirdTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (105 == variableId) {
            setData((LeftNavSearchViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setData(LeftNavSearchViewModel Data) {
        this.data = Data;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids follow the updateRegistration calls: 0 searchState, 1 resultState, 2 flagTwo,
        // 3 flagOne.
        switch (localFieldId) {
            case 0 :
                return onChangeLastValue((StoreLastValueObservableInt) object, fieldId);
            case 1 :
                return onChangeValue((ObservableInt) object, fieldId);
            case 2 :
                return onChangeFlagTwo((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeFlagOne((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    // field id 0 stands for a change of the whole observable
    private boolean onChangeValue(ObservableInt ValueObs, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Registered as id 0 with data.searchState.
     */
    private boolean onChangeLastValue(StoreLastValueObservableInt LastValue, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFlagOne(ObservableBoolean FlagOne, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFlagTwo(ObservableBoolean FlagTwo, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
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
        LeftNavSearchViewModel data = this.data;
        ObservableBoolean flagOne = null;
        boolean searchStateMatch;
        int resultStateVisibility;
        int flagTwoVisibility;
        boolean flagOneValue;
        int flagOneVisibility;

        // 0x3f covers the four observable bits, data (0x10) and full invalidation (0x20); when
        // none is set every visibility keeps its default and no view is updated.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x39L) != 0) {
                ObservableInt searchState = null;
                if (data != null) {
                    searchState = data.focusState;
                }
                // Registering even a null observable drops the listener on the previous data's
                // field, so an old model cannot trigger rebinds.
                updateRegistration(0, searchState);
                // the search state matches when its value is 2
                searchStateMatch = (searchState != null ? searchState.get() : 0) == 2;
                dirtyFlags |= searchStateMatch ? 0x2000L : 0x1000L;
            } else {
                searchStateMatch = false;
            }
            if ((dirtyFlags & 0x32L) != 0) {
                ObservableInt resultState = null;
                if (data != null) {
                    resultState = data.titleState;
                }
                updateRegistration(1, resultState);
                // A null model or field counts as value 0, so resultState must be exactly 2 for
                // the result views to show.
                boolean resultStateMatch = (resultState != null ? resultState.get() : 0) == 2;
                dirtyFlags |= resultStateMatch ? 0x8000L : 0x4000L;
                resultStateVisibility = resultStateMatch ? View.VISIBLE : View.INVISIBLE;
            } else {
                resultStateVisibility = 0;
            }
            if ((dirtyFlags & 0x34L) != 0) {
                ObservableBoolean flagTwo = null;
                if (data != null) {
                    flagTwo = data.flagTwo;
                }
                updateRegistration(2, flagTwo);
                boolean flagTwoValue = flagTwo != null ? flagTwo.get() : false;
                dirtyFlags |= flagTwoValue ? 0x800L : 0x400L;
                flagTwoVisibility = flagTwoValue ? View.VISIBLE : View.INVISIBLE;
            } else {
                flagTwoVisibility = 0;
            }
            if ((dirtyFlags & 0x38L) != 0) {
                if (data != null) {
                    flagOne = data.flagOne;
                }
                updateRegistration(3, flagOne);
                flagOneValue = flagOne != null ? flagOne.get() : false;
                dirtyFlags |= flagOneValue ? 0x20000L : 0x10000L;
                // The header is inverted: flagOne true hides it, false or missing shows it.
                flagOneVisibility = flagOneValue ? View.INVISIBLE : View.VISIBLE;
            } else {
                flagOneVisibility = 0;
                flagOneValue = false;
            }
        } else {
            resultStateVisibility = 0;
            flagTwoVisibility = 0;
            flagOneVisibility = 0;
            searchStateMatch = false;
            flagOneValue = false;
        }

        boolean showIcon;
        // 0x2000 is set only when searchState equals 2, so flagOne is read a second time just for
        // the status icon decision.
        if ((dirtyFlags & 0x2000L) != 0) {
            if (data != null) {
                flagOne = data.flagOne;
            }
            updateRegistration(3, flagOne);
            if (flagOne != null) {
                flagOneValue = flagOne.get();
            }
            if ((dirtyFlags & 0x38L) != 0) {
                dirtyFlags |= flagOneValue ? 0x20000L : 0x10000L;
            }
            showIcon = !flagOneValue;
        } else {
            showIcon = false;
        }
        // showIcon holds only if searchState is 2 and flagOne is false; the icon-driving masks
        // include searchState and flagOne changes.
        if ((dirtyFlags & 0x39L) != 0) {
            if (!searchStateMatch) {
                showIcon = false;
            }
            dirtyFlags |= showIcon ? 0x80L : 0x40L;
        } else {
            showIcon = false;
        }

        boolean showIconWithData;
        if ((dirtyFlags & 0x80L) != 0) {
            // A null data counts as not empty, so the icon may still show once the state checks
            // pass.
            showIconWithData = !(data != null ? data.isEmptyData : false);
        } else {
            showIconWithData = false;
        }
        int statusIconVisibility;
        if ((dirtyFlags & 0x39L) != 0) {
            if (!showIcon) {
                showIconWithData = false;
            }
            dirtyFlags |= showIconWithData ? 0x200L : 0x100L;
            // With searchState 2, flagOne false and isEmptyData false the icon is VISIBLE; any
            // other combination is GONE.
            statusIconVisibility = showIconWithData ? View.VISIBLE : View.GONE;
        } else {
            statusIconVisibility = 0;
        }

        if ((dirtyFlags & 0x32L) != 0) {
            ViewBindings.setVisibility(this.iconView, resultStateVisibility);
            ViewBindings.setVisibility(this.secondTextView, resultStateVisibility);
            ViewBindings.setVisibility(this.thirdTextView, resultStateVisibility);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            this.titleView.setVisibility(flagTwoVisibility);
            this.leftIconView.setVisibility(flagTwoVisibility);
        }
        if ((dirtyFlags & 0x39L) != 0) {
            this.rightIconView.setVisibility(statusIconVisibility);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            this.firstTextView.setVisibility(flagOneVisibility);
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
                // 0x20 lies inside every mask in executeBindings, so this one bit rebinds all
                // views.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

}
