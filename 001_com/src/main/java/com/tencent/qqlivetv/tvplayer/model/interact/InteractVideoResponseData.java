package com.tencent.qqlivetv.tvplayer.model.interact;

/**
 * Answer to an InteractVideoRequest: a code (0 for success), its message, and the chapter tree of
 * the video asked for.
 */
public class InteractVideoResponseData {
    public int code;
    public String message;
    public ChapterTree tree;
}
