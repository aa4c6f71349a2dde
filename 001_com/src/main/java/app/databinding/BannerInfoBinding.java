/*
 * Binds a BannerViewInfo onto a banner layout. Its main and secondary text go into titleView and
 * subtitleView, and both views are shown only when bannerType is 0; otherwise they are hidden with
 * GONE. setBannerInfo and invalidateAll set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the object lock, and writes the views
 * only when bit 0x2 (banner info) or bit 0x4 (full refresh) is set. The ImageCard given to
 * setViewModel is only stored and marks nothing dirty.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.BannerViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import app.cardstyle.ImageCard;

public class BannerInfoBinding extends BannerItemBinding {
    private BannerViewInfo bannerInfo;
    private ImageCard viewModel;

    private static final IncludedLayouts INCLUDES = null;
    /**
     * Maps view ids to slots 3–7 of the bindings array. Slots 0–2 (the root layout and the two
     * text views) come from the layout's binding tags instead.
     */
    private static final SparseIntArray SPARSE_VIEWS = new SparseIntArray();

    static {
        SPARSE_VIEWS.put(R.id.bannerFirstImage, 3);
        SPARSE_VIEWS.put(R.id.bannerSecondImage, 4);
        SPARSE_VIEWS.put(R.id.bannerFirstIcon, 5);
        SPARSE_VIEWS.put(R.id.bannerSecondIcon, 6);
        SPARSE_VIEWS.put(R.id.bannerThirdIcon, 7);
    }

    private final AutoConstraintLayout mboundView0;

    /**
     * Starts with all bits set, and the constructor's invalidateAll at once narrows it to 0x4. Bit
     * 0x2 means the banner info changed; bit 0x4 means a full refresh.
     */
    private long mDirtyFlags = -1L;

    public BannerInfoBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, INCLUDES, SPARSE_VIEWS));
    }
    private BannerInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (NetworkImageView) bindings[3]
                , (NetworkImageView) bindings[4]
                , (TVCompatImageView) bindings[5]
                , (TVCompatImageView) bindings[6]
                , (TVCompatTextView) bindings[1]
                , (TVCompatTextView) bindings[2]
                , (TVCompatImageView) bindings[7]
                );
        // Clears the binding tags that mapBindings read to locate the root and text views.
        this.titleView.setTag(null);
        this.mboundView0 = (AutoConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings writes both text views even if no
        // banner is ever set.
        invalidateAll();
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (18 == variableId) {
            setViewModel((ImageCard) variable);
        } else if (21 == variableId) {
            setBannerInfo((BannerViewInfo) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setBannerInfo(BannerViewInfo BannerInfo) {
        this.bannerInfo = BannerInfo;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    public void setViewModel(ImageCard viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the pending bits under the lock, so bits that a setter adds during
            // this pass are kept for the next one instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanvenex.video.data.jce.tvVideoSuper.BannerViewInfo bannerInfo = this.bannerInfo;
        java.lang.String mainText = null;
        int bannerType = 0;
        java.lang.String secondaryText = null;
        boolean isDefaultType = false;
        int textVisibility = 0;

        if ((dirtyFlags & 0x6L) != 0) {


                // With a null banner, the type stays 0 and both texts stay null, so the text views
                // are emptied but left visible.
                if (bannerInfo != null) {
                    // read bannerInfo.bannerType
                    bannerType = bannerInfo.bannerType;
                    // read bannerInfo.secondaryText
                    secondaryText = bannerInfo.secondaryText;
                    // read bannerInfo.mainText
                    mainText = bannerInfo.mainText;
                }


                // read bannerInfo.bannerType == 0
                isDefaultType = ((bannerType) == (0));
            if ((dirtyFlags & 0x6L) != 0) {
                dirtyFlags |= isDefaultType ? 0x10L : 0x8L;
            }


            // read bannerInfo.bannerType == 0 ? View.VISIBLE : View.GONE
            textVisibility = ((isDefaultType) ? (View.VISIBLE) : (View.GONE));
        }
        // Example: bannerType 3 with text "A" sets the text but hides both views with GONE, while
        // bannerType 0 shows them.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, mainText);
            this.titleView.setVisibility(textVisibility);
            TextViewBindingAdapter.setText(this.subtitleView, secondaryText);
            this.subtitleView.setVisibility(textVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is left, for example after a setter has run and before
            // executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Replaces the flags rather than ORing them: 0x4 alone already passes the 0x6
                // test, so every bound view is rewritten.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

}
