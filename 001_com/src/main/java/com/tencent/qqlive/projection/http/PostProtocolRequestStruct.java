package com.tencent.qqlive.projection.http;

/**
 * One pending request: the task that sends it and the listener told when it finishes.
 */
public class PostProtocolRequestStruct {
    public IPostProtocolListener mIPostProtocolListener;
    public PostNetWorkTask mPostWorkTask;
}
