package com.lanvenex.video.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvenex.video.R;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.news.BXBKChannelVideosRequest;
import com.tencent.qqlivetv.model.news.BXBKChannelsRequest;
import com.tencent.qqlivetv.model.news.adapter.YoungMvChannelListAdapter;
import com.tencent.qqlivetv.model.news.adapter.YoungMvVideoListAdapter;
import com.tencent.qqlivetv.model.news.bean.BXBKChannelInfo;
import com.tencent.qqlivetv.model.news.bean.BXBKInfo;
import com.tencent.qqlivetv.model.news.bean.BXBKVideoInfo;
import com.tencent.qqlivetv.model.sports.OnRecyclerViewListener;

/**
 * The young-audience music video page. Callers start it by class and test for it with instanceof;
 * its play list reports clicks on an item's buy button through {@link BuyButtonClickListener}.
 * The list named by topic_id (as "req_params" from the router, or a plain extra) shows its
 * channels, the focused channel's videos beside them; a clicked video plays in the player.
 */
public class YoungMvActivity extends BaseActivity {

    /** Told when the buy button of the list item at {@code position} is clicked. */
    public interface BuyButtonClickListener {
        void onItemClick(View view, int position);
    }

    private String bxbkId;
    private String channelId;
    private String coverId;
    private String videoId;
    private BXBKInfo bxbkInfo;
    private BXBKChannelInfo shownChannel;
    private RecyclerView videoList;
    private YoungMvChannelListAdapter channelListAdapter;
    private YoungMvVideoListAdapter videoListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_young_mv);
        final RecyclerView channelList = findViewById(R.id.channel_list);
        channelList.setLayoutManager(new LinearLayoutManager(this));
        videoList = findViewById(R.id.video_list);
        videoList.setLayoutManager(new LinearLayoutManager(this));

        bxbkId = getIntent().getStringExtra("topic_id");
        ActionValueMap reqParams = (ActionValueMap) getIntent().getSerializableExtra("req_params");
        if (reqParams != null) {
            bxbkId = reqParams.getString("topic_id");
            channelId = reqParams.getString("channel_id");
            coverId = reqParams.getString("cid");
            videoId = reqParams.getString("vid");
        }
        GlobalManager.getInstance().getAppEngine().get(new BXBKChannelsRequest(bxbkId, channelId), new AppResponseHandler<BXBKInfo>() {
            @Override
            public void onSuccess(BXBKInfo info, boolean fromCache) {
                if (isFinishing() || info == null || info.getChanelInfos().isEmpty()) {
                    return;
                }
                bxbkInfo = info;
                int start = Integer.parseInt(info.getStartIndex());
                channelListAdapter = new YoungMvChannelListAdapter(YoungMvActivity.this, info.getChanelInfos());
                channelListAdapter.setCurrentFocusPos(start);
                channelListAdapter.setOnRecyclerViewListener(new OnRecyclerViewListener() {
                    @Override
                    public void onItemFocus(View view, boolean hasFocus, int position) {
                        if (hasFocus && position != channelListAdapter.getCurrentFocusPos()) {
                            fetchChannelVideos(bxbkInfo.getChanelInfos().get(position));
                        }
                    }

                    @Override
                    public void onItemClick(View view, int position) {
                    }
                });
                channelList.setAdapter(channelListAdapter);
                fetchChannelVideos(info.getChanelInfos().get(channelListAdapter.getCurrentFocusPos()));
            }

            @Override
            public void onFailure(RespErrorData errData) {
            }
        });
    }

    /** Asks for the channel's first page of videos once; a channel that has them shows at once. */
    private void fetchChannelVideos(BXBKChannelInfo channelInfo) {
        if (channelInfo.getVideoInfos() != null) {
            showChannelVideos(channelInfo);
            return;
        }
        GlobalManager.getInstance().getAppEngine().get(new BXBKChannelVideosRequest(channelInfo, coverId, videoId, 0, 40, bxbkId), new AppResponseHandler<BXBKChannelInfo>() {
            @Override
            public void onSuccess(BXBKChannelInfo info, boolean fromCache) {
                if (!isFinishing() && info != null && info.getVideoInfos() != null
                        && bxbkInfo.getChanelInfos().indexOf(info) == channelListAdapter.getCurrentFocusPos()) {
                    showChannelVideos(info);
                }
            }

            @Override
            public void onFailure(RespErrorData errData) {
            }
        });
    }

    private void showChannelVideos(BXBKChannelInfo channelInfo) {
        shownChannel = channelInfo;
        if (videoListAdapter == null) {
            videoListAdapter = new YoungMvVideoListAdapter(this, channelInfo);
            videoListAdapter.setOnRecyclerViewListener(new OnRecyclerViewListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // plays the video in the player, with its cover's other videos
                    BXBKVideoInfo video = shownChannel.getVideoInfos().get(position);
                    ActionValueMap values = new ActionValueMap();
                    values.put("cover_id", video.getCid());
                    values.put("video_id", video.getVid());
                    values.put("video_name", video.getTitle());
                    FrameManager.getInstance().startAction(YoungMvActivity.this, 7, values);
                }
            });
            videoList.setAdapter(videoListAdapter);
            videoList.requestFocus();
        } else {
            videoListAdapter.setChannelInfo(channelInfo);
            videoListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        if (channelListAdapter != null) {
            channelListAdapter.recycle();
        }
        if (videoListAdapter != null) {
            videoListAdapter.recycle();
        }
        super.onDestroy();
    }

    @Override
    protected String getPathName() {
        return "YoungMvActivity";
    }

    @Override
    protected String getExtras() {
        return "";
    }
}
