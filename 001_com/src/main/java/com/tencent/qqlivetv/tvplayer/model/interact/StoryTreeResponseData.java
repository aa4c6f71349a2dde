package com.tencent.qqlivetv.tvplayer.model.interact;

/**
 * Answer to a StoryTreeRequest: a code (0 for success), its message, and the chapter's story line.
 */
public class StoryTreeResponseData {
    public int code;
    public String message;
    public StoryTree tree;
}
