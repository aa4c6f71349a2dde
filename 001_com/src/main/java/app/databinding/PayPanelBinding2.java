/*
 * Binds a pay panel with several root views to a presenter given through setPresenter. The
 * presenter supplies two LiveData<Boolean> values, observed at local fields 0 and 1: pending
 * drives the visibility of panelLayout and buttonThree, and visible drives buttonSix. Setting the
 * presenter, or either value changing, sets a dirty bit. executeBindings then re-reads only the
 * affected values, re-registers on the current instances, and maps true to 0 (View.VISIBLE) and
 * false or null to 4 (View.INVISIBLE). Fifteen slots are mapped: slots 0 to 3 are tagged views and
 * the rest come from the id table.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class PayPanelBinding2 extends PayPanelBinding {
    /**
     * Read once per pass in executeBindings; a null presenter leaves every watched value null.
     */
    private com.tencent.qqlivetv.windowplayer.module.ui.presenter.PayPanelPresenter mPresenter;
    /**
     * Bits: 0x1 pending changed, 0x2 visible changed, 0x4 presenter set, 0x8 invalidate-all.
     * 0x10/0x20 and 0x40/0x80 only record the false or true branch in the local copy during a
     * pass.
     */
    private long dirtyFlags = -1L;

    private static final ViewDataBinding.IncludedLayouts includedLayouts   = null;

    private static final SparseIntArray viewsWithIds    = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.payOptionIcon, 4);
        viewsWithIds.put(R.id.payOptionBackground, 5);
        viewsWithIds.put(R.id.payOptionsContainer, 6);
        viewsWithIds.put(R.id.payQrCode, 7);
        viewsWithIds.put(R.id.payDividerTop, 8);
        viewsWithIds.put(R.id.payQrCodeFrame, 9);
        viewsWithIds.put(R.id.payDividerMiddle, 10);
        viewsWithIds.put(R.id.payBackground, 11);
        viewsWithIds.put(R.id.payDividerBottom, 12);
        viewsWithIds.put(R.id.payTips, 13);
        viewsWithIds.put(R.id.payHintText, 14);
    }

    public PayPanelBinding2(DataBindingComponent bindingComponent, View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 15, includedLayouts, viewsWithIds));
    }
    private PayPanelBinding2(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // roots[0] serves as the parent's root view; the 2 reserves the two observer slots used
        // for the LiveData fields.
        super(bindingComponent, roots[0], 2
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[1]
            , (com.lanvenex.video.hive.HiveView) bindings[11]
            , (com.lanvenex.video.hive.HiveView) bindings[4]
            , (com.lanvenex.video.hive.HiveView) bindings[0]
            , (com.lanvenex.video.hive.HiveView) bindings[9]
            , (com.lanvenex.video.hive.HiveView) bindings[7]
            , (com.lanvenex.video.hive.HiveView) bindings[2]
            , (com.lanvenex.video.hive.HiveView) bindings[5]
            , (com.lanvenex.video.hive.HiveView) bindings[13]
            , (com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout) bindings[6]
            , (com.tencent.qqlivetv.uikit.widget.TVLoadingView) bindings[3]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[14]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[12]
            );
        this.panelLayout.setTag(null);
        this.buttonThree.setTag(null);
        this.buttonSix.setTag(null);
        this.loadingView.setTag(null);
        // Tags every root view, so the binding can be found from any of them.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies in both masks 0xd and 0xe, so a full invalidate refreshes both
                // visibility groups.
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The slot numbers must match the updateLiveDataRegistration calls in
                // executeBindings: 0 is pending and 1 is visible.
                return onChangePresenterPendingLiveData((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangePresenterVisibleLiveData((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePresenterPendingLiveData(androidx.lifecycle.LiveData<java.lang.Boolean> PresenterPendingLiveData, int fieldId) {
        switch (fieldId) {
            // A LiveData change arrives with field id 0; any other id is ignored and no rebind
            // happens.
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePresenterVisibleLiveData(androidx.lifecycle.MutableLiveData<java.lang.Boolean> PresenterVisibleLiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 80 is accepted; other ids return false, and an object that is not a presenter
        // throws ClassCastException.
        if (80 == variableId) {
            setPresenter((com.tencent.qqlivetv.windowplayer.module.ui.presenter.PayPanelPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(com.tencent.qqlivetv.windowplayer.module.ui.presenter.PayPanelPresenter Presenter) {
        // Bit 0x4 is in both masks, so a new presenter causes both LiveData values to be fetched
        // again and both observers to move to them.
        this.mPresenter = Presenter;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(80);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags under the lock keeps changes that arrive during the
            // pass for the next rebind.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.Boolean PresenterPendingLiveDataGetValue = null;
        int PresenterPendingLiveDataGetValuePanelLayoutQqpayLayoutInt0Int4 = 0;
        androidx.lifecycle.LiveData<java.lang.Boolean> PresenterPendingLiveData = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> PresenterVisibleLiveData = null;
        java.lang.Boolean PresenterVisibleLiveDataGetValue = null;
        int PresenterVisibleLiveDataGetValueVipLayoutInt0Int4 = 0;
        boolean PresenterPendingLiveDataGetValueJavaLangObjectNull = false;
        boolean PresenterVisibleLiveDataGetValueJavaLangObjectNull = false;

        com.tencent.qqlivetv.windowplayer.module.ui.presenter.PayPanelPresenter Presenter = mPresenter;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is pending change (0x1), presenter (0x4) or invalidate (0x8); a change to
            // visible alone (0x2) skips this branch.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (Presenter != null) {
                        // read Presenter.pendingLiveData
                        PresenterPendingLiveData = Presenter.getPendingLiveData();
                    }
                // Observation through this call takes effect only once a lifecycle owner has been
                // set on the binding; a null LiveData just clears slot 0.
                updateLiveDataRegistration(0, PresenterPendingLiveData);


                    if (PresenterPendingLiveData != null) {
                        // read Presenter.pendingLiveData.getValue()
                        PresenterPendingLiveDataGetValue = PresenterPendingLiveData.getValue();
                    }


                    // read safeUnbox(Presenter.pendingLiveData.getValue())
                    PresenterPendingLiveDataGetValueJavaLangObjectNull = safeUnbox(PresenterPendingLiveDataGetValue);
                // safeUnbox turns a null value into false, so a missing presenter or an unset
                // value hides the views.
                if((dirtyFlags & 0xdL) != 0) {
                    if(PresenterPendingLiveDataGetValueJavaLangObjectNull) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // read safeUnbox(Presenter.pendingLiveData.getValue())?(0):(4)
                    PresenterPendingLiveDataGetValuePanelLayoutQqpayLayoutInt0Int4 = ((PresenterPendingLiveDataGetValueJavaLangObjectNull) ? (0) : (4));
            }
            // 0xe is visible change (0x2), presenter (0x4) or invalidate (0x8).
            if ((dirtyFlags & 0xeL) != 0) {

                    if (Presenter != null) {
                        // read Presenter.visibleLiveData
                        PresenterVisibleLiveData = Presenter.getVisibleLiveData();
                    }
                // Registers slot 1 on the current visible LiveData, replacing any listener on an
                // earlier instance.
                updateLiveDataRegistration(1, PresenterVisibleLiveData);


                    if (PresenterVisibleLiveData != null) {
                        // read Presenter.visibleLiveData.getValue()
                        PresenterVisibleLiveDataGetValue = PresenterVisibleLiveData.getValue();
                    }


                    // read safeUnbox(Presenter.visibleLiveData.getValue())
                    PresenterVisibleLiveDataGetValueJavaLangObjectNull = safeUnbox(PresenterVisibleLiveDataGetValue);
                if((dirtyFlags & 0xeL) != 0) {
                    if(PresenterVisibleLiveDataGetValueJavaLangObjectNull) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                    // read safeUnbox(Presenter.visibleLiveData.getValue())?(0):(4)
                    PresenterVisibleLiveDataGetValueVipLayoutInt0Int4 = ((PresenterVisibleLiveDataGetValueJavaLangObjectNull) ? (0) : (4));
            }
        }
        // Example: after setPresenter with pending true and visible never set, the flags are 0x4,
        // so both branches run. panelLayout and buttonThree get 0 (View.VISIBLE) and buttonSix
        // gets 4 (View.INVISIBLE).
        if ((dirtyFlags & 0xdL) != 0) {

            this.panelLayout.setVisibility(PresenterPendingLiveDataGetValuePanelLayoutQqpayLayoutInt0Int4);
            this.buttonThree.setVisibility(PresenterPendingLiveDataGetValuePanelLayoutQqpayLayoutInt0Int4);
        }
        // If only visible changed (flags 0x2), 0x2 & 0xd is 0, so panelLayout and buttonThree keep
        // their current visibility.
        if ((dirtyFlags & 0xeL) != 0) {

            this.buttonSix.setVisibility(PresenterVisibleLiveDataGetValueVipLayoutInt0Int4);
        }
    }
}
