/*
 * Binds one message card: it watches a MsgRecord and an expanded ObservableBoolean, and on each
 * rebind sets the visibility of four image views and the alpha of one. Setters and change
 * callbacks set bits in dirtyFlags (1 for the record, 2 for expanded, 8 for invalidateAll) and
 * request a rebind. executeBindings takes and clears those bits under a lock, then recomputes only
 * the groups whose mask they touch. The record's msgType chooses between focusIcon and rightIcon,
 * and the expanded flag swaps coverImage with leftIcon and sets focusIcon's alpha.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.widget.TVTextView;

import com.lanvenex.video.R;
import push.msg.MsgRecord;
import pushmsg.VerticalMsgItemViewModel;

public class CardBinding extends CardBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Indices 5 to 7 are found by view id; mapBindings locates the other views through their
     * binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.badgeContainer, 5);
        sViewsWithIds.put(R.id.subtitleText, 6);
        sViewsWithIds.put(R.id.cardTitleText, 7);
    }

    private long dirtyFlags = -1;

    public CardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private CardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 2 as the observable slot count: slot 0 holds the MsgRecord and slot 1 the
        // expanded flag.
        super(bindingComponent, root, 2,
                (ImageView) bindings[2],
                (RelativeLayout) bindings[5],
                (TVTextView) bindings[7],
                (ConstraintLayout) bindings[0],
                (TVTextView) bindings[6],
                (ImageView) bindings[1],
                (ImageView) bindings[3],
                (ImageView) bindings[4]
        );
        this.coverImage.setTag(null);
        this.rootLayout.setTag(null);
        this.leftIcon.setTag(null);
        this.focusIcon.setTag(null);
        this.rightIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private boolean onChangeViewModel(MsgRecord viewModel, int fieldId) {
        // Only property id 0, a change to the whole record, sets bit 1. A notification for any
        // single property returns false and schedules nothing.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeExpanded(androidx.databinding.ObservableBoolean expanded, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldObj) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((MsgRecord) observable, fieldObj);
            case 1:
                return onChangeExpanded((androidx.databinding.ObservableBoolean) observable, fieldObj);
            default:
                return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 21 maps to the record, 35 to the expanded flag and 105 to the item model; any other id
        // returns false.
        if (21 == variableId) {
            setViewModel((MsgRecord) variable);
            return true;
        }
        if (35 == variableId) {
            setExpanded((androidx.databinding.ObservableBoolean) variable);
            return true;
        }
        if (105 == variableId) {
            setItemViewModel((VerticalMsgItemViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(MsgRecord viewModel) {
        // Registering first moves slot 0's listener from the previous record to this one; a null
        // record only removes it.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    public void setExpanded(androidx.databinding.ObservableBoolean expanded) {
        updateRegistration(1, expanded);
        this.expanded = expanded;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    public void setItemViewModel(VerticalMsgItemViewModel itemViewModel) {
        // This setter only stores the reference. Unlike the other two setters it sets no dirty
        // bit, sends no notifyPropertyChanged and requests no rebind.
        this.itemViewModel = itemViewModel;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        MsgRecord viewModel = this.viewModel;
        androidx.databinding.ObservableBoolean expanded = this.expanded;

        boolean isSmallType = false;
        boolean isExpanded = false;
        float nightOverlayAlpha = 0.0f;

        int badgeVisibility = 0;
        int leftIconVisibility = 0;
        int rightIconVisibility = 0;
        int focusIconVisibility = 0;

        // Mask 9 combines bit 1 (record) and bit 8 (invalidateAll). A null record counts as type
        // 0, which shows rightIcon and hides focusIcon. For example, msgType 2 gives focusIcon
        // VISIBLE (0) and rightIcon INVISIBLE (4).
        if ((flags & 9L) != 0) {
            int type = viewModel != null ? viewModel.msgType : 0;
            isSmallType = (type == 2);
            if ((flags & 9L) != 0) {
                if (isSmallType) {
                    flags |= 512L;
                    flags |= 128L;
                } else {
                    flags |= 256L;
                    flags |= 64L;
                }
            }
            leftIconVisibility = isSmallType ? 0 : 4;
            rightIconVisibility = isSmallType ? 4 : 0;
        }

        // Mask 0xa combines bit 2 (expanded) and bit 8; a null flag reads as not expanded.
        if ((flags & 0xaL) != 0) {
            if (expanded != null) {
                isExpanded = expanded.get();
            }
            if ((flags & 0xaL) != 0) {
                if (isExpanded) {
                    flags |= 0x20L;
                    flags |= 0x800L;
                    flags |= 8192L;
                } else {
                    flags |= 0x10L;
                    flags |= 0x400L;
                    flags |= 4096L;
                }
            }
            badgeVisibility = isExpanded ? 0 : 4;
            focusIconVisibility = isExpanded ? 4 : 0;
            // When expanded, coverImage becomes VISIBLE, leftIcon INVISIBLE and focusIcon's alpha
            // 0.8. When collapsed, the visibilities swap and the alpha is 0.4.
            nightOverlayAlpha = isExpanded ? 0.8f : 0.4f;
        }

        if ((flags & 0xaL) != 0) {
            this.coverImage.setVisibility(badgeVisibility);
            this.leftIcon.setVisibility(focusIconVisibility);
            // View.setAlpha exists from API 11, so the alpha is applied only when the build SDK
            // reported by ViewDataBinding is at least 11.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                this.focusIcon.setAlpha(nightOverlayAlpha);
            }
        }

        if ((flags & 9L) != 0) {
            this.focusIcon.setVisibility(leftIconVisibility);
            this.rightIcon.setVisibility(rightIconVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 is in both masks, 9 and 0xa, so the next pass rebinds every view of the card.
            dirtyFlags = 8L;
        }
        requestRebind();
    }
}
