/*
 * Binds the drawable of a view model's image field to imageTwo, one of five image views that live
 * in the LogoImageBinding parent. The root is an AbsoluteLayout. Two observable slots are
 * declared: local id 0 goes to onChangeItem and sets bit 0x1, and local id 1 goes to
 * onChangeDrawable and sets bit 0x2. setViewModel sets 0x4 and requests a rebind. executeBindings
 * acts only when the 0xe mask matches, and then re-registers the image field and pushes its
 * drawable.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class ViewLogoTextCircleW56H56Binding extends LogoImageBinding {


    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 2 to 5 are found by id; slot 1 is reached by its layout tag and slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.Q, 2);
        sViewsWithIds.put(R.id.Wc, 3);
        sViewsWithIds.put(R.id.A5, 4);
        sViewsWithIds.put(R.id.Pf, 5);
    }
    @NonNull
    private final android.widget.AbsoluteLayout rootLayout;

    private long dirtyBits = -1;
    public ViewLogoTextCircleW56H56Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 covers the root at slot 0, the tagged view at slot 1, and the four id-mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ViewLogoTextCircleW56H56Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the count of observable slots, matching the two cases in onFieldChange.
        super(bindingComponent, root, 2
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[2]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[1]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[4]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[3]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[5]
            );
        // Clearing the tags on imageTwo and the root removes the layout markers used to find them;
        // setRootTag then stores this binding on the root.
        this.imageTwo.setTag(null);
        this.rootLayout = (android.widget.AbsoluteLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-invalidation flag and is part of mask 0xe, so the first pass
                // sets imageTwo's drawable.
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
        // Id 18 sets the view model and id 21 sets the logo info; any other id returns false.
        if (18 == variableId) {
            setViewModel((app.cardstyle.TextStyleBase) variable);
        }
        else if (21 == variableId) {
            setLogoInfo((model.ButtonData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLogoInfo(@Nullable model.ButtonData logoInfo) {
        // Only stores the value. It sets no dirty bit and requests no rebind, and executeBindings
        // does not read this field.
        this.logoInfo = logoInfo;
    }
    public void setViewModel(@Nullable app.cardstyle.TextStyleBase ImageViewModel) {
        this.imageViewModel = ImageViewModel;
        synchronized(this) {
            // Bit 0x4 is in mask 0xe, so the next pass re-reads image from the new view model.
            dirtyBits |= 0x4L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((model.ButtonData) object, fieldId);
            case 1 :
                return onChangeDrawable((com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable) object, fieldId);
        }
        return false;
    }
    /**
     * Bit 0x1 is outside mask 0xe, so a change reported here marks the binding pending, but the
     * next pass updates no view.
     */
    private boolean onChangeItem(model.ButtonData Item, int fieldId) {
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
    /**
     * Field id 0, a change of the whole field, sets 0x2. For example, 0x2 & 0xe is nonzero, so the
     * pass re-reads the drawable and sets it on imageTwo.
     */
    private boolean onChangeDrawable(com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable Drawable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyBits |= 0x2L;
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
            dirtyFlags = dirtyBits;
            dirtyBits = 0;
        }
        app.cardstyle.ImageCard viewModel = this.imageViewModel;
        androidx.databinding.ObservableField<?> image = null;
        android.graphics.drawable.Drawable imageGet = null;

        // 0xe is 0x2, 0x4 and 0x8: the drawable changed, the view model was replaced, or a full
        // pass was requested.
        if ((dirtyFlags & 0xeL) != 0) {
                    if (viewModel != null) {
                        // read imageViewModel.image
                        image = viewModel.image;
                    }
                    // Re-registering local id 1 on each such pass makes onChangeDrawable follow
                    // whichever image field the current view model holds; a null view model
                    // registers nothing.
                    updateRegistration(1, image);


                    if (image != null) {
                        // read imageViewModel.image.get()
                        imageGet = (android.graphics.drawable.Drawable) image.get();
                    }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imageTwo, imageGet);
        }
    }

    /* flag mapping
        flag 0 (0x1L): logoInfo
        flag 1 (0x2L): imageViewModel.image
        flag 2 (0x4L): imageViewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
