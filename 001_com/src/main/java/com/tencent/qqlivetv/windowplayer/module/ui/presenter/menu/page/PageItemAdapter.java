/*
 * Turns page ranges into text buttons. Binding picks the label, marks the row at the adapter's
 * focused position as selected while the row itself lacks focus, and tags each button with
 * reporting parameters. onFocusSettled watches whether the parent holds focus and rebinds the
 * focused row when that changes, so the focused field read during binding stays current. Stable
 * ids come from PageItemData.hashCode.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.page;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.ArrayAdapter;

// 1-based page number list adapter
class PageItemAdapter extends ArrayAdapter<PageItemData, PageItemViewHolder> {
    /**
     * Last seen focus state of the parent; starts false and changes only in onFocusSettled.
     */
    private boolean focused = false;

    /**
     * The adapter position serves as both tab id and tab index. The module info goes in under
     * element id sub_tab, then any params that getViewParamsOrNull finds for dt_imp on the view
     * are applied as element params.
     */
    private void reportSubTab(View view, int position, String title) {
        ReportModuleInfo info = new ReportModuleInfo();
        info.itemIdx = position;
        info.modTitle = title;
        info.modId = "sub_tab";

        DatongReportHelper.setElementParam(view, "tab_id", position);
        DatongReportHelper.setElementParam(view, "tab_name", title);
        DatongReportHelper.setElementParam(view, "tab_idx", position);
        DatongReportHelper.setElementIdAndParams(view, "sub_tab", DatongReportHelper.toReportParams(info, null, true));
        DatongReportHelper.setElementParams(view, DatongReportHelper.getViewParamsOrNull("dt_imp", view));
    }

    @Override
    protected void onFocusSettled(View parent) {
        boolean b = parent.hasFocus();
        int position = getFocusedPosition();
        // -1 means there is no focused row. Only a real change of focus triggers the rebind, so
        // settling again with the same state does nothing.
        if (b != focused && position != -1) {
            focused = b;
            notifyItemChanged(position);
        }
    }

    @Override
    public boolean setFocusedPosition(int position) {
        return super.setFocusedPosition(position);
    }

    /**
     * Null items get -1; otherwise the id is the range hash, e.g. (4, 6) gives 4*31+6 = 130, so
     * ranges that compare equal share an id.
     */
    @Override
    protected long getStableId(PageItemData item) {
        return item == null ? -1 : item.hashCode();
    }

    @SuppressLint({"DefaultLocale", "ResourceType"})
    @Override
    public void onBindViewHolder(PageItemViewHolder holder, int position) {
        PageItemData item = getItem(position);
        Resources res = holder.itemView.getContext().getResources();
        String title;
        // Labels: null gives an empty string and showAll gives the resource text. A range such as
        // (4, 6) gives "4-6", and a single page (7, 7) gives "7".
        if (item == null) {
            title = "";
        } else if (item.showAll) {
            title = res.getString(R.string.select_gridview_show_all);
        } else if (item.endPos != item.startPos) {
            title = String.format("%d-%d", item.startPos, item.endPos);
        } else {
            title = String.valueOf(item.startPos);
        }
        holder.button.setText(title);

        if (focused) {
            holder.button.setTextColor(res.getColorStateList(R.color.page_item_text));
        } else {
            // Holders are reused, so selection is set on both branches; the row at the focused
            // position keeps its highlight while focus is elsewhere.
            if (holder.getAdapterPosition() == getFocusedPosition()) {
                holder.button.setSelected(true);
                holder.button.setTextColor(res.getColorStateList(R.color.page_item_text));
            } else {
                holder.button.setSelected(false);
                holder.button.setTextColor(res.getColorStateList(R.color.page_item_text));
            }
        }

        // report the sub tab
        reportSubTab(holder.button, position, title);
    }

    @Override
    public PageItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return PageItemViewHolder.create(parent.getContext());
    }
}
