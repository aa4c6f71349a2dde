/*
 * Shows a bubble under a home navigation tab that asks the user to confirm reordering one channel,
 * with a three-second countdown that closes it on its own. show() places the bubble, stores the
 * show time and the next interval in MMKV and starts the countdown on DismissHandler. Confirm runs
 * unlockChannel and then hide(true); cancel and the end of the countdown both go through
 * dismiss(). shouldShowTip is static and reads the same MMKV keys, caching its answer per day in
 * static fields that show() also sets. channelId is the shared state: show() sets it,
 * unlockChannel reads it and hide() resets it.
 */
package home.navtip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataAdapter;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import home.channel.AsyncDataWorker;
import home.channel.SmartNavigationHelper;

public class AutoSortTipManager {

    /**
     * Child views are looked up once from tipView in the constructor and kept for the manager's
     * lifetime.
     */
    private final TVCompatTextView confirmButton;
    private final TVCompatTextView cancelButton;
    private final TVCompatTextView countdownText;
    private final TVCompatTextView tipText;
    private final View tipBubble;
    private final Context context;
    private final View tipView;
    private final View tipArrow;
    /**
     * Bound to the main looper, so countdown ticks and the dismiss they trigger run on the main
     * thread; hide() empties its queue.
     */
    private final DismissHandler handler = new DismissHandler(this);
    /**
     * Id of the channel the visible tip refers to; show() sets it, unlockChannel() reads it and
     * hide() resets it.
     */
    private String channelId = "";
    private final OnDismissListener listener;

    public AutoSortTipManager(Context context, View tipView, OnDismissListener listener) {
        this.context = context;
        this.listener = listener;
        this.tipView = tipView;
        this.tipBubble = tipView.findViewById(R.id.auto_sort_tip_bubble);
        this.tipArrow = tipView.findViewById(R.id.auto_sort_tip_arrow);
        this.tipText = tipView.findViewById(R.id.auto_sort_tip_text);
        this.confirmButton = tipView.findViewById(R.id.auto_sort_tip_confirm);
        this.cancelButton = tipView.findViewById(R.id.auto_sort_tip_cancel);
        this.countdownText = tipView.findViewById(R.id.auto_sort_tip_countdown);
        // The text must be set before reportButton runs, because reportButton copies the current
        // button text into the report params.
        confirmButton.setText(R.string.auto_sort_tip_confirm_text);
        cancelButton.setText(R.string.auto_sort_tip_cancel_text);
        reportButton(confirmButton, 0);
        reportButton(cancelButton, 1);

        confirmButton.setOnClickListener(this::onConfirmClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    /**
     * Every time value used for scheduling comes from here: shouldShowTip, updateShowSchedule and
     * the stored show time, so they can be compared with each other.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Places the bubble just below the target and the arrow over the target's horizontal centre.
     * Screen coordinates become margins directly, so the result lines up only when the tip's
     * container starts at the screen's top-left corner.
     */
    private void positionNear(View target) {
        final int[] location = new int[2];
        target.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int width = target.getWidth();
        int height = target.getHeight();

        int centerX = x + width / 2;
        int bubbleWidth = AutoDesignUtils.designpx2px(616f);
        int screenWidth = AppUtils.getScreenWidth();

        int bubbleX = x - AutoDesignUtils.designpx2px(28f);
        int bubbleY = y + height + AutoDesignUtils.designpx2px(8f);
        // Example, in converted px: a tab at x 1700 on a 1920 wide screen gives bubbleX 1672 and a
        // right edge at 2288, so bubbleX becomes 1920 - 616 = 1304.
        if (bubbleX + bubbleWidth > screenWidth) {
            // 右边溢出
            bubbleX = screenWidth - bubbleWidth;
        }

        // 设置气泡左边
        ViewGroup.LayoutParams params = tipBubble.getLayoutParams();
        // Margins are applied only when the params support them; otherwise the bubble keeps its
        // current layout position.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
            marginLayoutParams.leftMargin = bubbleX;
            marginLayoutParams.topMargin = bubbleY;
            tipBubble.setLayoutParams(marginLayoutParams);
        }

        // 箭头位置要根据气泡、频道位置修正
        ViewGroup.LayoutParams params2 = tipArrow.getLayoutParams();
        if (params2 instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) params2;
            // The arrow follows the target's centre rather than the clamped bubble, so it still
            // points at the tab after the bubble is shifted left, and it sits 10 design px above
            // the bubble's top.
            marginLayoutParams2.leftMargin = centerX - AutoDesignUtils.designpx2px(12f);
            marginLayoutParams2.topMargin = bubbleY - AutoDesignUtils.designpx2px(10f);
            tipArrow.setLayoutParams(marginLayoutParams2);
        }
    }

