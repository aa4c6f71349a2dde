/*
 * Chooses the detail fragment to show from the "extend_type" argument of an action. The value "1"
 * gives a cover profile fragment built from the cid alone, "3" a cover content fragment, and "4" a
 * series fragment. Any other value, including a missing one, gives an episode fragment. Every
 * builder except the profile one also passes the action's arguments on as a value map made by
 * TvVideoUtils.toActionValueMap.
 */
package app.detail2;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.detail.episode.DetailEpisodeFragment;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.tencent.qqlivetv.detail.dialog.CoverProfileFragmentDataWrapper;
import com.tencent.qqlivetv.detail.episode.data.DetailEpisodeFragmentDataWrapper;
import com.tencent.qqlivetv.detail.solrania.HalfScreenCoverContentFragment;
import com.tencent.qqlivetv.detail.solrania.HalfScreenCoverProfileFragment;
import com.tencent.qqlivetv.detail.solrania.SeriesFragment;
import com.tencent.qqlivetv.utils.TvVideoUtils;

public class DetailFragmentFactory {

    public static Fragment createFragment(Action action, String cid, String lid, String from,
                                          boolean showButton, boolean launchPlay) {
        // A missing key yields null, which matches none of the checks below. The match is on exact
        // text, so "1" selects the profile fragment but " 1" or "01" do not.
        String mTypeString = TvVideoUtils.getStringValue(action.actionArgs, "extend_type", null);
        if (TextUtils.equals(mTypeString, String.valueOf(1))) {
            return createCoverProfileFragment(cid);
        }
        if (TextUtils.equals(mTypeString,
                String.valueOf(3))) {
            return createCoverFragment(cid,action);
        }
        if (TextUtils.equals(mTypeString,
                String.valueOf(4))) {
            return createDetailFragment(cid,action);
        }
        // This is the fallback for every unmatched type. It is the only branch that uses lid, from
        // and showButton, copying them into the episode wrapper.
        return createEpisodeFragment(cid,lid,from,showButton,action);
    }
    private static Fragment createCoverProfileFragment(String cid) {
        // The profile fragment gets only the cid and receives nothing from the action.
        CoverProfileFragmentDataWrapper wrapper = new CoverProfileFragmentDataWrapper();
        wrapper.cid = cid;
        return HalfScreenCoverProfileFragment.newInstance(wrapper);
    }
    private static Fragment createEpisodeFragment(String cid, String lid, String from, boolean showButton,
                                                  Action action) {
        DetailEpisodeFragmentDataWrapper detailEpisodeFragmentDataWrapper = new DetailEpisodeFragmentDataWrapper();
        detailEpisodeFragmentDataWrapper.cid = cid;
        detailEpisodeFragmentDataWrapper.lid = lid;
        detailEpisodeFragmentDataWrapper.from = from;
        detailEpisodeFragmentDataWrapper.showButton = showButton;
        return DetailEpisodeFragment.newInstance(detailEpisodeFragmentDataWrapper, TvVideoUtils.toActionValueMap(action));
    }
    public static Fragment createDetailFragment(String cid, Action action) {
        // Delegates with at = -1. Callers that need another position call createDetailFragmentAt
        // directly.
        return createDetailFragmentAt(cid,action,-1);
    }
    public static Fragment createDetailFragmentAt(String cid, Action action,int at) {
        // The position is passed unchanged to SeriesFragment together with the action's value map.
        return SeriesFragment.newInstance(cid, TvVideoUtils.toActionValueMap(action),at);
    }
    private static Fragment createCoverFragment(String cid, Action action) {
        return HalfScreenCoverContentFragment.newInstance(cid,TvVideoUtils.toActionValueMap(action));
    }
}
