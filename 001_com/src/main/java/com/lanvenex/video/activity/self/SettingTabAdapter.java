/*
 * Shows a list of ProtocolItem rows as focusable protocol buttons and forwards clicks to one
 * registered listener. Each view holder creates its own ProtocolButtonComponent and binds it to
 * the HiveView in the inflated layout. onBindViewHolder then fills the title, arrow and subtitle,
 * picks a view id from the title text, and attaches click and focus handlers and report
 * parameters. setItems must run before the list is laid out, because getItemCount and
 * onBindViewHolder read items without a null check.
 */
package com.lanvenex.video.activity.self;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;

import aboutus.ProtocolItem;

import java.util.ArrayList;

public class SettingTabAdapter extends RecyclerView.Adapter<SettingTabAdapter.ItemViewHolder> {
    /**
     * Held by reference and set through setItems; later changes to the caller's list are shown
     * only after a notify.
     */
    private ArrayList<ProtocolItem> items;
    public interface OnButtonClickListener extends EventNotifier{
        void buttonClickEvent(HiveView button,ProtocolItem item);
    }
    /**
     * Tags the view as a "tab" element of module more_setting_detail, with tab_idx one above the
     * adapter position, so position 0 reports 1.
     */
    private void bindTabReport(View itemView,String tab_name,int idx) {
        ReportModuleInfo tab = new ReportModuleInfo("tab", "tab");
        tab.modId = "more_setting_detail";
        DatongReportHelper.setElementIdAndParams(itemView, "tab", DatongReportHelper.buildReportParams(tab, null, false));
        DatongReportHelper.setElementParam(itemView, "tab_name",tab_name);
        DatongReportHelper.setElementParam(itemView, "tab_idx",idx + 1);
    }

    private OnButtonClickListener buttonClickListener;
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Positions outside the list leave the holder exactly as it was last bound.
        if (position >=0 && position < items.size()){
            final ProtocolItem item = items.get(position);
            holder.component.setTitleText(item.getTitle());
            holder.component.setArrowVisible(item.isIconVisible());
            String subTitle = item.getSubtitle();
            // A null or empty subtitle hides the line and clears its text, so a recycled holder
            // never shows the previous row's subtitle.
            if (!TextUtils.isEmpty(subTitle)) {
                holder.component.setSubTitleVisible(true);
                holder.component.setSubTitleText(subTitle);
            } else {
                holder.component.setSubTitleVisible(false);
                holder.component.setSubTitleText("");
            }
            // Pick the button's view id by the text its title contains
            if (item.getTitle().contains(ApplicationConfig.getAppContext().getString(R.string.protocol_title_first))){
                holder.button.setId(R.id.protocol_button_first);
            }else if (item.getTitle().contains(ApplicationConfig.getAppContext().getString(R.string.protocol_title_second))){
                holder.button.setId(R.id.protocol_button_second);
            }else{
                holder.button.setId(R.id.protocol_button_other);
            }
            // A new listener replaces the one from the holder's earlier row on every bind, so a
            // click always reports the item now shown.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClicked(v);
                    dispatchButtonClick(holder,item);
                }
            });
            // The 0-based position goes in; bindTabReport adds one.
            bindTabReport(holder.button,item.getTitle(),position);
            holder.button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    v.setSelected(hasFocus);
                    // The view scales toward 1.05 on focus gain with duration 550, and back with
                    // 300 on loss; selected state follows focus.
                    VisibilityAnimator.animateScale(v, hasFocus, 1.05f, hasFocus ? 550 : 300);
                }
            });
        }
    }

    public void dispatchButtonClick(ItemViewHolder holder,ProtocolItem item){
        // Clicks are dropped while no listener is registered.
        if (buttonClickListener != null){
            buttonClickListener.buttonClickEvent(holder.button,item);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false, because the RecyclerView adds it itself.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds2.item_protocol_button,parent,false));
    }

    public void setOnButtonClickListener(OnButtonClickListener listener){
        this.buttonClickListener = listener;
    }

    public void setItems(ArrayList<ProtocolItem> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected static class ItemViewHolder extends RecyclerView.ViewHolder{

        HiveView button;
        ProtocolButtonComponent component;

        /**
         * The layout must contain a HiveView with id protocol_button. The component and the view
         * are linked both ways: bind() from the view side, setHiveView() from the component side.
         */
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            component = new ProtocolButtonComponent();
            button = itemView.findViewById(R.id.protocol_button);
            button.bind(component,null);
            component.setHiveView(button);
        }
    }
}
