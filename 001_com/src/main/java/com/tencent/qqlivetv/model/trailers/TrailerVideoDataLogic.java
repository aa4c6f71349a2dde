package com.tencent.qqlivetv.model.trailers;

import android.app.Activity;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.model.carousel.CarouselDataLogic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The trailer list of the home page's trailer window, played in a loop, and where it stands. The
 * playing trailer and its time are kept across runs, together with the list's first vid: they are
 * only restored while the list still starts with that vid, so a new list starts from its top.
 */
public class TrailerVideoDataLogic {
    private static final String TAG = "TrailerVideoDataLogic";
    private static final String KEY_FIRST_VID = "trailer_first_vid";
    private static final String KEY_POSITION_VID = "trailer_position_vid";
    private static final String KEY_POSITION_TIME = "trailer_position_time";

    public interface OnTrailerDataChangeListener {
        void OnTrailerDataChange();
    }

    private static volatile TrailerVideoDataLogic sInstance;

    private OnTrailerDataChangeListener mListener;
    private ArrayList<TrailerVideo> mVideoList = new ArrayList<TrailerVideo>();
    private final CarouselDataLogic.PositionData mPositionData = new CarouselDataLogic.PositionData();

    private TrailerVideoDataLogic() {
    }

    public static TrailerVideoDataLogic getInstance() {
        if (sInstance == null) {
            synchronized (TrailerVideoDataLogic.class) {
                if (sInstance == null) {
                    sInstance = new TrailerVideoDataLogic();
                }
            }
        }
        return sInstance;
    }

    public void setDataChangedListener(OnTrailerDataChangeListener listener) {
        mListener = listener;
    }

    /**
     * Takes the trailer list from {@code args}: a JSON array of videos, or an object holding it as
     * "video_list" (vid, cid, title, second_title, picUrl, duration). The saved position is then
     * restored and the listener told on the main thread; an empty list tells nobody.
     */
    public void init(Activity activity, String args) {
        ArrayList<TrailerVideo> list = parseVideoList(args);
        if (list.isEmpty()) {
            TVCommonLog.e(TAG, "init: no trailers in " + args);
            return;
        }
        synchronized (this) {
            mVideoList = list;
        }
        initPositionData();
        ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                OnTrailerDataChangeListener listener = mListener;
                if (listener != null) {
                    listener.OnTrailerDataChange();
                }
            }
        });
    }

    private static ArrayList<TrailerVideo> parseVideoList(String args) {
        ArrayList<TrailerVideo> list = new ArrayList<TrailerVideo>();
        if (TextUtils.isEmpty(args)) {
            return list;
        }
        try {
            String text = args.trim();
            JSONArray videos = text.startsWith("[") ? new JSONArray(text)
                    : new JSONObject(text).optJSONArray("video_list");
            if (videos == null) {
                return list;
            }
            for (int i = 0; i < videos.length(); i++) {
                JSONObject item = videos.optJSONObject(i);
                if (item == null || TextUtils.isEmpty(item.optString("vid"))) {
                    continue;
                }
                TrailerVideo video = new TrailerVideo();
                video.setVid(item.optString("vid"));
                video.setTitle(item.optString("title"));
                video.cover_id = item.optString("cid");
                video.horizImgUrl = item.optString("picUrl");
                video.totalTime = item.optString("duration");
                video.setVStitle(item.optString("second_title"));
                list.add(video);
            }
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "parseVideoList: " + e.getMessage());
        }
        return list;
    }

    public synchronized ArrayList<TrailerVideo> getVideoList() {
        return mVideoList;
    }

    private TrailerVideo getVideo(int index) {
        if (mVideoList.isEmpty()) {
            return null;
        }
        int size = mVideoList.size();
        return mVideoList.get(((index % size) + size) % size);
    }

    public synchronized TrailerVideo getActiveTrailerVideoData() {
        return getVideo(mPositionData.position);
    }

    /** The trailer after the playing one, wrapping to the first. */
    public synchronized TrailerVideo getNextTrailerVideoData() {
        return getVideo(mPositionData.position + 1);
    }

    /** Moves on to the next trailer (wrapping), to be played from its start, and returns it. */
    public synchronized TrailerVideo notifyNextVideo() {
        if (mVideoList.isEmpty()) {
            return null;
        }
        mPositionData.position = (mPositionData.position + 1) % mVideoList.size();
        TrailerVideo video = getVideo(mPositionData.position);
        mPositionData.vid = video.vid;
        mPositionData.time = 0;
        return video;
    }

    public synchronized CarouselDataLogic.PositionData getPositionData() {
        return mPositionData;
    }

    /**
     * Starts at the first trailer, or, while the list still begins with the saved first vid, at
     * the saved trailer and time.
     */
    public synchronized void initPositionData() {
        mPositionData.position = 0;
        mPositionData.time = 0;
        mPositionData.vid = mVideoList.isEmpty() ? null : mVideoList.get(0).vid;
        if (mVideoList.isEmpty()
                || !TextUtils.equals(MmkvUtils.getString(KEY_FIRST_VID, ""), mVideoList.get(0).vid)) {
            return;
        }
        String savedVid = MmkvUtils.getString(KEY_POSITION_VID, "");
        for (int i = 0; i < mVideoList.size(); i++) {
            if (TextUtils.equals(savedVid, mVideoList.get(i).vid)) {
                mPositionData.position = i;
                mPositionData.vid = savedVid;
                mPositionData.time = MmkvUtils.getLong(KEY_POSITION_TIME, 0L);
                break;
            }
        }
    }

    /** Milliseconds to start the playing trailer at. */
    public synchronized long getInitVideoTime() {
        return mPositionData.time;
    }

    /** Saves the playing trailer with the time (milliseconds) it reached. */
    public synchronized void savePositionMap(long time) {
        TrailerVideo video = getVideo(mPositionData.position);
        if (video == null) {
            return;
        }
        mPositionData.vid = video.vid;
        mPositionData.time = time;
        MmkvUtils.setString(KEY_POSITION_VID, video.vid);
        MmkvUtils.setLong(KEY_POSITION_TIME, time);
    }

    /** Saves the first vid of the list, which ties the saved position to this list. */
    public synchronized void saveFirstVid() {
        if (!mVideoList.isEmpty()) {
            MmkvUtils.setString(KEY_FIRST_VID, mVideoList.get(0).vid);
        }
    }
}
