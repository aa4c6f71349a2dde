package com.lanvenex.video.activity;

/**
 * The page for the short videos of one topic. Callers start it by class and test for it with instanceof; nothing else of it is called.
 */
public class ShortVideoTopicListActivity extends BaseActivity {
    @Override
    protected String getPathName() {
        return "ShortVideoTopicListActivity";
    }

    @Override
    protected String getExtras() {
        return "";
    }
}
