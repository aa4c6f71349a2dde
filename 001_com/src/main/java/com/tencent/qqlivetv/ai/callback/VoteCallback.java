package com.tencent.qqlivetv.ai.callback;

import com.tencent.qqlivetv.ai.model.AIVoteResult;

/**
 * Result of a hit-rank vote request of the AI star panel: the vote data on success, or the error
 * code and the reply text on failure.
 */
public interface VoteCallback {
    void onVoteSuccess(AIVoteResult.VoteData result);

    void onVoteFailed(int error, String voteResponse);
}
