/*
 * Runs a one-shot chase request for the cover id found in the action parameters and reports the
 * outcome to a CommandCallback. The constructor prepares a chase Action for that id. execute
 * checks its preconditions, subscribes to the event bus and starts the action, and the answer
 * arrives later as a ChaseCloudEvent on the main thread. release unsubscribes and marks the
 * command, so any later execute call fails at once.
 */
package command;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.detail.solrania.HalfScreenUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;
import com.tencent.qqlivetv.utils.CommonUtils2;

import app.action.ActionWithExtra;

import app.detail2.DetailPageUtils;

import app.follow.event.ChaseCloudEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddChaseCommand implements Command {
    private final String contentId;
    private final boolean chaseFlag;
    private final ItemInfo itemInfo;
    private final ActionValueMap params;
    @Nullable
    private CommandCallback callback;
    private boolean released = false;

    public AddChaseCommand(boolean chaseFlag, ActionValueMap params) {
        this.chaseFlag = chaseFlag;
        this.contentId = DetailPageUtils.getCoverIdFromMap(params);
        // buildItemInfo reads contentId and chaseFlag, so it must run after both are assigned; it
        // does not read params.
        this.itemInfo = buildItemInfo();
        this.params = params;
    }

    private void startChaseAction() {
        if (itemInfo.action != null) {
            Action action = itemInfo.action;
            ActionValueMap map = CommonUtils2.toActionValueMap(action);
            // The caller's parameters are merged into the values built from the action, so the
            // started action receives both.
            map.join(params, true);
            FrameManager.getInstance().startAction(FrameManager.getInstance().getTopActivity(), action.actionId, map);
        }
    }

    private ItemInfo buildItemInfo() {
        Action action = HalfScreenUtils.buildChaseAction(contentId, chaseFlag);
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.action = action;
        return itemInfo;
    }

    @Override
    public void execute(CommandCallback callback) {
        this.callback = callback;
        // Each early exit still reports false through the callback, so a holder waiting for
        // completion can release the command.
        if (released) {
            TVCommonLog.i("AddChaseCommand", "doCommand: already released");
            this.callback.onComplete(false, this);
            return;
        }
        if (TextUtils.isEmpty(contentId)) {
            TVCommonLog.i("AddChaseCommand", "doCommand: empty cid");
            this.callback.onComplete(false, this);
            return;
        }
        if (FollowManageProxy.getInstance().getRecordByCid(contentId) != null) {
            TVCommonLog.i("AddChaseCommand", "doCommand: already reserved");
            this.callback.onComplete(false, this);
            return;
        }
        // Registering only when not already registered keeps a repeated execute from subscribing
        // twice. The subscription is made only after callback has been stored for the handler
        // below.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        startChaseAction();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChaseStateChange(ChaseCloudEvent chaseCloudEvent) {
        if (!TextUtils.equals(chaseCloudEvent.contentId, contentId)) {
            return;
        }
        // The handled flag on the shared event makes sure the show-reverse event is sent once even
        // if several receivers see it; success is reported either way.
        if(!chaseCloudEvent.handled) {
            chaseCloudEvent.handled = true;
            HalfScreenUtils.sendShowReverseEvent(new ActionWithExtra(itemInfo.action, itemInfo.extraData),
                    chaseCloudEvent.showReverse);
        }
        callback.onComplete(true, this);
    }

    @Override
    public void release() {
        released = true;
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }
}
