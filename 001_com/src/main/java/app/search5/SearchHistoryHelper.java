/*
 * Forwards keyword history updates to a delegate, optionally holding them back while the history
 * list is on screen. In immediate mode every non-empty update goes straight through. In passive
 * mode, updates arriving while the list is visible are queued. They are handed over as one list
 * once setHistoryListVisible turns the list off, or at once by forceFlush.
 */
package app.search5;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import app.search.KeywordCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchHistoryHelper implements KeywordCallback {
    private static final String TAG = "SearchHistoryHelper";
    // 是否被动更新，被动更新时，需要与UI上历史列表显示的shown状态联动，有变更时等历史列表隐藏时再回调历史变更。
    private final boolean passiveUpdate;
    // UI上历史列表是否显示，被动更新时需要用到
    private boolean historyListVisible = false;
    // 暂存的更新的关键字
    private final List<String> pendingKeywords = new CopyOnWriteArrayList<>();
    private final KeywordCallback delegate;

    public SearchHistoryHelper(boolean passiveUpdate, KeywordCallback delegate) {
        this.passiveUpdate = passiveUpdate;
        this.delegate = delegate;
    }

    @Override
    public void onKeywordChanged(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        TVCommonLog.i(TAG, "append: " + keyword +
                ", passiveUpdate: " + isPassiveUpdate() +
                ", historyVisible: " + isHistoryListVisible());
        // Example in passive mode: with the list visible, a then b are queued; hiding the list
        // delivers [a, b] in one onKeywordListChanged call.
        if (!isPassiveUpdate() && delegate != null) {
            delegate.onKeywordChanged(keyword);
            return;
        }
        if (!isHistoryListVisible()) {
            delegate.onKeywordChanged(keyword);
            return;
        }
        pendingKeywords.add(keyword);
    }

    @Override
    public void onKeywordListChanged(List<String> keywords) {
        if (keywords == null || keywords.isEmpty()) {
            return;
        }
        TVCommonLog.i(TAG, "append: " + keywords +
                ", passiveUpdate: " + isPassiveUpdate() +
                ", historyVisible: " + isHistoryListVisible());
        if (!isPassiveUpdate() && delegate != null) {
            delegate.onKeywordListChanged(keywords);
            return;
        }
        if (!isHistoryListVisible()) {
            delegate.onKeywordListChanged(keywords);
            return;
        }
        pendingKeywords.addAll(keywords);
    }

    /**
     * With force false it returns in immediate mode or while the list is visible. Force skips both
     * checks but still does nothing on an empty queue.
     */
    private void flushPending(boolean force) {
        //非被动更新直接通知
        if (!force && !isPassiveUpdate()) {
            return;
        }
        // 历史列表显示时暂不更新，等待关闭时再更新
        if (!force && isHistoryListVisible()) {
            return;
        }
        if (pendingKeywords.isEmpty()) {
            return;
        }
        // Takes a snapshot and clears the queue before calling the delegate, so keywords added
        // during the callback stay queued for the next flush.
        List<String> keywords = new ArrayList<>(pendingKeywords);
        pendingKeywords.clear();
        if (delegate != null) {
            TVCommonLog.i(TAG, "flush(): post pending keywords: " + keywords);
            delegate.onKeywordListChanged(keywords);
        }
    }

    public void setHistoryListVisible(boolean visible) {
        // Acts only on a change: turning the list on runs a flush that returns early, and turning
        // it off delivers the queue.
        if (this.historyListVisible != visible) {
            TVCommonLog.i(TAG, "setHistoryListVisible: " + visible);
            this.historyListVisible = visible;
            flush2();
        }
    }

    public void flush2() {
        flushPending(false);
    }

    public void forceFlush() {
        flushPending(true);
    }

    public boolean isHistoryListVisible() {
        return historyListVisible;
    }

    public boolean isPassiveUpdate() {
        return passiveUpdate;
    }
}
