/*
 * Binds an ImageCard view model to a card layout and shows the drawable held in its coverDrawable
 * field on the badge image view. setViewModel stores the card without observing it.
 * executeBindings registers the coverDrawable ObservableField as observed slot 0, so a later set
 * on that field comes back through onChangeDrawable and triggers a new pass. The bits are 0x1 for
 * a changed drawable field, 0x2 for a new view model and 0x4 for a full invalidation.
 */
package app.databinding;

import android.view.View;

public class DradeLinBinding2 extends LightAnimCardBinding2 {
    /**
     * Not observed itself; only its coverDrawable field is watched.
     */
    private app.cardstyle.ImageCard viewModel;

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.lanvenex.video.R.id.cardNetworkImage, 2);
        sViewsWithIds.put(com.lanvenex.video.R.id.cardCompatView, 3);
        sViewsWithIds.put(com.lanvenex.video.R.id.cardFirstText, 4);
        sViewsWithIds.put(com.lanvenex.video.R.id.cardSecondText, 5);
        sViewsWithIds.put(com.lanvenex.video.R.id.cardLightAnim, 6);
    }

    private long dirtyFlags = -1L;

    public DradeLinBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DradeLinBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves the single observed slot, used for coverDrawable. The image view in slot
        // 1 is passed fifth to match the parent's parameters.
        super(bindingComponent, root, 1
            , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[2]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatView) bindings[3]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[4]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[5]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[1]
            , (com.tencent.qqlivetv.widget.LightAnimView) bindings[6]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            );
        this.badgeView.setTag(null);
        this.infoLayout.setTag(null);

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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 18 is the only variable accepted, and other ids return false. A value that is not an
        // ImageCard fails the cast.
        if (18 == variableId) {
            setViewModel((app.cardstyle.ImageCard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(app.cardstyle.ImageCard ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDrawable((com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 is handled. ObservableField.set notifies with that id, so setting a new
     * drawable marks bit 0x1.
     */
    private boolean onChangeDrawable(com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable Drawable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        app.cardstyle.ImageCard viewModel = this.viewModel;
        androidx.databinding.ObservableField<android.graphics.drawable.Drawable> viewModelCoverDrawable = null;
        android.graphics.drawable.Drawable viewModelCoverDrawableGet = null;

        // Any of the three bits reads the field again, so both a new view model and a changed
        // drawable reach the badge.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.coverDrawable
                    viewModelCoverDrawable = viewModel.coverDrawable;
                }
                // Registration is redone on each pass so the listener follows whichever field the
                // current view model holds. A null view model passes null here.
                updateRegistration(0, viewModelCoverDrawable);


                if (viewModelCoverDrawable != null) {
                    // read viewModel.coverDrawable.get()
                    viewModelCoverDrawableGet = viewModelCoverDrawable.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // With no view model, or an empty field, the drawable is null and is passed on as
            // null.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.badgeView, viewModelCoverDrawableGet);
        }
    }
}
