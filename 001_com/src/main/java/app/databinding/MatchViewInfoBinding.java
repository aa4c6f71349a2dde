/*
 * Fills a match card: strings from a MatchViewInfo go to the title, score and time texts, and an
 * observable boolean shows or hides the badge image. The setters store values into the
 * MatchCardBinding fields and set bits in mDirtyFlags, and changes to the observed boolean arrive
 * through onFieldChange and set bits too. executeBindings takes and clears the bits, then updates
 * only the view groups whose inputs changed. Bit 0x8 is a full refresh, 0x4 the match data, 0x2
 * the live-status boolean and 0x1 the view-model map.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

import androidx.databinding.adapters.TextViewBindingAdapter;
import app.ui.ViewBindings;

public class MatchViewInfoBinding extends MatchCardBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 5 to 12 come from view ids. Slots 0 to 4 are absent here, and mapBindings fills them
     * from the layout's tagged views.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.matchCardImage, 5);
        sViewsWithIds.put(R.id.matchNetworkImage, 6);
        sViewsWithIds.put(R.id.matchSideImage, 7);
        sViewsWithIds.put(R.id.matchInfoText, 8);
        sViewsWithIds.put(R.id.matchDetailText, 9);
        sViewsWithIds.put(R.id.matchActionButton, 10);
        sViewsWithIds.put(R.id.matchCoverImage, 11);
        sViewsWithIds.put(R.id.matchTaggedImage, 12);
    }
    // views
    private final com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout rootLayout;

    /**
     * Starts with all bits set. The constructor's invalidateAll resets it to 0x8, which falls in
     * both masks, so the first pass sets the texts and the badge.
     */
    private long mDirtyFlags = -1L;

    public MatchViewInfoBinding(androidx.databinding.DataBindingComponent bindingComponent,
            View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private MatchViewInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves observable local field slots 0 and 1, which onFieldChange routes to the
        // map handler and the boolean handler.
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
        this.imageBadge.setTag(null);
        // The root from slot 0 is kept here because the superclass takes no parameter for it.
        this.rootLayout = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.scoreText.setTag(null);
        this.timeText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Routes 92 to setViewModel, 21 to setMatchViewInfo and 35 to setLiveStatus. Any other id
        // returns false and nothing is stored.
        if (92 == variableId) {
            setViewModel((androidx.databinding.ObservableMap) variable);
        }
        else if (21 == variableId) {
            setMatchViewInfo((com.lanvenex.video.data.jce.tvVideoSuper.MatchViewInfo) variable);
        }
        else if (35 == variableId) {
            setLiveStatus((androidx.databinding.ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMatchViewInfo(com.lanvenex.video.data.jce.tvVideoSuper.MatchViewInfo MatchViewInfo) {
        this.matchViewInfo = MatchViewInfo;
        synchronized(this) {
            // Bit 0x4 falls only in mask 0xc, so this setter refreshes the three texts and leaves
            // the badge visibility as it is.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    public void setLiveStatus(androidx.databinding.ObservableBoolean LiveStatus) {
        // Registers the boolean as local field 1, so its later changes reach onChangeObservable
        // and set 0x2. A new call moves the listener off the previous object.
        updateRegistration(1, LiveStatus);
        this.isFocused = LiveStatus;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    public void setViewModel(androidx.databinding.ObservableMap ViewModel) {
        // Only stores the map: unlike the other setters it sets no dirty bit, registers nothing
        // and requests no rebind, and executeBindings does not read this field.
        this.itemViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeField((androidx.databinding.ObservableMap) object, fieldId);
            case 1 :
                return onChangeObservable((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeField(androidx.databinding.ObservableMap Field, int fieldId) {
        // Only fieldId 0 marks bit 0x1; any other fieldId returns false and leaves the flags
        // unchanged.
        switch (fieldId) {
            case 0 : {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeObservable(androidx.databinding.ObservableBoolean Observable, int fieldId) {
        switch (fieldId) {
            case 0 : {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a setter that runs during this pass sets
        // fresh bits and requests another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String androidCntMatchViewInfoNotAgainstMatchInfoMatchItemName = null;
        int isFocusedInt1Isx = 0;
        androidx.databinding.ObservableBoolean isFocused = this.isFocused;
        java.lang.String androidCntMatchViewInfoLiveWording = null;
        com.lanvenex.video.data.jce.tvVideoSuper.MatchViewInfo matchViewInfo = this.matchViewInfo;
        com.lanvenex.video.data.jce.tvVideoSuper.NotAgainstMatchInfo androidCntMatchViewInfoNotAgainstMatchInfo = null;
        boolean isFocusedGet = false;
        java.lang.String androidCntMatchViewInfoCompetitionDesc = null;

        // Mask 0xc means match data (0x4) or full refresh (0x8). A null matchViewInfo or
        // notAgainstMatchInfo leaves the matching strings null, and those nulls are still written
        // to the text views.
        if ((dirtyFlags & 0xcL) != 0) {



                if (matchViewInfo != null) {
                    // read matchViewInfo.notAgainstMatchInfo
                    androidCntMatchViewInfoNotAgainstMatchInfo = matchViewInfo.notAgainstMatchInfo;
                    // read matchViewInfo.competitionDesc
                    androidCntMatchViewInfoCompetitionDesc = matchViewInfo.competitionDesc;
                    // read matchViewInfo.liveWording
                    androidCntMatchViewInfoLiveWording = matchViewInfo.liveWording;
                }


                if (androidCntMatchViewInfoNotAgainstMatchInfo != null) {
                    // read matchViewInfo.notAgainstMatchInfo.matchItemName
                    androidCntMatchViewInfoNotAgainstMatchInfoMatchItemName = androidCntMatchViewInfoNotAgainstMatchInfo.matchItemName;
                }
        }
        // Mask 0xa means live status (0x2) or full refresh (0x8). A null isFocused counts as
        // false, which gives View.GONE.
        if ((dirtyFlags & 0xaL) != 0) {



                if (isFocused != null) {
                    // read isFocused.get()
                    isFocusedGet = isFocused.get();
                }
            if((dirtyFlags & 0xaL) != 0) {
                if(isFocusedGet) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read isFocused.get() ? View.VISIBLE : View.GONE
                isFocusedInt1Isx = ((isFocusedGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Example: after only setMatchViewInfo the flags are 0x4. 0x4 & 0xc is nonzero, so the
        // texts update; 0x4 & 0xa is zero, so the badge keeps its visibility.
        if ((dirtyFlags & 0xcL) != 0) {

            TextViewBindingAdapter.setText(this.scoreText, androidCntMatchViewInfoLiveWording);
            TextViewBindingAdapter.setText(this.timeText, androidCntMatchViewInfoNotAgainstMatchInfoMatchItemName);
            TextViewBindingAdapter.setText(this.titleText, androidCntMatchViewInfoCompetitionDesc);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            ViewBindings.setVisibility(this.imageBadge, isFocusedInt1Isx);
        }
    }
}
