/*
 * Binds a search panel whose visibility follows two ObservableBooleans on the
 * LeftNavSearchViewModel presenter, showResultEmpty and showSuggest. setPresenter and the two
 * change callbacks set dirty bits. executeBindings then copies the presenter into a local,
 * re-registers both observables and turns their values into visibility for three layouts. The bits
 * are 0x1 (showResultEmpty changed), 0x2 (showSuggest changed), 0x4 (presenter replaced) and 0x8
 * (full invalidation); the masks 0xd, 0xe and 0xf decide which views need work. Each layout is set
 * to VISIBLE or INVISIBLE, never GONE.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;

import app.search.LeftNavSearchViewModel;

import com.lanvenex.video.R;

public class FlagStateBindingImpl extends FocusLayoutBinding2 {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the KEYBOARD view is found by id, in slot 4; slots 0 to 3 come from tags that the
        // constructor clears, giving mapBindings 5 slots.
        sViewsWithIds.put(R.id.KEYBOARD, 4);
    }

    public FlagStateBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FlagStateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 reserves registration slot 0 for showResultEmpty and slot 1 for
        // showSuggest, matching the indexes used with updateRegistration and onFieldChange.
        super(bindingComponent, root, 2
            , (com.tencent.qqlivetv.widget.autolayout.FocusSpecifiedAutoConstraintLayout) bindings[0]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[1]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[4]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[2]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[3]
            );
        // Clears the marker tags mapBindings matched, so these views stop carrying binding
        // markers.
        this.focusRootLayout.setTag(null);
        this.layout1.setTag(null);
        this.layout3.setTag(null);
        this.layout4.setTag(null);
        setRootTag(root);
        // rebind
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and reset under the lock. A change that arrives during this pass sets
        // fresh bits and schedules another pass, so it is not lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // layout1 is hidden while either flag is set
        boolean eitherFlagSet = true;
        // Each of these locals reaches setVisibility only when its own mask is dirty, and in that
        // case it has been computed, so the 0 defaults are never applied.
        int layout1ViewVISIBLEVISIBLEGONE = 0;
        int layout3ViewVISIBLEGONEVISIBLE = 0;
        int layout4ViewVISIBLEGONEVISIBL = 0;
        // localize variables for thread safety
        LeftNavSearchViewModel presenter = mPresenter;
        ObservableBoolean presenterSecondFirst = null;
        boolean presenterSecondFirstJavaLangObjectNull = false;
        ObservableBoolean presenterFirst = null;
        boolean presenterFirstFirst = false;

        if ((dirtyFlags & 0xfL) != 0) {

            if ((dirtyFlags & 0xdL) != 0) {

                    // A null presenter leaves the observable null. updateRegistration then drops
                    // slot 0's registration, and the flag reads as false.
                    if (presenter != null) {
                        presenterSecondFirst = presenter.showResultEmpty;
                    }
                    updateRegistration(0, presenterSecondFirst);

                    if (presenterSecondFirst != null) {
                        presenterSecondFirstJavaLangObjectNull = presenterSecondFirst.get();
                    }
                if((dirtyFlags & 0xdL) != 0) {
                    if(presenterSecondFirstJavaLangObjectNull) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // Empty-result layout: true gives VISIBLE, false gives INVISIBLE.
                    if (!presenterSecondFirstJavaLangObjectNull) {
                        layout4ViewVISIBLEGONEVISIBL = View.INVISIBLE;
                    } else {
                        layout4ViewVISIBLEGONEVISIBL = View.VISIBLE;
                    }
            }

                // showSuggest is read for any dirty bit, not just those in 0xe, because layout1
                // below needs its value even when only showResultEmpty changed.
                if (presenter != null) {
                    presenterFirst = presenter.showSuggest;
                }
                updateRegistration(1, presenterFirst);

                if (presenterFirst != null) {
                    presenterFirstFirst = presenterFirst.get();
                }
            if((dirtyFlags & 0xeL) != 0) {
                if(presenterFirstFirst) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            // Bit 0x100 records that showSuggest is false, which means layout1 must also consult
            // showResultEmpty.
            if((dirtyFlags & 0xfL) != 0) {
                if(presenterFirstFirst) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


            if ((dirtyFlags & 0xeL) != 0) {
                if (!presenterFirstFirst) {
                    layout3ViewVISIBLEGONEVISIBLE = View.INVISIBLE;
                } else {
                    layout3ViewVISIBLEGONEVISIBLE = View.VISIBLE;
                }
            }
        }
        // Fetches showResultEmpty when the 0xd block skipped it. Example: flags 0x2 with
        // showSuggest now false skip that block and set 0x100; showResultEmpty reads true, so
        // eitherFlagSet becomes true and layout1 goes INVISIBLE. Without this step the default
        // false would be used.
        if ((dirtyFlags & 0x100L) != 0) {

                if (presenter != null) {
                    presenterSecondFirst = presenter.showResultEmpty;
                }
                updateRegistration(0, presenterSecondFirst);

                if (presenterSecondFirst != null) {
                    presenterSecondFirstJavaLangObjectNull = presenterSecondFirst.get();
                }
            if((dirtyFlags & 0xdL) != 0) {
                if(presenterSecondFirstJavaLangObjectNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        if ((dirtyFlags & 0xfL) != 0) {

                // eitherFlagSet stays true when showSuggest is true, and otherwise takes
                // showResultEmpty, which yields the OR of the two.
                if (!presenterFirstFirst) {
                    eitherFlagSet = presenterSecondFirstJavaLangObjectNull;
                }
            if((dirtyFlags & 0xfL) != 0) {
                if(eitherFlagSet) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


                // Worked case: after invalidateAll with a null presenter, both flags read false,
                // so layout1 is VISIBLE while layout3 and layout4 are INVISIBLE.
                if (eitherFlagSet) {
                    layout1ViewVISIBLEVISIBLEGONE = View.INVISIBLE;
                } else {
                    layout1ViewVISIBLEVISIBLEGONE = View.VISIBLE;
                }
        }
        // A view is touched only when a bit it depends on is dirty: layout3 ignores 0x1 and
        // layout4 ignores 0x2.
        if ((dirtyFlags & 0xfL) != 0) {

            this.layout1.setVisibility(layout1ViewVISIBLEVISIBLEGONE);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.layout3.setVisibility(layout3ViewVISIBLEGONEVISIBLE);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.layout4.setVisibility(layout4ViewVISIBLEGONEVISIBL);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 105 is the only variable this binding takes; any other id is left unset and yields
        // false.
        if (105 == variableId) {
            setPresenter((LeftNavSearchViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPresenter(LeftNavSearchViewModel Presenter) {
        // The presenter is stored before 0x4 is marked, so the next pass reads the new one.
        // notifyPropertyChanged(105) informs listeners on this binding, and requestRebind
        // schedules the pass.
        this.mPresenter = Presenter;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x8 lies inside all three masks, so a full invalidation re-reads both
            // observables and recomputes every layout.
            this.dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object object, int fieldId) {
        // The index is the registration slot given to updateRegistration: slot 0 is
        // showResultEmpty and slot 1 is showSuggest.
        switch (index) {
            case 0 :
                return onVisibleChanged((ObservableBoolean) object, fieldId);
            case 1 :
                return onSecondFlagChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onSecondFlagChanged(ObservableBoolean presenterFirst, int fieldId) {
        // fieldId 0 is what ObservableBoolean reports when its value is set. Returning true makes
        // the framework request a rebind.
        switch (fieldId) {
            case 0 :
                {
                    synchronized(this) {
                            // Marks showSuggest dirty; layout3 and layout1 depend on it.
                            dirtyFlags |= 0x2L;
                    }
                    return true;
                }
        }
        return false;
    }
    private boolean onVisibleChanged(ObservableBoolean presenterSecondFirst, int fieldId) {
        switch (fieldId) {
            case 0 :
                {
                    synchronized(this) {
                            // Marks showResultEmpty dirty; layout4 and layout1 depend on it.
                            dirtyFlags |= 0x1L;
                    }
                    return true;
                }
        }
        return false;
    }
    // dirty flag
    private  long dirtyFlags = -1L;
}
