/*
 * Adapts the rows of a HomeDataSource for a channel page: rows whose item type is list count as
 * the special type and get their line's left padding, and other rows are bound through their view
 * models. Binding runs in two passes: bindDetail measures the item into the model and stores a
 * bind result, and bindData applies the item fully only when that result is not 1. For the "pay"
 * and "chase" channels, bindData records one focus target row in shared fields, unbindData clears
 * it, and requestFocusOnTarget moves focus to it. The seek and focus setters only affect rows
 * bound after they are called.
 */
package app.rows;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.home.layout2.LayoutHelperFinder;
import app.poster.PosterHiveViewModel;
import app.preload.PreloadThreadUtil;
import app.ui.logotext.LogoTextRectW1600H120Presenter;
import app.viewconvert.ViewTypeCodec;
import app.viewmodel2.TitleViewModel;
import home.channel.HomeDataSource;

import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.arch.home.dataserver.Item;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.FollowListViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.arch.viewmodels.VipAccountPanelViewModel;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.DrawEasyHorizontalGridView;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class ChannelRowAdapter extends GridRowAdapter<Item, ComponentViewHolder> {
    /**
     * When true, bindData gives each model the seek position as its start time; bindDetail does so
     * only on the preload thread.
     */
    private boolean focusEnabled;
    private String parentChannelId;
    private boolean hasParentChannel;
    private long seekPosition;
    private String channel;
    /**
     * Selects the UI_VIP style in place of the style derived from the channel key.
     */
    private boolean vip;
    /**
     * Passed to every bound model as its item index.
     */
    private int focusMode = 0;
    /**
     * Passed to every bound model as its position.
     */
    private int sectionIndex;

    /**
     * True while a focus target row is bound; cleared when that row is unbound.
     */
    private boolean focusActive = false;
    /**
     * Layout position of the chase focus target, or -1; a value of 0 or more stops another row
     * from being taken.
     */
    private int chaseFocusPosition = -1;
    /**
     * Layout position of the first bound chase title row, or -1 while none is bound.
     */
    private int chasePosition = -1;
    private TvViewModel<?> focusedRow = null;
    private HomeDataSource itemsSource;

    /**
     * The recycled pool becomes the callback that view holders and nested grids share; the
     * lifecycle owner is set only when one is given.
     */
    public ChannelRowAdapter(TVLifecycleOwner lifecycleOwner, LayoutHelperFinder layoutHelperFinder,
                             HomeDataSource itemsSource, String channel, ModelRecycledPool recycledPool, int sectionIndex) {
        setCallback(recycledPool);
        if (lifecycleOwner != null) {
            setLifecycleOwner(lifecycleOwner.getTVLifecycleOwnerRef());
        }
        setGroupResolver(layoutHelperFinder);
        this.itemsSource = itemsSource;
        this.channel = channel;
        this.sectionIndex = sectionIndex;
    }

    /**
     * Result is in design pixels; it is 0 for rows that are not of list type and for rows without
     * lineData or lineInfo.
     */
    private int getLeftPadding(Item item) {
        if (isSpecialType(item) && item.lineData != null && item.lineData.lineInfo != null) {
            return item.lineData.lineInfo.leftPadding;
        }
        return 0;
    }

    // A poster row directly after the chase title row, while no focus target has been taken yet
    private boolean isChaseTarget(TvViewModel<?> viewModel, int index) {
        // With the title at layout position 3, only a poster or logo-text model at position 4
        // matches; with no title seen, chasePosition is -1, so position 0 matches.
        return (viewModel instanceof PosterHiveViewModel || viewModel instanceof LogoTextRectW1600H120Presenter)
                && index == chasePosition + 1 && chaseFocusPosition < 0;
    }

    @Override
    public void bindDetail(ComponentViewHolder vh, Item itemInfo) {
        TVViewModelFactory.bindRecycledPool(vh, getCallback());

        TvViewModel<?> vm = vh.getViewModel();
        // Index, position and start time are set on every bind because holders are reused between
        // rows.
        vm.setItemIndex(focusMode);
        vm.setPosition(sectionIndex);
        vm.setStartTime(0);
        // The start time is reset to 0 first, so the seek position only survives on the preload
        // thread with focus enabled.
        if (PreloadThreadUtil.isOnPreloadThread() && focusEnabled) {
            vm.setStartTime(seekPosition);
        }
        // A result of 1 means the style is set here and the bindings are flushed, so bindData
        // skips applyTo.
        int type = itemInfo.measure(vm);
        if (type == 1) {
            UiType uiType = vip ? UiType.UI_VIP :
                    UiType.fromKey(channel);
            vm.setStyle(channel, uiType, itemInfo.title, null);
            ViewDataBinding binder = DataBindingUtil.getBinding(vm.getRootView());
            if (binder != null) {
                // Flushes pending data binding so the view shows the new style at once, not at the
                // next frame.
                binder.executePendingBindings();
            }
        }
        if(vh.getViewModel() instanceof FollowListViewModel && itemInfo.lineData != null){
            Map<String, String> params = new HashMap<>();
            params.put("channel",channel);
            if (hasParentChannel){
                params.put("parent_channelid",parentChannelId);
            }
            ReportInfo info = vh.getViewModel().getReportInfo();
            // section_idx is copied from the model's report data and falls back to an empty string
            // when the report or its value is missing.
            String sectionIdx = "";
            if(info!=null && info.getReportData()!=null){
                sectionIdx = info.getReportData().get("section_idx");
            }
            if(sectionIdx==null) sectionIdx = "";
            params.put("section_idx",sectionIdx);
            params.put("section_id",itemInfo.lineData.lineIndex.sectionId);
            params.put("line_idx",String.valueOf(itemInfo.lineData.lineIndex.secInnerIndex));
            ((FollowListViewModel)vh.getViewModel()).setPgcParams(params);
        }
        // Read back by bindData; unbindDetail resets it to 0.
        vh.setBindResult(type);
    }

    @Override
    public void bindSpecialHolder(RecyclerView.ViewHolder holder, Item itemInfo) {
        super.bindSpecialHolder(holder, itemInfo);
        int type = ViewTypeCodec.decodeOffset1000(holder.getItemViewType());
        // The nested grid's focus type comes from the row's extraFlag.
        if (holder.itemView instanceof  DrawEasyHorizontalGridView ){
            ((DrawEasyHorizontalGridView)holder.itemView).setFocusType(itemInfo.extraFlag);
        }
        int designLeftPadding = getLeftPadding(itemInfo);
        int leftPadding = AutoDesignUtils.designpx2px(designLeftPadding);
        // Only the left padding is replaced; the other three keep their current values.
        holder.itemView.setPadding(leftPadding, holder.itemView.getPaddingTop(),
                holder.itemView.getPaddingRight(),
                holder.itemView.getPaddingBottom());
    }

    public void setSeekPosition(long seekPosition) {
        this.seekPosition = seekPosition;
    }

    public void setFocusEnabled(boolean focusEnabled) {
        this.focusEnabled = focusEnabled;
    }

    public void setParentChannelId(String parentChannelId) {
        this.parentChannelId = parentChannelId;
    }

    public void setHasParentChannel(boolean hasParentChannel) {
        this.hasParentChannel = hasParentChannel;
    }

    @Override
    public ComponentViewHolder createPlayerViewHolder(ViewGroup parent, int viewType) {
        return TVViewModelFactory.createViewHolderDefault(parent, viewType, getCallback());
    }

    @Override
    public void unbindData(ComponentViewHolder vh) {
        TvViewModel<?> itemInfo = vh.getViewModel();
        // For "pay", unbinding any VIP account panel clears the target; for "chase", only the
        // model that is the current target does.
        if (TextUtils.equals(channel, "pay") && itemInfo instanceof VipAccountPanelViewModel) {
            focusActive = false;
            focusedRow = null;
        } else if (TextUtils.equals(channel, "chase")) {
            if (itemInfo instanceof TitleViewModel) {
                // Unbinding the title lets the next title bound set the anchor again.
                chasePosition = -1;
            } else if ((itemInfo instanceof PosterHiveViewModel || itemInfo instanceof LogoTextRectW1600H120Presenter)
                    && itemInfo == focusedRow) {
                focusActive = false;
                focusedRow = null;
                chaseFocusPosition = -1;
            }
        }
    }

    @Override
    public void unbindDetail(ComponentViewHolder vh) {
        // Back to 0, so the next bindData applies the item fully unless bindDetail sets 1 again.
        vh.setBindResult(0);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getCount() {
        return itemsSource.getItemCount();
    }

    @Override
    public int getItemSpacing() {
        // Used by the base configureView as the horizontal spacing of each nested grid, so it must
        // be ready when the grid is created.
        return AutoDesignUtils.designpx2px(32f);
    }

    @Override
    protected void configureView(DrawEasyHorizontalGridView view) {
        super.configureView(view);
        view.enableEdgeEffect();
        // Edge offsets are set to 0 and minus 64 design pixels, after the base setup has run.
        view.setEdgeOffsets(0, -AutoDesignUtils.designpx2px(64f));
    }

    /**
     * Returns false when no target is held; otherwise it returns whether the target's root view
     * took focus.
     */
    public boolean requestFocusOnTarget() {
        if (focusedRow == null) {
            return false;
        }
        if (focusedRow instanceof VipAccountPanelViewModel) {
            return focusedRow.getRootView().requestFocus();
        } else if (focusedRow instanceof PosterHiveViewModel || focusedRow instanceof LogoTextRectW1600H120Presenter) {
            return focusedRow.getRootView().requestFocus();
        }
        return false;
    }

    @Override
    public Item getSubItem(Item row, int i) {
        // A null row yields null; i must be a valid index into the row's items.
        return row == null ? null : row.items.get(i);
    }

    @Override
    public int getSubItemCount(Item row) {
        // Unlike getSubItem, this needs a non-null row.
        return row.items.size();
    }

    @Override
    public int resolveItemType(Item item) {
        // A nonzero type from the base class wins; otherwise the item's own layoutType is used.
        int type = super.resolveItemType(item);
        if (type != 0) {
            return type;
        }
        return item.layoutType;
    }

    @Override
    protected boolean isSpecialType(Item item) {
        return item.type == Item.Type.list;
    }

    public boolean isFocusActive() {
        return focusActive;
    }

    @Override
    public void bindData(ComponentViewHolder vh, Item itemInfo) {
        TvViewModel<?> viewModel = vh.getViewModel();
        if (focusEnabled) {
            viewModel.setStartTime(seekPosition);
        }
        // Skips the full apply when bindDetail already set the style (result 1).
        if (vh.getBindResult() != 1) {
            itemInfo.applyTo(viewModel);
            UiType uiType = vip ? UiType.UI_VIP :
                    UiType.fromKey(channel);
            viewModel.setStyle(channel, uiType, itemInfo.title, null);
        }
        // The pay target also needs the "svip_focus_panel" config flag, which counts as enabled
        // when it is absent.
        if (TextUtils.equals(channel, "pay") && viewModel instanceof VipAccountPanelViewModel
                && ConfigManager.getInstance().
                getConfigWithFlag("svip_focus_panel", "enable", true)) {
            focusActive = true;
            focusedRow = viewModel;

        } else if (TextUtils.equals(channel, "chase")) {
            if (viewModel instanceof TitleViewModel) {
                // Only the first title bound sets the anchor, until unbindData resets it to -1.
                if (chasePosition < 0) {
                    chasePosition = vh.getLayoutPosition();
                }
            } else if (isChaseTarget(viewModel, vh.getLayoutPosition())) {
                focusActive = true;
                focusedRow = viewModel;
                chaseFocusPosition = vh.getLayoutPosition();
            }
        }
    }
}
