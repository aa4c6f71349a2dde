package com.tencent.qqlivetv.model.videoplayer;

import android.content.Context;
import android.graphics.Color;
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
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlivetv.model.episode.EpisodeHListChooserView;
import com.tencent.qqlivetv.model.multimode.MultiModeManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The player menu of QQVODView: the episode list of the playing cover, the "see full video" button
 * of a trailer, and one row each for definition, proportion and (in children mode) circle mode.
 * Option items carry their key as tag; clicking one calls the listener set for its row. Keys
 * pressed inside the menu restart its hide timer through the callback; BACK hides it at once.
 */
public class VideoPlayerMenuView extends LinearLayout {

    /** Lets the menu ask its owner to hide it now, later, or not at all. */
    public interface VideoPlayerMenuCallBack {
        void makeDisappear();

        void autoDisappear();

        void removeDisapper();
    }

    private static final int SELECTED_COLOR = Color.parseColor("#FF6E00");
    private static final int NORMAL_COLOR = Color.WHITE;

    private final ListView mEpisodeList;
    private final ArrayAdapter<String> mEpisodeAdapter;
    private final ArrayList<Video> mVideos = new ArrayList<>();
    private final TextView mBtnTrailer;
    private final LinearLayout mDefRow;
    private final LinearLayout mProportionRow;
    private final LinearLayout mCircleRow;
    private final TextView m4kTips;

    private VideoPlayerMenuCallBack mCallBack;
    private EpisodeHListChooserView.EpisodeChooseListener mEpisodeListener;
    private View.OnClickListener mDefinitionListener;
    private View.OnClickListener mProportionListener;
    private View.OnClickListener mCircleListener;

    private String mPlayingVid;
    private int mTotalPage;
    private int mCurrentPage;
    private boolean mRequesting;
    private int mIgnoredPosition = -1;
    private boolean mIsNotPaidCover;
    private int mPlayMode = QQVODView.PlayMode.PLAY_MODE_VOD;

    public VideoPlayerMenuView(Context context) {
        this(context, null);
    }

