package com.tencent.qqlivetv.windowplayer.playhelper;

import playback.PlayModelStorage;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.IgnoreStateRule;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.PlayerWindowOwner;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.config2.OnePlayerUtils;
import app.detail2.DetailCoverViewModel;

import player.callback.CoverControlListener;
import player.callback.PreviewListener2;
import player.callback.VideoInfoListener;
import playmodel.DetailCoverPlayModel;

/**
 * Play helper of the detail cover page (DetailCoverActivity, or OneDetailCoverPageFragment in
 * OnePageActivity): bound to the page lifecycle, it builds the {@link DetailCoverPlayModel} from
 * the page's "extra_data" (intent extras of an activity, arguments of a fragment) on ON_CREATE (the
 * page then finds it in the activity) and releases it on ON_DESTROY, the same way
 * {@link CidListPlayHelper} does for the cid list page.
 */
public class PlayHelper implements TvLifecycleObserver {
    private final PlayerWindowOwner page;
    private OnePlayHelper<DetailCoverPlayModel> playHelper = null;

    private PlayHelper(PlayerWindowOwner page) {
        this.page = page;
        page.getTVLifecycle().addObserver(this);
    }

    /**
     * Installs the helper on a detail cover page; the page's lifecycle keeps it alive.
     */
    public static void init(PlayerWindowOwner page) {
        TVCommonLog.i("PlayHelper", "init in " + page);
        new PlayHelper(page);
    }

    private void initPlayer() {
        // A model already in the player for this page is reused; otherwise one is built from
        // the page extras, with an empty map when those are absent.
        DetailCoverPlayModel model = PlayModelStorage.findModelInPlayer(DetailCoverPlayModel.class, page);
        if (model == null) {
            ActionValueMap map = TvVideoUtils.getActionValueMapFromBundle(OnePlayerUtils.getPlayerBundle(page), "extra_data");
            if (map == null) {
                TVCommonLog.w("PlayHelper", "unable to get page data");
                map = new ActionValueMap();
            }
            model = PlayModelStorage.obtainModelWithMap(DetailCoverPlayModel.class, page, map);
            // A new model loads the cover from the same arguments (not as a preload), the way
            // OneDetailCoverFullPlayHelper hands its arguments to the full-page model.
            model.setArguments(map, false, false);
        }
        // The page plays its cover, as the other pages' play helpers mark their models playable.
        model.updatePlayable(true);
        model.setLifecycleOwner(page);
        playHelper = new OnePlayHelper<>(model);
        playHelper.setPlayerPage(page);
        // The page's detail view model follows the model: the cover's control info, its header
        // and the list of its rows.
        if (page instanceof ViewModelStoreOwner) {
            DetailCoverViewModel viewModel = new ViewModelProvider((ViewModelStoreOwner) page).get(DetailCoverViewModel.class);
            playHelper.observeModel(CoverControlListener.class, viewModel::setCoverControl);
            playHelper.observeModel(VideoInfoListener.class, viewModel::setCoverAction);
            playHelper.observeModel(PreviewListener2.class, viewModel::setDetailState);
        }
    }

    private void releasePlayer() {
        // Nothing to release when ON_DESTROY arrives without a prior ON_CREATE.
        if (playHelper != null) {
            playHelper.getPlayer().release();
            playHelper.releaseModelObserver();
        }
    }

    @Override
    public void onStateChanged(TVLifecycleOwner source, TVLifecycle.Callback2 event) {
        switch (event.getEvent()) {
            case ON_CREATE: {
                initPlayer();
                break;
            }
            case ON_DESTROY: {
                releasePlayer();
                break;
            }
        }
    }

    @Override
    public boolean isIgnoreAddingStates() {
        return IgnoreStateRule.isIgnored(this);
    }
}
