package com.lanvenex.video.activity;

/**
 * The page for the short videos related to one video. Callers start it by class and test for it with instanceof; nothing else of it is called.
 */
public class ShortVideoRelatedListActivity extends BaseActivity {
    @Override
    protected String getPathName() {
        return "ShortVideoRelatedListActivity";
    }

    @Override
    protected String getExtras() {
        return "";
    }
}
