/*
 * Binds a toggle panel to one ObservableBoolean, switching four values between on and off
 * resources: the action button's background and text color, the action text's string and the
 * title's text color. setVisibleState registers the observable in field slot 0 and sets dirty bit
 * 0x1, and invalidateAll sets bit 0x2. Either bit makes executeBindings recompute all four values.
 * Change callbacks pass through onFieldChange, which sends slot 0 to onVisibleStateChanged to set
 * bit 0x1 again.
 */
package app.databinding;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.appcompat.content.res.AppCompatResources;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.CircleTVImageView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ToggleButtonBinding extends ButtonPanelBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * The ids fill slots 4 to 12. Slots 1 to 3 have no id entry, so mapBindings finds those views
     * by their binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toggleContentLayout, 4);
        sViewsWithIds.put(R.id.toggleIconImage, 5);
        sViewsWithIds.put(R.id.toggleFirstLabel, 6);
        sViewsWithIds.put(R.id.toggleSecondLabel, 7);
        sViewsWithIds.put(R.id.toggleSideImage, 8);
        sViewsWithIds.put(R.id.toggleHeaderLayout, 9);
        sViewsWithIds.put(R.id.toggleBackgroundImage, 10);
        sViewsWithIds.put(R.id.toggleAvatarImage, 11);
        sViewsWithIds.put(R.id.toggleBadgeImage, 12);
    }

    private long mDirtyFlags = -1L;

    public ToggleButtonBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        boolean visibleStateC = false;
        Drawable drawableActionButtonAndroidDi = null;
        String visibleStateCPrimaryTe = null;
        ColorStateList visibleStateCActionButtonC = null;
        int intValue0 = 0;
        // Copying and clearing the flags under the lock means a change that arrives during the
        // pass sets a fresh bit and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        ObservableBoolean visibleState = this.visibleState;
        long longValue0 = dirtyFlags & 3L;
        if (longValue0 != 0) {
            // A null observable reads as false, so the off resources are used.
            if (visibleState != null) {
                visibleStateC = visibleState.get();
            }
            if (longValue0 != 0) {
                if (visibleStateC) {
                    // Records the chosen branch in bits above 0x2 of the local copy; the apply
                    // step below tests only the low two bits.
                    dirtyFlags |= 0x8L | 0x20L | 0x80L | 0x200L;
                }
                else {
                    dirtyFlags |= 0x4L | 0x10L | 0x40L | 0x100L;
                }
            }
            // For example, after invalidateAll with no observable set, dirtyFlags is 0x2 and 0x2 &
            // 3 is 2. visibleStateC stays false, so the background, the string and both colors
            // come from the off resources.
            drawableActionButtonAndroidDi = AppCompatResources.getDrawable(actionButton.getContext(), visibleStateC ? R.drawable.toggleButtonBackgroundOn : R.drawable.toggleButtonBackgroundOff);
            visibleStateCPrimaryTe = actionText.getResources().getString(visibleStateC ? R.string.toggleTextOn : R.string.toggleTextOff);
            intValue0 = ViewDataBinding.getColorFromResource(titleText, visibleStateC ? ResourceIds.toggleTextColorOn : ResourceIds.toggleTextColorOff);
            visibleStateCActionButtonC = AppCompatResources.getColorStateList(actionButton.getContext(), visibleStateC ? ResourceIds.toggleButtonTextColorOn : ResourceIds.toggleButtonTextColorOff);
        }
        // Views are updated only when bit 0x1 or 0x2 was set, so a pass with neither bit leaves
        // them unchanged.
        if ((dirtyFlags & 3L) != 0) {
            ViewBindingAdapter.setBackground(this.actionButton, drawableActionButtonAndroidDi);
            this.actionButton.setTextColor(visibleStateCActionButtonC);
            TextViewBindingAdapter.setText(this.actionText, visibleStateCPrimaryTe);
            this.titleText.setTextColor(intValue0);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the whole-binding bit, kept apart from the 0x1 variable bit; the & 3 test
            // catches both.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 61 is accepted; the cast throws ClassCastException if variable is not an
        // ObservableBoolean.
        if (61 == variableId) {
            setVisibleState((ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

        @Override
        public void setVisibleState(@Nullable ObservableBoolean VisibleState) {
        // Registering in slot 0 drops the listener on any earlier observable and listens to the
        // new one, so its changes reach onFieldChange.
        updateRegistration(0, VisibleState);
        this.visibleState = VisibleState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property 61 so listeners on this binding see the new observable, then schedules
        // a rebind.
        notifyPropertyChanged(61);
        super.requestRebind();
    }

    private boolean onVisibleStateChanged(ObservableBoolean VisibleState, int fieldId) {
        switch (fieldId) {
            // Only field id 0 is handled; any other id returns false and leaves the flags
            // unchanged.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            default: 
                return false;
        }
    }

    private ToggleButtonBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // The 1 reserves one observable slot, the one setVisibleState registers at index 0.
        super(bindingComponent, root, 1
            , (AutoConstraintLayout) bindings[9]
            , (TVCompatImageView) bindings[10]
            , (AutoConstraintLayout) bindings[0]
            , (TVCompatImageView) bindings[5]
            , (Button) bindings[3]
            , (TVCompatImageView) bindings[12]
            , (TVCompatTextView) bindings[2]
            , (TVCompatImageView) bindings[8]
            , (TVCompatTextView) bindings[1]
            , (TVCompatTextView) bindings[6]
            , (TVCompatTextView) bindings[7]
            , (AutoConstraintLayout) bindings[4]
            , (CircleTVImageView) bindings[11]
            );
        // Clears the mapping tags on these views, attaches the binding to root, then invalidateAll
        // schedules the first pass.
        this.actionButton.setTag(null);
        this.titleText.setTag(null);
        this.actionText.setTag(null);
        this.infoLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object variable, int bindingComponentIndex) {
        // Slot 0 holds the visible-state observable; any other slot is ignored.
        switch (localFieldId) {
            case 0: {
                return onVisibleStateChanged((ObservableBoolean) variable, bindingComponentIndex);
            }
            default: 
                return false;
        }
    }
}
