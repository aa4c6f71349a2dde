package com.lanvenex.video.activity;

/**
 * The page for the short videos related to one video (action 124): the topic list page, whose
 * model asks for comm page 124 while this page is in front (TopicListPlayModel.createLoader), with
 * the action's values (the video's vid).
 */
public class ShortVideoRelatedListActivity extends ShortVideoTopicListActivity {
    @Override
    protected String getPathName() {
        return "ShortVideoRelatedListActivity";
    }

    @Override
    protected String getExtras() {
        return "";
    }
}
