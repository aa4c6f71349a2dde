package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;

import app.cardstyle.DescriptionStyle;
import app.cardstyle.ImageCard;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.CommHistoryViewInfo;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;

/**
 * Binding of the view_home_common_history_entrance_w408h362 layout (history_card_layout.xml,
 * HistoryViewModel), as LayoutBinderMapper builds it, written as HistoryInfoBinding is: the item's
 * cover drawable shows on the badge image, the history info is kept for the view model.
 */
public class HistoryItemBinding extends HistoryCardBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.historyImage, 2);
        sViewsWithIds.put(R.id.historyPoster, 3);
        sViewsWithIds.put(R.id.historyOverlay, 4);
        sViewsWithIds.put(R.id.historyTitle, 5);
        sViewsWithIds.put(R.id.historyInfoText, 6);
        sViewsWithIds.put(R.id.historyExtraText, 7);
    }

    private long mDirtyFlags = -1L;
    private final com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout mRootLayout;

    public HistoryItemBinding(DataBindingComponent bindingComponent, View root) {
        // The root at 0, the badge image at 1 with no id, the ids at 2 to 7.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private HistoryItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, slot 0, for the item's cover drawable field.
        super(bindingComponent, root, 1
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[2]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[5]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[1]
                               , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[3]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[4]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[6]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[7]
                            );
        this.badgeImage.setTag(null);
        this.mRootLayout = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setHistoryInfo(CommHistoryViewInfo historyInfo) {
        this.historyInfo = historyInfo;
    }

    public void setViewModel(DescriptionStyle viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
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
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (18 == variableId) {
            setViewModel((DescriptionStyle) variable);
        }
        else if (21 == variableId) {
            setHistoryInfo((CommHistoryViewInfo) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0 && fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ImageCard item = viewModel;
        Drawable coverDrawableValue = null;
        // Bits 0x1 (drawable changed), 0x2 (item replaced) and 0x8 (invalidate all).
        if ((dirtyFlags & 0xbL) != 0) {
            CssNetworkDrawable itemCoverDrawable = item != null ? item.coverDrawable : null;
            updateRegistration(0, itemCoverDrawable);
            if (itemCoverDrawable != null) {
                coverDrawableValue = itemCoverDrawable.get();
            }
            ImageViewBindingAdapter.setImageDrawable(this.badgeImage, coverDrawableValue);
        }
    }
}
