/*
 * Shows the latest watch-history record on a card, reading it from HistoryManagerHelper instead of
 * from the bound CommHistoryViewInfo. Account, follow-history and history-update events from the
 * event bus rebind the card with an empty info, which runs onUpdateUI again; if the card is not
 * bound, needsRefresh is set and onShow performs the rebind later. lastVideoInfo prevents
 * redrawing an unchanged record. updateLifecycleState registers with the event bus and onStop2
 * unregisters.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ActionId;
import com.lanvenex.video.data.jce.tvVideoSuper.CommHistoryViewInfo;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.HistoryManagerHelper;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import androidx.databinding.DataBindingUtil;

import app.databinding.ImageTextBinding5;
import app.follow.event.FlagText;
import app.follow.event.PassThroughTwentySeven;
import app.follow.event.StateHolder;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeHistoryW408H230ViewModel extends InfoBindViewModel<CommHistoryViewInfo> {
    private ImageTextBinding5 binding;

    /**
     * The record currently drawn; null means nothing has been drawn yet or the views were cleared.
     */
    private VideoInfo lastVideoInfo;
    /**
     * Set by events that arrive while unbound, used by onShow, and cleared in onUpdateUI and
     * onStop2.
     */
    private boolean needsRefresh = false;

    /**
     * 比较二个视频信息是否相同，是指观看记录信息相同
     */
    private boolean isSameRecord(VideoInfo one, VideoInfo other) {
        // A null previous record counts as different, so the first record is always drawn. A
        // change in progress text alone, with the same cover and vid, still causes a redraw.
        if (other == null) {
            return false;
        }
        // Note: 要比较所有影响界面渲染的字段是否改变了，从而决定是否需要重新绘制视图
        RecordCommonUtils.UnLockedTitleStyle titleStyle = RecordCommonUtils.UnLockedTitleStyle.LONG_TITLE;
        String oneText = RecordCommonUtils.getPlayProgressText(one, titleStyle);
        String otherText = RecordCommonUtils.getPlayProgressText(other, titleStyle);
        return TextUtils.equals(one.c_cover_id, other.c_cover_id)
                && TextUtils.equals(one.v_vid, other.v_vid)
                && TextUtils.equals(one.v_title, other.v_title)
                && TextUtils.equals(one.c_title, other.c_title)
                && TextUtils.equals(oneText, otherText);
    }

    @Override
    protected Class<CommHistoryViewInfo> getDataClass() {
        return CommHistoryViewInfo.class;
    }

    @Override
    public void createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.image_text_5, parent, false);
        onViewCreated(binding.getRoot());
    }

    @Override
    protected boolean onUpdateUI(CommHistoryViewInfo info) {
        super.onUpdateUI(info);

        // Any rebind performs the pending refresh, so the flag is cleared first.
        needsRefresh = false;

        // 获取最新的1条观看记录
        ArrayList<VideoInfo> videoInfoList = HistoryManagerHelper.getRecentRecords(1, 2);
        // The record list is fetched again on every update; the info argument carries no history
        // content.
        if (videoInfoList == null || videoInfoList.size() <= 0 || videoInfoList.get(0) == null) {
            // 没有数据，清空显示
            binding.rightImage.setImageResource(R.drawable.EMPTY_COVER);
            binding.subtitleText.setText("");
            binding.titleText.setText("");
            // lastVideoInfo is reset, so if the same record comes back after an empty list, it is
            // drawn again into the cleared views.
            lastVideoInfo = null;
            return true;
        }

        // 比较和显示过的最新一条记录是否相同，如果相同，则不重复绘制
        if (isSameRecord(videoInfoList.get(0), lastVideoInfo)) {
            // Unchanged record: the views are left as they are.
            TVCommonLog.isDebug();
            return true;
        }
        // 记录不同，先保存，然后才修改显示
        lastVideoInfo = videoInfoList.get(0);

        binding.rightImage.setImageResource(R.drawable.DEFAULT_COVER);
        // The subtitle falls back to v_title when c_title is empty.
        String subTitle = videoInfoList.get(0).c_title;
        if (TextUtils.isEmpty(subTitle)) {
            subTitle = videoInfoList.get(0).v_title;
        }
        binding.subtitleText.setText(subTitle);
        // The title uses the same LONG_TITLE style as isSameRecord, so the comparison matches the
        // text on screen.
        String videoTitle = RecordCommonUtils.getPlayProgressText(videoInfoList.get(0),
                RecordCommonUtils.UnLockedTitleStyle.LONG_TITLE);
        binding.titleText.setText(videoTitle);

        return true;
    }

    /**
     * 注册eventBus
     */
    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();

        // 尚未注册eventBus时注册
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            // EventBus rejects a second registration of the same subscriber, and this method can
            // run more than once, so registration is checked first.
            InterfaceTools.getEventBus().register(this);
        }
    }

    // 账号变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder event) {
        TVCommonLog.i("HomeHistoryW408H230ViewModel", "onAccountChangedEvent");
        // The three event handlers behave the same: unbound cards defer the refresh, bound cards
        // rebind at once with an empty info.
        if (!isBound()) {
            needsRefresh = true; // 稍后重新绑定数据
            return;
        }
        onDataSet(new CommHistoryViewInfo());
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        // On focus the left image shows and the subtitle scrolls; TextView marquee only runs while
        // the view is selected, hence setSelected.
        binding.leftImage.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        if(hasFocus) {
            binding.subtitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            binding.subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        }
        binding.subtitleText.setSelected(hasFocus);
    }

    // 关注观看记录更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowHistoryUpdateEvent(PassThroughTwentySeven event) {
        TVCommonLog.i("HomeHistoryW408H230ViewModel", "onFollowHistoryUpdateEvent");
        if (!isBound()) {
            needsRefresh = true; // 稍后重新绑定数据
            return;
        }
        onDataSet(new CommHistoryViewInfo());
    }

    // 更新观看记录
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryUpdateEvent(FlagText event) {
        TVCommonLog.i("HomeHistoryW408H230ViewModel", "onHistoryUpdateEvent");
        if (!isBound()) {
            needsRefresh = true; // 稍后重新绑定数据
            return;
        }
        onDataSet(new CommHistoryViewInfo());
    }

    @Override
    public void onShow() {
        super.onShow();
        if (needsRefresh) {
            // needsRefresh is cleared by onUpdateUI, so the deferred refresh runs at most once.
            onDataSet(new CommHistoryViewInfo());
        }
    }

    @Override
    public Action resolveAction() {
        Action action = super.resolveAction();
        // The action is modified in place: its id is forced to the history action and a
        // history_type argument is put into a created or existing args map, replacing any earlier
        // value.
        if(action != null && action.actionId != ActionId.ACTION_HISTORY.value()) {
            TVCommonLog.isDebug();
            action.actionId = ActionId.ACTION_HISTORY.value();
        }
        if (action != null) {
            if (action.actionArgs == null) {
                action.actionArgs = new HashMap<>();
            }
            Value value = new Value();
            value.valueType = 3;
            value.strVal = "0";
            action.actionArgs.put("history_type", value);
        }
        return action;
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
    }

    @Override
    protected void onStop2() {
        // Unregistering here pairs with registration in updateLifecycleState. needsRefresh is
        // cleared so an event from before the stop does not trigger a refresh on the next onShow.
        if(InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        needsRefresh = false;
        super.onStop2();
    }
}
