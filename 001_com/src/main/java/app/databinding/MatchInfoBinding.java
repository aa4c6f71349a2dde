/*
 * Binds a match card: a MatchViewInfo fills three text views (competition description, live
 * wording and the item name inside its notAgainstMatchInfo), and an ObservableBoolean shows or
 * hides imageTwo. Each of those setters ORs a bit into mDirtyFlags and requests a rebind, the live
 * flag is also watched through observable slot 1, and executeBindings takes and clears the bits
 * and updates only the views whose mask matches. The ObservableMap setter only stores its value.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableMap;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchViewInfo;
import app.ui.ViewBindings;

public class MatchInfoBinding extends MatchViewBinding {

    private static  final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static  final SparseIntArray sViewsWithIds;

    static {
        // Views without binding expressions are placed at bindings indexes 5 to 12 by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.matchStatusIcon, 5);
        sViewsWithIds.put(R.id.matchLogoImage, 6);
        sViewsWithIds.put(R.id.matchBadgeIcon, 7);
        sViewsWithIds.put(R.id.matchInfoText, 8);
        sViewsWithIds.put(R.id.matchExtraText, 9);
        sViewsWithIds.put(R.id.matchActionButton, 10);
        sViewsWithIds.put(R.id.matchFocusImage, 11);
        sViewsWithIds.put(R.id.matchPosterImage, 12);
    }

    /**
     * Bits: 0x1 slot 0, 0x2 live flag (setter or slot 1), 0x4 setMatchInfo, 0x8 invalidateAll; the
     * all-ones start keeps a binding pending until the first pass.
     */
    private long mDirtyFlags = -1L;

    private final com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout mRoot;

    public MatchInfoBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        // 13 is the bindings array size, indexes 0 to 12.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable)  {
        // Ids 92, 21 and 35 go to their setters; other ids return false.
        switch(variableId) {
        case 92 :
        setBindingItem((ObservableMap) variable);
        return true;
        case 21 :
        setMatchInfo((MatchViewInfo) variable);
        return true;
        case 35 :
        setLiveFlag((ObservableBoolean) variable);
        return true;}
        return false;
    }

    @Override
    public void setMatchInfo(@Nullable MatchViewInfo MatchInfo) {
        this.matchInfo = MatchInfo;
        synchronized(this) {
            // 0x4 is only in the 0xC mask, so new match info rewrites the three texts but not the
            // visibility.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    public void setLiveFlag(@Nullable ObservableBoolean liveFlag) {
        // Moving the slot-1 registration to the new flag, or dropping it for null, lets later
        // set() calls on it mark 0x2.
        updateRegistration(1, liveFlag);

        this.visibleState = liveFlag;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    public void setBindingItem(@Nullable ObservableMap bindingItem) {
        // Stores the map only; no registration, dirty bit or rebind follows.
        this.stateHolder = bindingItem;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock so bits set during the pass lead to a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final MatchViewInfo matchInfo = this.matchInfo;
        final ObservableBoolean liveFlag = this.visibleState;
        java.lang.String matchInfoNotAgainstMatchInfoMatchItemName = null;
        java.lang.String matchInfoCompetitionDesc = null;
        java.lang.String matchInfoLiveWording = null;
        com.lanvenex.video.data.jce.tvVideoSuper.NotAgainstMatchInfo matchInfoNotAgainstMatchInfo = null;
        boolean liveFlagBoolean = false;
        int liveFlagBooleanViewGoneViewVisible = 0;

        // 0xC = 0x8 | 0x4; with a null matchInfo all three strings stay null and null is set on
        // the texts.
        if ((dirtyFlags & 0xCL) != 0) {
            if(matchInfo != null) {
                // read matchInfo.notAgainstMatchInfo
                matchInfoNotAgainstMatchInfo = matchInfo.notAgainstMatchInfo;
                // read matchInfo.competitionDesc
                matchInfoCompetitionDesc = matchInfo.competitionDesc;
                // read matchInfo.liveWording
                matchInfoLiveWording = matchInfo.liveWording;
            }
            // The item name is read only when the nested info exists; otherwise textFour receives
            // null.
            if(matchInfoNotAgainstMatchInfo != null) {
                // read matchInfo.notAgainstMatchInfo.matchItemName
                matchInfoNotAgainstMatchInfoMatchItemName = matchInfoNotAgainstMatchInfo.matchItemName;
            }
        }
        // 0xA = 0x8 | 0x2; after setLiveFlag the flags are 0x2, so 0x2 & 0xA = 0x2 runs this while
        // 0x2 & 0xC = 0 skips the text block. A null flag reads as false and yields 8.
        if ((dirtyFlags & 0xAL) != 0) {
            if(liveFlag != null) {
                // read liveFlag.get()
                liveFlagBoolean = liveFlag.get();
            }
            if((dirtyFlags & 0xAL) != 0) {
                if(liveFlagBoolean) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

                // visible while the flag is set, gone otherwise
                liveFlagBooleanViewGoneViewVisible = liveFlagBoolean ? 0 : 8;
        }
        // batch finished
        if ((dirtyFlags & 0xCL) != 0) {
            TextViewBindingAdapter.setText(this.textOne, matchInfoCompetitionDesc);
            TextViewBindingAdapter.setText(this.textThree, matchInfoLiveWording);
            TextViewBindingAdapter.setText(this.textFour, matchInfoNotAgainstMatchInfoMatchItemName);
        }
        if ((dirtyFlags & 0xAL) != 0) {
            ViewBindings.setVisibility(this.imageTwo, liveFlagBooleanViewGoneViewVisible);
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
                // 0x8 lies in both masks, so assigning it alone redraws every bound view.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Case numbers match registration slots: 1 is the live flag registered in setLiveFlag, 0
        // goes to the ObservableMap handler.
        switch (localFieldId) {
            case 0 :
                return onChangeObservable((ObservableMap) object, fieldId);
            case 1 :
                return onChangeLiveFlag((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeObservable(ObservableMap observable, int fieldId) {
        // Only field id 0 counts; true tells the base class a rebind is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLiveFlag(ObservableBoolean liveFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private MatchInfoBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root, final Object[] bindings) {
        // 2 observable slots: 0 for the ObservableMap object, 1 for the live flag.
        super(bindingComponent, root, 2
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[2]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[8]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[5]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[1]
            , (com.tencent.qqlivetv.model.imageslide.NetworkImageView) bindings[6]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[11]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[3]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[4]
            , (com.tencent.qqlivetv.widget.NinePatchTextButton) bindings[10]
            , (com.tencent.qqlivetv.widget.TVImageViewWithTags) bindings[12]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[7]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[9]
            );
        this.textOne.setTag(null);
        this.imageTwo.setTag(null);
        this.textThree.setTag(null);
        this.textFour.setTag(null);
        this.mRoot = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        // Sets 0x8 so the first pass writes texts and visibility from the initial, null, values.
        invalidateAll();
    }
}
