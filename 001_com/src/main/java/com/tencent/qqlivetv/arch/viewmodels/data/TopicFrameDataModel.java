package com.tencent.qqlivetv.arch.viewmodels.data;

/**
 * The data of a topic page (action 6).
 */
public class TopicFrameDataModel extends TopicDataModel {

    @Override
    protected int getActionId() {
        return 6;
    }

    @Override
    protected String getTopicIdKey() {
        return "topic_id";
    }

    @Override
    public String getPageName() {
        return "topic_" + getTopicId();
    }
}