    /**
     * Moves the channel named by channelId to just after the last locked channel in the user's
     * list, hands the new order to the async worker and shows a toast. It gives up, with a log
     * entry, when the adapter, the list, a locked position or the channel is missing.
     */
    private void unlockChannel() {
        HomeDataAdapter adapter = (HomeDataAdapter) SmartNavigationHelper.getInstance().getCurrent();
        if (adapter == null) {
            TVCommonLog.e("HomeNavAutoSortTipManager", "homeDataAdapter null");
            return;
        }
        ArrayList<ChannelInfo> channelInfos = adapter.getUserChannelInfos();
        if (channelInfos == null || channelInfos.isEmpty()) {
            TVCommonLog.i("HomeNavAutoSortTipManager", "getChannelInfos is null or empty.");
            return;
        }

        // Works on a copy, so the adapter's own list changes only through applyChannelOrder.
        final ArrayList<ChannelInfo> fullList = new ArrayList<>(channelInfos);
        // The index is found before the channel is removed and is moved back one place when the
        // removal shifted the last locked item.
        int insertIndex = findInsertIndex(fullList);
        if (insertIndex < 0 || insertIndex >= fullList.size()) {
            TVCommonLog.w("HomeNavAutoSortTipManager", "Unable to find a proper unlock position.");
            return;
        }

        ChannelInfo item = extractChannel(fullList);

        if (null == item) {
            TVCommonLog.w("HomeNavAutoSortTipManager", channelId + " is not in list.");
            return;
        }
        // Example: with [A locked, B locked, C, D] and D chosen, the index is 2; after D is
        // removed B is still locked at index 1, giving [A, B, D, C]. With A chosen, C slides to
        // index 1, so the index drops to 1, giving [B, A, C, D].
        if (fullList.get(insertIndex - 1).base_info.lock <= 0) {
            insertIndex--;
        }
        fullList.add(insertIndex, item);

        // The order is applied later on AsyncDataWorker's handler, so the toast below appears
        // before the adapter has been updated.
        AsyncDataWorker.getHandler().post(() -> applyChannelOrder(adapter, fullList));

        TipsToastManager.getInstance().showResourceText(R.string.auto_sort_tip_unlocked_toast);
    }

