package com.lanvenex.video.activity;

/**
 * The page for the short videos the user liked; the intent carries video_index (long). Callers start it by class and test for it with instanceof; nothing else of it is called.
 */
public class ShortVideoLikeActivity extends BaseActivity {
    @Override
    protected String getPathName() {
        return "ShortVideoLikeActivity";
    }

    @Override
    protected String getExtras() {
        return "";
    }
}
