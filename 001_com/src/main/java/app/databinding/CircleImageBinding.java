/*
 * Binds a circle-avatar layout of seven mapped views to two variables: a text-color style and an
 * avatar info object. Setters and observable callbacks only OR bits into mDirtyFlags under the
 * instance lock and then ask for a rebind. executeBindings later swaps the mask to zero and pushes
 * values only to the views whose bits were set. The style's textColor and drawable observables are
 * registered as local fields 0 and 1, so their changes come back through onFieldChange. The
 * avatar's description fills both text views, and the constructor ends with invalidateAll so the
 * first pass applies every value.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.TextColorStyle;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.CircleImageViewInfo;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.css.field.CssObservableColor;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.CircleImageView;
import com.tencent.qqlivetv.widget.CircleTVImageView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class CircleImageBinding extends CircleAvatarBinding {

    public CircleImageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root into an array of 7 slots. Views carrying binding tags fill
        // their own slots, and the ids in sViewsWithIds fill slots 4, 5 and 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sNoCallback, sViewsWithIds));
    }
    private CircleImageBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the local field count, one slot each for the textColor observable (0) and the
        // drawable observable (1). The view arguments follow the base constructor's parameter
        // order, not slot order.
        super(bindingComponent, root, 2
            ,(CircleTVImageView) bindings[5]
            ,(CircleImageView) bindings[4]
            ,(TVCompatTextView) bindings[3]
            ,(TVCompatImageView) bindings[1]
            ,(TVCompatTextView) bindings[2]
            ,(NetworkImageView) bindings[6]
            );
        // Clearing these tags removes the markers mapBindings used to find the views, so the views
        // keep no binding data in their tags.
        this.nameText.setTag(null);
        this.subText.setTag(null);
        this.imageView.setTag(null);
        this.mboundView0 = (AutoConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag links the root view to this binding so the binding can later be found from
        // the view.
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the invalidateAll bit. Every mask tested in executeBindings (0x17, 0x15,
                // 0x16, 0x18) contains it, so one pass refreshes all three views.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one set by an observable callback whose
            // rebind has not run yet.
            return mDirtyFlags != 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only ids 18 and 21 are handled. Any other id returns false, telling the caller the
        // variable does not belong to this layout.
        if (18 == variableId) {
            setStyle((TextColorStyle) variable);
        }
        else if (21 == variableId) {
            setAvatarInfo((CircleImageViewInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStyle(TextColorStyle Style) {
        this.itemModel = Style;
        synchronized(this) {
            // 0x4 is part of both 0x15 and 0x16. A new style therefore rereads text color and
            // drawable, and re-registers both observables.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public void setAvatarInfo(CircleImageViewInfo AvatarInfo) {
        this.avatarInfo = AvatarInfo;
        synchronized(this) {
            // 0x8 is part of 0x18 only, so a new avatar info refreshes the two texts and leaves
            // color and background alone.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration. Returning true tells the base
        // class the change matters and a rebind is scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeItemModelTextColor((CssObservableColor) object, fieldId);
            case 1 :
                return onChangeItemModelIcon((CssNetworkDrawable) object, fieldId);
        }
        return false;
    }
    // field id 0 stands for a change of the whole observable
    private boolean onChangeItemModelTextColor(CssObservableColor ItemModelTextColor, int fieldId) {
        // Any other field id returns false and sets no bit, so it causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemModelIcon(CssNetworkDrawable ItemModelIcon, int fieldId) {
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
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs while views are being
            // updated sets bits for the next pass instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TextColorStyle itemModel = this.itemModel;
        ObservableField itemModelIcon = null;
        ObservableInt itemModelTextColor = null;
        CircleImageViewInfo avatarInfo = this.avatarInfo;
        Drawable itemModelIconGet = null;
        int itemModelTextColorGet = 0;
        java.lang.String avatarInfoDesc = null;

        // 0x17 is the union of the text-color mask 0x15 and the drawable mask 0x16. The avatar bit
        // 0x8 is left out because it needs no style reads.
        if ((dirtyFlags & 0x17L) != 0) {


            if ((dirtyFlags & 0x15L) != 0) {

                    if (itemModel != null) {
                        // read itemModel.textColor
                        itemModelTextColor = itemModel.textColor;
                    }
                    // This runs even with a null observable, so a registration left in slot 0 by
                    // an earlier style is dropped when the style or its field is gone.
                    updateRegistration(0, itemModelTextColor);


                    // With no style or no textColor the color stays 0, which Android applies as
                    // fully transparent.
                    if (itemModelTextColor != null) {
                        // read itemModel.textColor.get()
                        itemModelTextColorGet = itemModelTextColor.get();
                    }
            }
            if ((dirtyFlags & 0x16L) != 0) {

                    if (itemModel != null) {
                        // read itemModel.drawable
                        itemModelIcon = itemModel.drawable;
                    }
                    // Same re-registration rule as slot 0, here for the drawable observable in
                    // slot 1.
                    updateRegistration(1, itemModelIcon);


                    if (itemModelIcon != null) {
                        // read itemModel.drawable.get()
                        itemModelIconGet = (Drawable) itemModelIcon.get();
                    }
            }
        }
        // A null avatarInfo leaves the description null, and both texts are then set to null.
        if ((dirtyFlags & 0x18L) != 0) {

                if (avatarInfo != null) {
                    // read avatarInfo.getDesc()
                    avatarInfoDesc = avatarInfo.getDesc();
                }
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // nameText and subText both receive the same description string.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, avatarInfoDesc);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subText, avatarInfoDesc);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // Only nameText takes the style's color; subText is never colored by this binding.
            this.nameText.setTextColor(itemModelTextColorGet);
        }
        if ((dirtyFlags & 0x16L) != 0) {

            // A missing style or drawable passes null through to setBackground.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.imageView, itemModelIconGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemModel.textColor
        flag 1 (0x2L): itemModel.drawable
        flag 2 (0x4L): itemModel
        flag 3 (0x8L): avatarInfo
        flag 4 (0x10L): invalidateAll
    */
    private static final ViewDataBinding.IncludedLayouts sNoCallback =  null;

    private final AutoConstraintLayout mboundView0;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each layout id maps to the slot that the private constructor casts. For example,
        // R.id.circleImage goes to slot 4, which becomes the CircleImageView argument.
        sViewsWithIds. put(R.id.circleImage, 4);
        sViewsWithIds.put(R.id.iconImage, 5);
        sViewsWithIds.put(R.id.networkImage, 6);
    }
}
