/*
 * Binds one feeds card's data to the short-video detail player. On activation it registers a
 * listener on that player's fragment, and on deactivation it removes it. Each activation change,
 * and each list event the fragment reports, ends in updateWindowState, so the card's window state
 * follows the player. Incoming data is accepted as FeedsCardViewInfo and wrapped in a
 * FeedsCardItem delegate.
 */
package feeds;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.FeedsCardViewInfo;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.ShortVideoPlayerFragment;

public class DetailFeedsCardViewModel extends BasePresenter2<FeedsCardViewInfo> {

    /**
     * The instance hash code is appended so that log lines from several cards can be told apart.
     */
    public final String tag = "DetailFeedsCardViewModel" + hashCode();

    /**
     * A single listener per presenter, so the object given to setListCallback is the same one
     * later given to clearListCallback.
     */
    private final PlayerStateListener listener = new PlayerStateListener();

    @Override
    protected void onActiveChanged(boolean isActive) {
        super.onActiveChanged(isActive);
        // Anchor handling runs only when tiny mode is supported and a binding exists; otherwise
        // the change goes only to the superclass.
        if (isTinySupported() && binding != null) {
            handleAnchorAttach(isActive);
        }
    }

    @Override
    protected Class<FeedsCardViewInfo> getDataClass() {
        return FeedsCardViewInfo.class;
    }

    @Override
    protected void onActivated() {
        String title = getData() == null ? null : getData().title;
        TVCommonLog.i(tag, "become: " + title);
        // The lookup can return null when no fragment is registered for this player type, and then
        // registration is skipped but the window state is still updated.
        ShortVideoPlayerFragment fragment = getPlayerFragment4();
        if (fragment != null) {
            fragment.setListCallback(listener);
        }
        updateWindowState();
    }

    @Override
    protected FeedsCardItemBase<FeedsCardViewInfo> createDelegate(FeedsCardViewInfo data) {
        return new FeedsCardItem(data);
    }

    @Override
    public <Data> FeedsCardViewInfo parseData(Data data) {
        // Data that is already a FeedsCardViewInfo is returned as is, and anything else goes to
        // the superclass parser.
        return (data instanceof FeedsCardViewInfo) ? (FeedsCardViewInfo) data : super.parseData(data);
    }

    @Override
    protected ShortVideoPlayerFragment getPlayerFragment4() {
        // The cast throws ClassCastException if the fragment registered for short_video_detail is
        // not a ShortVideoPlayerFragment.
        return (ShortVideoPlayerFragment) MediaPlayerLifecycleManager.getInstance().getPlayerFragment(PlayerType.short_video_detail);
    }

    @Override
    protected void onDeactivated() {
        String title = getData() == null ? null : getData().title;
        TVCommonLog.i(tag, "leave: " + title);
        ShortVideoPlayerFragment fragment = getPlayerFragment4();
        if (fragment != null) {
            fragment.clearListCallback(listener);
        }
        updateWindowState();
    }

    /**
     * Each callback only logs and recomputes the window state, and ignores arguments such as
     * visible.
     */
    private class PlayerStateListener implements ShortVideoPlayerFragment.ListCallback {
        @Override
        public void setListVisible(boolean visible) {
            TVCommonLog.i(tag, "onBuffering");
            updateWindowState();
        }

        @Override
        public void clearList() {
            TVCommonLog.i(tag, "onOpenPlay");
            updateWindowState();
        }

        @Override
        public void onListReady() {
            TVCommonLog.i(tag, "onRenderStart");
            updateWindowState();
        }
    }

}
