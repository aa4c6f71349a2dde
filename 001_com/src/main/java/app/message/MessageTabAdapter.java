/*
 * Binds push-message status models into tab rows and tags each row for VideoReport. Each row is
 * created with a VerticalMenuItemPresenter wrapped in a PresenterWrapper. On bind, after the
 * parent's binding, the row's root view gets the element id "tab" plus module params: the model
 * title as mod_title and tab_name, the position as item_idx and tab_idx, and the model content as
 * channelid. The lifecycle owner comes from a weakly held host set through setHost.
 */
package app.message;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.msg.lib.hive.VerticalMenuItemComponent;
import com.lanvenex.msg.lib.item.PushMsgStatusModel;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.ui.listadapter.DiffListAdapter;

import ui.hive.HiveComponentCard;
import ui.hive.PresenterWrapper;

import java.lang.ref.WeakReference;
import java.util.List;

import pushmsg.VerticalMenuItemPresenter;

public class MessageTabAdapter extends DiffListAdapter<PushMsgStatusModel> {

    private WeakReference<TVLifecycleOwner> host;

    protected int tabIndex = 0;

    @Override
    protected TVLifecycleOwner getLifecycleOwner() {
        // Null before setHost or once the weakly held owner is collected.
        return host == null ? null : host.get();
    }

    @Override
    public void onBindViewHolder(PresenterWrapper holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        PushMsgStatusModel model = getItem(position);
        // A null model or presenter leaves the row with the parent's binding but without any
        // report tags.
        if (model == null) {
            return;
        }
        BaseViewModel viewModel = holder.getPresenter();
        if (viewModel == null) {
            return;
        }
        View itemView = viewModel.getRootView();
        VideoReport.setElementId(itemView, "tab");
        VideoReport.setElementParam(itemView, "mod_id_tv", "message_center");
        VideoReport.setElementParam(itemView, "mod_type", "");
        VideoReport.setElementParam(itemView, "mod_title", model.getTitle());
        VideoReport.setElementParam(itemView, "mod_idx", "0");
        VideoReport.setElementParam(itemView, "group_idx", "0");
        VideoReport.setElementParam(itemView, "line_idx", "0");
        VideoReport.setElementParam(itemView, "component_idx", "0");
        VideoReport.setElementParam(itemView, "grid_idx", "0");
        VideoReport.setElementParam(itemView, "item_idx", position + "");
        VideoReport.setElementParam(itemView, "jump_to", "");
        VideoReport.setElementParam(itemView, "jump_to_extra", "");
        // Unlike the sub-tab rows, the tab index is the row position, so the first tab reports
        // "0", the second "1".
        VideoReport.setElementParam(itemView, "tab_idx", position + "");
        VideoReport.setElementParam(itemView, "tab_name", model.getTitle());
        // channelid takes the model's content, not a fixed value.
        VideoReport.setElementParam(itemView, "channelid", model.getContent());
    }

    @Override
    public PresenterWrapper onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row gets its own presenter, whose view is created under the given parent.
        HiveComponentCard<PushMsgStatusModel, VerticalMenuItemComponent> viewModel
                = new VerticalMenuItemPresenter();
        viewModel.onCreateView(parent);
        return new PresenterWrapper(viewModel);
    }

    public void setHost(TVLifecycleOwner host) {
        this.host = new WeakReference<>(host);
    }
}
