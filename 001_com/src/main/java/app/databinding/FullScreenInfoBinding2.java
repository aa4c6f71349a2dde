/*
 * Binds the full-screen info layout to a FullScreenInfoPresenter: four LiveData values from the
 * presenter (icon, curDalmeTra, rightTips, enterDalmeTra) drive the root view's background and
 * three text views. setPresenter or invalidateAll sets dirty bits and asks for a rebind, and each
 * LiveData emission arrives through onFieldChange, which sets that value's own bit.
 * executeBindings then takes and clears the bits under the lock, re-reads and re-registers only
 * the LiveData whose own bit, presenter bit or full-rebind bit is set, and writes only the
 * matching views. Local field slots 0 to 3 tie each LiveData registration to its onFieldChange
 * case.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.view.FullScreenInfoView;

public class FullScreenInfoBinding2 extends FullScreenInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 4 to 8 hold views found by ID; slots 0 to 3 are tagged views, with the root
        // FullScreenInfoView in slot 0.
        sViewsWithIds.put(com.lanvenex.video.R.id.full_screen_like, 4);
        sViewsWithIds.put(com.lanvenex.video.R.id.skip_end_delay_btn, 5);
        sViewsWithIds.put(com.lanvenex.video.R.id.seek_shuffle_recycler_view, 6);
        sViewsWithIds.put(com.lanvenex.video.R.id.full_screen_node, 7);
        sViewsWithIds.put(com.lanvenex.video.R.id.full_screen_model_tips, 8);
    }
    // views
    @NonNull
    private final FullScreenInfoView fullScreenView;

    public FullScreenInfoBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots, 0 to 8, cover the four tagged views and the five ID-mapped ones.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FullScreenInfoBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 reserves four local field slots, the ones numbered 0 to 3 in onFieldChange and
        // updateLiveDataRegistration.
        super(bindingComponent, root, 4
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[1]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[3]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[4]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[2]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatButton) bindings[5]
            , (com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView) bindings[7]
            , (com.lanvenex.video.hive.HiveView) bindings[8]
            , (com.lanvenex.video.widget.component.TextListView) bindings[6]
            );
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        // The root view is kept in a field of this class because executeBindings sets its
        // background.
        this.fullScreenView = (com.tencent.qqlivetv.windowplayer.module.ui.view.FullScreenInfoView) bindings[0];
        this.fullScreenView.setTag(null);
        this.tagText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 lies above the five mapped flags and stands for a full rebind; every mask
                // in executeBindings includes it, so the next pass re-reads all four LiveData
                // values.
                mDirtyFlags = 0x20L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 80 is the same id setPresenter passes to notifyPropertyChanged; any other id leaves the
        // binding untouched and returns false, so the caller can tell it was not applied.
        if (80 == variableId) {
            setPresenter((com.tencent.qqlivetv.windowplayer.module.ui.presenter.FullScreenInfoPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable com.tencent.qqlivetv.windowplayer.module.ui.presenter.FullScreenInfoPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // 0x10 is in all four read masks (0x31, 0x32, 0x34, 0x38), so a new presenter makes
            // the next pass fetch and re-register every LiveData, replacing the old presenter's
            // registrations.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(80);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings, so
        // these cases must stay in step with those calls; an unknown slot returns false and
        // requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangePresenterIcon((LiveData<Drawable>) object, fieldId);
            case 1 :
                return onChangePresenterCurDalmeTra((LiveData<CharSequence>) object, fieldId);
            case 2 :
                return onChangePresenterRightTips((LiveData<CharSequence>) object, fieldId);
            case 3 :
                return onChangePresenterEnterDalmeTra((LiveData<CharSequence>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePresenterIcon(LiveData<Drawable> presenterIcon, int fieldId) {
        // fieldId 0 means the whole value changed, which is how a LiveData emission is reported;
        // returning true lets the base binding schedule a rebind after bit 0x1 is set.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePresenterEnterDalmeTra(LiveData<CharSequence> presenterEnterDalmeTra, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePresenterRightTips(LiveData<CharSequence> presenterRightTips, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePresenterCurDalmeTra(LiveData<CharSequence> presenterCurDalmeTra, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and reset inside the lock, so a change that lands while the views
        // are being written sets fresh bits and brings another pass instead of being wiped unseen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.tencent.qqlivetv.windowplayer.module.ui.presenter.FullScreenInfoPresenter presenter = mPresenter;
        android.graphics.drawable.Drawable presenterIconGetValue = null;
        androidx.lifecycle.LiveData<android.graphics.drawable.Drawable> presenterIcon = null;
        java.lang.CharSequence presenterEnterDalmeTraGetValue = null;
        java.lang.CharSequence presenterCurDalmeTraGetValue = null;
        androidx.lifecycle.LiveData<java.lang.CharSequence> presenterEnterDalmeTra1 = null;
        androidx.lifecycle.LiveData<java.lang.CharSequence> presenterCurDalmeTra1 = null;
        java.lang.CharSequence presenterRightTipsGetValue = null;
        androidx.lifecycle.LiveData<java.lang.CharSequence> presenterRightTips1 = null;

        // 0x3f covers all six bits; when none is set every value stays null, and none of the view
        // branches below pass either.
        if ((dirtyFlags & 0x3fL) != 0) {


            // Example: an icon emission sets only 0x1, so this block and the background write run
            // while the three text blocks are skipped.
            if ((dirtyFlags & 0x31L) != 0) {

                    // A null presenter leaves presenterIcon null, which drops the registration in
                    // slot 0 and later clears the background.
                    if (presenter != null) {
                        // read presenter.getIcon()
                        presenterIcon = presenter.getIcon();
                    }
                    // Ties slot 0 to this LiveData so its emissions reach onFieldChange; LiveData
                    // is only observed once a LifecycleOwner has been set on the binding.
                    updateLiveDataRegistration(0, presenterIcon);


                    if (presenterIcon != null) {
                        // read presenter.getIcon().getValue()
                        presenterIconGetValue = presenterIcon.getValue();
                    }
            }
            // 0x32 is curDalmeTra's own bit plus the presenter and full-rebind bits; 0x34 and 0x38
            // follow the same pattern for slots 2 and 3.
            if ((dirtyFlags & 0x32L) != 0) {

                    if (presenter != null) {
                        // read presenter.getCurDalmeTra()
                        presenterCurDalmeTra1 = presenter.getCurDalmeTra();
                    }
                    updateLiveDataRegistration(1, presenterCurDalmeTra1);


                    if (presenterCurDalmeTra1 != null) {
                        // read presenter.getCurDalmeTra().getValue()
                        presenterCurDalmeTraGetValue = presenterCurDalmeTra1.getValue();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (presenter != null) {
                        // read presenter.getRightTips()
                        presenterRightTips1 = presenter.getRightTips();
                    }
                    updateLiveDataRegistration(2, presenterRightTips1);


                    if (presenterRightTips1 != null) {
                        // read presenter.getRightTips().getValue()
                        presenterRightTipsGetValue = presenterRightTips1.getValue();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (presenter != null) {
                        // read presenter.getEnterDalmeTra()
                        presenterEnterDalmeTra1 = presenter.getEnterDalmeTra();
                    }
                    updateLiveDataRegistration(3, presenterEnterDalmeTra1);


                    if (presenterEnterDalmeTra1 != null) {
                        // read presenter.getEnterDalmeTra().getValue()
                        presenterEnterDalmeTraGetValue = presenterEnterDalmeTra1.getValue();
                    }
            }
        }

        // Each view is written under the same mask that read its value, so a skipped read never
        // writes a null over text already shown.
        if ((dirtyFlags & 0x38L) != 0) {
            // enterDalmeTra feeds titleText and rightTips feeds subtitleText, so the field names
            // do not line up with the view names.
            TextViewBindingAdapter.setText(this.titleText, presenterEnterDalmeTraGetValue);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, presenterRightTipsGetValue);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // A null icon, whether from a missing presenter, LiveData or value, is passed on as a
            // null background.
            ViewBindingAdapter.setBackground(this.fullScreenView, presenterIconGetValue);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            TextViewBindingAdapter.setText(this.tagText, presenterCurDalmeTraGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): presenter.icon
        flag 1 (0x2L): presenter.curDalmeTra
        flag 2 (0x4L): presenter.rightTips
        flag 3 (0x8L): presenter.enterDalmeTra
        flag 4 (0x10L): presenter
    flag mapping end*/
}
