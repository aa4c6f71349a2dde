/*
 * Binds a history card layout: it maps the layout's views into the base class fields and, when a
 * view model is set, reads the model's cover drawable and shows it in imageTwo. Setters and
 * observable callbacks OR bits into mDirtyFlags under the object lock, requestRebind schedules
 * executeBindings, and executeBindings takes and clears those bits and redraws only what they
 * cover. The cover drawable is watched through observable slot 0, so later changes to it come back
 * through onFieldChange and mark the image for a redraw.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import app.cardstyle.DescriptionStyle;
import app.cardstyle.ImageCard;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.CommHistoryViewInfo;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class HistoryViewBinding2 extends HistoryViewBinding {

    private static  final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static  final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.leadingImage, 2);
        sViewsWithIds.put(R.id.historyMainImage, 3);
        sViewsWithIds.put(R.id.historySideImage, 4);
        sViewsWithIds.put(R.id.historyTitleText, 5);
        sViewsWithIds.put(R.id.historySubtitleText, 6);
        sViewsWithIds.put(R.id.historyExtraText, 7);
    }

    /**
     * Starts with every bit set so hasPendingBindings reports true before the first bind; the
     * constructor's invalidateAll then replaces it with 0x8.
     */
    private long mDirtyFlags = -1L;

    private final AutoConstraintLayout mRoot;

    public HistoryViewBinding2(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        // The 8 is the size of the bindings array, covering indexes 0 to 7 read by the private
        // constructor.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable)  {
        // Ids 18 and 21 go to their setters and return true; any other id returns false.
        switch(variableId) {
        case 18 :
        setViewModel((DescriptionStyle) variable);
        return true;
        case 21 :
        setHistoryInfo((CommHistoryViewInfo) variable);
        return true;}
        return false;
    }

    @Override
    public void setHistoryInfo(@Nullable CommHistoryViewInfo historyInfo) {
        // Only stores the value: no dirty bit is set, no rebind is requested, and executeBindings
        // does not read it.
        this.historyInfo = historyInfo;
    }

    public void setViewModel(@Nullable DescriptionStyle viewModel) {
        this.historyModel = viewModel;
        synchronized(this) {
            // Bit 0x2 marks a new view model; it lies inside the 0xB mask, so the next
            // executeBindings re-reads the cover drawable.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change that arrives while binding runs sets
        // fresh bits for another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final ImageCard historyModel = this.historyModel;

        Drawable androidDrawable = null;
        // 0xB covers 0x1 (drawable changed), 0x2 (model set) and 0x8 (invalidateAll); after
        // setViewModel the flags are 0x2, and 0x2 & 0xB = 0x2, so this block runs. A null model
        // yields a null drawable.
        if ((dirtyFlags & 0xBL) != 0) {
            final CssNetworkDrawable drawableCoverUpdate = historyModel != null ? historyModel.coverDrawable : null;

            // Moves the slot-0 listener to the current drawable observable, or drops it when that
            // is null, so its later changes reach onFieldChange.
            this.updateRegistration(0, drawableCoverUpdate);
            androidDrawable = drawableCoverUpdate != null ? drawableCoverUpdate.get() : null;

        }
        // batch finished
        if ((dirtyFlags & 0xBL) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.imageTwo, androidDrawable);
        }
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
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x8 alone is enough because the only mask in
                // executeBindings includes it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDrawable((CssNetworkDrawable) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDrawable(CssNetworkDrawable drawableCover, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private HistoryViewBinding2(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root, final Object[] bindings) {
        // 1 is the number of observable slots, matching the single slot 0 used for the drawable.
        super(bindingComponent, root, 1
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[2]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[5]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[1]
            , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[4]
            , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[3]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[6]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[7]
            );
        this.imageTwo.setTag(null);
        this.mRoot = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        // Sets 0x8 and requests a rebind, so the first pass runs the image block with whatever
        // model is present, null at first.
        invalidateAll();
    }
}
