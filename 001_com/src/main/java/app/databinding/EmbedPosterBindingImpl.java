/*
 * Binds a poster layout's badge image to the cover drawable of an ImageCard view model. Setting
 * the view model marks bit 0x2, a change reported by the registered drawable field marks 0x1, and
 * invalidateAll sets 0x8; executeBindings acts when any of these is set, re-registers the field
 * and pushes its current drawable into badgeImage. The info setter only stores its argument in
 * posterInfo.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import app.cardstyle.ImageCard;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class EmbedPosterBindingImpl extends CirclePosterBinding2 {
    /**
     * Plain references kept by this subclass rather than fields of the base binding; only
     * viewModel is read when binding.
     */
    private ImageCard viewModel;
    private com.lanvenex.video.data.jce.tvVideoSuper.EmbedPosterViewInfo posterInfo;

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Eight views are found by resource id and put in slots 2 to 9; slot 0 is the root layout and
     * slot 1 the badge image, which are found by their binding tags.
     */
    private static final SparseIntArray sViewIdMap;
    static {
        sViewIdMap = new SparseIntArray();
        sViewIdMap.put(R.id.size_25, 2);
        sViewIdMap.put(R.id.size_27, 3);
        sViewIdMap.put(R.id.size_8, 4);
        sViewIdMap.put(R.id.size_29, 5);
        sViewIdMap.put(R.id.size_31, 6);
        sViewIdMap.put(R.id.tv_title, 7);
        sViewIdMap.put(R.id.size_content_gradient_middle, 8);
        sViewIdMap.put(R.id.tv_core_text2, 9);
    }
    @NonNull
    private final AutoConstraintLayout mboundView0;

    private long mDirtyFlags = -1L;

    public EmbedPosterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewIdMap));
    }
    private EmbedPosterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot is declared, used for the view model's cover-drawable field.
        super(bindingComponent, root, 1
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[8]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[4]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[1]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[5]
            , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[6]
            , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[2]
            , (com.tencent.qqlivetv.widget.CircleTVImageView) bindings[3]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[7]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[9]
            );
        this.badgeImage.setTag(null);
        this.mboundView0 = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is in the 0xb mask, so the first and every forced bind re-reads the
                // drawable.
                mDirtyFlags = 0x8L;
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
    public boolean setVariable(int variableId, @Nullable Object parentVariable) {

        boolean handled = false;
        // Ids 18 and 21 are accepted; id 21 routes to setInfo, which does not request a rebind.
        if (18 == variableId) {
            setViewModel((ImageCard) parentVariable);
            handled = true;
        }
        else if (21 == variableId) {
            setInfo((com.lanvenex.video.data.jce.tvVideoSuper.EmbedPosterViewInfo) parentVariable);
            handled = true;
        }
        return handled;
    }

    public void setViewModel(@Nullable ImageCard ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public void setInfo(@Nullable com.lanvenex.video.data.jce.tvVideoSuper.EmbedPosterViewInfo Info) {
        this.posterInfo = Info;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the one passed to updateRegistration in executeBindings, so this runs
                // when the cover-drawable field notifies.
                return onDrawableChanged((com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable) object, fieldId);
        }
        return false;
    }
    private boolean onDrawableChanged(com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable Drawable, int fieldId) {
        switch (fieldId) {
            // fieldId 0 is the whole-value change an observable field reports from set; marking
            // 0x1 makes the next pass re-read the drawable.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ImageCard viewModel = this.viewModel;
        Drawable viewModelCoverDrawableGet = null;

        // 0xb is 0x1, 0x2 and 0x8 together. Example: a new view model sets 0x2, its field is taken
        // and registered on slot 0, replacing the field of the previous model; with a null view
        // model the slot is registered with null and the badge gets a null drawable.
        if ((dirtyFlags & 0xbL) != 0) {
            ObservableField viewModelCoverDrawable = null;
            if (viewModel != null) {
                viewModelCoverDrawable = viewModel.coverDrawable;
            }
            updateRegistration(0, viewModelCoverDrawable);
            if (viewModelCoverDrawable != null) {
                viewModelCoverDrawableGet = (Drawable) viewModelCoverDrawable.get();
            }
        }
        if ((dirtyFlags & 0xbL) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.badgeImage, viewModelCoverDrawableGet);
        }
    }
}
