package com.tencent.qqlivetv.tvplayer.module.interaction;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvInteractionCfg.StarsVoteInfo;
import com.lanvenex.video.data.jce.tvInteractionCfg.TvPlayInteraction;
import com.lanvenex.video.data.jce.tvInteractionCfg.TvPlayInteractionInfo;
import com.lanvenex.video.data.jce.tvInteractionCfg.TvStarsOrVoteConfig;
import com.lanvenex.video.data.jce.tvInteractionCfg.TvStarsOrVoteInfo;
import com.tencent.qqlivetv.windowplayer.module.view.InteractionView.PageType;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the interaction data of the playing video for the interaction panel: the stars/vote config
 * (stars data) and the guide tips (guide data), the statuses of the stars items, the shown counts of
 * the guide tips and the vote page that is open. InteractionPresenter listens for updates of both.
 * The project holds no request for this data (no URL or reply format of the tvInteractionCfg
 * family), so requestStarsData and requestGuideData fetch nothing and the data stays empty.
 */
public class InteractionDataManager {
    private static final String TAG = "InteractionDataManager";

    private static volatile InteractionDataManager sInstance;

    /**
     * Told when stars or guide data arrive.
     */
    public interface InteractionListener {
        void onInteractionGuideUpdate(TvPlayInteractionInfo tvPlayInteractionInfo);

        void onInteractionStarUpdate(TvStarsOrVoteConfig tvStarsOrVoteConfig);
    }

    // Told by the stars/guide requests, which the project lacks (see requestStarsData).
    private InteractionListener mListener;

    // Stars data: the config and the vid it belongs to.
    private TvStarsOrVoteConfig mStarsConfig;
    private String mStarsVid;

    // Status of each stars item, by subtitle.
    private final Map<String, Integer> mStatuses = new HashMap<>();
    // The stars item last clicked.
    private TvStarsOrVoteInfo mVoteInfo;

    // The vote page that is open and the vote it shows.
    private StarsVoteInfo mCurrentVote;
    private PageType mCurrentPageType = PageType.NONE;
    // The row selected on the rank page of a vote.
    private StarsVoteInfo mSelectedGroupVote;
    private int mSelectedGroupIndex = 0;

    // Guide tips: the most times each may show (its status) and the times it has shown, by interactionId.
    private final Map<Long, Integer> mMaxCounts = new HashMap<>();
    private final Map<Long, Integer> mShownCounts = new HashMap<>();

    private InteractionDataManager() {
    }

    public static InteractionDataManager getInstance() {
        if (sInstance == null) {
            synchronized (InteractionDataManager.class) {
                if (sInstance == null) {
                    sInstance = new InteractionDataManager();
                }
            }
        }
        return sInstance;
    }

    public void setInteractionListener(InteractionListener listener) {
        mListener = listener;
    }

    /**
     * Stars data of the video cid/vid. No request of this family exists in the project: nothing is
     * fetched, so no stars update reaches the listener.
     */
    public void requestStarsData(String cid, String vid) {
        TVCommonLog.i(TAG, "requestStarsData cid = " + cid + " vid = " + vid + ": no request format, nothing fetched");
        mStarsVid = vid;
    }

    /**
     * Guide data of the video cid/vid. No request of this family exists in the project: nothing is
     * fetched, so no guide update reaches the listener.
     */
    public void requestGuideData(String cid, String vid) {
        TVCommonLog.i(TAG, "requestGuideData cid = " + cid + " vid = " + vid + ": no request format, nothing fetched");
    }

    public void clearStarsData() {
        mStarsConfig = null;
        mStarsVid = null;
        mStatuses.clear();
        mVoteInfo = null;
        mCurrentVote = null;
        mCurrentPageType = PageType.NONE;
        mSelectedGroupVote = null;
        mSelectedGroupIndex = 0;
    }

    public void clearGuideData() {
        mMaxCounts.clear();
        mShownCounts.clear();
    }

