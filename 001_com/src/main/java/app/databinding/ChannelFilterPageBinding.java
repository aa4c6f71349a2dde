/*
 * Binds a channel page layout to a ChannelViewModel and turns the model's observable flags into
 * view visibility, widths, margins, padding and a loaded logo image. Each model observable is
 * registered under a local slot from 0 to 12. When one changes, onFieldChange routes it to a
 * handler that ORs one bit into mDirtyFlags and returns true, and the framework then schedules a
 * rebind. setCardModel sets bit 8192 and invalidateAll sets bit 16384, and every recompute mask
 * includes both. executeBindings takes a snapshot of the flags under the lock, derives branch bits
 * from the current values, writes only the view groups whose masks match, and then runs the two
 * included bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.ViewBindingAdapter;

import app.channel3.ChannelViewModel;
import app.ui.ViewBindings;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.widget.component.ClipRectRecyclerView;
import com.tencent.qqlivetv.arch.css.field.CssObservableField;
import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.VerticalBoundAbleGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ChannelFilterPageBinding extends MainPageBinding {

    /**
     * Tells mapBindings which views hold included layouts and which slot each included binding
     * lands in. It is filled once in the static block.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps plain view ids to slots 14 to 17 of the objects array. These views are captured but get
     * no binding expressions here.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit set of pending work, guarded by this object's monitor. Bits 1 through 4096 each mark one
     * observable or included binding, as set by its handler below. 8192 marks a new cardModel and
     * 16384 a full refresh. Higher bits are only ever set in the local copy inside
     * executeBindings, where they record which branch a value took.
     */
    private long mDirtyFlags;

    static {
        // There are 18 slots. Slots 0 to 11 are the views the constructor tags, 12 and 13 are the
        // included bindings, and 14 to 17 are the id-only views.
        sIncludes = new IncludedLayouts(18);
        // The view at slot 2 hosts one included layout, whose binding is stored at slot 12. Slot 6
        // likewise hosts the one stored at slot 13.
        sIncludes.setIncludes(2, new String[]{"view_channel_vip"}, new int[]{12}, new int[]{R.layout.view_channel_vip});
        sIncludes.setIncludes(6, new String[]{"view_filter_layout"}, new int[]{13}, new int[]{R.layout.view_filter_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleImage, 14);
        sViewsWithIds.put(R.id.menuGrid, 15);
        sViewsWithIds.put(R.id.dividerView, 16);
        sViewsWithIds.put(R.id.pageLoading, 17);
    }

    public ChannelFilterPageBinding(DataBindingComponent component, View root) {
        // mapBindings walks the root hierarchy once and returns an array of 18 entries indexed by
        // the slot numbers declared above. The private constructor unpacks that array.
        this(component, root, ViewDataBinding.mapBindings(component, root, 18, sIncludes, sViewsWithIds));
    }

    private ChannelFilterPageBinding(DataBindingComponent component, View root, Object[] objs) {
        // The 13 passed to the parent is the number of observable slots and matches local field
        // ids 0 to 12 in onFieldChange. Each array entry is cast to the type the parent expects,
        // so the slot order here must agree with the static tables.
        super(component, root, 13, (TVCompatImageView) objs[5], (ClipRectRecyclerView) objs[7], (TVCompatImageView) objs[8], (VerticalBoundAbleGridView) objs[9], (AutoConstraintLayout) objs[2], (TVCompatImageView) objs[1], (VerticalBoundAbleGridView) objs[15], (ImageCardBinding2) objs[12], (CommonErrorView) objs[11], (HiveView) objs[4], (LinearBinding) objs[13], (AutoConstraintLayout) objs[6], (TVCompatView) objs[16], (TVLoadingView) objs[17], (TVLoadingView) objs[10], (NetworkImageView) objs[3], (AutoConstraintLayout) objs[0], (TVCompatImageView) objs[14]);
        this.mDirtyFlags = -1;
        // The tags were only needed by mapBindings to find these views, so they are cleared once
        // the views are captured.
        this.imageBackground.setTag(null);
        this.channelList.setTag(null);
        this.groupMenuBackground.setTag(null);
        this.groupMenuList.setTag(null);
        this.menuContainer.setTag(null);
        this.imageThree.setTag(null);
        // Marks the included binding as contained in this one, so its rebind requests go through
        // this binding.
        setContainedBinding(this.headerBar);
        this.errorView.setTag(null);
        this.filterButton.setTag(null);
        setContainedBinding(this.filterPanel);
        this.filterLayout.setTag(null);
        this.loadingMoreView.setTag(null);
        this.headerBackground.setTag(null);
        this.contentRoot.setTag(null);
        setRootTag(root);
        // Starts with everything stale so the first executeBindings fills every view and also
        // refreshes both included bindings.
        invalidateAll();
    }

    /**
     * Handler for local slot 0. Only fieldId 0, a whole-value change, ORs in bit 1. Any other id
     * returns false, so no rebind is scheduled.
     */
    private boolean onChangeLogoMode(ObservableInt observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 105 is handled. Any other id returns false, which tells the caller the
        // variable was not accepted.
        if (105 != variableId) {
            return false;
        }
        setCardModel((ChannelViewModel) variable);
        return true;
    }

    @Override
    public void setCardModel(ChannelViewModel model) {
        // The field is written before the dirty bit is set, so the rebind that picks up bit 8192
        // reads the new model.
        this.cardModel = model;
        synchronized (this) {
            // Bit 8192 is in every recompute mask, so a new model refreshes every derived value
            // and moves each observable registration onto the new model.
            this.mDirtyFlags |= 8192;
        }
        // Tells listeners of this binding that property 105 changed, then schedules
        // executeBindings.
        notifyPropertyChanged(105);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are read and cleared under the lock. Changes that arrive while bindings
            // run set fresh bits and trigger another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The model is read once, so every branch works off the same instance. A null model is
        // treated as if each observable were absent, giving false, 0 or null.
        ChannelViewModel channelViewModel = this.cardModel;
        String logoUrl;
        int sideLayoutWidth;
        int hiveVisibility;
        boolean filterBarShown;
        int rootWidth;
        boolean headerShown;
        int headerTopMargin;
        int clipWidth;
        int logoWidth;
        int logoRightMargin;
        boolean isLogoMode;
        int sideImageWidth;
        int logoHeight;
        int listVisibility;
        int filterBarVisibility;
        int clipVisibility;
        int errorVisibility;
        int vipVisibility;
        int sideViewsVisibility;
        ObservableBoolean showHeader;
        ObservableBoolean showHiveView;
        boolean hiveShown;
        int menuMargin;
        // 0x7fdb covers every source bit except 4 and 32, the two included-binding bits. When only
        // those two are dirty, all derived values fall to defaults, and every view write below is
        // skipped because its mask misses too.
        if ((0x7fdbL & dirtyFlags) != 0L) {
            // This is the side layout width for the wide case. It is replaced with 400 only when
            // the layout is not wide.
            sideLayoutWidth = 320;
            // 0x6009 covers logo mode (1), header (8), a new model (8192) and a full refresh
            // (16384). The logo mode is read even when only the header changed, because the logo
            // top margin combines the two.
            if ((dirtyFlags & 0x6009L) != 0L) {
                ObservableInt logoMode;
                if (channelViewModel != null) {
                    logoMode = channelViewModel.channelLogoType;
                } else {
                    logoMode = null;
                }
                // Points slot 0 at the current model's observable, which moves the listener off
                // any observable from a previous model. Passing null just drops the listener.
                updateRegistration(0, logoMode);
                // A missing observable counts as mode 0, and only the value 1 selects logo mode.
                isLogoMode = (logoMode != null ? logoMode.get() : 0) == 1;
                if ((dirtyFlags & 0x6001L) != 0L) {
                    if (isLogoMode) {
                        // These branch bits are recorded only in the local copy. Later blocks test
                        // them to know which value was chosen.
                        dirtyFlags |= 0x100000L | 0x40000000000L | 72057594037927936L;
                    } else {
                        dirtyFlags |= 0x80000L | 0x20000000000L | 36028797018963968L;
                    }
                }
                if ((dirtyFlags & 0x6009L) != 0L) {
                    if (isLogoMode) {
                        // 0x2000000000000 marks "not logo mode". The block after the header
                        // handling uses it to give the logo a header-dependent top margin.
                        dirtyFlags |= 0x4000000000000L;
                    } else {
                        dirtyFlags |= 0x2000000000000L;
                    }
                }
                // Size values are set only when bit 1 or a model or full refresh is dirty. Logo
                // mode gives a 320 by 320 logo with a 40 right margin; otherwise the logo is 172
                // by 46 with a right margin of 100.
                if ((dirtyFlags & 0x6001L) != 0L) {
                    if (isLogoMode) {
                        logoHeight = 320;
                    } else {
                        logoHeight = 46;
                    }
                    if (isLogoMode) {
                        logoWidth = 320;
                    } else {
                        logoWidth = 172;
                    }
                    if (isLogoMode) {
                        logoRightMargin = 40;
                    } else {
                        logoRightMargin = 100;
                    }
                } else {
                    logoHeight = 0;
                    logoWidth = 0;
                    logoRightMargin = 0;
                }
            } else {
                isLogoMode = false;
                logoHeight = 0;
                logoWidth = 0;
                logoRightMargin = 0;
            }
            // wideLayout drives three widths. Wide gives a root of 2190, a side image of 270 and a
            // side layout of 320. Narrow gives 1920, 350 and 400.
            long wideDirty = dirtyFlags & 0x6002L;
            if (wideDirty != 0L) {
                ObservableBoolean wideLayout;
                if (channelViewModel != null) {
                    wideLayout = channelViewModel.wideLayout;
                } else {
                    wideLayout = null;
                }
                updateRegistration(1, wideLayout);
                boolean isWide;
                if (wideLayout != null) {
                    isWide = wideLayout.get();
                } else {
                    isWide = false;
                }
                if (wideDirty != 0L) {
                    if (isWide) {
                        dirtyFlags |= 0x40000000L | 0x1000000000L | 281474976710656L;
                    } else {
                        dirtyFlags |= 0x20000000L | 0x800000000L | 140737488355328L;
                    }
                }
                if (isWide) {
                    rootWidth = 2190;
                } else {
                    rootWidth = 1920;
                }
                if (isWide) {
                    sideImageWidth = 270;
                } else {
                    sideImageWidth = 350;
                }
                if (!isWide) {
                    sideLayoutWidth = 400;
                }
            } else {
                // The zeros here are never written to views, because the width writes use the same
                // 0x6002 mask.
                rootWidth = 0;
                sideLayoutWidth = 0;
                sideImageWidth = 0;
            }
            // 0x6088 adds the filter button bit 128 to the header bits, because the grid top
            // margin combines both values.
            long headerDirty = dirtyFlags & 0x6088L;
            if (headerDirty != 0L) {
                if (channelViewModel != null) {
                    showHeader = channelViewModel.showHeader;
                } else {
                    showHeader = null;
                }
                updateRegistration(3, showHeader);
                if (showHeader != null) {
                    headerShown = showHeader.get();
                } else {
                    headerShown = false;
                }
                if (headerDirty != 0L) {
                    if (headerShown) {
                        // 0x40000 marks header shown and 0x20000 marks header hidden. The filter
                        // button block pairs these with its own value to choose the grid top
                        // margin.
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }
                if ((dirtyFlags & 0x80000000000L) != 0L) {
                    dirtyFlags |= headerShown ? 16777216L : 8388608L;
                }
                if ((dirtyFlags & 0x6008L) != 0L) {
                    dirtyFlags |= headerShown ? 274877906944L : 137438953472L;
                }
                if ((dirtyFlags & 0x2000000000000L) != 0L) {
                    dirtyFlags |= headerShown ? 288230376151711744L : 144115188075855872L;
                }
                // A shown header gives a top margin of 140 for the background, group menu
                // background, menu container and side image. A hidden header gives 0.
                if ((dirtyFlags & 0x6008L) != 0L && headerShown) {
                    headerTopMargin = 140;
                } else {
                    headerTopMargin = 0;
                }
            } else {
                showHeader = null;
                headerShown = false;
                headerTopMargin = 0;
            }
            // The logo URL is read as a String. A missing model or observable gives null, which
            // goes unchanged to loadImage further down.
            if ((dirtyFlags & 0x6010L) != 0L) {
                ObservableField logoUrlField;
                if (channelViewModel != null) {
                    logoUrlField = channelViewModel.channelLogo;
                } else {
                    logoUrlField = null;
                }
                updateRegistration(4, logoUrlField);
                if (logoUrlField != null) {
                    logoUrl = (String) logoUrlField.get();
                } else {
                    logoUrl = null;
                }
            } else {
                logoUrl = null;
            }
            // Error and channel list visibility are opposites. With an error, the error view is
            // VISIBLE (0) and the list is GONE (8); without one, it is the reverse.
            long errorDirty = dirtyFlags & 0x6040L;
            if (errorDirty != 0L) {
                ObservableBoolean showError;
                if (channelViewModel != null) {
                    showError = channelViewModel.errorVisible;
                } else {
                    showError = null;
                }
                updateRegistration(6, showError);
                boolean errorShown;
                if (showError != null) {
                    errorShown = showError.get();
                } else {
                    errorShown = false;
                }
                if (errorDirty != 0L) {
                    if (errorShown) {
                        dirtyFlags |= 0x400000L | 4503599627370496L;
                    } else {
                        dirtyFlags |= 0x200000L | 2251799813685248L;
                    }
                }
                errorVisibility = errorShown ? 0 : 8;
                clipVisibility = errorShown ? 8 : 0;
            } else {
                clipVisibility = 0;
                errorVisibility = 0;
            }
            // hasFilterButton sets the filter button's visibility, which is GONE when false. It
            // also feeds the grid top margin through the branch bits set below.
            long hiveDirty = dirtyFlags & 0x6080L;
            if (hiveDirty != 0L) {
                if (channelViewModel != null) {
                    showHiveView = channelViewModel.hasFilterButton;
                } else {
                    showHiveView = null;
                }
                updateRegistration(7, showHiveView);
                if (showHiveView != null) {
                    hiveShown = showHiveView.get();
                } else {
                    hiveShown = false;
                }
                if (hiveDirty != 0L) {
                    dirtyFlags |= hiveShown ? 268435456L : 134217728L;
                }
                // Header hidden plus filter button shown sets bit 34, and header shown plus filter
                // button shown sets bit 54. Either of these bits later pulls in getDetailBottom()
                // for the grid top margin.
                if ((dirtyFlags & 0x20000L) != 0L) {
                    dirtyFlags |= hiveShown ? 17179869184L : 8589934592L;
                }
                if ((dirtyFlags & 0x40000L) != 0L) {
                    dirtyFlags |= hiveShown ? 18014398509481984L : 9007199254740992L;
                }
                if (!hiveShown) {
                    hiveVisibility = 8;
                } else {
                    hiveVisibility = 0;
                }
            } else {
                showHiveView = null;
                hiveShown = false;
                hiveVisibility = 0;
            }
            // When the menu is not hidden, the error and loading views get a left margin of 300;
            // when it is hidden, they get 0.
            long menuDirty = dirtyFlags & 0x6100L;
            if (menuDirty != 0L) {
                ObservableBoolean menuHidden;
                if (channelViewModel != null) {
                    menuHidden = channelViewModel.menuHidden;
                } else {
                    menuHidden = null;
                }
                updateRegistration(8, menuHidden);
                boolean isMenuHidden;
                if (menuHidden != null) {
                    isMenuHidden = menuHidden.get();
                } else {
                    isMenuHidden = false;
                }
                if (menuDirty != 0L) {
                    dirtyFlags |= isMenuHidden ? 1099511627776L : 549755813888L;
                }
                if (!isMenuHidden) {
                    menuMargin = 300;
                } else {
                    menuMargin = 0;
                }
            } else {
                menuMargin = 0;
            }
            // The menu container and side image share one visibility value, which is GONE unless
            // showSideViews is true.
            long sideViewsDirty = dirtyFlags & 0x6200L;
            if (sideViewsDirty != 0L) {
                ObservableBoolean showSideViews;
                if (channelViewModel != null) {
                    showSideViews = channelViewModel.showSideViews;
                } else {
                    showSideViews = null;
                }
                updateRegistration(9, showSideViews);
                boolean sideViewsShown;
                if (showSideViews != null) {
                    sideViewsShown = showSideViews.get();
                } else {
                    sideViewsShown = false;
                }
                if (sideViewsDirty != 0L) {
                    dirtyFlags |= sideViewsShown ? 1152921504606846976L : 576460752303423488L;
                }
                if (!sideViewsShown) {
                    sideViewsVisibility = 8;
                } else {
                    sideViewsVisibility = 0;
                }
            } else {
                sideViewsVisibility = 0;
            }
            // 0x6408 includes the header bit 8 because the channel list's top padding combines the
            // filter bar with the header.
            if ((dirtyFlags & 0x6408L) != 0L) {
                ObservableBoolean showFilterBar;
                if (channelViewModel != null) {
                    showFilterBar = channelViewModel.filterShown;
                } else {
                    showFilterBar = null;
                }
                updateRegistration(10, showFilterBar);
                if (showFilterBar != null) {
                    filterBarShown = showFilterBar.get();
                } else {
                    filterBarShown = false;
                }
                if ((dirtyFlags & 0x6400L) != 0L) {
                    dirtyFlags |= filterBarShown ? 4294967296L : 2147483648L;
                }
                if ((dirtyFlags & 0x6408L) != 0L) {
                    if (filterBarShown) {
                        dirtyFlags |= 0x100000000000L;
                    } else {
                        dirtyFlags |= 0x80000000000L;
                    }
                }
                // A hidden filter bar becomes INVISIBLE (4) rather than GONE, so it keeps its
                // space in the layout.
                if ((dirtyFlags & 0x6400L) != 0L && !filterBarShown) {
                    filterBarVisibility = 4;
                } else {
                    filterBarVisibility = 0;
                }
            } else {
                filterBarShown = false;
                filterBarVisibility = 0;
            }
            // payRequired decides whether the included header bar's root is VISIBLE (when true) or
            // GONE.
            long vipDirty = dirtyFlags & 0x6800L;
            if (vipDirty != 0L) {
                ObservableBoolean showVip;
                if (channelViewModel != null) {
                    showVip = channelViewModel.payRequired;
                } else {
                    showVip = null;
                }
                updateRegistration(11, showVip);
                boolean vipShown;
                if (showVip != null) {
                    vipShown = showVip.get();
                } else {
                    vipShown = false;
                }
                if (vipDirty != 0L) {
                    dirtyFlags |= vipShown ? 70368744177664L : 35184372088832L;
                }
                if (!vipShown) {
                    vipVisibility = 8;
                } else {
                    vipVisibility = 0;
                }
            } else {
                vipVisibility = 0;
            }
            // 0x7000 is menuLoaded (4096) plus the model and full-refresh bits. When loaded, the
            // group menu is shown and the channel list narrows to 1230. When not loaded, the menu
            // is GONE and the list widens to 1560.
            long listsDirty = dirtyFlags & 0x7000L;
            if (listsDirty != 0L) {
                ObservableBoolean showLists;
                if (channelViewModel != null) {
                    showLists = channelViewModel.menuLoaded;
                } else {
                    showLists = null;
                }
                updateRegistration(12, showLists);
                boolean listsShown;
                if (showLists != null) {
                    listsShown = showLists.get();
                } else {
                    listsShown = false;
                }
                if (listsDirty != 0L) {
                    if (listsShown) {
                        dirtyFlags |= 0x10000L | 67108864L;
                    } else {
                        dirtyFlags |= 0x8000L | 33554432L;
                    }
                }
                listVisibility = listsShown ? 0 : 8;
                clipWidth = listsShown ? 1230 : 1560;
            } else {
                clipWidth = 0;
                listVisibility = 0;
            }
        } else {
            // No bit that feeds a derived value is dirty. The locals get defaults only to satisfy
            // definite assignment, and none reaches a view because every write mask also misses.
            showHeader = null;
            showHiveView = null;
            logoUrl = null;
            filterBarShown = false;
            sideViewsVisibility = 0;
            vipVisibility = 0;
            listVisibility = 0;
            clipWidth = 0;
            headerTopMargin = 0;
            isLogoMode = false;
            sideLayoutWidth = 0;
            rootWidth = 0;
            sideImageWidth = 0;
            errorVisibility = 0;
            clipVisibility = 0;
            hiveShown = false;
            logoHeight = 0;
            logoWidth = 0;
            logoRightMargin = 0;
            headerShown = false;
            filterBarVisibility = 0;
            menuMargin = 0;
            hiveVisibility = 0;
        }
        int clipTopPadding;
        int logoTopMargin;
        // This block runs when the filter bar is hidden (bit 43) or the logo is not in logo mode
        // (bit 49), the two cases whose values depend on the header. The header observable is read
        // and registered again here.
        if ((dirtyFlags & 0x2080000000000L) != 0L) {
            if (channelViewModel != null) {
                showHeader = channelViewModel.showHeader;
            }
            updateRegistration(3, showHeader);
            if (showHeader != null) {
                headerShown = showHeader.get();
            }
            if ((dirtyFlags & 0x6088L) != 0L) {
                if (headerShown) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
            if ((dirtyFlags & 0x80000000000L) != 0L) {
                dirtyFlags |= headerShown ? 16777216L : 8388608L;
            }
            if ((dirtyFlags & 0x6008L) != 0L) {
                dirtyFlags |= headerShown ? 274877906944L : 137438953472L;
            }
            if ((dirtyFlags & 0x2000000000000L) != 0L) {
                dirtyFlags |= headerShown ? 288230376151711744L : 144115188075855872L;
            }
            // This is the padding before the filter bar is considered. Filter bar hidden with
            // header hidden gives 60 design pixels scaled by designpx2px; every other case gives
            // 0.
            clipTopPadding = (dirtyFlags & 0x80000000000L) != 0L && !headerShown ? AutoDesignUtils.designpx2px(60.0F) : 0;
            if ((dirtyFlags & 0x2000000000000L) != 0L) {
                // Outside logo mode, the logo sits 40 from the top when the header is shown and 60
                // when it is not.
                logoTopMargin = headerShown ? 40 : 60;
            } else {
                logoTopMargin = 0;
            }
        } else {
            clipTopPadding = 0;
            logoTopMargin = 0;
        }
        // A shown filter bar replaces the padding with 40 design pixels. The channel list
        // therefore gets 40 with the filter bar, 60 with neither the bar nor the header, and 0
        // with only the header.
        if ((dirtyFlags & 0x6408L) != 0L) {
            if (filterBarShown) {
                clipTopPadding = AutoDesignUtils.designpx2px(40.0F);
            }
        } else {
            clipTopPadding = 0;
        }
        // In logo mode, or when no logo, header or model change is dirty, the logo top margin is
        // forced to 0.
        if ((dirtyFlags & 0x6009L) == 0L || isLogoMode) {
            logoTopMargin = 0;
        }
        // Either header branch bit needs the filter button value for the grid top margin, so that
        // value is read and registered again here.
        if ((dirtyFlags & 0x60000L) != 0L) {
            if (channelViewModel != null) {
                showHiveView = channelViewModel.hasFilterButton;
            }
            updateRegistration(7, showHiveView);
            if (showHiveView != null) {
                hiveShown = showHiveView.get();
            }
            if ((dirtyFlags & 0x6080L) != 0L) {
                dirtyFlags |= hiveShown ? 268435456L : 134217728L;
            }
            if ((dirtyFlags & 0x20000L) != 0L) {
                dirtyFlags |= hiveShown ? 17179869184L : 8589934592L;
            }
            if ((dirtyFlags & 0x40000L) != 0L) {
                dirtyFlags |= hiveShown ? 18014398509481984L : 9007199254740992L;
            }
        }
        int gridTopMargin;
        // Either filter-button-shown branch (bit 34 or bit 54) places the grid below the detail
        // area at getDetailBottom() plus 60. For example, 200 gives 260, and a null model gives
        // 60.
        if ((dirtyFlags & 0x40000400000000L) != 0L) {
            if (channelViewModel != null) {
                gridTopMargin = channelViewModel.getDetailBottom();
            } else {
                gridTopMargin = 0;
            }
            gridTopMargin += 60;
        } else {
            gridTopMargin = 0;
        }
        // This value is kept for the header-hidden case. It is the detail-based margin when the
        // filter button is shown, and 0 otherwise.
        int hiveGridTopMargin = (dirtyFlags & 0x20000L) != 0L && hiveShown ? gridTopMargin : 0;
        // With the header shown, a hidden filter button uses a fixed 140, while a shown one keeps
        // the detail-based value.
        if ((dirtyFlags & 0x40000L) != 0L) {
            if (!hiveShown) {
                gridTopMargin = 140;
            }
        } else {
            gridTopMargin = 0;
        }
        // Final grid top margin. With the header shown it is 140 or detail bottom plus 60,
        // depending on the filter button. With the header hidden it is detail bottom plus 60 or 0.
        long gridDirty = dirtyFlags & 0x6088L;
        if (gridDirty != 0L) {
            if (!headerShown) {
                gridTopMargin = hiveGridTopMargin;
            }
        } else {
            gridTopMargin = 0;
        }
        // Each group of views below is written only when its mask matches, so default values from
        // skipped branches never reach a view.
        if ((dirtyFlags & 0x6008L) != 0L) {
            ViewBindings.setTopMargin(this.imageBackground, headerTopMargin);
            ViewBindings.setTopMargin(this.groupMenuBackground, headerTopMargin);
            ViewBindings.setTopMargin(this.menuContainer, headerTopMargin);
            ViewBindings.setTopMargin(this.imageThree, headerTopMargin);
        }
        if ((0x7000L & dirtyFlags) != 0L) {
            ViewBindings.setWidth(this.channelList, clipWidth);
            ViewBindings.setVisibility(this.groupMenuBackground, listVisibility);
            ViewBindings.setVisibility(this.groupMenuList, listVisibility);
        }
        if ((dirtyFlags & 0x6408L) != 0L) {
            // Only the top padding changes; the list keeps its other padding.
            ViewBindingAdapter.setPaddingTop(this.channelList, clipTopPadding);
        }
        if ((0x6040L & dirtyFlags) != 0L) {
            this.channelList.setVisibility(clipVisibility);
            this.errorView.setVisibility(errorVisibility);
        }
        if (gridDirty != 0L) {
            ViewBindings.setTopMargin(this.groupMenuList, gridTopMargin);
        }
        if ((0x6002L & dirtyFlags) != 0L) {
            ViewBindings.setWidth(this.menuContainer, sideLayoutWidth);
            ViewBindings.setWidth(this.imageThree, sideImageWidth);
            ViewBindings.setWidth(this.contentRoot, rootWidth);
        }
        if ((0x6200L & dirtyFlags) != 0L) {
            ViewBindings.setVisibility(this.menuContainer, sideViewsVisibility);
            ViewBindings.setVisibility(this.imageThree, sideViewsVisibility);
        }
        if ((0x6800L & dirtyFlags) != 0L) {
            // Visibility is set on the included binding's root view.
            this.headerBar.getRoot().setVisibility(vipVisibility);
        }
        if ((0x6100L & dirtyFlags) != 0L) {
            ViewBindings.setLeftMargin(this.errorView, menuMargin);
            ViewBindings.setLeftMargin(this.loadingMoreView, menuMargin);
        }
        if ((dirtyFlags & 0x6080L) != 0L) {
            this.filterButton.setVisibility(hiveVisibility);
        }
        if ((dirtyFlags & 0x6400L) != 0L) {
            this.filterPanel.getRoot().setVisibility(filterBarVisibility);
        }
        // The logo is drawn into headerBackground. Its size and right margin follow logo mode, its
        // top margin follows logo mode and the header, and its image follows the URL.
        if ((dirtyFlags & 0x6001L) != 0L) {
            ViewBindings.setRightMargin(this.headerBackground, logoRightMargin);
            ViewBindings.setWidth(this.headerBackground, logoWidth);
            ViewBindings.setHeight(this.headerBackground, logoHeight);
        }
        if ((dirtyFlags & 0x6009L) != 0L) {
            ViewBindings.setTopMargin(this.headerBackground, logoTopMargin);
        }
        if ((dirtyFlags & 0x6010L) != 0L) {
            ViewBindings.loadImage(this.headerBackground, logoUrl);
        }
        // The included bindings run after this layout's own values have been written.
        executeBindingsOn(this.headerBar);
        executeBindingsOn(this.filterPanel);
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work exists if this binding or either included binding has dirty flags.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.headerBar.hasPendingBindings()) {
            return true;
        }
        if (this.filterPanel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 16384 appears in every recompute and write mask, so assigning it alone refreshes
            // every value this binding derives.
            this.mDirtyFlags = 16384;
        }
        // The included bindings are invalidated too, so their views refresh on the same pass.
        this.headerBar.invalidateAll();
        this.filterPanel.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by local slot. Each handler returns true only for fieldId 0, and a true
        // result is what lets the framework schedule a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeLogoMode((ObservableInt) object, fieldId);
            case 1:
                return onChangeWideLayout((ObservableBoolean) object, fieldId);
            case 10:
                return onChangeShowFilterBar((ObservableBoolean) object, fieldId);
            case 11:
                return onChangeShowVip((ObservableBoolean) object, fieldId);
            case 12:
                return onChangeShowLists((ObservableBoolean) object, fieldId);
            case 2:
                return onChangeBottomBar((LinearBinding) object, fieldId);
            case 3:
                return onChangeShowHeader((ObservableBoolean) object, fieldId);
            case 4:
                return onChangeLogoUrl((CssObservableField) object, fieldId);
            case 5:
                return onChangeFocusStatusView((ImageCardBinding2) object, fieldId);
            case 6:
                return onChangeShowError((ObservableBoolean) object, fieldId);
            case 7:
                return onChangeShowHiveView((ObservableBoolean) object, fieldId);
            case 8:
                return onChangeMenuHidden((ObservableBoolean) object, fieldId);
            case 9:
                return onChangeShowSideViews((ObservableBoolean) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Bit 256 refreshes the left margin of the error and loading views.
     */
    private boolean onChangeMenuHidden(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 256;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 128 refreshes the filter button's visibility and the grid top margin.
     */
    private boolean onChangeShowHiveView(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 128;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 2 refreshes the root, menu container and side image widths.
     */
    private boolean onChangeWideLayout(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 16 reloads the logo image into headerBackground.
     */
    private boolean onChangeLogoUrl(CssObservableField<String> oldField, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 1024 refreshes the filter bar's visibility and the channel list's top padding.
     */
    private boolean onChangeShowFilterBar(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1024;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 4096 refreshes the group menu's visibility and the channel list's width.
     */
    private boolean onChangeShowLists(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4096;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 64 swaps the visibility of the error view and the channel list.
     */
    private boolean onChangeShowError(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 512 refreshes the visibility of the menu container and side image.
     */
    private boolean onChangeShowSideViews(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 512;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFocusStatusView(ImageCardBinding2 imageCardBinding2, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 8 refreshes the header-dependent margins, the grid top margin, the list padding and the
     * logo's top margin.
     */
    private boolean onChangeShowHeader(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeBottomBar(LinearBinding linearBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 2048 refreshes the visibility of the included header bar.
     */
    private boolean onChangeShowVip(ObservableBoolean observable, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2048;
            }
            return true;
        }
        return false;
    }
}
