/*
 * Controls the loading indicator of a player overlay and drives a child binding backed by a view
 * stub. setModel stores a ListModel and marks bit 2. executeBindings reads the model's showLoading
 * flag, registers it in observable slot 0 so its changes mark bit 1, and shows the loading view
 * only while the flag is true. invalidateAll marks bit 4. After each pass, if the stub has been
 * inflated, its own binding is executed too.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.AnimNetworkImageView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import model.ListModel;

public class PlayerOverlayBinding extends PlayerPanelBinding2 {
    /**
     * The model set through variable id 105; a null model leaves the loading view hidden.
     */
    private ListModel item;
    private long dirtyFlags;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled;
        if (105 == variableId) {
            setModel((ListModel) variable);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeVisible((ObservableBoolean) object, fieldId);
    }

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slot 1, the loading view, is not listed here and is found by its binding tag; slot 0 is
        // the root.
        viewIdMap.put(R.id.playerOverlayLayer, 2);
        viewIdMap.put(R.id.playerOverlayContent, 3);
        viewIdMap.put(R.id.playerOverlayImage, 4);
        viewIdMap.put(R.id.playerOverlayMask, 5);
        viewIdMap.put(R.id.playerOverlayPrimaryButton, 6);
        viewIdMap.put(R.id.playerOverlaySecondaryButton, 7);
        viewIdMap.put(R.id.playerOverlayAnimImage, 8);
        viewIdMap.put(R.id.playerOverlayText, 9);
        viewIdMap.put(R.id.playerOverlayMenu, 10);
        viewIdMap.put(R.id.playerOverlayBackground, 11);
        viewIdMap.put(R.id.playerOverlayTopList, 12);
        viewIdMap.put(R.id.playerOverlayBottomList, 13);
        viewIdMap.put(R.id.playerOverlayStub, 14);
    }

    public PlayerOverlayBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // Fifteen slots cover the root at 0, the tagged loading view at 1, and the mapped ids at 2
        // to 14.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 15, includes, viewIdMap));
    }

    private PlayerOverlayBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 1, (HiveView) bindings[11], (AutoConstraintLayout) bindings[3], new androidx.databinding.ViewStubProxy((ViewStub) bindings[14]), (TVCompatImageView) bindings[4], (HiveView) bindings[7], (HiveView) bindings[6], (AnimNetworkImageView) bindings[8], (TVLoadingView) bindings[1], (PlayerLayer) bindings[2], (HiveView) bindings[10], (HorizontalScrollGridView) bindings[13], (HorizontalScrollGridView) bindings[12], (AutoConstraintLayout) bindings[0], (TVCompatTextView) bindings[9], (TVCompatView) bindings[5]);
        this.dirtyFlags = -1L;
        // Linking the proxy to this binding lets the stub, once inflated, create its child binding
        // with the same component, so executeBindings can reach it through getBinding.
        this.extraBinding.setContainingBinding(this);
        // Clears the tags that mapBindings used to find the loading view and the control layout.
        this.loadingView.setTag(null);
        this.controlLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        boolean loading;
        long branchFlag;
        long dirty;
        synchronized (this) {
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ObservableBoolean showLoading = null;
        ListModel listModel = this.item;
        // Bits 1, 2 and 4 all lead to re-reading showLoading.
        long changed = dirty & 7;
        int visibility = 0;
        if (changed != 0) {
            if (listModel != null) {
                showLoading = listModel.showLoading;
            }
            // Re-points observable slot 0 at the current model's flag and drops any listener on a
            // previous one.
            updateRegistration(0, showLoading);
            if (showLoading != null) {
                loading = showLoading.get();
            } else {
                // A missing model or flag counts as not loading.
                loading = false;
            }
            if (changed != 0) {
                if (loading) {
                    branchFlag = 16;
                } else {
                    branchFlag = 8;
                }
                dirty |= branchFlag;
            }
            // the loading view is gone unless the item reports loading
            if (!loading) {
                // 8 is View.GONE; otherwise visibility stays 0, which is View.VISIBLE. For
                // example, showLoading true gives 0, while false or null gives 8.
                visibility = 8;
            }
        }
        if ((dirty & 7) != 0) {
            this.loadingView.setVisibility(visibility);
        }
        // getBinding stays null until the stub is inflated, so the child is bound only after that.
        if (this.extraBinding.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.extraBinding.getBinding());
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void setModel(ListModel listModel) {
        this.item = listModel;
        synchronized (this) {
            // Bit 2 marks a new model; notifyPropertyChanged(105) tells listeners of this binding
            // that the model variable changed.
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }

    private boolean onChangeVisible(ObservableBoolean observableBoolean, int fieldId) {
        // Field id 0 is the whole-value change that ObservableBoolean sends from set.
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }
}
