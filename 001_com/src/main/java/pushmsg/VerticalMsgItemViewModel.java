/*
 * Presents one MsgRecord as a card. onCreateView inflates the binding and keeps the context, which
 * every later method relies on. onBindData fills the title and subtitle and picks icon visibility
 * and boldness from readStatus, and focus changes recolor the text and swap the icon images. The
 * record's uri is parsed into a pending action; while the lifecycle is started, the card listens
 * on the event bus and clears that action once an event carries the same cid.
 */
package pushmsg;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.ui.binding.CardBaseBinding;
import app.core.ActionRequest;
import com.lanvenex.video.R;
import app.core.KeyValuePair;
import app.core.PushLog;

import com.lanvenex.msg.lib.utils.PluginAppUtils2;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.hive.BaseCardPresenter;
import push.msg.MsgRecord;

public class VerticalMsgItemViewModel extends BaseCardPresenter<MsgRecord> {
    private HashMap<Integer, String> idNames = new HashMap<>();
    private CardBaseBinding binding;
    private Context context;
    private ActionRequest chaseEvent;
    private MsgRecord currentItem = null;
    /**
     * Swaps only each icon's image; which icon is visible is decided in onBindData and onClick.
     */
    private void updateIcons(boolean hasFocus) {
        binding.focusIcon.setImageResource(hasFocus ? R.drawable.focusIconSelected : R.drawable.focusIconNormal);
        binding.rightIcon.setImageResource(hasFocus ? R.drawable.rightIconSelected : R.drawable.rightIconNormal);
    }

    /**
     * When focused, both lines use one color whatever the read status. When not focused, only the
     * subtitle color depends on readStatus, and the title always gets the normal color. A null
     * item, as before the first bind, changes nothing.
     */
    private void updateTextColors(MsgRecord item, boolean hasFocus) {
        if (item == null) return;

        if (hasFocus) {
            if (item.readStatus != 2) {
                binding.subtitleText.setTextColor(context.getResources().getColor(R.color.colorFocused));
                binding.titleText.setTextColor(context.getResources().getColor(R.color.colorFocused));
            } else {
                binding.subtitleText.setTextColor(context.getResources().getColor(R.color.colorFocused));
                binding.titleText.setTextColor(context.getResources().getColor(R.color.colorFocused));
            }
        } else {
            if (item.readStatus != 2) {
                binding.subtitleText.setTextColor(context.getResources().getColor(R.color.colorMuted));
            } else { //已播状态
                binding.subtitleText.setTextColor(context.getResources().getColor(R.color.colorDimmed));
            }
            binding.titleText.setTextColor(context.getResources().getColor(R.color.colorNormal));
        }
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        binding = (CardBaseBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.view_vertical_msg_item_draw, parent, false);
        attachView(binding.getRoot());
        // The context comes from the parent and is needed later for colors and time formatting.
        context = parent.getContext();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChaseCloudEvent(KeyValuePair event) {
        ActionRequest chaseEvent = this.chaseEvent;
        // Events are only logged and otherwise ignored when no action was parsed or the action
        // carries no cid.
        if (chaseEvent == null || !PluginAppUtils2.hasCid(chaseEvent.actionCode, chaseEvent.actionValues)) {
            TVCommonLog.i("VerticalMsgItemViewModel", "onChaseCloudEvent event=" + event);
            return;
        }

        final String cid = this.chaseEvent.actionValues.getString("cid");
        // Only an event whose value equals this card's cid clears the pending action;
        // TextUtils.equals also treats two nulls as equal.
        if (!TextUtils.equals(cid, event.value)) {
            TVCommonLog.i("VerticalMsgItemViewModel", "onChaseCloudEvent cid not match!cid=" + cid + ",event.id=" + event.value);
            return;
        }
        this.chaseEvent = null;
        TVCommonLog.i("VerticalMsgItemViewModel", "onChaseCloudEvent event.eventName," + (event == null ? "" : event.key));
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        super.onClick(view);
        PushLog.logDebug("VerticalMsgItemViewModel","hsjmsg VerticalMsgItemViewModel onClick");
        // A click sets the icons and subtitle weight to the look onBindData gives readStatus 2,
        // without changing the bound record.
        binding.focusIcon.setVisibility(View.VISIBLE);
        binding.rightIcon.setVisibility(View.INVISIBLE);
        binding.subtitleText.getPaint().setFakeBoldText(false);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        PushLog.logDebug("VerticalMsgItemViewModel","hsjmsg VerticalMsgItemViewModel onFocusChange");
        // Colors follow the last bound record; before any bind only the icons change.
        updateTextColors(currentItem, hasFocus);
        updateIcons(hasFocus);
    }

    @Override
    public void onBindData(MsgRecord item) {
        super.onBindData(item);
        currentItem = item;
        // Parsed on each bind, replacing any pending action from a previously bound record.
        chaseEvent = PluginAppUtils2.parseActionParams(item.uri);

        binding.setViewModel(item);

        // The content is HTML-unescaped before display, so an entity such as &amp; shows as &.
        String subTitle = org.apache.commons.lang.StringEscapeUtils.unescapeHtml(item.content);
        binding.subtitleText.setText(subTitle);

        // rcvTime is scaled by 1000 in long arithmetic before formatting.
        binding.titleText.setText(PluginAppUtils2.formatTime(context, item.rcvTime * 1000L));

        // Colors follow the current focus state, so a rebind while focused keeps the focused look.
        updateTextColors(item, focused.get());

        if (item.readStatus != 2) {
            binding.rightIcon.setVisibility(View.VISIBLE);
            binding.focusIcon.setVisibility(View.INVISIBLE);
            binding.subtitleText.getPaint().setFakeBoldText(true);
        } else { //已播状态
            binding.rightIcon.setVisibility(View.INVISIBLE);
            binding.focusIcon.setVisibility(View.VISIBLE);
            binding.subtitleText.getPaint().setFakeBoldText(false);
        }
    }

    @Override
    protected void onLifecycleStarted(TVLifecycleOwner owner) {
        super.onLifecycleStarted(owner);
        // isRegistered stops the same card from being registered twice, which greenrobot EventBus
        // rejects with an exception.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }

        // Texts are cleared on stop and are filled again only by the next onBindData.
        binding.subtitleText.setText(null);
        binding.titleText.setText(null);
    }

    @Override
    public float getFocusScale() {
        // A focused card grows by 2 percent.
        return 1.02f;
    }
}
