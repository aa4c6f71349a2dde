package com.tencent.qqlivetv.ai.model;

/**
 * Result of a hit-rank vote of the AI star panel.
 */
public class AIVoteResult {

    /**
     * The vote's data: its status (0 when the vote counted), the action to run next and the
     * action of the vote button from now on (its title is the button's new text).
     */
    public static class VoteData {
        public int status;
        public AIActionInfo action;
        public AIActionInfo buttonAction;
    }
}
