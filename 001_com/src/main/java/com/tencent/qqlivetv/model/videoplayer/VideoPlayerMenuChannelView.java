package com.tencent.qqlivetv.model.videoplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlivetv.model.carousel.CarouselDataLogic.ChannelData;
import com.tencent.qqlivetv.model.episode.EpisodeHListChooserView;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The player menu of QQVODView in carousel (channel) playback: the channel list, the videos of the
 * selected channel and the definitions. A channel whose videos are not loaded yet is asked for
 * through OnChannelDataRequest. Keys pressed inside the menu restart its hide timer through the
 * callback; BACK hides it at once.
 */
public class VideoPlayerMenuChannelView extends LinearLayout {

    private final ListView mChannelList;
    private final ArrayAdapter<String> mChannelAdapter;
    private final ListView mVideoList;
    private final ArrayAdapter<String> mVideoAdapter;
    private final ListView mDefList;
    private final ArrayAdapter<String> mDefAdapter;
    private final TextView m4kTips;

    private final ArrayList<ChannelData> mChannels = new ArrayList<>();
    private final ArrayList<Video> mShownVideos = new ArrayList<>();
    private final ArrayList<String> mDefKeys = new ArrayList<>();

    private VideoPlayerMenuView.VideoPlayerMenuCallBack mCallBack;
    private EpisodeHListChooserView.EpisodeChooseListener mEpisodeListener;
    private OnChannelDataRequest mChannelDataRequest;
    private int mChannelIndex = -1;
    private String mPlayingVid;

    public VideoPlayerMenuChannelView(Context context) {
        this(context, null);
    }

