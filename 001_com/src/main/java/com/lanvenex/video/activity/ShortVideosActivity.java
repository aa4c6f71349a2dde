package com.lanvenex.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import app.shortvideo.ShortVideoFragment;

/**
 * The short video feed: one list of short videos picked by channel and index id, played in turn.
 * The intent carries channel_id, index_id, vid and list_type as strings.
 */
public class ShortVideosActivity extends BaseActivity {
    private static final String TAG_LIST = "short_video_list";

    private String channelId = "";
    private String indexId = "";
    private String vid;
    private String listType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent(getIntent());
        FrameLayout root = new FrameLayout(this);
        root.setId(View.generateViewId());
        setContentView(root);
        if (getSupportFragmentManager().findFragmentByTag(TAG_LIST) == null) {
            Bundle args = new Bundle();
            args.putString("channel_id", channelId);
            args.putString("index_id", indexId);
            args.putString("vid", vid);
            getSupportFragmentManager().beginTransaction()
                    .replace(root.getId(), ShortVideoFragment.newInstance(args), TAG_LIST)
                    .commitAllowingStateLoss();
        }
    }

    private void readIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        channelId = nonNull(intent.getStringExtra("channel_id"));
        indexId = nonNull(intent.getStringExtra("index_id"));
        vid = intent.getStringExtra("vid");
        listType = nonNull(intent.getStringExtra("list_type"));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getIndexId() {
        return indexId;
    }

    /** The list_type extra, or "" when the intent had none. */
    public String getListType() {
        return listType;
    }

    @Override
    protected String getPathName() {
        return "ShortVideosActivity";
    }

    @Override
    protected String getExtras() {
        return "channel_id=" + channelId + "&index_id=" + indexId;
    }
}
