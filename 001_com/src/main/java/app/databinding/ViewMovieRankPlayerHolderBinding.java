/*
 * Binds the drawable of an ImageCard's image field to imageLeft. The ImageCard is held in this
 * class's own textViewModel field, while the image views, HiveView, root layout and text view
 * belong to the HiveCardBinding2 parent. setTextViewModel sets bit 0x2, and a change on the
 * registered image field sets bit 0x1 through onChangeTextViewModelImage. invalidateAll sets 0x4.
 * Because mask 0x7 covers all three bits, any of these events makes executeBindings re-register
 * the image field and push its drawable.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class ViewMovieRankPlayerHolderBinding extends HiveCardBinding2 {
    /**
     * Set through setTextViewModel and read once per pass into a local in executeBindings.
     */
    private app.cardstyle.ImageCard textViewModel;


    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 2 to 4 are found by id; slot 1 (imageLeft) is found by its layout tag and slot 0
        // is the root.
        sViewsWithIds.put(R.id.nb, 2);
        sViewsWithIds.put(R.id.Ia, 3);
        sViewsWithIds.put(R.id.Sj, 4);
    }

    private long dirtyBits = -1;
    public ViewMovieRankPlayerHolderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ViewMovieRankPlayerHolderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observable slots; local id 0 is the image field registered in
        // executeBindings.
        super(bindingComponent, root, 1
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[1]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[3]
            , (com.lanvenex.video.hive.HiveView) bindings[2]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[4]
            );
        // imageLeft and rootLayout are parent fields filled by the super call, so their tags can
        // be cleared right after it.
        this.imageLeft.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyBits = 0x4L;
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
        // Only id 18 is a variable here; every other id returns false.
        if (18 == variableId) {
            setTextViewModel((app.cardstyle.ImageCard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTextViewModel(@Nullable app.cardstyle.ImageCard TextViewModel) {
        this.textViewModel = TextViewModel;
        synchronized(this) {
            // Bit 0x2 makes the next pass re-read image from the new card and move the
            // registration to it.
            dirtyBits |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTextViewModelImage((com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTextViewModelImage(com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable TextViewModelImage, int fieldId) {
        switch (fieldId) {
            // Field id 0, a change of the whole field, sets 0x1; other field ids return false and
            // request no rebind.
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
            dirtyFlags = dirtyBits;
            dirtyBits = 0;
        }
        app.cardstyle.ImageCard textViewModel = this.textViewModel;
        androidx.databinding.ObservableField<?> textViewModelImage = null;
        android.graphics.drawable.Drawable textViewModelImageGet = null;

        // 0x7 is every flag this binding defines, so any dirty state leads to the same single
        // refresh.
        if ((dirtyFlags & 0x7L) != 0) {

                    if (textViewModel != null) {
                        // read textViewModel.image
                        textViewModelImage = textViewModel.image;
                    }
                    // Runs even when the field is null, so local id 0 never stays on a card that
                    // has been replaced.
                    updateRegistration(0, textViewModelImage);


                    if (textViewModelImage != null) {
                        // read textViewModel.image.get()
                        textViewModelImageGet = (android.graphics.drawable.Drawable) textViewModelImage.get();
                    }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // A null card or image field leaves the drawable null, which clears imageLeft.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imageLeft, textViewModelImageGet);
        }
    }

    /* flag mapping
        flag 0 (0x1L): textViewModel.image
        flag 1 (0x2L): textViewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
