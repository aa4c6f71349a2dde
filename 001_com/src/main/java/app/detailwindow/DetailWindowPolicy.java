/*
 * Answers the player-switch questions a PlaySwitchPolicy asks, for the one-page detail cover
 * screen. An activity is accepted only when its current page is a OneDetailCoverPageFragment and a
 * DetailCoverPlayModel is stored for it. A switch is delayed only in one case: the old model is a
 * floating DetailCoverPlayModel, the new one is not a DetailCoverPlayModel, the top page is a
 * detail cover page, and its detail list is mid-scroll. The old model is reused only while it
 * reports a cover switch and no new model is given.
 */
package app.detailwindow;

import android.app.Activity;

import com.lanvenex.video.R;
import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.tencent.qqlivetv.detail.view.DetailRecyclerView;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import playback.PlayModelStorage;
import playback.PlaySwitchPolicy;

import onepage.OnePageUtils;

import playmodel.DetailCoverPlayModel;

public class DetailWindowPolicy {

    /**
     * Shared, stateless policy instance; all three answers are recomputed from the current page
     * and models on each call.
     */
    public static PlaySwitchPolicy playerWindowChecker = new PlaySwitchPolicy() {
        @Override
        public boolean allowsActivity(Activity activity) {
            if (!OnePageUtils.isCurrentPage(activity, OneDetailCoverPageFragment.class)) {
                return false;
            }
            var playModel = PlayModelStorage.findModelInActivity(
                    DetailCoverPlayModel.class, activity);
            return playModel != null;
        }

        @Override
        public boolean shouldDelaySwitch(BasePlayModel playModelOld,
                BasePlayModel playModelRemoved, BasePlayModel newModel) {
            // The same instance on both sides means nothing actually changes, so there is nothing
            // to wait for.
            if (newModel == playModelOld) {
                return false;
            }
            var pageGeneric = FrameManager.getInstance().getTopPageGeneric();
            var page = CommonUtils2.castIfInstance(pageGeneric, OneDetailCoverPageFragment.class);
            if (page == null) {
                return false;
            }
            if (playModelOld instanceof DetailCoverPlayModel
                    && ((DetailCoverPlayModel) playModelOld).getWindowType().getValue()
                    == MediaPlayerConstants.WindowType.FLOAT
                    && !(newModel instanceof DetailCoverPlayModel)) {
                return isDetailListScrolling(page);
            }
            return false;
        }

        @Override
        public boolean shouldReuse(BasePlayModel playModelOld, BasePlayModel playModelRemoved,
                BasePlayModel newModel) {
            // Reuse is requested only when no new model is given and the old detail model is in
            // the middle of a cover switch.
            return newModel == null && playModelOld instanceof DetailCoverPlayModel
                    && ((DetailCoverPlayModel) playModelOld).isCoverSwitching();
        }
    };


    /**
     * Returns false when the page has no view yet, or the detailList view is missing or of another
     * type, so a switch is never delayed on that account.
     */
    public static boolean isDetailListScrolling(OneDetailCoverPageFragment page) {
        var view = page.getView();
        if (view == null) {
            return false;
        }
        var listView = view.findViewById(R.id.detailList);
        if (!(listView instanceof DetailRecyclerView)) {
            return false;
        }
        var state = ((DetailRecyclerView) listView).getScrollState();
        // 0 is the idle scroll state
        return state != 0;
    }
}
