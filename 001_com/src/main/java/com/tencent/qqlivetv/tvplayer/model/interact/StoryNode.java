package com.tencent.qqlivetv.tvplayer.model.interact;

import java.util.List;

/**
 * An interaction point of an interactive video: at startTime (seconds) of its choice's video the
 * options of its config are shown for duration seconds.
 */
public class StoryNode {
    public String id;
    public String title;
    public String chapterId;
    public float startTime;
    public float duration;
    public InteractConfig config;

    public String getChapterId() {
        return chapterId;
    }

    /**
     * Whether the options still have to arrive.
     */
    public boolean isWaitingConfig() {
        return config == null;
    }

    /**
     * Whether the viewer is shown options to choose from; with a single option the video goes on
     * to it directly.
     */
    public boolean needShow() {
        return config != null && config.choices != null && config.choices.size() > 1;
    }

    /**
     * The options of an interaction point, and whether the default one is taken when the point's
     * time ends.
     */
    public static class InteractConfig {
        public boolean autoJump;
        public List<ChoiceRequestParams> choices;
    }
}
