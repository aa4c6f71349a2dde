/*
 * Binds a search screen's header layout to a SearchViewModel, turning six of its observable fields
 * and its plain hideIcon flag into visibility values for the header views. setPresenter, or
 * setVariable with id 105, stores the model and asks for a rebind. executeBindings then registers
 * a listener on each observable field it reads, so later changes come back through onFieldChange,
 * which sets one dirty bit per field slot. Each rebind takes and clears mDirtyFlags under the
 * object's lock, recomputes only the groups whose masks touch a set bit, and writes only those
 * views; invalidateAll, called by the constructor, makes every group run once.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import app.search.SearchViewModel;
import app.ui.ViewBindings;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.search.LockFocusRecyclerView;
import com.tencent.qqlivetv.search.StoreLastValueObservableInt;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.autolayout.FocusSpecifiedAutoConstraintLayout;

public class ChannelPanelBinding extends SearchHeaderBinding {
    /**
     * Read only by executeBindings; assigning it does not move any field listener itself, since
     * that happens on the next rebind when each field is read and passed to updateRegistration.
     */
    private SearchViewModel presenter;
    private static final ViewDataBinding.IncludedLayouts sIncludeViews = null;
    /**
     * Maps view ids to slots in the mapBindings array for views that have an id but no binding
     * tag; slots 14 and 15 are filled this way.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // Bits 0-5: observed presenter fields, bit 6: presenter, bit 7: invalidateAll.
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.searchSpace, 14);
        sViewsWithIds.put(R.id.searchMask, 15);
    }

    /**
     * Collects 16 views into an array indexed by slot; slot 0 is the
     * FocusSpecifiedAutoConstraintLayout root.
     */
    public ChannelPanelBinding(DataBindingComponent bindings, View views) {
        this(bindings, views, ViewDataBinding.mapBindings(bindings, views, 16, sIncludeViews, sViewsWithIds));
    }

    private ChannelPanelBinding(DataBindingComponent bindings, View root, Object[] bindingComponent) {
        // The 6 reserves six observable listener slots, matching localFieldId 0-5 in
        // onFieldChange; the view arguments hand each mapped slot to the superclass in the order
        // its constructor expects.
        super(bindings, root, 6, (TVCompatView) bindingComponent[15], (TVCompatImageView) bindingComponent[6], (FocusSpecifiedAutoConstraintLayout) bindingComponent[0], (NinePatchTextButton) bindingComponent[13], (TVCompatTextView) bindingComponent[10], (TVCompatImageView) bindingComponent[9], (TVCompatTextView) bindingComponent[11], (HorizontalScrollGridView) bindingComponent[12], (TVCompatImageView) bindingComponent[3], (TVCompatImageView) bindingComponent[5], (LockFocusRecyclerView) bindingComponent[2], (HorizontalScrollGridView) bindingComponent[4], (TVCompatTextView) bindingComponent[1], (Space) bindingComponent[14], (TVCompatTextView) bindingComponent[8], (TVCompatTextView) bindingComponent[7]);
        // The binding tags were needed only for mapBindings to find these views; clearing them
        // leaves each view's tag free.
        this.mIconImage.setTag(null);
        this.mRoot.setTag(null);
        this.mActionButton.setTag(null);
        this.mCountText.setTag(null);
        this.mLeftIcon.setTag(null);
        this.mFooterText.setTag(null);
        this.mHistoryGrid.setTag(null);
        this.mRightIcon.setTag(null);
        this.mLogoImage.setTag(null);
        this.mResultList.setTag(null);
        this.mHotGrid.setTag(null);
        this.mHintText.setTag(null);
        this.mTitle.setTag(null);
        this.mSubtitle.setTag(null);
        // Links the root view to this binding so the binding can be found from the view.
        setRootTag(root);
        // Sets bit 7 so the first executeBindings computes every visibility, even before any
        // presenter is set.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 105 is handled; returning false tells the caller that any other id does not
        // belong to this layout.
        boolean finish = true;
        switch (variableId) {
            case 105:
                setPresenter((SearchViewModel) variable);
                break;
            default:
                finish = false;
                break;
        }
        return finish;
    }

    @Override
    public void setPresenter(SearchViewModel presenter) {
        this.presenter = presenter;
        // Bit 6 is in every group mask, so a new presenter recomputes all views; the lock keeps
        // this OR from racing the take-and-clear in executeBindings.
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        // Notifies observers of this binding about property 105, then schedules executeBindings
        // rather than running it immediately.
        notifyPropertyChanged(105);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and zeroing the flags in one locked step means a change that arrives during
            // this pass sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // A null presenter is handled: every field then reads as null, booleans as false and ints
        // as 0, and each listener slot is registered on null.
        SearchViewModel viewModel = this.presenter;
        ObservableBoolean hideCountField = null;
        int logoVisibility;
        int titleVisibility;
        boolean statusDone;
        int resultListVisibility;
        int hintVisibility;
        int emptyVisibility;
        boolean hideCount;
        int historyVisibility;
        int hotVisibility;
        int countVisibility;
        // 0xff covers bits 0-7. The large bits ORed in below exist only in this local copy and
        // steer the later icon steps; none is written back to mDirtyFlags.
        if ((0xffL & dirtyFlags) != 0L) {
            // 0xc1 is bit 0 (this field's own change), bit 6 (presenter) and bit 7
            // (invalidateAll); every group below uses its own bit plus those two.
            long logoDirty = dirtyFlags & 0xc1L;
            if (logoDirty != 0L) {
                ObservableBoolean logoVisible;
                if (viewModel != null) {
                    logoVisible = viewModel.isRetryVisible;
                } else {
                    logoVisible = null;
                }
                // Registering slot 0 on the current object moves the listener off any earlier one,
                // so only the current presenter's field reports through onFieldChange case 0.
                this.updateRegistration(0, logoVisible);
                boolean visible;
                if (logoVisible != null) {
                    visible = logoVisible.get();
                } else {
                    visible = false;
                }
                if (logoDirty != 0L) {
                    dirtyFlags |= visible ? 2048L : 1024L;
                }
                // Feeds mRightIcon: true gives View.VISIBLE (0), false gives View.INVISIBLE (4),
                // which keeps the view's space in the layout.
                if (!visible) {
                    logoVisibility = 4;
                } else {
                    logoVisibility = 0;
                }
            } else {
                logoVisibility = 0;
            }
            // Bits 1, 6 and 7; the result drives mCountText and mLeftIcon together.
            long titleDirty = dirtyFlags & 0xc2L;
            if (titleDirty != 0L) {
                ObservableBoolean titleVisible;
                if (viewModel != null) {
                    titleVisible = viewModel.isTipVisible;
                } else {
                    titleVisible = null;
                }
                this.updateRegistration(1, titleVisible);
                boolean visible;
                if (titleVisible != null) {
                    visible = titleVisible.get();
                } else {
                    visible = false;
                }
                if (titleDirty != 0L) {
                    dirtyFlags |= visible ? 131072L : 65536L;
                }
                if (!visible) {
                    titleVisibility = 4;
                } else {
                    titleVisibility = 0;
                }
            } else {
                titleVisibility = 0;
            }
            // 0xe4 adds bit 5 to bits 2, 6 and 7 because the icon result below also depends on
            // isTitleHidden, so pageState must be reread when either one changes.
            long statusDirty = dirtyFlags & 0xe4L;
            if (statusDirty != 0L) {
                ObservableInt searchStatus;
                if (viewModel != null) {
                    searchStatus = viewModel.pageState;
                } else {
                    searchStatus = null;
                }
                this.updateRegistration(2, searchStatus);
                // Only state 2 counts as done; a missing field reads as 0 and so counts as not
                // done.
                if ((searchStatus != null ? searchStatus.get() : 0) == 2) {
                    statusDone = true;
                } else {
                    statusDone = false;
                }
                if (statusDirty != 0L) {
                    // 0x80000 marks done and is the bit that lets the isTitleHidden check below
                    // run.
                    if (statusDone) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
            } else {
                statusDone = false;
            }
            long hotDirty = dirtyFlags & 0xc8L;
            if (hotDirty != 0L) {
                ObservableBoolean hotVisible;
                if (viewModel != null) {
                    hotVisible = viewModel.isNoResultVisible;
                } else {
                    hotVisible = null;
                }
                this.updateRegistration(3, hotVisible);
                boolean visible;
                if (hotVisible != null) {
                    visible = hotVisible.get();
                } else {
                    visible = false;
                }
                if (hotDirty != 0L) {
                    long flags;
                    long lastFlag;
                    if (visible) {
                        flags = dirtyFlags | 0x200L | 0x2000L | 0x2000000L;
                        lastFlag = 536870912L;
                    } else {
                        flags = dirtyFlags | 0x100L | 0x1000L | 0x1000000L;
                        lastFlag = 268435456L;
                    }
                    dirtyFlags = flags | lastFlag;
                }
                // true: mActionButton, mHistoryGrid and mFooterText VISIBLE, mResultList
                // INVISIBLE, mHotGrid GONE (8); false: mResultList and mHotGrid VISIBLE,
                // mActionButton and mHistoryGrid GONE, mFooterText INVISIBLE.
                resultListVisibility = visible ? 4 : 0;
                if (visible) {
                    historyVisibility = 8;
                } else {
                    historyVisibility = 0;
                }
                if (visible) {
                    hotVisibility = 0;
                } else {
                    hotVisibility = 8;
                }
                hintVisibility = visible ? 0 : 4;
            } else {
                // These defaults are never written to views, because the matching update below
                // checks the same mask that was just found clear.
                hintVisibility = 0;
                resultListVisibility = 0;
                historyVisibility = 0;
                hotVisibility = 0;
            }
            long emptyDirty = dirtyFlags & 0xd0L;
            if (emptyDirty != 0L) {
                ObservableInt emptyStatus;
                if (viewModel != null) {
                    emptyStatus = viewModel.resultStatus;
                } else {
                    emptyStatus = null;
                }
                this.updateRegistration(4, emptyStatus);
                boolean emptyShown;
                // Same rule as pageState: resultStatus 2 shows mIconImage, mTitle and mSubtitle;
                // any other value, or a missing field, makes them INVISIBLE.
                if ((emptyStatus != null ? emptyStatus.get() : 0) == 2) {
                    emptyShown = true;
                } else {
                    emptyShown = false;
                }
                if (emptyDirty != 0L) {
                    dirtyFlags |= emptyShown ? 2097152L : 1048576L;
                }
                if (!emptyShown) {
                    emptyVisibility = 4;
                } else {
                    emptyVisibility = 0;
                }
            } else {
                emptyVisibility = 0;
            }
            long countDirty = dirtyFlags & 0xe0L;
            if (countDirty != 0L) {
                if (viewModel != null) {
                    hideCountField = viewModel.isTitleHidden;
                } else {
                    hideCountField = null;
                }
                this.updateRegistration(5, hideCountField);
                if (hideCountField != null) {
                    hideCount = hideCountField.get();
                } else {
                    hideCount = false;
                }
                if (countDirty != 0L) {
                    dirtyFlags |= hideCount ? 8388608L : 4194304L;
                }
                // Drives mHintText: hidden gives INVISIBLE (4), otherwise VISIBLE.
                countVisibility = hideCount ? 4 : 0;
            } else {
                hideCount = false;
                countVisibility = 0;
            }
        } else {
            // Reached when no bit 0-7 is set; no view update below fires in that case.
            logoVisibility = 0;
            titleVisibility = 0;
            statusDone = false;
            historyVisibility = 0;
            emptyVisibility = 0;
            hideCount = false;
            hotVisibility = 0;
            countVisibility = 0;
            hintVisibility = 0;
            resultListVisibility = 0;
        }
        boolean showIcon;
        // Runs only when pageState is done and its group is dirty. It reads isTitleHidden again
        // because the count block may have been skipped; for example, when only bit 2 changed,
        // hideCount is still its default of false.
        if ((dirtyFlags & 0x80000L) != 0L) {
            if (viewModel != null) {
                hideCountField = viewModel.isTitleHidden;
            }
            this.updateRegistration(5, hideCountField);
            if (hideCountField != null) {
                hideCount = hideCountField.get();
            }
            if ((dirtyFlags & 0xe0L) != 0L) {
                dirtyFlags |= hideCount ? 8388608L : 4194304L;
            }
            showIcon = !hideCount;
        } else {
            showIcon = false;
        }
        // showIcon survives only when pageState is done; otherwise it is forced to false, whatever
        // isTitleHidden holds.
        long iconDirty = dirtyFlags & 0xe4L;
        if (iconDirty != 0L) {
            if (!statusDone) {
                showIcon = false;
            }
            if (iconDirty != 0L) {
                if (showIcon) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
        } else {
            showIcon = false;
        }
        boolean iconAllowed;
        // hideIcon is a plain field, not an observable, so a change to it shows only on a later
        // rebind that sets bit 2, 5, 6 or 7; a null presenter counts as not hiding.
        if ((dirtyFlags & 0x8000L) != 0L) {
            iconAllowed = !(viewModel != null ? viewModel.hideIcon : false);
        } else {
            iconAllowed = false;
        }
        long iconVisibilityDirty = dirtyFlags & 0xe4L;
        int iconVisibility;
        // Worked case: pageState 2, isTitleHidden false and hideIcon false give 0 (VISIBLE);
        // pageState 1, isTitleHidden true or hideIcon true each give 8 (GONE), which removes
        // mLogoImage from the layout.
        if (iconVisibilityDirty != 0L) {
            if (!showIcon) {
                iconAllowed = false;
            }
            if (iconVisibilityDirty != 0L) {
                dirtyFlags |= iconAllowed ? 134217728L : 67108864L;
            }
            iconVisibility = iconAllowed ? 0 : 8;
        } else {
            iconVisibility = 0;
        }
        // Each write uses the same mask that computed its value, so a view is touched only when
        // one of its inputs, the presenter or invalidateAll changed.
        if ((0xd0L & dirtyFlags) != 0L) {
            ViewBindings.setVisibility(this.mIconImage, emptyVisibility);
            ViewBindings.setVisibility(this.mTitle, emptyVisibility);
            ViewBindings.setVisibility(this.mSubtitle, emptyVisibility);
        }
        if ((0xc8L & dirtyFlags) != 0L) {
            this.mActionButton.setVisibility(hotVisibility);
            this.mFooterText.setVisibility(hintVisibility);
            this.mHistoryGrid.setVisibility(hotVisibility);
            this.mResultList.setVisibility(resultListVisibility);
            this.mHotGrid.setVisibility(historyVisibility);
        }
        if ((dirtyFlags & 0xc2L) != 0L) {
            this.mCountText.setVisibility(titleVisibility);
            this.mLeftIcon.setVisibility(titleVisibility);
        }
        if ((dirtyFlags & 0xc1L) != 0L) {
            this.mRightIcon.setVisibility(logoVisibility);
        }
        if ((dirtyFlags & 0xe4L) != 0L) {
            this.mLogoImage.setVisibility(iconVisibility);
        }
        if ((dirtyFlags & 0xe0L) != 0L) {
            this.mHintText.setVisibility(countVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any dirty bit is set, including the initial -1 before the constructor's
        // invalidateAll.
        boolean pending = false;
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                pending = true;
            }
        }
        return pending;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment rather than OR: bit 7 alone already selects every group, so older
            // bits add nothing.
            this.mDirtyFlags = 128;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, and each handler sets bit n for
        // slot n (slot 3 sets 8). Slot 2's object is cast to StoreLastValueObservableInt.
        switch (localFieldId) {
            case 0:
                return onChangeVisibleFlag((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeEnabledFlag((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeLastValueField((StoreLastValueObservableInt) object, fieldId);
            case 3:
                return onChangeFocusFlag((ObservableBoolean) object, fieldId);
            case 4:
                return onChangeResultStatusField((ObservableInt) object, fieldId);
            case 5:
                return onChangeSelectedFlag((ObservableBoolean) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * fieldId 0 means the whole observable changed, which is how ObservableInt and
     * ObservableBoolean report set(); returning true asks the base class to schedule a rebind, and
     * any other id is ignored.
     */
    private boolean onChangeResultStatusField(ObservableInt field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 2, registered on pageState, sets bit 2, which reruns the status and icon steps.
     */
    private boolean onChangeLastValueField(StoreLastValueObservableInt field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 0, registered on isRetryVisible, sets bit 0, which updates mRightIcon.
     */
    private boolean onChangeVisibleFlag(ObservableBoolean field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 5, registered on isTitleHidden, sets bit 5, which updates mHintText and the icon.
     */
    private boolean onChangeSelectedFlag(ObservableBoolean field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 3, registered on isNoResultVisible, sets bit 3, which updates the two grids, the list,
     * the button and the footer.
     */
    private boolean onChangeFocusFlag(ObservableBoolean field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 1, registered on isTipVisible, sets bit 1, which updates mCountText and mLeftIcon.
     */
    private boolean onChangeEnabledFlag(ObservableBoolean field, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
                return true;
            }
        }
        return false;
    }
}
