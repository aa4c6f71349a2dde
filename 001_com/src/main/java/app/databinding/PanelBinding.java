/*
 * Binds a detail panel layout, turning several ObservableBoolean states, two booleans, a subtitle
 * and a view model's loading flag into view visibilities and the action button's text. Each setter
 * stores its value and raises one bit in mDirtyFlags. For observables it also registers a listener
 * in slot n, where n matches that bit (slot n raises 1<<n), so later value changes reach the same
 * bit through onFieldChange. executeBindings snapshots and clears the bits, recomputes only the
 * values whose bits are set and writes only the affected views. The 0x1000 bit from invalidateAll
 * is part of every mask, so it forces a full pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.history.tab.HistoryTabCallback;

public class PanelBinding extends DetailPanelBinding  {
    /**
     * Set by setFocusState (slot 5, bit 0x20). Read only when playing is true, and negated into
     * notLoading.
     */
    private ObservableBoolean mLoadingState;
    /**
     * Set by setSelectedState (slot 6, bit 0x40). Read as dividerShown for footerLayout, labelFour
     * and labelThree.
     */
    private ObservableBoolean mDividerState;
    /**
     * Set by setLoadingState (slot 7, bit 0x80). Decides infoLayout visibility.
     */
    private ObservableBoolean mShadowState;
    /**
     * Set by setVisibleState (slot 0, bit 0x1). Read as playing, which feeds the footer and
     * labelThree rules.
     */
    private ObservableBoolean mPlayingState;
    /**
     * Set by setEnabledState (slot 3, bit 0x8). Decides coverImage visibility.
     */
    private ObservableBoolean mFocusedState;
    /**
     * Set by setPlayingState (slot 1, bit 0x2). Decides iconLayout visibility.
     */
    private ObservableBoolean mHeaderState;
    private ObservableBoolean mHeaderVisible;
    /**
     * Provides the loading flag that executeBindings fetches and observes in slot 4.
     */
    private HistoryTabCallback mViewModel;
    /**
     * Set by setSubtitle (bit 0x100). Written as the actionButton text.
     */
    private CharSequence mTitle;
    /**
     * Set by setHasTitle (bit 0x200). Decides actionButton visibility.
     */
    private boolean mSelected;
    /**
     * Set by setShowDivider (bit 0x800). Decides thumbnail visibility.
     */
    private boolean mExpanded;

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // These ids fill slots 12 to 27 of the 28-slot array. Slots 0 to 11 are not looked up by
        // id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card, 12);
        sViewsWithIds.put(R.id.episodeTitleV1, 13);
        sViewsWithIds.put(R.id.rightLayout, 14);
        sViewsWithIds.put(R.id.thumbnail, 15);
        sViewsWithIds.put(R.id.footerLabel, 16);
        sViewsWithIds.put(R.id.episodeTitleV2, 17);
        sViewsWithIds.put(R.id.captionV3, 18);
        sViewsWithIds.put(R.id.iconGalleryV1, 19);
        sViewsWithIds.put(R.id.remarkSix, 20);
        sViewsWithIds.put(R.id.remark, 21);
        sViewsWithIds.put(R.id.titleThree, 22);
        sViewsWithIds.put(R.id.titleFour, 23);
        sViewsWithIds.put(R.id.iconLayoutV1, 24);
        sViewsWithIds.put(R.id.labelSix, 25);
        sViewsWithIds.put(R.id.labelTwo, 26);
        sViewsWithIds.put(R.id.captionV1, 27);
    }

    /**
     * All bits are set at construction. The constructor's invalidateAll then replaces this with
     * 0x1000.
     */
    private long mDirtyFlags = -1L;
    private final AutoConstraintLayout mRootLayout;

    public PanelBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }

    private PanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 8 listener slots, numbered 0 to 7, for the observables registered by the setters and by
        // executeBindings.
        super(bindingComponent, root, 8
                               , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[14]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[15]
                               , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[2]
                               , (com.lanvenex.video.widget.component.FocusAwareButton) bindings[11]
                               , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[22]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[10]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[23]
                               , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[1]
                               , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[4]
                               , (com.tencent.qqlivetv.widget.VerticalRowView) bindings[13]
                               , (com.tencent.qqlivetv.widget.gridview.VerticalGridView) bindings[17]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[3]
                               , (com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView) bindings[19]
                               , (com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout) bindings[18]
                               , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[24]
                               , (com.tencent.qqlivetv.widget.gridview.HorizontalGridView) bindings[27]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[25]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[26]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[9]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[8]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[16]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[5]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatView) bindings[12]
                               , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[6]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[20]
                               , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[21]
                               , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[7]
                            );
        this.iconLayout.setTag(null);
        this.actionButton.setTag(null);
        this.thumbnail.setTag(null);
        this.infoLayout.setTag(null);
        this.footerLayout.setTag(null);
        this.coverImage.setTag(null);
        this.labelThree.setTag(null);
        this.labelFour.setTag(null);
        this.labelSix.setTag(null);
        this.bottomLayout.setTag(null);
        this.mRootLayout = (AutoConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.rightLayout.setTag(null);
        setRootTag(root);
        // Schedules the first full pass, which sets every visibility and the text.
        invalidateAll();
    }

    @Override
    public void setFocusState(ObservableBoolean focusState) {
        // Registers before storing, so any previous observable in slot 5 is unhooked. The new
        // one's changes raise 0x20 through onChangeExpanded.
        updateRegistration(5, focusState);
        this.mLoadingState = focusState;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }
    @Override
    public void setSelectedState(ObservableBoolean selectedState) {
        // Changes to this observable come back through onChangeDivider as 0x40.
        updateRegistration(6, selectedState);
        this.mDividerState = selectedState;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }
    @Override
    public void setLoadingState(ObservableBoolean loadingState) {
        // Changes to this observable come back through onChangeShadow as 0x80.
        updateRegistration(7, loadingState);
        this.mShadowState = loadingState;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }
    @Override
    public void setVisibleState(ObservableBoolean visibleState) {
        // Changes to this observable come back through onChangeLoading as 0x1.
        updateRegistration(0, visibleState);
        this.mPlayingState = visibleState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    @Override
    public void setEnabledState(ObservableBoolean enabledState) {
        // Changes to this observable come back through onChangeFocused as 0x8.
        updateRegistration(3, enabledState);
        this.mFocusedState = enabledState;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    @Override
    public void setPlayingState(ObservableBoolean playingState) {
        // Changes to this observable come back through onChangeHeader as 0x2.
        updateRegistration(1, playingState);
        this.mHeaderState = playingState;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }
    public void setHeaderVisible(ObservableBoolean headerVisible) {
        // Only stores the reference. No listener, bit or rebind follows, and executeBindings never
        // reads it.
        this.mHeaderVisible = headerVisible;
    }
    @Override
    public void setViewModel(HistoryTabCallback ViewModel) {
        // 0x400 makes the next pass fetch the loading flag again from this view model and move the
        // slot 4 listener to it.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setSubtitle(CharSequence Title) {
        // Only the actionButton text depends on 0x100, so a new subtitle rewrites just that.
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    public void setHasTitle(boolean Selected) {
        // Only actionButton visibility depends on 0x200.
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public void setShowDivider(boolean Expanded) {
        // Only thumbnail visibility depends on 0x800.
        this.mExpanded = Expanded;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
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
            // One bit forces a full pass, because 0x1000 is included in every mask that
            // executeBindings tests.
            mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Unknown ids return false. For ids 25 and 26, a null Boolean throws when it is unboxed
        // into the setter's primitive parameter.
        if (53 == variableId) {
            setVisibleState((ObservableBoolean) variable);
        }
        else if (70 == variableId) {
            setPlayingState((ObservableBoolean) variable);
        }
        else if (24 == variableId) {
            setSubtitle((CharSequence) variable);
        }
        else if (55 == variableId) {
            setHeaderVisible((ObservableBoolean) variable);
        }
        else if (25 == variableId) {
            setHasTitle((Boolean) variable);
        }
        else if (54 == variableId) {
            setEnabledState((ObservableBoolean) variable);
        }
        else if (20 == variableId) {
            setViewModel((HistoryTabCallback) variable);
        }
        else if (48 == variableId) {
            setFocusState((ObservableBoolean) variable);
        }
        else if (26 == variableId) {
            setShowDivider((Boolean) variable);
        }
        else if (51 == variableId) {
            setSelectedState((ObservableBoolean) variable);
        }
        else if (52 == variableId) {
            setLoadingState((ObservableBoolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n raises bit 1<<n. Returning true asks for a rebind, and false is returned for any
        // slot outside 0 to 7.
        switch (localFieldId) {
            case 0 :
                return onChangeLoading((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeHeader((ObservableBoolean) object, fieldId);
            case 2 :
                return onChangePlaying((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeFocused((ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeBadge((ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeExpanded((ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeDivider((ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeShadow((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Like the other handlers below, it reacts only to field id 0, the change an ObservableBoolean
     * reports when set. Other ids return false.
     */
    private boolean onChangeLoading(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeader(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePlaying(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFocused(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBadge(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeExpanded(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDivider(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeShadow(ObservableBoolean object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears under the lock, so later changes raise bits for the next pass. Bits
        // above 0x1000 are added only to this local copy, to record which branch a value took, and
        // are never stored back.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied into locals so the whole pass works on one set of references.
        ObservableBoolean playingState = mPlayingState;
        ObservableBoolean headerState = mHeaderState;
        CharSequence title = mTitle;
        boolean selected = mSelected;
        ObservableBoolean focusedState = mFocusedState;
        HistoryTabCallback viewModel = mViewModel;
        ObservableBoolean loadingFlag = null;
        ObservableBoolean loadingState = mLoadingState;
        boolean expanded = mExpanded;
        ObservableBoolean dividerState = mDividerState;
        ObservableBoolean shadowState = mShadowState;
        // visibility values: 0 is View.VISIBLE, 8 is View.GONE
        int visible = 0;
        boolean playing;
        // 0x1061 combines full invalidation with the bits of the three inputs to the footer and
        // labelThree rules: this observable (0x1), mLoadingState (0x20) and mDividerState (0x40).
        // A null observable reads as false.
        if ((dirtyFlags & 0x1061L) != 0L) {
            if (playingState != null) {
                playing = playingState.get();
            } else {
                playing = false;
            }
            // 0x8000 marks playing as false, and only that case later lets the divider state be
            // read for the footer.
            if ((dirtyFlags & 0x1041L) != 0L) {
                if (playing) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
            // 0x100000000 marks playing as true, the only case in which mLoadingState is read into
            // notLoading.
            if ((dirtyFlags & 0x1061L) != 0L) {
                if (playing) {
                    dirtyFlags |= 0x100000000L;
                } else {
                    dirtyFlags |= 0x80000000L;
                }
            }
        } else {
            playing = false;
        }
        // When mHeaderState is true, iconLayout gets VISIBLE. When it is false or null, iconLayout
        // gets GONE.
        long headerDirty = dirtyFlags & 0x1002L;
        int headerVisibility;
        if (headerDirty != 0L) {
            boolean headerShown;
            if (headerState != null) {
                headerShown = headerState.get();
            } else {
                headerShown = false;
            }
            if (headerDirty != 0L) {
                dirtyFlags |= headerShown ? 16777216L : 8388608L;
            }
            if (!headerShown) {
                headerVisibility = 8;
            } else {
                headerVisibility = 0;
            }
        } else {
            headerVisibility = 0;
        }
        // mSelected is a plain boolean, so only the setter's bit or full invalidation recomputes
        // it.
        long selectedDirty = dirtyFlags & 0x1200L;
        int titleVisibility;
        if (selectedDirty != 0L) {
            if (selectedDirty != 0L) {
                dirtyFlags |= selected ? 4194304L : 2097152L;
            }
            if (!selected) {
                titleVisibility = 8;
            } else {
                titleVisibility = 0;
            }
        } else {
            titleVisibility = 0;
        }
        // mFocusedState decides coverImage visibility the same way, with null counting as false.
        long focusedDirty = dirtyFlags & 0x1008L;
        int coverVisibility;
        if (focusedDirty != 0L) {
            boolean focused;
            if (focusedState != null) {
                focused = focusedState.get();
            } else {
                focused = false;
            }
            if (focusedDirty != 0L) {
                dirtyFlags |= focused ? 1073741824L : 536870912L;
            }
            if (!focused) {
                coverVisibility = 8;
            } else {
                coverVisibility = 0;
            }
        } else {
            coverVisibility = 0;
        }
        // 0x1410 recomputes the value on full invalidation, on a new view model (0x400) or when
        // the observed flag changes (0x10).
        long loadingDirty = dirtyFlags & 0x1410L;
        int loadingVisibility;
        if (loadingDirty != 0L) {
            // With a null view model the flag stays null and reads as false, which gives GONE.
            if (viewModel != null) {
                loadingFlag = viewModel.getLoadingFlag();
            }
            // Points slot 4 at the current flag, or clears the slot when the flag is null. Later
            // sets of that flag raise 0x10 through onChangeBadge.
            updateRegistration(4, loadingFlag);
            boolean loading;
            if (loadingFlag != null) {
                loading = loadingFlag.get();
            } else {
                loading = false;
            }
            if (loadingDirty != 0L) {
                dirtyFlags |= loading ? 262144L : 131072L;
            }
            // This one value drives labelSix, bottomLayout and rightLayout together.
            if (!loading) {
                loadingVisibility = 8;
            } else {
                loadingVisibility = 0;
            }
        } else {
            loadingVisibility = 0;
        }
        long expandedDirty = dirtyFlags & 0x1800L;
        int badgeVisibility;
        if (expandedDirty != 0L) {
            if (expandedDirty != 0L) {
                dirtyFlags |= expanded ? 268435456L : 134217728L;
            }
            if (!expanded) {
                badgeVisibility = 8;
            } else {
                badgeVisibility = 0;
            }
        } else {
            badgeVisibility = 0;
        }
        // mShadowState, which setLoadingState supplies, decides infoLayout visibility.
        long shadowDirty = dirtyFlags & 0x1080L;
        int bottomVisibility;
        if (shadowDirty != 0L) {
            boolean shadow;
            if (shadowState != null) {
                shadow = shadowState.get();
            } else {
                shadow = false;
            }
            if (shadowDirty != 0L) {
                dirtyFlags |= shadow ? 1048576L : 524288L;
            }
            if (!shadow) {
                bottomVisibility = 8;
            } else {
                bottomVisibility = 0;
            }
        } else {
            bottomVisibility = 0;
        }
        boolean notLoading;
        // Read only when playing is true. A null mLoadingState counts as not loading, which makes
        // notLoading true.
        if ((dirtyFlags & 0x100000000L) != 0L) {
            notLoading = !(loadingState != null ? loadingState.get() : false);
        } else {
            notLoading = false;
        }
        boolean dividerShown;
        // Read only when playing is false. When playing is true the footer is hidden anyway.
        if ((dirtyFlags & 0x8000L) != 0L && dividerState != null) {
            dividerShown = dividerState.get();
        } else {
            dividerShown = false;
        }
        long iconDirty = dirtyFlags & 0x1041L;
        int iconVisibility;
        // footerLayout and labelFour are GONE when playing is true or the divider state is true,
        // and VISIBLE otherwise. Example: playing false with divider true gives 8, while both
        // false give 0.
        if (iconDirty != 0L) {
            boolean iconHidden;
            if (playing) {
                iconHidden = true;
            } else {
                iconHidden = dividerShown;
            }
            if (iconDirty != 0L) {
                dirtyFlags |= iconHidden ? 16384L : 8192L;
            }
            iconVisibility = iconHidden ? 8 : 0;
        } else {
            iconVisibility = 0;
        }
        long labelDirty = dirtyFlags & 0x1061L;
        if (labelDirty != 0L) {
            // notLoading counts only when playing is also true, so it becomes playing && !loading.
            if (!playing) {
                notLoading = false;
            }
            if (labelDirty != 0L) {
                // 0x2000000 marks that playing && !loading failed, which is the case where the
                // divider state decides labelThree.
                if (notLoading) {
                    dirtyFlags |= 0x4000000L;
                } else {
                    dirtyFlags |= 0x2000000L;
                }
            }
        } else {
            notLoading = false;
        }
        // When playing is true, the divider state was not read on the footer path, so it is
        // fetched here for labelThree.
        if ((dirtyFlags & 0x2000000L) != 0L && dividerState != null) {
            dividerShown = dividerState.get();
        }
        long labelVisibleDirty = dirtyFlags & 0x1061L;
        int labelVisibility;
        if (labelVisibleDirty != 0L) {
            // labelThree is VISIBLE when (playing and not loading) holds or the divider state is
            // true, and GONE otherwise. Example: playing true with loading false gives VISIBLE,
            // while playing true with loading true and divider false gives GONE.
            if (notLoading) {
                dividerShown = true;
            }
            if (labelVisibleDirty != 0L) {
                dirtyFlags |= dividerShown ? 17179869184L : 8589934592L;
            }
            labelVisibility = !dividerShown ? 8 : visible;
        } else {
            labelVisibility = 0;
        }
        // Each view is written only when one of its inputs' bits or 0x1000 is set, so views whose
        // inputs did not change are left alone.
        if ((dirtyFlags & 0x1002L) != 0) {
            this.iconLayout.setVisibility(headerVisibility);
        }
        if ((dirtyFlags & 0x1200L) != 0) {
            this.actionButton.setVisibility(titleVisibility);
        }
        if ((dirtyFlags & 0x1100L) != 0) {
            TextViewBindingAdapter.setText(this.actionButton, title);
        }
        if ((dirtyFlags & 0x1800L) != 0) {
            this.thumbnail.setVisibility(badgeVisibility);
        }
        if ((dirtyFlags & 0x1080L) != 0) {
            this.infoLayout.setVisibility(bottomVisibility);
        }
        if ((dirtyFlags & 0x1041L) != 0) {
            this.footerLayout.setVisibility(iconVisibility);
            this.labelFour.setVisibility(iconVisibility);
        }
        if ((dirtyFlags & 0x1008L) != 0) {
            this.coverImage.setVisibility(coverVisibility);
        }
        if ((dirtyFlags & 0x1061L) != 0) {
            this.labelThree.setVisibility(labelVisibility);
        }
        // Both the view model's bit 0x400 and the flag's bit 0x10 are covered, so replacing the
        // view model or setting its flag refreshes all three views.
        if ((dirtyFlags & 0x1410L) != 0) {
            this.labelSix.setVisibility(loadingVisibility);
            this.bottomLayout.setVisibility(loadingVisibility);
            this.rightLayout.setVisibility(loadingVisibility);
        }
    }
}
