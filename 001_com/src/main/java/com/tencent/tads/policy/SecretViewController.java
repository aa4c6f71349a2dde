/*
 * Watches raw key events for configured key sequences. On a match it either shows an AidTidView
 * over a parent from AidTidProvider, or passes the matched action to a SecretActionListener. Each
 * key is recorded with its delay since the previous key, and the whole record list goes to
 * AdStrategyManager.checkKeyTrigger. The returned Action decides whether the records are reset,
 * the event is consumed or the panel is opened. While the panel is shown, sequence matching stops
 * and only BACK is handled. keyRecords and lastKeyTime are the shared matching state; they are
 * reset after each match, on a clear action and when the panel is hidden.
 */
package com.tencent.tads.policy;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.data.PlaySeqItem;
import com.tencent.adcore.strategy.AdStrategyEntry;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;

/**
 * 通过按键序列触发广告信息页
 */
public class SecretViewController {
    /**
     * Non-null exactly while a panel is attached; showInfoView refuses to add a second one while
     * this is set.
     */
    private AidTidView infoView;
    private ArrayList<PlaySeqItem> keyRecords;
    /**
     * -1 means there is no previous key, so the next recorded interval is 0.
     */
    private long lastKeyTime = -1;
    private AidTidProvider infoProvider;
    private SecretActionListener actionListener;

    public interface SecretActionListener {
        void onAction(AdStrategyManager.Action action);
    }

    public SecretViewController(AidTidProvider infoProvider) {
        this.infoProvider = infoProvider;
    }

    public SecretViewController(AidTidProvider infoProvider, SecretActionListener actionListener) {
        this.infoProvider = infoProvider;
        this.actionListener = actionListener;
    }

    /**
     * Uses the aligned clock from RenbeLixManager rather than the device clock, so key intervals
     * are measured on the same time source the rest of the library uses.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    // 连按四次左键（openKeyType 为 2）或菜单键，再按确认键，打开广告信息页
    public static ArrayList<AdStrategyEntry> createStrategies(int openKeyType) {
        // Both choices return two entries, so a sequence may end with either of two final keys.
        // Any openKeyType other than 2 selects the second pair.
        ArrayList<AdStrategyEntry> strategies = new ArrayList<>(2);
        if (openKeyType == 2) {
            strategies.add(new AdStrategyEntry(AdStrategyManager.Feature.CheckKey, null, AdStrategyManager.Action.openAdInfo, "21|1|-1|1000|21|1|-1|1000|21|1|-1|1000|21|1|-1|1000|23|1|-1|1000", false));
            strategies.add(new AdStrategyEntry(AdStrategyManager.Feature.CheckKey, null, AdStrategyManager.Action.openAdInfo, "21|1|-1|1000|21|1|-1|1000|21|1|-1|1000|21|1|-1|1000|66|1|-1|1000", false));
        } else {
            strategies.add(new AdStrategyEntry(AdStrategyManager.Feature.CheckKey, null, AdStrategyManager.Action.openAdInfo, "82|1|-1|1000|82|1|-1|1000|82|1|-1|1000|82|1|-1|1000|23|1|-1|1000", false));
            strategies.add(new AdStrategyEntry(AdStrategyManager.Feature.CheckKey, null, AdStrategyManager.Action.openAdInfo, "82|1|-1|1000|82|1|-1|1000|82|1|-1|1000|82|1|-1|1000|66|1|-1|1000", false));
        }
        return strategies;
    }

    public void showInfoView(ViewGroup parent, ViewGroup.LayoutParams layoutParams, String aid, String tid) {
        // If the parent or the params is null, or a panel is already shown, the call does nothing.
        if (parent != null && layoutParams != null && infoView == null) {
            AdLogger.info("SecretViewController", "showAdInfoView");
            infoView = new AidTidView(parent.getContext());
            parent.addView(infoView, layoutParams);
            // Text is set after the view is added, through the UI-thread post in updateText.
            infoView.updateText(aid, tid);
        }
    }

    public void updateInfo(String aid, String tid) {
        if (infoView != null) {
            infoView.updateText(aid, tid);
        }
    }

    public void hideInfoView() {
        if (infoView != null) {
            TadUtil.safeRemoveChildView(infoView);
            infoView = null;
            clearKeyRecords();
        }
    }

    public void clearKeyRecords() {
        if (keyRecords != null) {
            keyRecords.clear();
            // Nulling the list lets onKeyEvent create a fresh one on the next key.
            keyRecords = null;
        }
        lastKeyTime = -1;
    }

    public boolean onKeyEvent(int keyCode, int keyAction, ArrayList<AdStrategyEntry> strategies) {
        AdLogger.info("SecretViewController", "keyCode: " + keyCode + ", keyAction: " + keyAction);
        AdStrategyManager.Action action = null;
        boolean result = false;
        if (infoView != null) {
            // While the panel is up, BACK is consumed on both down and up, but the panel is
            // removed only on ACTION_UP. Every other key returns false and is not recorded.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (keyAction == KeyEvent.ACTION_UP) {
                    AdLogger.info("SecretViewController", "removePrivacyView");
                    hideInfoView();
                }
                result = true;
            }
        } else {
            if (keyRecords == null) {
                keyRecords = new ArrayList<>();
            }
            long now = currentTimeMillis();
            long oldKeyTime = lastKeyTime;
            // The interval is the time in milliseconds since the previous key, or 0 for the first
            // key. For example, keys at times 1000 and 1350 store 0, then 350. Because of the > 0
            // test, a previous time of exactly 0 also gives 0.
            keyRecords.add(new PlaySeqItem(keyCode, keyAction, (int) (oldKeyTime > 0 ? (now - oldKeyTime) : 0)));
            lastKeyTime = now;
            // The whole list is checked again on each key. It keeps growing until a match or a
            // clear action empties it.
            action = AdStrategyManager.getInstance().checkKeyTrigger(strategies, keyRecords);
            // Any of the four open actions counts as a match. The state is reset so the next
            // sequence starts fresh, and the key is consumed even if no provider or listener is
            // set.
            if (action == AdStrategyManager.Action.openSecret || action == AdStrategyManager.Action.openSilver
                || action == AdStrategyManager.Action.openInfo || action == AdStrategyManager.Action.openAdInfo) {
                if (keyRecords != null) {
                    keyRecords.clear();
                }
                lastKeyTime = -1;
                if (action == AdStrategyManager.Action.openAdInfo) {
                    if (infoProvider != null) {
                        showInfoView(infoProvider.getParent(), infoProvider.getLayoutParams(),
                                infoProvider.getAid(), infoProvider.getTid());
                    }
                } else if (actionListener != null) {
                    actionListener.onAction(action);
                }
                result = true;
            } else if (action == AdStrategyManager.Action.clear) {
                if (keyRecords != null) {
                    keyRecords.clear();
                }
                lastKeyTime = -1;
            } else if (action == AdStrategyManager.Action.pending) {
                result = true;
            }
        }
        AdLogger.info("SecretViewController", "checkKeyEvent:" + action);
        return result;
    }

    /**
     * Queried only when openAdInfo matches, so the parent, params and IDs are read at that moment.
     */
    public interface AidTidProvider {
        String getAid();

        String getTid();

        ViewGroup.LayoutParams getLayoutParams();

        ViewGroup getParent();
    }
}
