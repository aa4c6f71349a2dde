/*
 * Binds four views of a card: a view model's image drawable to imageRight, its title-text string
 * to coverImage through ViewBindings.loadImage, an item's text to countText, and an observable
 * boolean to badgeImage's visibility. Three setters (view model, item, flag) each set one bit, and
 * four observable slots (title text, item, flag, image) each set one bit through onFieldChange.
 * executeBindings takes the bits and, for each view, checks a mask made of that view's own bits
 * plus the full-invalidation bit 0x20. Only the matching values are re-read and only the matching
 * views are touched.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class ViewLogoTextRectW526H180Binding extends LightAnimBinding {


    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 5 to 8 are found by id. Slots 1 to 4 are reached by their layout tags, and the
     * constructor clears those tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.Q, 5);
        sViewsWithIds.put(R.id.Rb, 6);
        sViewsWithIds.put(R.id.dd, 7);
        sViewsWithIds.put(R.id.Mh, 8);
    }
    @NonNull
    private final com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout rootLayout;

    /**
     * -1 sets every bit, so a pass is pending from construction onward.
     */
    private long dirtyBits = -1;
    public ViewLogoTextRectW526H180Binding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root at 0, four tagged views at 1 to 4, and four id-mapped views at 5 to 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ViewLogoTextRectW526H180Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable slots, local ids 0 to 3, matching the cases in
        // onFieldChange.
        super(bindingComponent, root, 4
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[5]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[1]
            , (com.tencent.qqlivetv.widget.LightAnimView) bindings[6]
            , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[2]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[7]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[4]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[8]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[3]
            );
        this.imageRight.setTag(null);
        this.coverImage.setTag(null);
        this.rootLayout = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.badgeImage.setTag(null);
        this.countText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is in all four view masks (0x31, 0x38, 0x22, 0x24), so the first pass fills
                // every bound view.
                dirtyBits = 0x20L;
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
        // Ids 18, 21 and 83 route to the three setters; any other id returns false.
        if (18 == variableId) {
            setViewModel((app.cardstyle.TextStyleBase) variable);
        }
        else if (21 == variableId) {
            setItem((model.ButtonData) variable);
        }
        else if (83 == variableId) {
            setFlag((androidx.databinding.ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable app.cardstyle.TextStyleBase ImageViewModel) {
        this.imageViewModel = ImageViewModel;
        synchronized(this) {
            // Bit 0x10 is in both 0x31 and 0x38, so a new view model refreshes coverImage and
            // imageRight but not countText or the badge.
            dirtyBits |= 0x10L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public void setItem(@Nullable model.ButtonData Item) {
        // The registration comes before the store, so later changes on this item arrive as local
        // id 1 and set bit 0x2. Passing null drops the listener from the previous item.
        updateRegistration(1, Item);
        this.logoInfo = Item;
        synchronized(this) {
            dirtyBits |= 0x2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    public void setFlag(@Nullable androidx.databinding.ObservableBoolean Flag) {
        // Changes on the flag arrive as local id 2 and set bit 0x4, which drives only the badge's
        // visibility.
        updateRegistration(2, Flag);
        this.playingFlag = Flag;
        synchronized(this) {
            dirtyBits |= 0x4L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeImageViewModelTitleText((com.tencent.qqlivetv.arch.css.field.CssObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeItem((model.ButtonData) object, fieldId);
            case 2 :
                return onChangeFlag((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeImageViewModelImageDrawable((com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable) object, fieldId);
        }
        return false;
    }
    private boolean onChangeImageViewModelTitleText(com.tencent.qqlivetv.arch.css.field.CssObservableField<java.lang.String> ImageViewModelTitleText, int fieldId) {
        switch (fieldId) {
            // In each onChange handler, only field id 0, a change of the whole observable, sets a
            // bit and returns true; other field ids request no rebind.
            case 0: {
                synchronized(this) {
                    dirtyBits |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeItem(model.ButtonData Item, int fieldId) {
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
    private boolean onChangeFlag(androidx.databinding.ObservableBoolean Flag, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyBits |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeImageViewModelImageDrawable(com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable ImageViewModelImageDrawable, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyBits |= 0x8L;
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
        app.cardstyle.TextStyleBase viewModel = this.imageViewModel;
        model.ButtonData item = this.logoInfo;
        androidx.databinding.ObservableBoolean flag = this.playingFlag;
        androidx.databinding.ObservableField<?> viewModelImage = null;
        androidx.databinding.ObservableField<?> viewModelTitleText = null;
        java.lang.String itemGetText = null;
        boolean flagGet = false;
        int flagGetVISIBLEGONE = 0;
        java.lang.String viewModelTitleTextGet = null;
        android.graphics.drawable.Drawable viewModelImageGet = null;

        if ((dirtyFlags & 0x3fL) != 0) {
            // 0x31 is title text (0x1), view model (0x10) or full pass (0x20).
            if ((dirtyFlags & 0x31L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.titleText
                            viewModelTitleText = viewModel.titleText;
                        }
                        // Registering on every such pass keeps local id 0 on the current view
                        // model's title field; a null view model registers nothing.
                        updateRegistration(0, viewModelTitleText);


                        if (viewModelTitleText != null) {
                            // read viewModel.titleText.get()
                            viewModelTitleTextGet = (java.lang.String) viewModelTitleText.get();
                        }
            }
            // 0x38 is image (0x8), view model (0x10) or full pass (0x20), so a title change alone
            // skips this block.
            if ((dirtyFlags & 0x38L) != 0) {


                        if (viewModel != null) {
                            // read viewModel.image
                            viewModelImage = viewModel.image;
                        }
                        updateRegistration(3, viewModelImage);


                        if (viewModelImage != null) {
                            // read viewModel.image.get()
                            viewModelImageGet = (android.graphics.drawable.Drawable) viewModelImage.get();
                        }
            }
            // 0x22 is item (0x2) or full pass (0x20); a null item leaves countText with null text.
            if ((dirtyFlags & 0x22L) != 0) {
                        if (item != null) {
                            // read item.getText()
                            itemGetText = item.getText();
                        }
            }
            // 0x24 is flag (0x4) or full pass (0x20). A null flag leaves flagGet false, which
            // hides the badge.
            if ((dirtyFlags & 0x24L) != 0) {
                        if (flag != null) {
                            // read flag.get()
                            flagGet = flag.get();
                        }
                if((dirtyFlags & 0x24L) != 0) {
                    if(flagGet) {
                            // Bits 0x80 and 0x40 record which branch was taken, only in the local
                            // copy; the view update below tests 0x24.
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                // read flag.get() ? VISIBLE : GONE
                flagGetVISIBLEGONE = ((flagGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        if ((dirtyFlags & 0x38L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imageRight, viewModelImageGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // The title-text string, not a drawable, is handed to loadImage for coverImage; a null
            // view model passes null.
            app.ui.ViewBindings.loadImage(this.coverImage, viewModelTitleTextGet);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            app.ui.ViewBindings.setVisibility(this.badgeImage, flagGetVISIBLEGONE);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countText, itemGetText);
        }
    }

    /* flag mapping
        flag 0 (0x1L): viewModel.titleText
        flag 1 (0x2L): item
        flag 2 (0x4L): flag
        flag 3 (0x8L): viewModel.image
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
        flag 6 (0x40L): flag.get() ? View.VISIBLE : View.GONE
        flag 7 (0x80L): flag.get() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