    public VideoPlayerMenuChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        mChannelList = new ListView(context);
        mChannelAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        mChannelList.setAdapter(mChannelAdapter);
        mChannelList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showChannel(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        addView(mChannelList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        mVideoList = new ListView(context);
        mVideoAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        mVideoList.setAdapter(mVideoAdapter);
        mVideoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mEpisodeListener != null && position < mShownVideos.size()) {
                    mEpisodeListener.onEpisodeClick(parent, view, position, id);
                }
            }
        });
        mVideoList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mEpisodeListener != null) {
                    mEpisodeListener.onEpisodeSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        addView(mVideoList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 2f));

        LinearLayout defColumn = new LinearLayout(context);
        defColumn.setOrientation(VERTICAL);
        mDefList = new ListView(context);
        mDefAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice);
        mDefList.setAdapter(mDefAdapter);
        mDefList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mDefList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int tipsRes = ResHelper.getStringResIDByName(getContext(), "player_menu_definition_uhd_unsupport");
                if (position < mDefKeys.size() && "uhd".equals(mDefKeys.get(position)) && tipsRes != 0
                        && !MediaPlayerManager.getPlayerConfig().isSupport4kDefinition()) {
                    m4kTips.setText(tipsRes);
                    m4kTips.setVisibility(VISIBLE);
                } else {
                    clear4kTips();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                clear4kTips();
            }
        });
        defColumn.addView(mDefList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        m4kTips = new TextView(context);
        m4kTips.setVisibility(GONE);
        defColumn.addView(m4kTips);
        addView(defColumn, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    public void setCallBack(VideoPlayerMenuView.VideoPlayerMenuCallBack callBack) {
        mCallBack = callBack;
    }

    public void setOnChannelDataRequest(OnChannelDataRequest request) {
        mChannelDataRequest = request;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mCallBack != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                mCallBack.makeDisappear();
                return true;
            }
            mCallBack.autoDisappear();
        }
        return super.dispatchKeyEvent(event);
    }

    /** Gets the menu ready to be shown: the playing video is selected again. */
    public void prepare() {
        playVideo(mPlayingVid);
        if (mCallBack != null) {
            mCallBack.removeDisapper();
        }
    }

    public void initEpisodeList(String channelId, TVK_PlayerVideoInfo videoInfo, List<ChannelData> channels,
            EpisodeHListChooserView.EpisodeChooseListener listener) {
        mEpisodeListener = listener;
        mPlayingVid = videoInfo == null ? null : videoInfo.getVid();
        mChannels.clear();
        mChannelAdapter.clear();
        int selected = 0;
        if (channels != null) {
            for (int i = 0; i < channels.size(); i++) {
                ChannelData channel = channels.get(i);
                mChannels.add(channel);
                mChannelAdapter.add(channel == null ? "" : channel.getName());
                if (channel != null && TextUtils.equals(channelId, channel.getId())) {
                    selected = i;
                }
            }
        }
        mChannelAdapter.notifyDataSetChanged();
        mChannelList.setSelection(selected);
        showChannel(selected);
    }

    public int getChannelIndex() {
        return mChannelIndex;
    }

    /** Shows the videos of the channel at this index, asking for them when it has none yet. */
    private void showChannel(int index) {
        if (index < 0 || index >= mChannels.size()) {
            return;
        }
        mChannelIndex = index;
        ChannelData channel = mChannels.get(index);
        ArrayList<Video> videos = channel == null ? null : channel.getVidList();
        setShownVideos(videos);
        if ((videos == null || videos.isEmpty()) && channel != null && mChannelDataRequest != null) {
            mChannelDataRequest.onChannelDataRequest(channel.getId());
        }
    }

    /** The videos of a channel have come in: kept with the channel, and shown if it is selected. */
    public void updateChannelVideos(String channelId, ArrayList<Video> videos) {
        for (int i = 0; i < mChannels.size(); i++) {
            ChannelData channel = mChannels.get(i);
            if (channel != null && TextUtils.equals(channelId, channel.getId())) {
                if (videos != null && channel.getVidList() != videos) {
                    channel.getVidList().clear();
                    channel.getVidList().addAll(videos);
                }
                if (i == mChannelIndex) {
                    setShownVideos(channel.getVidList());
                }
                return;
            }
        }
    }

    private void setShownVideos(List<Video> videos) {
        mShownVideos.clear();
        mVideoAdapter.clear();
        if (videos != null) {
            for (Video video : videos) {
                mShownVideos.add(video);
                mVideoAdapter.add(video == null ? "" : video.getTitle());
            }
        }
        mVideoAdapter.notifyDataSetChanged();
        playVideo(mPlayingVid);
    }

    /** Marks the video with this vid as the playing one. */
    public void playVideo(String vid) {
        mPlayingVid = vid;
        for (int i = 0; i < mShownVideos.size(); i++) {
            Video video = mShownVideos.get(i);
            if (video != null && vid != null && TextUtils.equals(vid, video.vid)) {
                mVideoList.setSelection(i);
                return;
            }
        }
    }

    public void requestChannelFocus() {
        mChannelList.requestFocus();
        if (mChannelIndex >= 0) {
            mChannelList.setSelection(mChannelIndex);
        }
    }

    public void setupDefMenuView(String current, ArrayList<String> keys, Map<String, String> names) {
        mDefAdapter.clear();
        mDefKeys.clear();
        int selected = -1;
        if (keys != null) {
            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                String name = names == null ? null : names.get(key);
                mDefKeys.add(key);
                mDefAdapter.add(TextUtils.isEmpty(name) ? key : name);
                if (TextUtils.equals(key, current)) {
                    selected = i;
                }
            }
        }
        mDefAdapter.notifyDataSetChanged();
        setDefSelectionPos(selected);
    }

    public void setDefOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mDefList.setOnItemClickListener(listener);
    }

    public void setDefSelectionPos(int position) {
        if (position >= 0 && position < mDefAdapter.getCount()) {
            mDefList.setItemChecked(position, true);
        }
    }

    /** Hides the tip shown on the 4K item of a device that cannot play 4K. */
    public void clear4kTips() {
        m4kTips.setVisibility(GONE);
        m4kTips.setText(null);
    }
}
