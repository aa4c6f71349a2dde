package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import androidx.core.util.ObjectsCompat;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.report.ReportParams;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ui.BasePersonalLiveViewHolder;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ui.PersonalLivePicViewHolder;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ui.PersonalLiveTextViewHolder;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.AbstractPersonalLiveComponent;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.ArrayAdapter;

import java.util.List;

/**
 * Adapter for the live anchor list in the player menu. It picks a text-only or picture item layout
 * by device level and attaches impression report data to each bound item.
 */
public class MenuLiveListAdapter extends ArrayAdapter {
    private boolean isLowLevel;
    private String menuPanelId = "";   // 埋点来源字段

    public MenuLiveListAdapter() {
        // Read once at construction, so every holder this adapter creates uses the same layout. A
        // device level of 2 gets the text-only holder.
        isLowLevel = AndroidNDKSyncHelper.getDevLevel() == 2;
    }

    @Override
    protected long getItemId(Object data) {
        // Item ids come from anchor name, live id and stream id. A null item maps to 0.
        return getDataId((MenuLiveItemData)data);
    }

    @Override
    public boolean areItemsTheSame(Object oldData, Object newData) {
        return isSameData((MenuLiveItemData)oldData, (MenuLiveItemData)newData);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPersonalViewHolder((BasePersonalLiveViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPersonalViewHolder(parent, viewType);
    }

    @Override
    public void setData(List data) {
        super.setData(data);
    }

    public BasePersonalLiveViewHolder createPersonalViewHolder(ViewGroup parent, int viewType) {
        TVCommonLog.d("MenuLiveListAdapter", "mIsLowLevel   = " + isLowLevel);
        if (isLowLevel) {
            return new PersonalLiveTextViewHolder(ModelRecycleUtils.createItemView());
        } else {
            return new PersonalLivePicViewHolder(ModelRecycleUtils.createItemView());
        }
    }

    public void bindPersonalViewHolder(BasePersonalLiveViewHolder viewHolder, int position) {
        // Out-of-range positions are ignored, so a stale bind after the list shrinks does nothing.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        final MenuLiveItemData data = (MenuLiveItemData) getItem(position);
        if (data != null) {
            TVCommonLog.d("MenuLiveListAdapter", "position  = " + position + "anchor name = " + data.anchorName);
            viewHolder.bind(data);
            // Only the item at the selected position shows as playing. Others are reset on rebind,
            // which matters because holders are reused.
            viewHolder.setPlaying(position == getSelectedPosition());
        }

        // Report data is set only when there is an item to describe. A null entry leaves any
        // earlier report data on the reused view.
        if (viewHolder.itemView != null && data != null) {
                final View root = viewHolder.itemView;
                ReportParams params = new ReportParams();
                params.position = position;
                ReportHelper.setElementIdAndParams(root, "poster",
                        ReportHelper.buildPosterParams(params, data.playInfo == null ? null : data.playInfo.videoInfo, true));
                if (viewHolder instanceof PersonalLivePicViewHolder) {
                    ReportHelper.setElementParam(root, "poster_type_tv", "pic");
                } else {
                    ReportHelper.setElementParam(root, "poster_type_tv", "txt");
                }

                ReportHelper.setElementParam(root, "menu_panel_id", menuPanelId+"");

                ReportHelper.setElementParams(root, ReportHelper.getViewParamsOrNull("dt_imp", root));
            }
    }

    protected long getDataId(MenuLiveItemData data) {
        // Two items with the same anchor, live id and stream id get the same id.
        return data == null ? 0 : ObjectsCompat.hash(data.anchorName, data.liveId, data.streamId);
    }

    public boolean isSameData(MenuLiveItemData oldData, MenuLiveItemData newData) {
        // With both items present, content equality decides sameness. If either is null, the base
        // adapter decides.
        if (oldData != null && newData != null) {
            return oldData.isSameContent(newData);
        }
        return super.areItemsTheSame(oldData, newData);
    }

    @Override
    protected void onItemFocusChanged(View itemView, boolean hasFocus) {
        super.onItemFocusChanged(itemView, hasFocus);
        if (itemView instanceof HiveView) {
            HiveView hiveView = (HiveView) itemView;
            if (hiveView.getComponent() instanceof AbstractPersonalLiveComponent) {
                AbstractPersonalLiveComponent component = (AbstractPersonalLiveComponent) hiveView.getComponent();
                if (itemView.getTag() instanceof Boolean) {
                    // A Boolean true tag keeps the component drawn as focused even after real
                    // focus leaves.
                    hasFocus = hasFocus || (boolean) itemView.getTag();
                }
                component.setFocusedState(hasFocus);
            }
        }
    }

    /**
     * Source field for the report. It is written into each item's params at bind time, so set it
     * before binding to have it reported.
     */
    public void setMenuPanelId(String menuPanelId){
        this.menuPanelId = menuPanelId;
    }
}
