/*
 * Drives a seek bar from a progress view model. setViewModel stores the model and sets 0x2, and
 * the model's ObservableInt progress is watched at local field 0, setting 0x1 when it changes. 0x4
 * is the invalidate bit. executeBindings re-reads and re-registers the progress whenever any of
 * the three bits is set. It applies the bar's maximum of 10000 only on a full invalidate, so
 * progress values are on a 0–10000 scale. Both views carry binding tags, so no id table is needed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.SeekBarBindingAdapter;

public class ProgressBarBinding2 extends ProgressBarBinding {
    private long dirtyFlags = -1L;

    private static final ViewDataBinding.IncludedLayouts includedLayouts   = null;

    /**
     * Null because the two mapped views are found through their binding tags rather than by id.
     */
    private static final SparseIntArray viewsWithIds    = null;

    public ProgressBarBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includedLayouts, viewsWithIds));
    }
    private ProgressBarBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves the single observer slot used for the progress value.
        super(bindingComponent, root, 1
            , (com.tencent.qqlivetv.widget.TVSeekBar) bindings[1]
            , (com.tencent.qqlivetv.uikit.widget.percent.PercentFrameLayout) bindings[0]
            );
        this.seekBar.setTag(null);
        this.percentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x4L;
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
                return onChangeViewModelProgress((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelProgress(androidx.databinding.ObservableInt ViewModelProgress, int fieldId) {
        // Field id 0 signals that the ObservableInt changed; other ids are ignored.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 107 is accepted; a wrong type throws ClassCastException and other ids return
        // false.
        if (107 == variableId) {
            setViewModel((com.tencent.qqlivetv.windowplayer.module.vmtx.progress.ProgressBarViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(com.tencent.qqlivetv.windowplayer.module.vmtx.progress.ProgressBarViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x2 is part of mask 0x7, so a new model makes the next pass move the listener to its
            // progress field.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(107);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.tencent.qqlivetv.windowplayer.module.vmtx.progress.ProgressBarViewModel ViewModel = viewModel;
        androidx.databinding.ObservableInt ViewModelProgress = null;
        int ViewModelProgressGet = 0;

        // 0x7 is progress change (0x1), model change (0x2) or invalidate (0x4). A null model or
        // null progress gives 0.
        if ((dirtyFlags & 0x7L) != 0) {


                if (ViewModel != null) {
                    // read ViewModel.progress
                    ViewModelProgress = ViewModel.getProgress();
                }
            // Moves the slot-0 listener from the previous model's progress to the current one, or
            // drops it when there is none.
            updateRegistration(0, ViewModelProgress);


                if (ViewModelProgress != null) {
                    // read ViewModel.progress.get()
                    ViewModelProgressGet = ViewModelProgress.get();
                }
        }
        // Runs only on a full invalidate, before progress is applied, because a ProgressBar clamps
        // progress to its current maximum. With the default maximum of 100, a progress of 5000
        // would be stored as 100.
        if ((dirtyFlags & 0x4L) != 0) {

            this.seekBar.setMax(10000);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            SeekBarBindingAdapter.setProgress(this.seekBar, ViewModelProgressGet);
        }
    }
}
