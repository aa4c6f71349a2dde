/*
 * Concrete feed card for FeedsCardViewInfo data, whose single player callback ties player events
 * to the card. Progress fills the badge, and the isPlayable callback tries moving focus to the
 * next card. A video change either replays this card's own video or scrolls the list to the
 * playing row, and exposures post label counts when the player has started. Before building its
 * item delegate, the card rewrites small-button subtypes when tiny play is off. Switching to the
 * small window scrolls to the playing vid and, without tiny support, tears the player down.
 */
package feeds;

import android.text.TextUtils;

import app.follow.event.LabelCount;
import app.follow.event.ValueHolder;
import app.player4.PlayerVideoInfo;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.FeedsCardViewInfo;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.fragment.ui.ShortVideoPlayerFragment;

import java.util.ArrayList;

public class HomeFeedsCardViewModelV2 extends HomeFeedsCardViewModel<FeedsCardViewInfo> {
    public final String logTag9 = "HomeFeedsCardViewModelV2_" + hashCode();
    /**
     * One instance per card, so the base class's setCallback and clearCallback always receive the
     * same object.
     */
    private final ShortVideoPlayerFragment.PlayerCallback playerCallback = new ShortVideoPlayerFragment.PlayerCallback() {
        @Override
        public void setControlsShown(boolean shown) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(logTag9, "onBuffering buffering" + shown + ",isPlayerReadyToBeShown:" + (getPlayerFragment4() != null ? getPlayerFragment4().isPlayerReady2() : null));
            }
            // Once the player is ready, hiding the controls pauses it; showing them does nothing.
            if (getPlayerFragment4() != null && getPlayerFragment4().isPlayerReady2()) {
                if (!shown) {
                    getPlayerFragment4().pausePlayer2();
                }
            }
        }

        @Override
        public boolean isPlayable() {
            TVCommonLog.isDebug();
            // Returns false once the player has started; otherwise it hides the badge and returns
            // whether moveToNext type 1 moved focus.
            if (!isMiniScreenNow2()) {
                return false;
            }
            hideProgressView();
            return moveToNext(1, currentVideo == null ? null : currentVideo.getVid());

        }

        @Override
        public void onPlayerReady() {
            TVCommonLog.isDebug();
            updateWindowState();
        }

        @Override
        public void onError() {
            TVCommonLog.isDebug();
            updateWindowState();
        }

        @Override
        public void onPlayingStart() {
            hidePlayer();
            updateWindowState();
        }

        @Override
        public void hideTips() {
            isMiniScreenNow2();
        }

        @Override
        public void onNoNetwork() {
            TVCommonLog.isDebug();
            resizeMiniPlayer();
        }

        @Override
        public void updateCurrentVideo(int position, String vid) {
            TVCommonLog.i(HomeFeedsCardViewModelV2.this.logTag9, "onVideoExposed " + position + " isMiniScreenNow " + isMiniScreenNow2());
            // Label counts are posted only after the player has started.
            if (!isMiniScreenNow2()) {
                InterfaceTools.getEventBus().post(new LabelCount(vid, position));
            }
        }

        @Override
        public void onProgress(long playedTime, long totalTime) {
            if (!isMiniScreenNow2()) {
                return;
            }
            // The badge updates only in the not-started case and only once the player is ready.
            if (!getPlayerFragment4().isPlayerReady2()) {
                TVCommonLog.w(logTag9,  "onProgress: player is not ready to be shown yet");
                return;
            }
            onProgressUpdate(playedTime, totalTime);
        }

        @Override
        public void onVideoChanged(int videoIndex, Video video) {
            // Ignored when either the new video or this card's video is missing.
            if (video != null && currentVideo != null) {
                TVCommonLog.i(HomeFeedsCardViewModelV2.this.logTag9, "onOpenPlay() videoIndex = " + videoIndex
                        + " isMiniScreenNow " + isMiniScreenNow2() + " video.vid:" + video.vid + " mVideoViewModel.getVid "
                        +  (HomeFeedsCardViewModelV2.this.currentVideo == null ? null : HomeFeedsCardViewModelV2.this.currentVideo.getVid()));
                InterfaceTools.getEventBus().post(new ValueHolder(video.vid));
                ShortVideoPlayerFragment playerFragment = getPlayerFragment4();
                if (playerFragment != null) {
                    PlayerVideoInfo playerVideoInfo = playerFragment.getVideoInfo2();
                    if (playerVideoInfo != null) {
                        // Clears the playable flag on the player's video info after every change.
                        playerVideoInfo.setPlayable(false);
                    }
                }

                // In the not-started case, a switch to another vid is answered by pausing and
                // replaying this card's own video instead of following the list.
                if (!TextUtils.equals(video.vid, currentVideo.getVid())) {
                    if (isMiniScreenNow2()) {
                        getPlayerFragment4().pausePlayer4(true);
                        playCurrentVideo(true);
                        return;
                    }
                }
                updateWindowState();
                if (isMiniScreenNow2()) {
                    return;
                }
                // After start, the list is scrolled to the row of the newly playing vid.
                moveToNext(0, video.vid);
            }
        }

        @Override
        public void onSmallWindowClick() {

        }
    };

    protected void fixSmallButtonType(ArrayList<ItemInfo> itemInfoList) {
        // 不支持小窗播放时，subViewType 1 的按钮改为 2
        boolean isTinyEnabled = isTinyPlayEnabled();
        if (isTinyEnabled) {
            return;
        }
        // A null or empty list leaves nothing to rewrite.
        if (itemInfoList == null || itemInfoList.size() <= 0) {
            return;
        }
        for (ItemInfo itemInfo : itemInfoList) {
            final View smallButton = itemInfo.view;
            // Example: a view with viewType 141 and subViewType 1 becomes subViewType 2; other
            // views are unchanged.
            if (smallButton.viewType == 141 && smallButton.subViewType == 1) {
                smallButton.subViewType = 2;
            }
        }
    }

    @Override
    protected FeedsCardItemBase<FeedsCardViewInfo> createDelegate(FeedsCardViewInfo yearSeasonReviewKVRowData) {
        // Button types are adjusted in the data before the item is built from it.
        fixSmallButtonType(yearSeasonReviewKVRowData.smallButtons);
        return new FeedsCardItem(yearSeasonReviewKVRowData);
    }

    @Override
    protected boolean onUpdateUI(FeedsCardViewInfo cardViewInfo) {
        boolean result = super.onUpdateUI(cardViewInfo);

        // Turning an active card off and on again reruns deactivation and activation for the new
        // data.
        if (isActiveState()) {
            setActive(false);
            setActive(true);
        }
        return result;
    }

    @Override
    public  <Data>FeedsCardViewInfo parseData(Data data) {
        // Data that already has the card type is returned as is; anything else goes to the
        // superclass parser.
        if (data instanceof FeedsCardViewInfo) {
            return (FeedsCardViewInfo) data;
        } else {
            return super.parseData(data);
        }
    }

    @Override
    protected void handleWindowTypeChanged(MediaPlayerConstants.WindowType windowType) {
        super.handleWindowTypeChanged(windowType);
        if (windowType == MediaPlayerConstants.WindowType.SMALL && getPlayerFragment4() != null) {
            String playingVid = getPlayerFragment4().getCurrentVid();
            TVCommonLog.i(logTag9, "windowTypeChanging vid:" + playingVid + ",pos=" + getPlayerFragment4().getDefinitionIndex());
            // Entering the small window scrolls the list to the row of the vid the player holds.
            moveToNext(0, playingVid);
        }

        // Without tiny support, the small window pauses and exits the player, detaches the helper,
        // cancels any pending play and hides the badge.
        if (windowType == MediaPlayerConstants.WindowType.SMALL && !isTinySupported()) {
            if (getPlayerFragment4() != null) {
                getPlayerFragment4().pausePlayer4(true);
                getPlayerFragment4().exitPlayer();
                if (compatibleHelper != null) {
                    compatibleHelper.detach();
                }
            }
            handler.removeMessages(1);
            String title3 = getTitle();
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(logTag9, "windowTypeChanging windowType:" + windowType + ",title：" + title3);
            }
            updateWindowState();
            hideProgressView();
            return;
        }
    }

    @Override
    protected Class<FeedsCardViewInfo> getDataClass() {
        return FeedsCardViewInfo.class;
    }

    @Override
    public ShortVideoPlayerFragment.PlayerCallback getPlayerCallback() {
        return playerCallback;
    }
}