    /**
     * Returns the position just after the last locked channel, so any found result is at least 1;
     * returns -1 when no channel is locked.
     */
    private int findInsertIndex(ArrayList<ChannelInfo> channels) {
        for (int i = channels.size() - 1; i >= 0; i--) {
            boolean locked = channels.get(i).base_info.lock > 0;
            if (locked) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Per-day cache for shouldShowTip, shared by all instances; show() also sets shouldShow to
     * true.
     */
    private static long lastCheckDay = 0L;
    private static boolean shouldShow = false;

    /**
     * Recomputes at most once per day number (epoch milliseconds / 86400000); later calls on the
     * same day return the cached value. The result is true only when a show time has been stored
     * and no more than the stored interval has passed since then.
     */
    public static boolean shouldShowTip() {
        long now = currentTimeMillis();
        long day = now / 1000 / 3600 / 24;
        if (lastCheckDay == day) {
            return shouldShow;
        }

        lastCheckDay = day;
        long lastShowTime = MmkvUtils.getLong("last_auto_sort_tip_show_time", 0L);
        long interval = MmkvUtils.getLong("next_auto_sort_tip_show_interval", 0L);
        if (lastShowTime <= 0) {
            shouldShow = false;
        } else if (now - lastShowTime > interval) {
            // 相隔时间超过间隔
            shouldShow = false;
        } else {
            shouldShow = true;
        }

        return shouldShow;
    }

    /**
     * Runs on AsyncDataWorker's thread; after storing the order it switches SmartNavigationHelper
     * to personal navigation.
     */
    private static void applyChannelOrder(HomeDataAdapter adapter, ArrayList<ChannelInfo> reordered) {
        adapter.updateUserChannelInfos(reordered);
        SmartNavigationHelper.getInstance().setPersonalNavigation(true);
    }

    private void onConfirmClicked(View v) {
        EventCollector.getInstance().onViewClicked(v);
        // unlockChannel has to run before hide, because hide resets channelId, which
        // extractChannel matches on.
        unlockChannel();
        hide(true);
    }

    private void onCancelClicked(View v) {
        EventCollector.getInstance().onViewClicked(v);
        dismiss();
    }

    /**
     * Holds the manager weakly, so a pending tick does not keep a dropped manager alive and
     * becomes a no-op once it has been collected.
     */
    static class DismissHandler extends Handler {

        private final WeakReference<AutoSortTipManager> ref;

        public DismissHandler(AutoSortTipManager manager) {
            super(Looper.getMainLooper());
            this.ref = new WeakReference<>(manager);
        }

        /**
         * Each tick is one message carrying the seconds left in arg1, delivered one second later.
         */
        public void scheduleCountdown(int second) {
            sendMessageDelayed(
                    obtainMessage(1, second, 0, null),
                    1000
            );
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AutoSortTipManager manager = ref.get();
                    if (null == manager) {
                        return;
                    }
                    // Trace from show(): arg1 3 displays 2, then 1, then 0 and dismisses, so the
                    // tip closes about three seconds after it appears unless hide() cancels the
                    // pending tick first.
                    final int second = msg.arg1 - 1;
                    manager.updateCountdown(second);
                    if (second > 0) {
                        scheduleCountdown(second);
                    } else {
                        manager.dismiss();
                    }
                    break;
            }
        }
    }

    /**
     * Gives confirm the initial focus and reports impressions for both buttons once the tip is
     * visible.
     */
    private void focusButtons() {
        confirmButton.requestFocus();
        DatongReportHelper.reportImpression(confirmButton, null);
        DatongReportHelper.reportImpression(cancelButton, null);
    }

    /**
     * Interval cycle: when none is stored it becomes 15 days; 15 days becomes 180 days; 180 days,
     * which hide(true) also writes, goes back to 15 days. The show time is stored on every call,
     * and shouldShowTip measures against both values.
     */
    private void updateShowSchedule() {
        long current = AutoSortTipManager.currentTimeMillis();
        long interval = MmkvUtils.getLong("next_auto_sort_tip_show_interval", 0L);

        long newInterval;
        if (interval == 0) {
            // 首次展示：15天 = 1296000000
            newInterval = 1296000000L;
        } else if (interval == 15552000000L) {
            // 半年 -> 重置为15天
            newInterval = 1296000000L;
        } else {
            // 第二次展示：半年 = 15552000000
            newInterval = 180 * 24 * 3600000L;
        }

        MmkvUtils.setLong("last_auto_sort_tip_show_time", current);
        MmkvUtils.setLong("next_auto_sort_tip_show_interval", newInterval);
    }

    /**
     * Searches from the end, removes the first match from the given list in place and returns it;
     * returns null when no entry matches.
     */
    private ChannelInfo extractChannel(ArrayList<ChannelInfo> channels) {
        for (int i = channels.size() - 1; i >= 0; i--) {
            ChannelInfo info = channels.get(i);
            if (channelId.equals(info.base_info.channelID)) {
                channels.remove(i);
                return info;
            }
        }
        return null;
    }

    /**
     * Attaches the report element id, params and a per-index reuse identifier; the constructor
     * passes 0 for confirm and 1 for cancel.
     */
    private static void reportButton(final TVCompatTextView btn, int index) {
        String text = btn.getText().toString();
        ReportModuleInfo ext = new ReportModuleInfo(
                "toptab_rank_tip", text
        );
        ext.componentIdx = index;
        DatongReportHelper.setElementIdAndParams(
                btn,
                "open_btn",
                DatongReportHelper.buildParams(ext, null, false)
        );
        DatongReportHelper.setElementParam(btn, "btn_text", text);
        DatongReportHelper.setElementParam(btn, "menu_panel_id", "toptab_rank_tip");
        DatongReportHelper.setElementReuseIdentifier(btn, "toptab_rank_tip_btn_" + index);
    }

    public void dismiss() {
        hide(false);
    }

    /**
     * Confirm passes true, which stores the 180-day interval; dismiss() passes false for cancel
     * and for countdown expiry.
     */
    public void hide(boolean userAction) {
        channelId = "";
        // Cancels any pending countdown tick, so a hidden tip is not dismissed a second time
        // later.
        handler.removeCallbacksAndMessages(null);
        tipView.setVisibility(View.GONE);

        if (userAction) {
            // 用户确认后，下次展示间隔设为半年
            final long next = 15552000000L;
            MmkvUtils.setLong(
                    "next_auto_sort_tip_show_interval",
                    next
            );
        }
        // The listener runs after the view is gone and any interval has been written.
        if (null != listener) {
            listener.onDismiss();
        }
    }

    public boolean isShowing() {
        return tipView.isShown();
    }

    /**
     * The schedule is updated before the view appears, so the stored show time counts this
     * appearance. Setting shouldShow makes shouldShowTip return true for the rest of an already
     * cached day, and a null target leaves the bubble where it was.
     */
    public void show(String channelId, String name, View target) {
        shouldShow = true;
        updateShowSchedule();

        TVCommonLog.i("HomeNavAutoSortTipManager", "Showing tip for " + name + "[" + channelId + "]");
        this.channelId = channelId;
        if (target != null) {
            positionNear(target);
        }
        tipView.setVisibility(View.VISIBLE);
        String html = context.getString(R.string.auto_sort_tip_message, name);
        tipText.setText(Html.fromHtml(html));
        // The first value is drawn at once; the handler then counts down from the same number.
        updateCountdown(3);
        handler.scheduleCountdown(3);
        // Focus is requested on a later main-thread pass, after the visibility change above.
        MainThreadUtils.post(this::focusButtons);
    }

    public void updateCountdown(int second) {
        countdownText.setText(context.getString(R.string.auto_sort_tip_countdown_format, second));
    }

    public interface OnDismissListener {
        void onDismiss();
    }

}
