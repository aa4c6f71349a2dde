/*
 * Binds a line-info item layout and sizes its cover image from an ObservableBadge. setViewModel
 * registers a listener on the badge. Whole-object changes and property ids 42 and 110 arrive in
 * onChangeViewModelField as separate dirty bits. executeBindings then applies getHeight and
 * getWidth only for the bits that concern each size. setLineInfo only stores its value and writes
 * nothing to the views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.style.ObservableBadge;
import app.ui.ViewBindings;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;

public class LineInfoItemBinding
        extends LineInfoBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;

    static {
        // Slots 2-4 are found by id; slot 1, the cover image, and slot 0, the root, are found by
        // tag.
        sViewsWithIds.put(R.id.lineTagLayout, 2);
        sViewsWithIds.put(R.id.lineSubtitle, 3);
        sViewsWithIds.put(R.id.lineTitle, 4);
    }

    public LineInfoItemBinding(DataBindingComponent bindings, View root) {
        this(bindings, root, ViewDataBinding.mapBindings(bindings, root, 5, sIncludes, sViewsWithIds));
    }

    private LineInfoItemBinding(DataBindingComponent bindings, View root, Object[] boundViews) {
        super(bindings, root, 1,(TVCompatTextView) boundViews[4],(AutoLinearLayout) boundViews[2],(NetworkImageView) boundViews[1],(TVCompatTextView) boundViews[3],(AutoConstraintLayout) boundViews[0]);
        this.mCoverImage.setTag(null);
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 40 sets the badge and id 21 the LineInfo; any other id returns false.
        if (40 == variableId) {
            setViewModel((ObservableBadge) variable);
        } else {
            if (21 != variableId) {
                return false;
            }
            setLineInfo((LineInfo) variable);
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelField((ObservableBadge) object, fieldId);
        }
        return false;
    }

    /**
     * fieldId 0 (whole object) sets bit 0, property 42 sets bit 2 and property 110 sets bit 3; any
     * other property is ignored and returns false. Bit 1 is never set.
     */
    private boolean onChangeViewModelField(ObservableBadge viewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1;
            }
        } else {
            if (fieldId == 42) {
                synchronized (this) {
                    mDirtyFlags |= 4;
                }
            } else {
                if (fieldId == 110) {
                    synchronized (this) {
                        mDirtyFlags |= 8;
                    }
                } else {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    @Override
    public void setViewModel(ObservableBadge viewModel) {
        updateRegistration(0, viewModel);
        mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    /**
     * Sets no dirty bit and requests no rebind, so nothing on screen changes when this is called.
     */
    public void setLineInfo(LineInfo lineInfo) {
        mLineInfo = lineInfo;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBadge viewModel = mViewModel;
        int height = 0;
        int width;

        // 29 is bits 0, 2, 3 and 4. Height uses mask 21 (bits 0, 2, 4) and width uses 25 (bits 0,
        // 3, 4); for example, if only property 110 fires the flags are 8, so 21 misses and only
        // the width is taken from getWidth.
        if ((dirtyFlags & 29) != 0) {
            if ((dirtyFlags & 21) != 0 && viewModel != null) {
                // getHeight is applied as the height; with a null view model both sizes become 0.
                height = viewModel.getHeight();
            } else {
                height = 0;
            }
            if ((dirtyFlags & 25) != 0 && viewModel != null) {
                width = viewModel.getWidth();
            } else {
                width = 0;
            }
        } else {
            width = 0;
        }

        if ((dirtyFlags & 21) != 0) {
            // Each size is written only under its own mask, so a width-only change leaves the
            // current height as it is.
            ViewBindings.setHeight(mCoverImage, height);
        }
        if ((dirtyFlags & 25) != 0) {
            ViewBindings.setWidth(mCoverImage, width);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        boolean pending = false;
        synchronized (this) {
            if (mDirtyFlags != 0) {
                pending = true;
            }
        }
        return pending;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is in both size masks, so the first pass sets both height and width.
            mDirtyFlags = 16;
        }
        requestRebind();
    }
}