    /**
     * The stars/vote config of the video vid, or null when none is held for it.
     */
    public TvStarsOrVoteConfig getConfig(String vid) {
        if (mStarsConfig == null || !TextUtils.equals(vid, mStarsVid)) {
            return null;
        }
        return mStarsConfig;
    }

    /**
     * The vote of config that is valid at the play position (ms); its startTime/endTime are seconds,
     * as the guide tips' times the presenter compares with the position. Null when none is.
     */
    public StarsVoteInfo getStarsVoteInfo(TvStarsOrVoteConfig config, long position) {
        if (config == null || config.starsVoteInfos == null) {
            return null;
        }
        for (StarsVoteInfo info : config.starsVoteInfos) {
            if (info != null && position >= info.startTime * 1000 && position <= info.endTime * 1000) {
                return info;
            }
        }
        return null;
    }

    /**
     * Records the vote page that shows voteInfo.
     */
    public void setCurrentVote(StarsVoteInfo voteInfo, PageType pageType) {
        mCurrentVote = voteInfo;
        mCurrentPageType = pageType;
    }

    /**
     * The page last shown for voteInfo; NONE when it has not been shown.
     */
    public PageType getPageType(StarsVoteInfo voteInfo) {
        if (voteInfo != null && voteInfo == mCurrentVote) {
            return mCurrentPageType;
        }
        return PageType.NONE;
    }

    /**
     * Records the row selected on the rank page of voteInfo.
     */
    public void setSelectedGroup(StarsVoteInfo voteInfo, int index) {
        mSelectedGroupVote = voteInfo;
        mSelectedGroupIndex = index;
    }

    /**
     * The row selected on the rank page of voteInfo; the first row when none was selected.
     */
    public int getVoteRankIndex(StarsVoteInfo voteInfo) {
        if (voteInfo != null && voteInfo == mSelectedGroupVote) {
            return mSelectedGroupIndex;
        }
        return 0;
    }

    /**
     * Statuses are saved while none is held; after that the held ones are read back.
     */
    public boolean shouldSaveStatus() {
        return mStatuses.isEmpty();
    }

    public void saveStatus(String subtitle, int status) {
        mStatuses.put(subtitle, status);
    }

    public int getStatus(String subtitle) {
        Integer status = mStatuses.get(subtitle);
        return status == null ? 0 : status;
    }

    /**
     * A click on an interaction item. The click report itself is not sent: the project holds no
     * report format for it. The stars item whose subtitle is clickStatus becomes the vote info.
     */
    public void reportItemClick(String cid, String vid, String clickStatus, int tag, int index, int extra) {
        TVCommonLog.i(TAG, "reportItemClick cid = " + cid + " vid = " + vid + " status = " + clickStatus
                + " tag = " + tag + " index = " + index + " extra = " + extra);
        TvStarsOrVoteConfig config = getConfig(vid);
        if (config == null || config.voteInfos == null) {
            return;
        }
        for (TvStarsOrVoteInfo info : config.voteInfos) {
            if (info != null && TextUtils.equals(info.subtitle, clickStatus)) {
                mVoteInfo = info;
                return;
            }
        }
    }

    /**
     * The stars item last clicked, or null.
     */
    public TvStarsOrVoteInfo getVoteInfo() {
        return mVoteInfo;
    }

    /**
     * Saves the guide tip with the most times it may show (its status).
     */
    public void saveInteraction(TvPlayInteraction interaction, int maxCount) {
        if (interaction != null) {
            mMaxCounts.put(interaction.interactionId, maxCount);
        }
    }

    public int getMaxCount(TvPlayInteraction interaction) {
        Integer count = interaction == null ? null : mMaxCounts.get(interaction.interactionId);
        return count == null ? 0 : count;
    }

    public int getShownCount(TvPlayInteraction interaction) {
        Integer count = interaction == null ? null : mShownCounts.get(interaction.interactionId);
        return count == null ? 0 : count;
    }

    public void setShownCount(TvPlayInteraction interaction, int count) {
        if (interaction != null) {
            mShownCounts.put(interaction.interactionId, count);
        }
    }
}
