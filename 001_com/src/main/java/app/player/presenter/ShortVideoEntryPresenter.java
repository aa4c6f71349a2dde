/*
 * Shows the player card's buttons in a grid and handles clicks on them, building on the
 * pay-function base presenter. Button-card updates from the ButtonForPlayerCardListener model
 * reach the base class. The base then calls onPlayerCardButtonChanged, and that call and
 * onViewCreated both run updateButtons, which rebuilds the grid and picks the default focus. A
 * click on the watch-all button gets a resume time added to its action before the action starts
 * and the owner is hidden.
 */
package app.player.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ButtonForPlayerCard;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.detail2.DetailPageUtils;
import player.callback.ButtonForPlayerCardListener;

import java.util.List;

public class ShortVideoEntryPresenter extends BasePayFuncPresenter {

    /**
     * True only when the last updateButtons found a watch-all button in the list.
     */
    private boolean hasOfficialButton = false;

    public ShortVideoEntryPresenter(PresenterOwner master) {
        super(master);
        getHelper().observeModel(ButtonForPlayerCardListener.class, this::setPlayerCardButton);
    }

    public boolean hasOfficialButton() {
        return hasOfficialButton;
    }

    @Override
    protected void onPlayerCardButtonChanged(ButtonForPlayerCard buttonForPlayerCard) {
        updateButtons();
    }

    private void updateButtons() {
        // Reset before the early returns, so a missing grid or adapter never leaves an old true in
        // place.
        hasOfficialButton = false;
        if (gridView == null) return;
        if (buttonAdapter == null) {
            gridView.setVisibility(View.GONE);
            return;
        }

        List<ItemInfo> list = playerCardButton == null ? null : playerCardButton.buttonList;
        list = TvVideoUtils.toNotNullList(list);
        int index = 0;

        // Finds the first watch-all button. For [A, watch-all, B] index stops at 1. With no match
        // index ends at the list size, and the block below moves it back to 0.
        for (; index < list.size(); index++) {
            ItemInfo item = list.get(index);
            if (DetailPageUtils.isWatchAllButton(item)) {
                hasOfficialButton = true;
                break;
            }
        }
        // 没有正片按钮时默认聚焦第一个
        if (index >= list.size()) {
            index = 0;
        }

        int newSize = list.size();
        int curSize = this.buttonAdapter.getItemCount();
        TVCommonLog.i("ShortVideoEntryPresenter", "updateButtons: focus_idx = " + index + ", cur_size = " + curSize + ", new_size = " + newSize);

        // The focus index is set before the items are replaced, and the grid is hidden when the
        // list is empty.
        this.setDefaultFocusIndex(index);
        this.buttonAdapter.replaceItems(list);
        if (list.isEmpty()) {
            this.gridView.setVisibility(View.GONE);
        } else {
            this.gridView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        updateButtons();
    }

    @Override
    protected void onPayItemClick(TvViewModel<?> item, Activity activity) {
        // Decorating first lets the started action carry the updated time argument.
        decorateOfficialButton(item);
        TvVideoUtils.startAction2(activity, item.resolveAction());
        getHelper().onJumpOut();
        hideOwner();
    }

    /**
     * Acts only on a watch-all button whose action has a non-empty src_content_id. It writes time
     * = src_start_time + current player position in ms, e.g. 60000 + 5000 = 65000; a missing start
     * time counts as 0.
     */
    private void decorateOfficialButton(ItemViewModel<?> item) {
        if (!DetailPageUtils.isWatchAllButton(item.getItemInfo())) return;
        Action action = item.resolveAction();
        if (action == null) return;
        String sid = TvVideoUtils.getStringValue(action.actionArgs, "src_content_id", null);
        if (TextUtils.isEmpty(sid)) return;
        long offset = TvVideoUtils.getLongValue(action.actionArgs, "src_start_time", 0L);
        long currPos = getHelper().getPlayerPositionForMs();
        TVCommonLog.i("ShortVideoEntryPresenter", "decorateOfficialVideoButton: offset  =" + offset + ", progress = " + currPos);
        TvVideoUtils.setLongValue(action.actionArgs,"time", offset + currPos);
    }
}
