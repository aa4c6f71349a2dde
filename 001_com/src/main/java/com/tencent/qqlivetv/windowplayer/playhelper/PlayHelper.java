package com.tencent.qqlivetv.windowplayer.playhelper;

import playback.PlayModelStorage;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.IgnoreStateRule;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;

import playmodel.DetailCoverPlayModel;

/**
 * Play helper of the detail cover activity: bound to the activity lifecycle, it builds the
 * activity's {@link DetailCoverPlayModel} from the intent's "extra_data" on ON_CREATE (the page
 * fragment then finds it in the activity) and releases it on ON_DESTROY, the same way
 * {@link CidListPlayHelper} does for the cid list page.
 */
public class PlayHelper implements TvLifecycleObserver {
    private final BasePlayerActivity<?> activity;
    private OnePlayHelper<DetailCoverPlayModel> playHelper = null;

    private PlayHelper(BasePlayerActivity<?> activity) {
        this.activity = activity;
        activity.getTVLifecycle().addObserver(this);
    }

    /**
     * Installs the helper on a detail cover activity; the activity's lifecycle keeps it alive.
     */
    public static void init(BasePlayerActivity<?> activity) {
        TVCommonLog.i("PlayHelper", "init in " + activity);
        new PlayHelper(activity);
    }

    private void initPlayer() {
        // A model already in the player for this activity is reused; otherwise one is built from
        // the intent extras, with an empty map when those are absent.
        DetailCoverPlayModel model = PlayModelStorage.findModelInPlayer(DetailCoverPlayModel.class, activity);
        if (model == null) {
            ActionValueMap map = TvVideoUtils.getActionValueMapExtra(activity.getIntent(), "extra_data");
            if (map == null) {
                TVCommonLog.w("PlayHelper", "unable to get activity data");
                map = new ActionValueMap();
            }
            model = PlayModelStorage.obtainModelWithMap(DetailCoverPlayModel.class, activity, map);
            // A new model loads the cover from the same arguments (not as a preload), the way
            // OneDetailCoverFullPlayHelper hands its arguments to the full-page model.
            model.setArguments(map, false, false);
        }
        model.setLifecycleOwner(activity);
        playHelper = new OnePlayHelper<>(model);
        playHelper.setPlayerPage(activity);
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
