/*
 * Binds a view model's observable drawable to the first icon, and the main and secondary text of a
 * LogoTextViewInfo to two labels. Each setter stores its value, ORs one bit into dirtyBits,
 * notifies, and asks for a rebind. When the registered drawable field changes, onFieldChange
 * routes to onChangeImage, which sets bit 0x1. executeBindings takes and clears the bits under the
 * lock, then refreshes only the views whose bits are set, so replacing the text source leaves the
 * icon alone.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class ViewHomeHistoryItemW408H120Binding extends LogoTextBinding5 {


    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 4 and 5 are found by id. Slots 1 to 3 are not listed and are reached through their
     * layout tags, which the constructor clears afterwards.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.Wc, 4);
        sViewsWithIds.put(R.id.A5, 5);
    }
    @NonNull
    private final com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout rootLayout;

    /**
     * -1 sets every bit, so a pending pass is reported until the first executeBindings clears it.
     */
    private long dirtyBits = -1;
    public ViewHomeHistoryItemW408H120Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ViewHomeHistoryItemW408H120Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots; local id 0 is used by updateRegistration for
        // the view model's image field.
        super(bindingComponent, root, 1
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[1]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[5]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[4]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[2]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[3]
            );
        this.iconFirst.setTag(null);
        this.labelFirst.setTag(null);
        this.rootLayout = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.labelSecond.setTag(null);
        setRootTag(root);
        // Queues the first full pass with flag 0x8, so every bound view is filled once even if no
        // setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-invalidation flag; it is part of both masks in executeBindings
                // (0xb and 0xc), so everything refreshes.
                dirtyBits = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyBits != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 18 goes to setViewModel and id 21 to setLogoTextViewInfo; any other id returns false,
        // telling the caller this layout has no such variable.
        if (18 == variableId) {
            setViewModel((app.cardstyle.DescriptionStyle) variable);
        }
        else if (21 == variableId) {
            setLogoTextViewInfo((com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLogoTextViewInfo(@Nullable com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo LogoTextViewInfo) {
        this.logoTextInfo = LogoTextViewInfo;
        synchronized(this) {
            // Bit 0x4 reaches only the 0xc mask in executeBindings. For example, 0x4 & 0xb is 0,
            // so the icon is skipped, while 0x4 & 0xc is nonzero, so both labels are re-read.
            dirtyBits |= 0x4L;
        }
        notifyPropertyChanged(21);
        // requestRebind schedules executeBindings; the dirty bit set first tells that pass what to
        // refresh.
        super.requestRebind();
    }
    public void setViewModel(@Nullable app.cardstyle.DescriptionStyle ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyBits |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeImage((com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable) object, fieldId);
        }
        return false;
    }
    private boolean onChangeImage(com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable Image, int fieldId) {
        // Only field id 0, which data binding sends for a change of the whole observable, marks
        // the image dirty. Other ids return false and cause no rebind.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyBits |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives mid-pass sets fresh
            // bits for another pass instead of being lost.
            dirtyFlags = dirtyBits;
            dirtyBits = 0;
        }
        app.cardstyle.ImageCard viewModel = this.viewModel;
        com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo logoTextViewInfo = this.logoTextInfo;
        java.lang.String logoTextViewInfoGetSecondaryText = null;
        android.graphics.drawable.Drawable imageGet = null;
        androidx.databinding.ObservableField<?> image = null;
        java.lang.String logoTextViewInfoGetMainText = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xb is 0x1, 0x2 and 0x8: the drawable changed, the view model was replaced, or a
            // full pass was requested.
            if ((dirtyFlags & 0xbL) != 0) {
                        if (viewModel != null) {
                            // read viewModel.image
                            image = viewModel.image;
                        }
                        // Runs even when image is null, so local id 0 always tracks the current
                        // view model's field and drops any earlier one.
                        updateRegistration(0, image);


                        if (image != null) {
                            // read viewModel.image.get()
                            imageGet = (android.graphics.drawable.Drawable) image.get();
                        }
            }
            if ((dirtyFlags & 0xcL) != 0) {
                    // A null info leaves both strings null, so the labels below are set to null
                    // text.
                    if (logoTextViewInfo != null) {
                        // read logoTextViewInfo.getSecondaryText()
                        logoTextViewInfoGetSecondaryText = logoTextViewInfo.getSecondaryText();
                        // read logoTextViewInfo.getMainText()
                        logoTextViewInfoGetMainText = logoTextViewInfo.getMainText();
                    }
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // With a null view model or image field, imageGet stays null and the icon's drawable
            // is cleared.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconFirst, imageGet);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelFirst, logoTextViewInfoGetMainText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelSecond, logoTextViewInfoGetSecondaryText);
        }
    }

    /* flag mapping
        flag 0 (0x1L): viewModel.image
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): logoTextViewInfo
        flag 3 (0x8L): null
    flag mapping end*/
}
