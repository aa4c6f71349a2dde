/*
 * Binds an image-and-title item whose icon drawable and title string follow an observable focus
 * flag. setFocusState registers the flag as observed local field 1 and sets bit 0x2, later flag
 * changes set the same bit through onFieldChange, and invalidateAll sets bit 0x4. executeBindings
 * snapshots and clears the bits, and when 0x2 or 0x4 is present it reads the flag and writes the
 * matching drawable and string to the icon and title views. The text map enters through setText
 * and local field 0 but is not read during executeBindings.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.TVImageViewWithTags;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import androidx.appcompat.content.res.AppCompatResources;

public class ImageTextBinding extends TaggedPosterBinding {
    private androidx.databinding.ObservableMap text;
    private ObservableBoolean focusState;

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 3 and 4 come from this id table; the other three slots are located by mapBindings
        // from the layout's binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_image, 3);
        sViewsWithIds.put(R.id.overlay_image, 4);
    }
    private long mDirtyFlags;
    public ImageTextBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ImageTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 covers the text map (0) and the focus flag (1), the two cases
        // onFieldChange handles.
        super(bindingComponent, root, 2
                , (TVImageViewWithTags) bindings[3]
                , (TVCompatImageView) bindings[4]
                , (TVCompatImageView) bindings[2]
                , (AutoConstraintLayout) bindings[0]
                , (TVCompatTextView) bindings[1]
        );
        this.mDirtyFlags = -1L;
        this.iconImage.setTag(null);
        this.contentLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x4 is the invalidation bit; executeBindings tests it together with 0x2 through
                // mask 6.
                mDirtyFlags = 0x4L;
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
        // Id 92 goes to setText and 56 to setFocusState, and any other id returns false; a value
        // of the wrong type for either id throws ClassCastException at the cast.
        if (92 == variableId) {
            setText((androidx.databinding.ObservableMap) variable);
        }
        else if (56 == variableId) {
            setFocusState((ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setText(androidx.databinding.ObservableMap text) {
        this.text = text;
    }
    @Override
    public void setFocusState(ObservableBoolean focusState) {
        // Registering before assigning moves the listener from the previous flag to the new one
        // (or drops it for null), so a later set on this flag arrives in onFieldChange as local
        // field 1.
        updateRegistration(1, focusState);
        this.focusState = focusState;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each handler below acts only for fieldId 0, the id reported by a whole-object change
        // notification; any other id returns false and requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeText((androidx.databinding.ObservableMap) object, fieldId);
            case 1 :
                return onChangeFocusState((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeText(androidx.databinding.ObservableMap viewHolder, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFocusState(ObservableBoolean isFocused, int fieldId) {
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
        // Copying and zeroing the flags under the lock means a change that arrives during this
        // pass sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String focusStateDrawableTitle = null;
        boolean focusStateGet = false;

        ObservableBoolean focusState = this.focusState;
        Drawable focusStateGetViewIconDrawable = null;

        // Mask 6 is 0x2 | 0x4. After construction the flags are 0x4, and 0x4 & 6 = 4, so the views
        // are set even if no flag was ever supplied, in which case focusStateGet stays false.
        if ((dirtyFlags & 6) != 0) {

                if (focusState != null) {
                    focusStateGet = focusState.get();
                }if((dirtyFlags & 6) != 0) {
                    if(focusStateGet) {
                            dirtyFlags |= 0x10L;
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x20L;
                    }
                }
            // A null or false flag selects the normal icon and the normal title string; true
            // selects the focus icon and the focus title string.
            focusStateGetViewIconDrawable = AppCompatResources.getDrawable(this.iconImage.getContext(), focusStateGet ? R.drawable.icon_focus : R.drawable.icon_normal);
            focusStateDrawableTitle = focusStateGet
                    ? this.titleText.getResources().getString(R.string.share_card_title_focus)
                    : this.titleText.getResources().getString(R.string.share_card_title_normal);
        }
        // Views are written only under the same mask, so a change reported only by the text map
        // (bit 0x1, since 0x1 & 6 = 0) leaves both views untouched.
        if ((dirtyFlags & 6) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.iconImage, focusStateGetViewIconDrawable);
            TextViewBindingAdapter.setText(this.titleText, focusStateDrawableTitle);
        }
    }
}
