/*
 * Adapts MenuLiveItemData entries into recyclable hive-view holders for a live-stream menu. It
 * builds a text-only holder when the device level is 2 and a picture holder otherwise. The
 * array-adapter base calls getStableId and areDataEqual, which here hash the anchor name, live id
 * and stream id and compare item content. Binding fills the holder, marks the item at
 * selectedPosition as playing and attaches exposure report parameters. menuPanelId is read at bind
 * time, so setMenuPanelId must run before binding for the new id to be reported.
 */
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

public class MenuLiveListAdapter extends ArrayAdapter<MenuLiveItemData, BasePersonalLiveViewHolder> {
    /**
     * Fixed at construction, so every holder this adapter creates is of the same kind.
     */
    private boolean isLowLevel;
    // 当前播放项的位置，-1表示没有
    private int selectedPosition = -1;
    private String menuPanelId = "";   // 埋点来源字段

    public MenuLiveListAdapter() {
        // The device level is read once; only level 2 selects the text-only holders.
        isLowLevel = AndroidNDKSyncHelper.getDevLevel() == 2;
    }

    @Override
    protected long getStableId(MenuLiveItemData data) {
        return getDataId(data);
    }

    @Override
    protected boolean areDataEqual(MenuLiveItemData oldData, MenuLiveItemData newData) {
        return isSameData(oldData, newData);
    }

    @Override
    public void onBindViewHolder(BasePersonalLiveViewHolder holder, int position) {
        bindPersonalViewHolder(holder, position);
    }

    @Override
    public BasePersonalLiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPersonalViewHolder(parent, viewType);
    }

    /**
     * Marks the item at the position as the playing one (-1 for none) and rebinds the old and the
     * new item.
     */
    public void setSelection(int position) {
        int oldPosition = selectedPosition;
        selectedPosition = position;
        // Moving the selection from 3 to 5 rebinds row 3 and then row 5; setting the same position
        // rebinds nothing. An out-of-range index, including -1, is stored but triggers no
        // notification.
        if (oldPosition != position) {
            if (oldPosition >= 0 && oldPosition < getItemCount()) {
                notifyItemChanged(oldPosition);
            }
            if (position >= 0 && position < getItemCount()) {
                notifyItemChanged(position);
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public BasePersonalLiveViewHolder createPersonalViewHolder(ViewGroup parent, int viewType) {
        TVCommonLog.d("MenuLiveListAdapter", "mIsLowLevel   = " + isLowLevel);
        if (isLowLevel) {
            return new PersonalLiveTextViewHolder(ModelRecycleUtils.obtainHiveView());
        } else {
            return new PersonalLivePicViewHolder(ModelRecycleUtils.obtainHiveView());
        }
    }

    public void bindPersonalViewHolder(BasePersonalLiveViewHolder viewHolder, int position) {
        // A holder bound past the current data is left untouched rather than throwing.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        final MenuLiveItemData data = getItem(position);
        // A null item leaves the holder showing its previous content and skips the report
        // parameters below.
        if (data != null) {
            TVCommonLog.d("MenuLiveListAdapter", "position  = " + position + "anchor name = " + data.anchorName);
            viewHolder.bind(data);
            // The playing flag is derived from selectedPosition on every bind, which is why
            // setSelection only needs to rebind the affected rows.
            viewHolder.setPlaying(position == getSelectedPosition());
        }

        if (viewHolder.itemView != null && data != null) {
                final View root = viewHolder.itemView;
                ReportParams params = new ReportParams();
                params.position = position;
                // Video info is passed only when playInfo exists; otherwise the poster parameters
                // are built from null.
                ReportHelper.setElementIdAndParams(root, "poster",
                        ReportHelper.buildPosterParams(params, data.playInfo == null ? null : data.playInfo.videoInfo, true));
                if (viewHolder instanceof PersonalLivePicViewHolder) {
                    ReportHelper.setElementParam(root, "poster_type_tv", "pic");
                } else {
                    ReportHelper.setElementParam(root, "poster_type_tv", "txt");
                }

                // The concatenation turns a null menuPanelId into the string "null" rather than
                // passing null.
                ReportHelper.setElementParam(root, "menu_panel_id", menuPanelId+"");

                ReportHelper.setElementParams(root, ReportHelper.getViewParamsOrNull("dt_imp", root));
            }
    }

    protected long getDataId(MenuLiveItemData data) {
        // A null item maps to id 0. Items that differ only in fields other than these three get
        // the same id and are treated as the same row.
        return data == null ? 0 : ObjectsCompat.hash(data.anchorName, data.liveId, data.streamId);
    }

    public boolean isSameData(MenuLiveItemData oldData, MenuLiveItemData newData) {
        // Content comparison is used only when both items exist; any null pair falls back to the
        // base rule.
        if (oldData != null && newData != null) {
            return oldData.isSameContent(newData);
        }
        return super.areDataEqual(oldData, newData);
    }

    @Override
    protected void onItemFocusChanged(View itemView, boolean hasFocus) {
        super.onItemFocusChanged(itemView, hasFocus);
        if (itemView instanceof HiveView) {
            HiveView hiveView = (HiveView) itemView;
            if (hiveView.getComponent() instanceof AbstractPersonalLiveComponent) {
                AbstractPersonalLiveComponent component = (AbstractPersonalLiveComponent) hiveView.getComponent();
                // A Boolean tag of true keeps the component drawn as focused even after real focus
                // leaves. A false tag or a non-Boolean tag leaves the real focus state in charge.
                if (itemView.getTag() instanceof Boolean) {
                    hasFocus = hasFocus || (boolean) itemView.getTag();
                }
                component.setFocused(hasFocus);
            }
        }
    }

    public void setMenuPanelId(String menuPanelId){
        this.menuPanelId = menuPanelId;
    }
}
