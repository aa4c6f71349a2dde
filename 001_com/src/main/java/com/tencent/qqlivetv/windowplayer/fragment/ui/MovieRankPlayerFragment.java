/*
 * Player fragment for a movie ranking view; on each stop event it reports the name of the current
 * media's collection to a CollectionListener. enterPlayer subscribes to the stop event.
 * handleSyncEvent logs every event it gets, reads the force-exit flag from argument index 1 and
 * passes it to handleStop. handleStop looks up the collection through the media controller.
 */
package com.tencent.qqlivetv.windowplayer.fragment.ui;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.MovieRankPlayerPresenter;

import app.window.anchor.WindowAnchorListener;
import app.keys.MediaEvent;
import app.player.base.MediaInfo;
import app.rank.player.MovieRankPlayData;

import java.util.ArrayList;
import java.util.List;

public class MovieRankPlayerFragment extends BasePlayerFragment<MovieRankPlayerPresenter> {
    private List<MovieRankPlayData> collections = new ArrayList<>();
    /**
     * Strong reference that may be null, in which case collection changes are not reported.
     */
    private CollectionListener listener;

    public interface CollectionListener extends WindowAnchorListener {
        void onCollectionChanged(String cid);
    }

    public MovieRankPlayerFragment(PlayerType type) {
        super(type);
    }

    private void handleStop(boolean isForceExit) {
        if (mediaController == null) return;

        MediaInfo info = mediaController.getMediaInfo();
        // Nothing is reported when there is no media info or when it returns no collection.
        if (info == null || info.getOrCreateCollection() == null) return;

        // The collection is cast to VideoCollection, and its name is passed on as the listener's
        // cid argument.
        notifyCollection(((VideoCollection) info.getOrCreateCollection()).name);
    }

    private void notifyCollection(String cid) {
        if (listener != null) {
            listener.onCollectionChanged(cid);
        }
    }

    @Override
    public void enterPlayer() {
        super.enterPlayer();

        ArrayList<String> list = new ArrayList<>();
        list.add("stop");
        getEventBus().addEventListeners(list, this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult handleSyncEvent(MediaEvent event) {
        TVCommonLog.i("MovieRankPlayerFragment", "onEvent " + (event != null ? event.getName() : "null event"));
        // A null event is logged as "null event" and then ignored.
        if (event == null) return null;

        String name = event.getName();
        if (TextUtils.equals("stop", name)) {
            // The flag is read from argument index 1 and unboxed to a boolean.
            boolean isForceExit = (Boolean) event.getArgs().get(1);
            TVCommonLog.i("MovieRankPlayerFragment", "isForceExit " + isForceExit);
            handleStop(isForceExit);
        }
        return null;
    }

    @Override
    public void exitPlayer() {
        super.exitPlayer();

    }
}
