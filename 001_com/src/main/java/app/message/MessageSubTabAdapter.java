/*
 * Binds message records into list rows and attaches reporting data to each row. On every bind it
 * first sends a one-time "message_item_showed" custom event per record rowId, remembered in
 * reportedKeys, and then tags the row's root view with an element id and many VideoReport params.
 * The message type from setMsgType picks the event's action_name, the tab name and the tab index.
 * The Context captured in onCreateViewHolder supplies both the string resources and the event
 * sender, and the host lifecycle owner is held only weakly.
 */
package app.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.ui.listadapter.DiffListAdapter;

import ui.hive.PresenterWrapper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import com.lanvenex.video.R;

import report.ReportProperties;

import pushmsg.VerticalMsgItemViewModel;

import push.msg.MsgRecord;

public class MessageSubTabAdapter extends DiffListAdapter<MsgRecord> {

    /**
     * Weak, so getLifecycleOwner returns null both before setHost and after the owner is
     * collected.
     */
    private WeakReference<TVLifecycleOwner> host;

    // Records which messages have already been reported as shown.
    private HashMap<Integer, String> reportedKeys = new HashMap<>();

    private Context context;

    /**
     * Starts empty, so until setMsgType is called neither action_name branch matches and tab_idx
     * is reported as "1".
     */
    private String msgType = "";

    @Override
    protected TVLifecycleOwner getLifecycleOwner() {
        return host == null ? null : host.get();
    }

    @Override
    public void onBindViewHolder(PresenterWrapper holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        MsgRecord record = getItem(position);
        // A rowId counts as reported once it maps to a non-empty value; entries are only added
        // here, so rebinding the same rowId, even at a new position, skips the event.
        if (TextUtils.isEmpty(reportedKeys.get(record.rowId))) {
            new NullableProperties();
            Properties properties = ReportProperties.create();
            properties.setProperty("page", "listpage");
            properties.setProperty("module", "item");
            properties.setProperty("action", "show");
            properties.setProperty("msg_type", String.valueOf(record.msgType));
            properties.setProperty("msg_id", record.msgId);
            // Holds the position at first show; a record first bound at position 3 reports "3"
            // even if it later moves.
            properties.setProperty("msg_crt_pos", String.valueOf(position));
            // Only the two known types add action_name; any other type sends the event without it.
            if (TextUtils.equals(msgType, "system_operator_msg")) {
                properties.setProperty("action_name", "system_operator_msg");
            } else if (TextUtils.equals(msgType, "vip_recommend_msg")) {

                properties.setProperty("action_name", "vip_recommend_msg");
            }

            properties.setProperty("event_name", "message_item_showed");

            StatHelper.trackCustomEventProxy(context, "pushservices_manual_uastream", properties);
            // Marked after sending, so the event goes out even if the presenter check below
            // returns early.
            reportedKeys.put(record.rowId, "yes");
        }
        BaseViewModel viewModel = holder.getPresenter();
        if (viewModel == null) {
            return;
        }
        View itemView = viewModel.getRootView();
        VideoReport.setElementId(itemView, "sub_tab");
        // The reuse identifier is the position as text, e.g. "2" for the third row.
        VideoReport.setElementReuseIdentifier(itemView, position + "");
        String name = "";
        // context is set only in onCreateViewHolder; if it is still null, the tab name falls back
        // to empty.
        if (context != null && TextUtils.equals(msgType, "system_operator_msg")) {
            name = context.getString(R.string.systemTabName);
        } else {
            name = context != null ? context.getString(R.string.defaultTabName) : "";
        }
        VideoReport.setElementParam(itemView, "tab_name", name);
        // System operator messages sit on tab "0"; every other type, including the empty default,
        // is tab "1".
        VideoReport.setElementParam(itemView, "tab_idx", TextUtils.equals(msgType, "system_operator_msg") ? "0" : "1");
        VideoReport.setElementParam(itemView, "sub_tab_idx", position + "");
        // The record title serves as both sub_tab_name and mod_title.
        VideoReport.setElementParam(itemView, "sub_tab_name", record.title);
        VideoReport.setElementParam(itemView, "mod_id_tv", "message_center");
        VideoReport.setElementParam(itemView, "mod_type", "");
        VideoReport.setElementParam(itemView, "mod_title", record.title);
        VideoReport.setElementParam(itemView, "mod_idx", "0");
        VideoReport.setElementParam(itemView, "group_idx", "0");
        VideoReport.setElementParam(itemView, "line_idx", "0");
        VideoReport.setElementParam(itemView, "component_idx", "0");
        VideoReport.setElementParam(itemView, "grid_idx", "0");
        VideoReport.setElementParam(itemView, "item_idx", position + "");
        VideoReport.setElementParam(itemView, "jump_to", "");
        VideoReport.setElementParam(itemView, "jump_to_extra", "");
        VideoReport.setElementParam(itemView, "channelid", "");
        VideoReport.setElementParam(itemView, "msg_id", record.msgId);
        VideoReport.setElementParam(itemView, "msg_act_name", record.actName);
    }

    @Override
    public PresenterWrapper onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept from the parent so onBindViewHolder can load strings and send events; the last
        // created holder wins.
        context = parent.getContext();
        // Each holder gets a fresh VerticalMsgItemViewModel whose view is created under the given
        // parent.
        VerticalMsgItemViewModel viewModel = new VerticalMsgItemViewModel();
        viewModel.onCreateView(parent);
        return new PresenterWrapper(viewModel);
    }

    public void setHost(TVLifecycleOwner host) {
        this.host = new WeakReference<>(host);
    }

    /**
     * Only affects later binds; rows already bound keep their old tags until rebound.
     */
    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
}
