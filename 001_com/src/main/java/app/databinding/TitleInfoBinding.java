/*
 * Binds a channel row layout to five plain variables: title, selected, subtitle, progress and
 * description. Each setter stores its value, sets its own dirty bit, notifies listeners under its
 * variable id and asks for a rebind, and setVariable routes each id to the same setters.
 * executeBindings takes and clears the bits under the lock, then updates only the views whose
 * inputs changed: title, subtitle and description go to three text views, selected shows or hides
 * layoutRoot, and selected with progress sets frameLayout's left margin. Nothing is observed, so
 * changes reach the views only through the setters or invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.ui.ViewBindings;
import com.tencent.qqlivetv.uikit.widget.safeinvalidate.SafeInvalidateFrameLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class TitleInfoBinding extends ChannelItemBinding2  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 6 to 14 hold views found by ID; slots 0 to 5 are tagged views, with frameRoot in
        // slot 0 and layoutRoot in slot 1.
        sViewsWithIds.put(com.lanvenex.video.R.id.channel_row_btn_next, 6);
        sViewsWithIds.put(com.lanvenex.video.R.id.channel_row_btn_random, 7);
        sViewsWithIds.put(com.lanvenex.video.R.id.channel_row_btn_random_next, 8);
        sViewsWithIds.put(com.lanvenex.video.R.id.channel_row_tip_next, 9);
        sViewsWithIds.put(com.lanvenex.video.R.id.channel_row_tip_random, 10);
        sViewsWithIds.put(com.lanvenex.video.R.id.channel_row_tip_random_next, 11);
        sViewsWithIds.put(com.lanvenex.video.R.id.channel_row_tip_list, 12);
        sViewsWithIds.put(com.lanvenex.video.R.id.super_channel_list, 13);
        sViewsWithIds.put(com.lanvenex.video.R.id.loading_turn_view, 14);
    }
    // views
    @NonNull
    private final SafeInvalidateFrameLayout frameRoot;
    @NonNull
    private final AutoConstraintLayout layoutRoot;

    public TitleInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Fifteen slots, 0 to 14, for six tagged and nine ID-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private TitleInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[6]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout) bindings[7]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout) bindings[8]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[10]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[9]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[11]
            , (com.tencent.qqlivetv.widget.NinePatchFrameLayout) bindings[5]
            , (com.tencent.qqlivetv.widget.RecyclerView) bindings[13]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[12]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[3]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[4]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[2]
            , (com.tencent.qqlivetv.widget.NinePatchTextButton) bindings[14]
            );
        // frameRoot and layoutRoot are cast here and kept in this class; executeBindings sets
        // layoutRoot's visibility.
        this.frameRoot = (com.tencent.qqlivetv.uikit.widget.safeinvalidate.SafeInvalidateFrameLayout) bindings[0];
        this.frameRoot.setTag(null);
        this.layoutRoot = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[1];
        this.layoutRoot.setTag(null);
        this.frameLayout.setTag(null);
        this.subtitleText.setTag(null);
        this.tagText.setTag(null);
        this.valueText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-rebind bit above the five mapped flags; every view mask
                // includes it, so the first pass sets each text, the margin and the visibility.
                mDirtyFlags = 0x20L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids match those each setter passes to notifyPropertyChanged; for selected or progress a
        // null value throws NullPointerException on unboxing and a wrong type throws
        // ClassCastException.
        if (17 == variableId) {
            setTitle((java.lang.CharSequence) variable);
        }
        else if (16 == variableId) {
            setSelected((boolean) variable);
        }
        else if (87 == variableId) {
            setSubtitle((java.lang.CharSequence) variable);
        }
        else if (82 == variableId) {
            setProgress((int) variable);
        }
        else if (94 == variableId) {
            setDescription((java.lang.CharSequence) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitle(@Nullable java.lang.CharSequence Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setSelected(boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            // Bit 0x2 is in both the visibility mask 0x22 and the margin mask 0x2a.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setSubtitle(@Nullable java.lang.CharSequence Subtitle) {
        this.mSubtitle = Subtitle;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(87);
        super.requestRebind();
    }
    @Override
    public void setProgress(int Progress) {
        this.mProgress = Progress;
        synchronized(this) {
            // Progress alone reaches only the margin mask 0x2a, and while unselected the margin
            // stays 70 whatever the progress.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }
    @Override
    public void setDescription(@Nullable java.lang.CharSequence Description) {
        this.mDescription = Description;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(94);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and resetting under the lock means a setter call during this pass sets fresh
        // bits and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence title = mTitle;
        boolean selected = mSelected;
        java.lang.CharSequence subtitle = mSubtitle;
        int progress = mProgress;
        int progressSelected = 0;
        java.lang.CharSequence description = mDescription;

        // 0x2a means selected, progress or a full rebind changed; otherwise progressSelected stays
        // 0 and neither visibility nor margin is written.
        if ((dirtyFlags & 0x2aL) != 0) {
            if((dirtyFlags & 0x2aL) != 0) {
                if(selected) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x22L) != 0) {
                if(selected) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

            // read selected ? View.VISIBLE : View.GONE
            progressSelected = ((dirtyFlags & 0x22L) != 0) ? (selected ? View.VISIBLE : View.GONE) : 0;
        }
        // the progress counts towards the margin only while selected
        int leftMargin = ((dirtyFlags & 0x2aL) != 0) ? (selected ? progress : 0) + 70 : 0;

        if ((dirtyFlags & 0x22L) != 0) {
            // true gives View.VISIBLE and false gives View.GONE, so an unselected row takes no
            // layout space.
            this.layoutRoot.setVisibility(progressSelected);
        }

        if ((dirtyFlags & 0x2aL) != 0) {
            // Example: selected with progress 30 gives 30 + 70 = 100, unselected gives 70, and if
            // only subtitle changed the margin is not written at all.
            ViewBindings.setLeftMargin(this.frameLayout, leftMargin);
        }
        // Note the pairing: subtitle goes to subtitleText, description to tagText and title to
        // valueText.
        if ((dirtyFlags & 0x24L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, subtitle);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            TextViewBindingAdapter.setText(this.tagText, description);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            TextViewBindingAdapter.setText(this.valueText, title);
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): selected
        flag 2 (0x4L): subtitle
        flag 3 (0x8L): progress
        flag 4 (0x10L): description
    flag mapping end*/
}
