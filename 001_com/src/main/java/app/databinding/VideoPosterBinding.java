/*
 * Binds a video poster card. The video's subtitle goes into the title text, and a show flag hides
 * an image view and the recycler view together. setVideo raises dirty bit 0x2 and setShowFlag
 * raises bit 0x1; setShowFlag also registers the observable in slot 0, so later set calls raise
 * 0x1 again through onFieldChange. invalidateAll raises 0x4, which lies in both masks.
 * executeBindings copies and clears the flags under the lock, then updates the text on bits 0x6
 * and the visibility on bits 0x5. As a result, a flag change leaves the text untouched, and a new
 * video leaves visibility untouched.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;

import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lanvenex.video.R;

public class VideoPosterBinding extends VideoCardBinding  {
    /**
     * The video is not observed, so a later change inside the object needs another setVideo call
     * to reach the view.
     */
    private com.lanvenex.video.data.jce.Video mVideo;
    /**
     * Holds the observable given to setShowFlag, registered in slot 0.
     */
    private ObservableBoolean mFocusState;

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Ids take slots 4 to 6, slots 1 to 3 are found by binding tags, and slot 0 is the root,
        // which gives the array size of 7.
        sViewsWithIds.put(R.id.poster_info_layout, 4);
        sViewsWithIds.put(R.id.poster_bottom_layout, 5);
        sViewsWithIds.put(R.id.poster_image, 6);
    }
    // views
    @NonNull
    private final com.tencent.qqlivetv.uikit.widget.TVCompatImageView mboundView1;

    public VideoPosterBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private VideoPosterBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 1 reserves the observable slot used by setShowFlag. The slots go to the
        // base as image (6), root (0), text (3), info layout (4), list (2) and bottom layout (5);
        // the two constraint layouts share a type.
        super(bindingComponent, root, 1
            , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[6]
            , (com.tencent.qqlivetv.widget.NinePatchFrameLayout) bindings[0]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[3]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[4]
            , (com.tencent.qqlivetv.widget.RecyclerView) bindings[2]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[5]
            );
        // Mapping tags are cleared on the root and on the tag-located views, and slot 1 is kept
        // here as the private field mboundView1.
        this.frameLayout.setTag(null);
        this.titleText.setTag(null);
        this.mboundView1 = (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // In the first pass both variables are null, so the subtitle is null and the flag reads
        // false; both views therefore start VISIBLE.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 21 is the video id and 58 the show-flag id. A value of the wrong type throws
        // ClassCastException, and other ids return false.
        if (21 == variableId) {
            setVideo((com.lanvenex.video.data.jce.Video) variable);
        }
        else if (58 == variableId) {
            setShowFlag((ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVideo(@Nullable com.lanvenex.video.data.jce.Video Video) {
        // Stored as a plain reference with no registration; only bit 0x2 is raised, so only the
        // text is refreshed.
        this.mVideo = Video;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    public void setShowFlag(@Nullable ObservableBoolean ShowFlag) {
        // Registering first makes later set calls on this observable raise bit 0x1, and removes
        // the listener from any previously given flag.
        updateRegistration(0, ShowFlag);
        this.mFocusState = ShowFlag;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onBooleanChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onBooleanChanged(ObservableBoolean object, int fieldId) {
        switch (fieldId) {
            // fieldId 0 is the whole-value change that ObservableBoolean reports on set; any other
            // field id is ignored.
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
        java.lang.String videoGetSubtitle = null;
        boolean booleanGet = false;
        int boolean_mboundView1VISIBLEINVISIBLE = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock means a change that arrives during this pass sets bits for
            // the next pass instead of being lost.
            mDirtyFlags = 0;
        }
        com.lanvenex.video.data.jce.Video video1 = mVideo;
        androidx.databinding.ObservableBoolean focusState1 = mFocusState;

        // Runs when the video bit or the invalidate bit is dirty; a null video leaves
        // videoGetSubtitle null.
        if ((dirtyFlags & 0x6L) != 0) {
                if (video1 != null) {
                    // read video.getSubtitle()
                    videoGetSubtitle = video1.getSubtitle();
                }
        }
        // Example: setShowFlag with a flag holding true raises 0x1, so 0x1 & 0x5 is non-zero,
        // get() gives true and the result is View.INVISIBLE; a false or null flag gives
        // View.VISIBLE. The 0x10 and 0x8 bits are set only in the local copy.
        if ((dirtyFlags & 0x5L) != 0) {
            // read showFlag.get()
            booleanGet = (focusState1) != null ? focusState1.get() : false;
            if(booleanGet)
                    dirtyFlags |= 0x10L;
                else
                    dirtyFlags |= 0x8L;
            // read showFlag.get() ? View.INVISIBLE : View.VISIBLE
            boolean_mboundView1VISIBLEINVISIBLE = ((booleanGet) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // A null subtitle is passed on as is, and the text adapter skips the update when the
            // text has not changed.
            TextViewBindingAdapter.setText(this.titleText, videoGetSubtitle);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Both views get the same value. INVISIBLE, unlike GONE, keeps their space in the
            // layout, so surrounding views do not move when the flag changes.
            this.mboundView1.setVisibility(boolean_mboundView1VISIBLEINVISIBLE);
            this.recyclerView.setVisibility(boolean_mboundView1VISIBLEINVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): showFlag
        flag 1 (0x2L): video
        flag 2 (0x4L): null
        flag 3 (0x8L): showFlag.get() ? View.INVISIBLE : View.VISIBLE == View.VISIBLE
        flag 4 (0x10L): showFlag.get() ? View.INVISIBLE : View.VISIBLE == View.INVISIBLE
    flag mapping end*/
}