    public VideoPlayerMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mEpisodeList = new ListView(context);
        mEpisodeAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        mEpisodeList.setAdapter(mEpisodeAdapter);
        mEpisodeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mEpisodeListener != null && position < mVideos.size()) {
                    mEpisodeListener.onEpisodeClick(parent, view, position, id);
                }
            }
        });
        mEpisodeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mEpisodeListener == null) {
                    return;
                }
                mEpisodeListener.onEpisodeSelected(parent, view, position, id);
                // The item selected when a new page is shown asks for no page itself.
                if (position == mIgnoredPosition) {
                    mIgnoredPosition = -1;
                    return;
                }
                // The last item of the loaded page asks for the next page, the first for the
                // previous one; one request at a time.
                if (!mRequesting && position == mVideos.size() - 1 && mCurrentPage + 1 < mTotalPage) {
                    mRequesting = true;
                    mEpisodeListener.onRequestPage(mCurrentPage + 1, false);
                } else if (!mRequesting && position == 0 && mCurrentPage > 0) {
                    mRequesting = true;
                    mEpisodeListener.onRequestPage(mCurrentPage - 1, true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        addView(mEpisodeList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        mBtnTrailer = new TextView(context);
        mBtnTrailer.setId(ResHelper.getIdResIDByName(context, "btn_trailer"));
        mBtnTrailer.setFocusable(true);
        mBtnTrailer.setVisibility(GONE);
        addView(mBtnTrailer);

        mDefRow = newRow(context);
        m4kTips = new TextView(context);
        m4kTips.setVisibility(GONE);
        addView(m4kTips);
        mProportionRow = newRow(context);
        mCircleRow = newRow(context);
    }

    private LinearLayout newRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void setCallBack(VideoPlayerMenuCallBack callBack) {
        mCallBack = callBack;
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

    /** Gets the menu ready to be shown: the playing episode is selected again. */
    public void prepare() {
        playVideo(mPlayingVid);
        if (mCallBack != null) {
            mCallBack.removeDisapper();
        }
    }

    public void initEpisodeList(TVK_PlayerVideoInfo videoInfo, ArrayList<Video> videoList,
            EpisodeHListChooserView.EpisodeChooseListener listener) {
        mEpisodeListener = listener;
        mTotalPage = 1;
        mCurrentPage = 0;
        setVideos(videoList);
        playVideo(videoInfo == null ? null : videoInfo.getVid());
    }

    public void updateEpisodeList(ArrayList<Video> videoList, int total, int totalPage, int currentPage) {
        boolean forward = currentPage > mCurrentPage;
        mTotalPage = totalPage;
        mCurrentPage = currentPage;
        mRequesting = false;
        setVideos(videoList);
        playVideo(mPlayingVid);
        if (!mVideos.isEmpty() && indexOfVid(mPlayingVid) < 0) {
            mIgnoredPosition = forward ? 0 : mVideos.size() - 1;
            mEpisodeList.setSelection(mIgnoredPosition);
        }
    }

    private int indexOfVid(String vid) {
        for (int i = 0; i < mVideos.size(); i++) {
            Video video = mVideos.get(i);
            if (video != null && vid != null && TextUtils.equals(vid, video.vid)) {
                return i;
            }
        }
        return -1;
    }

    private void setVideos(List<Video> videoList) {
        mVideos.clear();
        mEpisodeAdapter.clear();
        if (videoList != null) {
            for (Video video : videoList) {
                mVideos.add(video);
                mEpisodeAdapter.add(video == null ? "" : video.title);
            }
        }
        mEpisodeAdapter.notifyDataSetChanged();
    }

    /** Marks the episode with this vid as the playing one. */
    public void playVideo(String vid) {
        mPlayingVid = vid;
        int i = indexOfVid(vid);
        if (i >= 0) {
            mEpisodeList.setItemChecked(i, true);
            mEpisodeList.setSelection(i);
        }
    }

    public void setEpisodeListVisible(int visibility) {
        mEpisodeList.setVisibility(visibility);
    }

    /** Focuses the playing episode, or the first definition when there is no episode list. */
    public void requestFocusFixOneEpisode() {
        if (mEpisodeList.getVisibility() == VISIBLE && !mVideos.isEmpty()) {
            mEpisodeList.requestFocus();
        } else if (mDefRow.getChildCount() > 0) {
            mDefRow.getChildAt(0).requestFocus();
        } else {
            requestFocus();
        }
    }

    public void setPlayMode(int mode) {
        mPlayMode = mode;
        // A live stream has no episodes and keeps its proportion.
        mProportionRow.setVisibility(mode == QQVODView.PlayMode.PLAY_MODE_LIVE ? GONE : VISIBLE);
    }

    public void setIsNotPaidCover(boolean isNotPaidCover) {
        mIsNotPaidCover = isNotPaidCover;
    }

    public boolean childrenMode() {
        return MultiModeManager.getInstance().getMode() == MultiModeManager.CHILD_MODE;
    }

    public void setupDefMenuView(String current, ArrayList<String> keys, Map<String, String> names) {
        fillRow(mDefRow, current, keys, names, mDefinitionListener);
    }

    public void setDefinitionOnClickListener(View.OnClickListener listener) {
        mDefinitionListener = listener;
        setRowListener(mDefRow, listener);
    }

    public void setDefSelectionPos(int position) {
        selectInRow(mDefRow, position);
    }

    public void setupProportionMenuView(String current, ArrayList<String> keys, Map<String, String> names) {
        fillRow(mProportionRow, current, keys, names, mProportionListener);
    }

    public void setProportionOnClickListener(View.OnClickListener listener) {
        mProportionListener = listener;
        setRowListener(mProportionRow, listener);
    }

    public void setProportionSelectedPos(View selected) {
        selectInRow(mProportionRow, mProportionRow.indexOfChild(selected));
    }

    public void setupCircleMenuView(String current, ArrayList<String> keys, Map<String, String> names) {
        fillRow(mCircleRow, current, keys, names, mCircleListener);
    }

    public void setCircleOnClickListener(View.OnClickListener listener) {
        mCircleListener = listener;
        setRowListener(mCircleRow, listener);
    }

    public void setCircleSelectionPos(int position) {
        selectInRow(mCircleRow, position);
    }

    /** Hides the tip shown on the 4K item of a device that cannot play 4K. */
    public void clear4kTips() {
        m4kTips.setVisibility(GONE);
        m4kTips.setText(null);
    }

    private void fillRow(LinearLayout row, String current, ArrayList<String> keys, Map<String, String> names,
            View.OnClickListener listener) {
        row.removeAllViews();
        if (keys == null) {
            return;
        }
        for (final String key : keys) {
            TextView item = new TextView(getContext());
            String name = names == null ? null : names.get(key);
            item.setText(TextUtils.isEmpty(name) ? key : name);
            item.setTag(key);
            item.setFocusable(true);
            item.setPadding(20, 10, 20, 10);
            item.setTextColor(TextUtils.equals(key, current) ? SELECTED_COLOR : NORMAL_COLOR);
            item.setOnClickListener(listener);
            if (row == mDefRow) {
                item.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        int tipsRes = ResHelper.getStringResIDByName(getContext(), "player_menu_definition_uhd_unsupport");
                        if (hasFocus && "uhd".equals(key) && tipsRes != 0
                                && !MediaPlayerManager.getPlayerConfig().isSupport4kDefinition()) {
                            m4kTips.setText(tipsRes);
                            m4kTips.setVisibility(VISIBLE);
                        } else if (hasFocus) {
                            clear4kTips();
                        }
                    }
                });
            }
            row.addView(item);
        }
    }

    private static void setRowListener(LinearLayout row, View.OnClickListener listener) {
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setOnClickListener(listener);
        }
    }

    private static void selectInRow(LinearLayout row, int position) {
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
            }
        }
    }
}
