/*
 * Binds one card layout to an ImageCard view model and keeps a single image view in step with the
 * model's cover drawable. Setting the model through setVariable or setViewModel marks a dirty bit
 * and requests a rebind. executeBindings then takes and clears all dirty bits under the lock,
 * re-registers the listener on the model's cover field and pushes that field's current drawable
 * into the image. A change inside the observed field reaches onFieldChange, which sets its own bit
 * so that the next pass repeats the same read.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.ImageCard;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class DrawableBackgroundBinding extends GuidelineTextBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps view ids to slots 2 to 10 of the bindings array. Slots 0 and 1 have no entry here, so
     * mapBindings fills them from the views' binding tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.decor_image, 2);
        sViewsWithIds.put(R.id.first_image, 3);
        sViewsWithIds.put(R.id.first_text, 4);
        sViewsWithIds.put(R.id.second_image, 5);
        sViewsWithIds.put(R.id.third_image, 6);
        sViewsWithIds.put(R.id.second_text, 7);
        sViewsWithIds.put(R.id.fourth_image, 8);
        sViewsWithIds.put(R.id.third_text, 9);
        sViewsWithIds.put(R.id.guideline, 10);
    }

    /**
     * Dirty bits: 0x1 means the observed cover field changed, 0x2 means the view model was
     * replaced, and 0x4 means a full rebind was requested. Starting at -1 leaves every bit set
     * until the first binding pass.
     */
    private long mDirtyFlags = -1L;

    public DrawableBackgroundBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11
                , sIncludes, sViewsWithIds));
    }
    private DrawableBackgroundBinding(DataBindingComponent bindingComponent, View root, Object[] bindings
            ) {
        // The 1 is the number of observable slots this binding tracks; only slot 0, the cover
        // field, is ever registered.
        super(bindingComponent, root, 1
                , ((TVCompatImageView) bindings[2])
                , ((TVCompatImageView) bindings[1])
                , ((Guideline) bindings[10])
                , ((TVCompatTextView) bindings[7])
                , ((NetworkImageView) bindings[6])
                , ((NetworkImageView) bindings[8])
                , ((NetworkImageView) bindings[5])
                , ((NetworkImageView) bindings[3])
                , ((TVCompatTextView) bindings[9])
                , ((TVCompatTextView) bindings[4])
                , ((AutoConstraintLayout) bindings[0])
                );
        // Clears the binding tags that mapBindings used to find these views.
        this.bottomImage.setTag(null);
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 18 is accepted. Any other id leaves the binding untouched and returns false, so
        // the caller can tell the variable was not consumed.
        if (18 == variableId) {
            setViewModel((ImageCard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }
    
    public void setViewModel(ImageCard viewModel) {
        this.viewModel = viewModel;
        // The bit is set under the same lock that executeBindings uses to read and clear the
        // flags, so a change made during a pass is kept for the next one.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags in one locked step means anything dirtied while the
            // views are being updated sets fresh bits and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ImageCard viewModel = this.viewModel;
        ObservableField viewModelCover = null;
        Drawable viewModelCoverGetAndroidGraphicsDrawableDrawableNull = null;

        // 0x7 covers all three bits, so any change re-reads the whole chain: the model, then its
        // cover field, then that field's value.
        if ((dirtyFlags & 0x7L) != 0) {


                    if(viewModel != null) {
                        // read viewModel.coverDrawable
                        viewModelCover = viewModel.coverDrawable;
                    }
                    // Points slot 0 at the current cover field, or drops the listener when the
                    // model is null, so a replaced field stops triggering rebinds.
                    updateRegistration(0, viewModelCover);


                    if(viewModelCover != null) {
                        // read viewModel.coverDrawable.get()
                        viewModelCoverGetAndroidGraphicsDrawableDrawableNull = (Drawable) viewModelCover.get();
                    }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            // With a null model or field the drawable stays null, which clears the image.
            ImageViewBindingAdapter.setImageDrawable(this.bottomImage, viewModelCoverGetAndroidGraphicsDrawableDrawableNull);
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
            // Assigns 0x4 rather than OR-ing it in; because 0x4 lies inside the 0x7 mask, the next
            // pass still redoes everything.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIconDrawable((CssNetworkDrawable) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIconDrawable(CssNetworkDrawable IconDrawable, int fieldId) {
        // Field id 0 stands for a change to the whole observable. Any other id is ignored and no
        // rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
