package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.ViewBindings;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.CommHistoryViewInfo;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

/**
 * Binding of the view_home_common_history_entrance_resizable_multitab layout (history_item_layout.xml,
 * CommHistoryViewModel), as LayoutBinderMapper builds it. The margins it is given are the card's
 * sizes: bottom and end size the unfocused pictures (408x274 or 376x250, the sizes of the
 * background picture it shows), top and start the focused picture. Dirty bits: 0x1 bottom, 0x2 end,
 * 0x4 top, 0x8 start, 0x10 invalidateAll.
 */
public class HistoryItemBinding3 extends HistoryBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.poster_image, 1);
        sViewsWithIds.put(R.id.tag_text, 2);
        sViewsWithIds.put(R.id.title_text, 3);
        sViewsWithIds.put(R.id.cover_image, 4);
        sViewsWithIds.put(R.id.icon_image, 5);
        sViewsWithIds.put(R.id.thumb_image, 6);
        sViewsWithIds.put(R.id.info_text, 7);
    }

    private long mDirtyFlags = -1L;

    private final AutoConstraintLayout mRoot;

    public HistoryItemBinding3(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private HistoryItemBinding3(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[1]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[2]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[3]
            , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[4]
            , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[5]
            , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[6]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[7]
            );
        this.mRoot = (AutoConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The same variable ids as the app's other history bindings.
        switch (variableId) {
            case 21:
                setHistoryInfo((CommHistoryViewInfo) variable);
                return true;
            case 42:
                setMarginBottom((Integer) variable);
                return true;
            case 63:
                setMarginTop((Integer) variable);
                return true;
            case 106:
                setMarginStart((Integer) variable);
                return true;
            case 110:
                setMarginEnd((Integer) variable);
                return true;
        }
        return false;
    }

    @Override
    public void setHistoryInfo(@Nullable CommHistoryViewInfo historyInfo) {
        // Only kept: the view model fills the views from it.
        this.historyInfo = historyInfo;
    }

    @Override
    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
        markDirty(0x1L);
    }

    @Override
    public void setMarginEnd(int marginEnd) {
        this.marginEnd = marginEnd;
        markDirty(0x2L);
    }

    @Override
    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
        markDirty(0x4L);
    }

    @Override
    public void setMarginStart(int marginStart) {
        this.marginStart = marginStart;
        markDirty(0x8L);
    }

    private void markDirty(long flag) {
        synchronized (this) {
            mDirtyFlags |= flag;
        }
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        if ((dirtyFlags & 0x11L) != 0) {
            ViewBindings.setWidth(this.posterImage, this.marginBottom);
            ViewBindings.setWidth(this.thumbImage, this.marginBottom);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            ViewBindings.setHeight(this.posterImage, this.marginEnd);
            ViewBindings.setHeight(this.thumbImage, this.marginEnd);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            ViewBindings.setWidth(this.coverImage, this.marginTop);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            ViewBindings.setHeight(this.coverImage, this.marginStart);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
