package com.tencent.qqlivetv.tvplayer.model.interact;

/**
 * The interactive story a chapter tree belongs to.
 */
public class StoryInfo {
    public String storyId;
}
