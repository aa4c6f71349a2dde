/*
 * Shows the watch-history channel and lets the user act on a history item through a confirm
 * dialog. newInstance stores the channel arguments, attaches either a preloaded or a new line data
 * adapter, and sets the shared recycled pool. A menu key, or a long press of enter or center, on a
 * focused history item opens the dialog, whose callback passes the item to HomeHistoryDataUtils
 * and shows an extra dialog for child records. Event bus subscriptions clear record caches and
 * refresh the page, or set pending flags that onResume replays once.
 */
package com.lanvenex.video.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataAdapter;
import com.tencent.qqlivetv.arch.home.dataserver.HomeLineDataAdapter;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import app.action.ActionWithExtra;
import app.action.FocusActionHelper;
import app.dialog.ConfirmDialogFragment;
import app.follow.event.DataHolder;
import app.follow.event.FlagText;
import app.follow.event.PassThroughTwentySeven;
import app.follow.event.TitlePair;
import app.home.data.HomeHistoryDataUtils;
import app.home.data.RecordDataHelper;
import app.ui.BooleanStateNotifier;
import sensory.SensoryConfig;
import sensory.SensoryReportManager;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 观看历史频道
 */
public class HistoryChannelFragment extends LeftNavHomeBaseFragment {
    /**
     * Created on first use and reused for later key presses; onDestroy drops it.
     */
    private ConfirmDialogFragment confirmDialog;
    /**
     * The menu key counts on any press; enter and d-pad center count only as a long press; every
     * other key returns false.
     */
    private static boolean isHistoryShortcutKey(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            return event.isLongPress();
        }
        return false;
    }

    /**
     * Each flag is set when an event arrives while the fragment is not resumed. onResume replays
     * each set flag once, and onDestroy clears them all.
     */
    private boolean pendingFollowRefresh = false;
    private boolean pendingHistoryRefresh = false;
    private boolean pendingFollowRecordsRefresh = false;

    /**
     * Item state tracking is not used by this channel, so this does nothing and containsItem
     * always reports false.
     */
    @Override
    public void setItemState(BooleanStateNotifier.Listener listener) {

    }

    @Override
    public boolean containsItem(BooleanStateNotifier.Listener listener) {
        return false;
    }

    /**
     * @param channelId         频道id
     * @param parentDataAdapter 频道父数据adapter
     * @param channelBinder     频道binder
     * @param recycledPool      共享的recycledPool
     * @param isSubChannel      是否为二级频道
     * @param isElder           是否为老年频道
     */
    public static HistoryChannelFragment newInstance(String channelId,
                                                     HomeDataAdapter parentDataAdapter, KeyResolver channelBinder, ModelRecycledPool recycledPool,
                                                     boolean isSubChannel, boolean isElder) {
        HistoryChannelFragment fragment = new HistoryChannelFragment();
        Bundle b = new Bundle();
        b.putString("channelId", channelId);
        b.putBoolean("sub_channel", isSubChannel);
        b.putBoolean("elder_channel", isElder);
        fragment.setArguments(b);
        // 创建分页adapter
        if (AppInitHelper.getInstance().isInPreloadModel() && "chosen".equals(channelId) && AppInitHelper.getInstance().getPreloadMgr().getPreloadedLineAdapter() != null) {
            // 取预加载的数据
            HomeLineDataAdapter pageAdapter = AppInitHelper.getInstance().getPreloadMgr().getPreloadedLineAdapter();
            // The preloaded adapter is used only in preload mode, only for channel "chosen", and
            // only when one exists; it must be registered here as a home data listener of the
            // parent.
            pageAdapter.setPageContainer(fragment);
            // 创建数据binder
            fragment.bindDataProvider(pageAdapter, channelBinder, parentDataAdapter);
            parentDataAdapter.addHomeDataListener(channelId, pageAdapter);
        } else {
            // The new adapter gets the parent adapter through its constructor, with async updates
            // turned on.
            HomeLineDataAdapter pageAdapter = new HomeLineDataAdapter(parentDataAdapter, channelId, isElder);
            pageAdapter.setAsyncEnabled(true);
            pageAdapter.setPageContainer(fragment);
            // 创建数据binder
            fragment.bindDataProvider(pageAdapter, channelBinder, parentDataAdapter);
        }
        // Besides the argument bundle, the same values are also set directly on the fields for
        // immediate use.
        fragment.setRecycledViewPool(recycledPool);
        fragment.channelId = channelId;
        fragment.subChannel = isSubChannel;
        fragment.elderChannel = isElder;

        // The stat listener is set only when SensoryConfig is enabled; otherwise it is left as it
        // was.
        if (SensoryConfig.isEnabled()) {
            fragment.statListener = SensoryReportManager.getInstance();
        }
        return fragment;
    }

    @Override
    public boolean hasPendingUpdate() {
        // Reports a pending update whenever the lifecycle is at least RESUMED.
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    @Override
    protected boolean isActionIntercepted(Action action) {
        // An action marked as not playable is blocked with a toast; a missing flag defaults to
        // false, so the action goes ahead.
        if (TvVideoUtils.getActionBoolArg(action, "local_attr.history_not_playable", false)) { //不能播放
            TipsToastManager.getInstance().showResourceText(R.string.historyNotPlayableTip);
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Shortcut key-downs are always consumed, even when no dialog opens, so super never sees
        // them.
        if (event.getAction() == KeyEvent.ACTION_DOWN && isHistoryShortcutKey(event)) {
            ActionWithExtra actionWithExtra = FocusActionHelper.getFocusedActionInfo(recyclerView);
            // The dialog opens only when the focused item has an action with arguments and extra
            // data that contains "history_data_type".
            if (actionWithExtra != null && actionWithExtra.extraData != null && actionWithExtra.action != null && actionWithExtra.action.actionArgs != null && actionWithExtra.extraData.containsKey("history_data_type")) {
                showConfirmDialog(actionWithExtra);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void showConfirmDialog(final ActionWithExtra actionWithExtra) {
        // A dialog that is already added or showing is left alone, so repeated key presses do not
        // show it twice.
        if (confirmDialog == null) {
            confirmDialog = ConfirmDialogFragment.newInstance();
        } else if (confirmDialog.isAdded() || (confirmDialog.getDialog() != null && confirmDialog.getDialog().isShowing())) {
            return;
        }
        // Special-scene items get an extra message line; other items show only the confirm text.
        if (HomeHistoryDataUtils.isSpecialScene(actionWithExtra.extraData)) {
            confirmDialog.setTexts(null, getResources().getText(R.string.specialSceneMessage), getResources().getText(R.string.confirmDialogText));
        } else {
            confirmDialog.setTexts(null, null, getResources().getText(R.string.confirmDialogText));
        }
        confirmDialog.setButtonListener(new HistoryDialogCallback(this, actionWithExtra));
        // 状态未保存时才显示对话框
        FragmentManager fm = getParentFragmentManager();
        // Showing is skipped after the manager's state is saved, since committing a fragment
        // transaction then would throw.
        if (!fm.isStateSaved()) {
            confirmDialog.showDialog(fm);
            // Runs the queued show transaction now, so isAdded already reflects it on the next key
            // press.
            fm.executePendingTransactions();
        }
    }

    private static class HistoryDialogCallback implements ConfirmDialogFragment.ButtonListener {

        /**
         * The fragment is held weakly so an open dialog does not keep it alive; the action data is
         * held strongly because every button path needs it.
         */
        private final WeakReference<HistoryChannelFragment> fragmentRef;
        private final ActionWithExtra actionWithExtra;

        private HistoryDialogCallback(HistoryChannelFragment fragment, ActionWithExtra actionWithExtra) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.actionWithExtra = actionWithExtra;
        }

        @Override
        public void onConfirmClick() {
            // A missing type reads as -1, so only an explicit 1 takes the child-record path; every
            // other value confirms directly.
            int historyDataType = (int) TvVideoUtils.getLongValue(actionWithExtra.extraData, "history_data_type", -1L);
            boolean isChildHistory = (historyDataType == 1);
            if (isChildHistory) {
                // Posted to the main thread so that the remove-all dialog opens as a separate step
                // after this click; the item is handled only if that second dialog is confirmed.
                MainThreadUtils.post(this::showChildRecordDialog);
            } else {
                HomeHistoryDataUtils.handleItemAction(actionWithExtra, true);
            }
        }

        @Override
        public void onCancelClick() {
            // Cancel also goes to handleItemAction, with false.
            HomeHistoryDataUtils.handleItemAction(actionWithExtra, false);
        }

        private void showChildRecordDialog() {
            // If the fragment has been collected, no second dialog is shown and the item is left
            // unhandled.
            HistoryChannelFragment fragment = fragmentRef.get();
            if (fragment != null) {
                HomeHistoryDataUtils.showRemoveAllDialog(fragment.getChildFragmentManager(),
                        this::reportAndMarkRecord);
            }
        }

        private void reportAndMarkRecord(View view) {
            // The click is reported before the item is handled as confirmed.
            EventCollector.getInstance().onViewClicked(view);
            HomeHistoryDataUtils.handleItemAction(actionWithExtra, true);
        }
    }

    @Override
    public void onDestroy() {
        // The pending flags are cleared so no refresh is replayed for a destroyed fragment.
        super.onDestroy();
        pendingFollowRefresh = false;
        pendingHistoryRefresh = false;
        pendingFollowRecordsRefresh = false;

        confirmDialog = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowCloudEvent(TitlePair pair) {
        // Reacts only to the add-success title with a non-empty subtitle, which is used as the id.
        if (TextUtils.equals(pair.title, "FOLLOW_CLOUD_ADD_SUCCESS")
                && !TextUtils.isEmpty(pair.subtitle)) {
            // A record is looked up by each id slot in turn; a local sync runs, or is queued until
            // resume, only if neither lookup finds the added item.
            if (FollowManager.getVideoRecordByIds("", pair.subtitle) == null
                    && FollowManager.getVideoRecordByIds(pair.subtitle, "") == null) {
                if (isResumed()) {
                    FollowManager.syncLocalRecords();
                } else {
                    pendingFollowRefresh = true;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiTabsChangeEvent(DataHolder dataHolder) {
        // The flag marks the event as handled, so only the first visible subscriber acts on it.
        if (!dataHolder.flag && isShow()) {
            dataHolder.flag = true;
            // On the first selection the marked event is posted again, and this handler skips it
            // because its flag is now set; otherwise the page listener is set and the layout
            // position is reset.
            if (isFirstSelection) {
                InterfaceTools.getEventBus().post(dataHolder);
            } else {
                RecordDataHelper.getInstance().setPageListener(dataHolder);
                resetLayoutPosition();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each flag is cleared before its refresh runs, so each queued refresh runs only once.
        if (pendingFollowRefresh) {
            pendingFollowRefresh = false;
            FollowManager.syncLocalRecords();
        }
        if (pendingHistoryRefresh) {
            pendingHistoryRefresh = false;
            refreshHistoryRecords();
        }
        if (pendingFollowRecordsRefresh) {
            pendingFollowRecordsRefresh = false;
            refreshFollowRecords();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollowRecords(PassThroughTwentySeven event) {
        // Cached lists are cleared at once, even when the refresh itself waits for resume.
        RecordDataHelper.getInstance().clearCachedLists();
        if (isResumed()) {
            refreshFollowRecords();
        } else {
            pendingFollowRecordsRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateHistoryRecords(FlagText flagText) {
        // Whether to refresh now or later is decided in refreshHistoryRecords.
        refreshHistoryRecords();
    }

    private void refreshHistoryRecords() {
        // When not resumed, only the flag is set and the cache is left untouched until onResume.
        if (!isResumed()) {
            pendingHistoryRefresh = true;
        } else {
            RecordDataHelper.getInstance().clearDataCache();
            refreshFollowRecords();
        }
    }

    private void refreshFollowRecords() {
        // Clears the data cache again even when refreshHistoryRecords has just cleared it, then
        // refreshes the UI.
        RecordDataHelper.getInstance().clearDataCache();
        dataProvider.refreshUI(true);
    }

    @Override
    public Action getAction() {
        // This channel provides no page action.
        return null;
    }

    @Override
    public boolean isDataReady() {
        // Always reports ready, so it never waits for data.
        return true;
    }
}
