/*
 * Keeps a grid of pay buttons and a tips line in step with the player's current video and the
 * player-card button data. The constructor registers callbacks for the card object and for a
 * playlist group. The group's current playlist is then observed by position, and position changes,
 * card changes and view creation all run refresh. Refresh rebuilds the buttons and the tip text. A
 * button click sets a VIP source code before opening the pay panel or running the button's action.
 */
package app.player.presenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.baseCommObj.ButtonTipsMsgList;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ButtonForPlayerCard;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfoRequest;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelViewModel;

import app.detail2.DetailPageUtils;
import app.playback.model.PlaybackContext;

import playback.control.BasePlaylist;
import playback.control.PlaylistGroup;

import java.util.ArrayList;
import java.util.List;

import player.callback.ButtonForPlayerCardListener;
import player.callback.PlayInfoListener;

public class PayFuncPresenter extends BasePayFuncPresenter {
    private PlaylistGroup playlists = null;
    /**
     * Read by getCurrentVideo and set only through setPlaylist, so its position observer moves
     * with it.
     */
    private BasePlaylist playlist = null;

    public PayFuncPresenter(PresenterOwner ownerPresenter) {
        super(ownerPresenter);
        getHelper().observeModel(ButtonForPlayerCardListener.class, this::setPlayerCardButton);
        getHelper().observeModel(PlayInfoListener.class, this::setPlaylists);
    }

    /**
     * Returns null when there is no playlist, when the position is negative, when the position is
     * past the end of the extra-video list (position 3 with 3 items), or when the item there is
     * not a Video.
     */
    private Video getCurrentVideo() {
        BasePlaylist playlist = this.playlist;
        if (playlist == null) {
            return null;
        }

        int position = playlist.getPosition();
        if (position < 0) {
            return null;
        }

        List<?> list = playlist.getExtraVideos();
        if (list.size() <= position) {
            return null;
        }

        return CommonUtils2.castIfInstance(list.get(position), Video.class);
    }

    private void onPlaylistIndexChanged(Integer playlistIndex) {
        refresh();
    }

    /**
     * The old playlist's observers are removed first, so its position changes can no longer
     * trigger refresh. The identity check keeps the same playlist from being registered twice.
     */
    private void setPlaylist(BasePlaylist playlist) {
        if (this.playlist == playlist) {
            return;
        }

        TVCommonLog.i("PayFuncPresenter", "setCurrentPlaylist: changed");

        BasePlaylist oldPlaylist = this.playlist;
        if (oldPlaylist != null) {
            oldPlaylist.getPositionLiveData().removeObservers(this);
        }

        this.playlist = playlist;
        if (playlist != null) {
            playlist.getPositionLiveData().observe(this, this::onPlaylistIndexChanged);
        }
    }

    /**
     * The checks run in order, so a buy button that also has type act gets the buy code. A button
     * that matches none of them leaves the source unchanged.
     */
    private void setVipSource(ItemInfo itemInfo) {
        if (itemInfo == null)
            return;
        VipSourceManager vipSourceManager = VipSourceManager.getInstance();
        if (DetailPageUtils.isBuyButton(itemInfo)) {
            vipSourceManager.setFirstSource(787);
        } else if (DetailPageUtils.hasButtonType(itemInfo, "act")) {
            vipSourceManager.setFirstSource(788);
        } else if (DetailPageUtils.isPresentButton(itemInfo)) {
            vipSourceManager.setFirstSource(791);
        }
    }

    /**
     * Only the group's current playlist at delivery time is taken; a null group clears the
     * playlist and its observer.
     */
    private void setPlaylists(PlaylistGroup playlists) {
        if (this.playlists == playlists) {
            return;
        }

        TVCommonLog.i("PayFuncPresenter", "setPlaylists: changed");

        this.playlists = playlists;
        this.setPlaylist(playlists == null ? null : playlists.getCurrent());
    }

