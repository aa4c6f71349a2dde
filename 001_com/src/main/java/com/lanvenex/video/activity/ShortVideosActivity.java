package com.lanvenex.video.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;
import playmodel.MultiPlayModel;

import app.shortvideo.ShortVideoFragment;

/**
 * The short video feed: one list of short videos picked by channel and index id, played in turn.
 * The intent carries channel_id, index_id, vid and list_type as strings. The page hosts the
 * player (its layer) that the list's cards play in, as the home page hosts its feed cards'.
 */
public class ShortVideosActivity extends BasePlayerActivity<MultiPlayModel> {
    private static final String TAG_LIST = "short_video_list";

    private String channelId = "";
    private String indexId = "";
    private String vid;
    private String listType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent(getIntent());
        setContentView(R.layout.activity_short_videos);
        enablePlayerLayer();
        if (getSupportFragmentManager().findFragmentByTag(TAG_LIST) == null) {
            // The list takes the action's values (the list request appends them to its url).
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, ShortVideoFragment.newInstance(args), TAG_LIST)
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
