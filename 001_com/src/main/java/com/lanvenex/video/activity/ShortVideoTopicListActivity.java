package com.lanvenex.video.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.drama.fragment.ImmersePlayController;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

import java.util.Collections;
import java.util.List;

import app.pagedata.CardItemHolder;
import app.playmodel.TopicListPlayModel;
import app.session.PlayModelManager;

/**
 * The page for the short videos of one topic (action 120; the action's values, in "extra_data",
 * name the list). Its TopicListPlayModel loads the list (comm page 120, or 124 on the related list
 * page that extends this one); each video's title is a row, the row of the model's current video
 * selected; OK on a row plays that video in the page's player.
 */
public class ShortVideoTopicListActivity extends BasePlayerActivity<TopicListPlayModel> {
    private static final String TAG = "ShortVideoTopicListActivity";

    private TopicListPlayModel playerModel = null;
    private VerticalGridView listView = null;
    private final TitleAdapter adapter = new TitleAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_short_video_topic_list);
        ActionValueMap data = TvVideoUtils.getActionValueMapExtra(getIntent(), "extra_data");
        if (data == null) {
            TVCommonLog.i(TAG, "onCreate: extraData is empty");
            finish();
            return;
        }
        listView = findViewById(R.id.video_list);
        listView.setAdapter(adapter);

        playerModel = getPlayerModel();
        playerModel.updatePlayable(true);
        playerModel.getItemsLive().observe(this, adapter::setItems);
        playerModel.getPlayingPosition().observe(this, this::onPlayingPositionChanged);
        enablePlayerLayer();
        playerModel.loadData(data);

        ImmersePlayController.injectPlayController(this, PlayerType.short_video_topic);
    }

    /**
     * The model is made here, not from the class's type argument, so that the related list page
     * (a subclass) gets the same model.
     */
    @Override
    public TopicListPlayModel createPlayModel() {
        return PlayModelManager.getModelForActivityClass(TopicListPlayModel.class, this);
    }

    @Override
    public PlayerType getSinglePlayerType() {
        return PlayerType.short_video_topic;
    }

    private void onPlayingPositionChanged(Integer position) {
        if (position != null && position >= 0 && position < adapter.getItemCount()) {
            listView.setSelectedPosition(position);
            listView.requestFocus();
        }
    }

    /**
     * OK on a row: the model takes it as its current video and binds that video's playlist, which
     * the play controller opens.
     */
    private void onRowClicked(int position) {
        TVCommonLog.i(TAG, "onRowClicked: " + position);
        playerModel.setCurrentIndex(position);
        playerModel.clickIndex(position);
    }

    @Override
    protected String getPathName() {
        return TAG;
    }

    @Override
    protected String getExtras() {
        return "";
    }

    private final class TitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<CardItemHolder> items = Collections.emptyList();

        void setItems(List<CardItemHolder> items) {
            this.items = items == null ? Collections.emptyList() : items;
            notifyDataSetChanged();
            onPlayingPositionChanged(playerModel.getCurrentIndex());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setFocusable(true);
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(row) {
            };
            row.setOnClickListener((View v) -> onRowClicked(holder.getAdapterPosition()));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CardItemHolder item = items.get(position);
            ((TextView) holder.itemView).setText(item.shortVideoCard == null ? "" : item.shortVideoCard.getMainText());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