    /**
     * Does nothing until the grid exists. Hides the grid when there is no adapter or the merged
     * list is empty; otherwise feeds the adapter and shows it.
     */
    private void updateButtons() {
        ViewGroup gridView = this.gridView;
        if (gridView == null) {
            return;
        }

        if (buttonAdapter == null) {
            gridView.setVisibility(View.GONE);
            return;
        }

        Video video = getCurrentVideo();
        ButtonForPlayerCard playerCardButton = this.playerCardButton;
        ArrayList<ItemInfo> coverButtons = (playerCardButton == null) ? null : playerCardButton.buttonList;
        ButtonTipsMsgList coverButtonTips = (playerCardButton == null) ? null : playerCardButton.buttonTipsMsgList;

        List<ItemInfo> buttons = DetailPageUtils.mergeDynamicButtonsAt(coverButtons,
                video == null ? null : video.buttonTipsMsgList, coverButtonTips, 2);
        List<ItemInfo> newData = CommonUtils2.toNotNullList(buttons);

        // Focus defaults to the first button, and the first item carrying the
        // overwrite-default-focus extra wins, so flags on items 1 and 3 give index 1.
        int focusIndex = 0;
        for (int i = 0; i < newData.size(); i++) {
            ItemInfo buttonInfo = newData.get(i);
            if (CommonUtils2.getBoolExtra(buttonInfo, "extra_data_key.overwrite_default_focus", false)) {
                focusIndex = i;
                break;
            }
        }

        int oldSize = buttonAdapter.getItemCount();
        int newSize = newData.size();

        TVCommonLog.i("PayFuncPresenter", "updateButtons: focus_idx = " + focusIndex
                + ", cur_size = " + oldSize
                + ", new_size = " + newSize);

        setDefaultFocusIndex(focusIndex);
        buttonAdapter.setItems(newData);

        if (newData.isEmpty()) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
        }
    }

    private void refresh() {
        updateButtons();
        updateCoverTips();
    }

    /**
     * Tip text comes from the first source that has a non-null tip message: the current video's
     * button tips, then the card's button tips, then the card's plain buttonListTips. Once a
     * message source applies, a null getTipsText result becomes an empty string so the later
     * sources are skipped. With no card at all, the text passed on is null.
     */
    private void updateCoverTips() {
        Video video = getCurrentVideo();
        ButtonTipsMsgList videoButtonTips = (video == null) ? null : video.buttonTipsMsgList;
        String dynamicTips = null;
        if (videoButtonTips != null && CommonUtils2.hasNonNull(videoButtonTips.buttonTipsMsges)) {
            dynamicTips = DetailPageUtils.getTipsText(videoButtonTips.buttonTipsMsges);
            if (dynamicTips == null) {
                dynamicTips = "";
            }
            TVCommonLog.i("PayFuncPresenter", "updateCoverButtonTips: [video] dynamicTips = [" + dynamicTips + "]");
        }

        ButtonForPlayerCard playerCardButton = this.playerCardButton;
        ButtonTipsMsgList coverButtonTips = (playerCardButton == null) ? null : playerCardButton.buttonTipsMsgList;

        if (dynamicTips == null && coverButtonTips != null && CommonUtils2.hasNonNull(coverButtonTips.buttonTipsMsges)) {
            dynamicTips = DetailPageUtils.getTipsText(coverButtonTips.buttonTipsMsges);
            if (dynamicTips == null) {
                dynamicTips = "";
            }
            TVCommonLog.i("PayFuncPresenter", "updateCoverButtonTips: [cover] dynamicTips = [" + dynamicTips + "]");
        }

        if (dynamicTips == null) {
            dynamicTips = (playerCardButton == null) ? null : playerCardButton.buttonListTips;
            TVCommonLog.i("PayFuncPresenter", "updateCoverButtonTips: [buttonsTip] dynamicTips = [" + dynamicTips + "]");
        }

        payTipsComponent.setTipText(dynamicTips);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        refresh();
    }

    @Override
    protected void onPayItemClick(TvViewModel<?> itemModel, Activity activity) {
        setVipSource(itemModel.getItemInfo());
        PlaybackContext mediaSourceInfo = getHelper().getPlayerData();

        Action action = itemModel.resolveAction();
        if (DetailPageUtils.isBuyButton(itemModel.getItemInfo())
                && PayPanelViewModel.isCurrentNeedPayPanel()
                && mediaSourceInfo != null
        ) {
            PayPanelViewModel.startPayPanel(0, PayPanelInfoRequest.buildParams(mediaSourceInfo, CommonUtils2.getFrom(action, 201), String.valueOf(787), ""), action);
        } else {
            CommonUtils2.startAction2(activity, action);
            getHelper().onJumpOut();
        }

        hideOwner();
    }

    @Override
    protected void onPlayerCardButtonChanged(ButtonForPlayerCard buttonObj) {
        refresh();
    }

}
