package com.tencent.qqlivetv.tvplayer.model.previewimage;

import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.midelia.ui.BoundAnimHorizontalGridView;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;

/**
 * Drives the preview thumbnail strip of the old status roll (statusRoll FastPreviewAdapter): it puts a
 * PreviewImageAdapter on the list, and tells its listeners the time of the focused thumbnail (slot i
 * shows the video at i * cd seconds) and a click on a thumbnail.
 */
public class PreviewImageManager {
    private static final String TAG = "PreviewImageManager";

    public interface UpdatePositionListener {
        void updatePosition(long currentPostion);
    }

    public interface PreviewClickListener {
        void onClick(boolean needSeek);
    }

    private final BoundAnimHorizontalGridView mListView;
    private final TVMediaPlayerMgr mTVMediaPlayerMgr;
    private final PreviewImageAdapter mAdapter;
    private PreviewData mPreviewData;
    private UpdatePositionListener mUpdatePositionListener;
    private PreviewClickListener mPreviewClickListener;
    /**
     * Player position (ms) when the preview was opened; -1 until setLastTime.
     */
    private long mLastTime = -1;

    public PreviewImageManager(BoundAnimHorizontalGridView listView, TVMediaPlayerMgr tvMediaPlayerMgr) {
        mListView = listView;
        mTVMediaPlayerMgr = tvMediaPlayerMgr;
        mAdapter = new PreviewImageAdapter(listView.getContext());
        mAdapter.setTVMediaPlayerMgr(tvMediaPlayerMgr);
        mAdapter.setOnRecyclerViewListener(new PreviewImageAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int postion) {
                if (mPreviewClickListener != null) {
                    mPreviewClickListener.onClick(true);
                }
            }

            @Override
            public void onItemFocus(View view, int postion) {
                long time = getSlotTime(postion);
                TVCommonLog.i(TAG, "onItemFocus postion=" + postion + " time=" + time);
                if (time >= 0 && mUpdatePositionListener != null) {
                    mUpdatePositionListener.updatePosition(time);
                }
            }
        });
        listView.setAdapter(mAdapter);
    }

    public void setUpdatePositionListener(UpdatePositionListener listener) {
        mUpdatePositionListener = listener;
    }

    public void setPreviewClickListener(PreviewClickListener listener) {
        mPreviewClickListener = listener;
    }

    public void setOnKeyListener(View.OnKeyListener listener) {
        mAdapter.setOnKeyListener(listener);
    }

    public void setPreviewData(PreviewData previewData) {
        mPreviewData = previewData;
        mAdapter.setmPreviewData(previewData);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * True when the data is valid and the current duration gives at least one thumbnail
     * (getTotalPreviewNum gives 0 for missing or invalid data).
     */
    public boolean isPreviewDataVaildNow() {
        return mTVMediaPlayerMgr != null
                && PreviewImageUtils.getTotalPreviewNum(mTVMediaPlayerMgr.getDuration(), mPreviewData) > 0;
    }

    /**
     * Keeps the position the preview starts from and selects the thumbnail that holds it.
     */
    public void setLastTime(long lastTime) {
        mLastTime = lastTime;
        selectSlotOf(lastTime);
    }

    /**
     * backDefaultPosition: back to the thumbnail of the position kept by setLastTime; otherwise to
     * the thumbnail of the player's current position.
     */
    public void setPreviewPosition(boolean backDefaultPosition) {
        if (backDefaultPosition) {
            selectSlotOf(mLastTime);
        } else if (mTVMediaPlayerMgr != null) {
            selectSlotOf(mTVMediaPlayerMgr.getCurrentPostion());
        }
    }

    private void selectSlotOf(long time) {
        if (time < 0 || mTVMediaPlayerMgr == null) {
            return;
        }
        // 0 for missing or invalid data
        int total = PreviewImageUtils.getTotalPreviewNum(mTVMediaPlayerMgr.getDuration(), mPreviewData);
        if (total <= 0) {
            return;
        }
        int slot = (int) (time / 1000 / mPreviewData.cd);
        mListView.setSelectedPosition(Math.min(slot, total - 1));
    }

    /**
     * Time in ms that thumbnail postion shows, or -1 without valid data.
     */
    private long getSlotTime(int postion) {
        if (mPreviewData == null || !mPreviewData.isValid() || postion < 0) {
            return -1;
        }
        return (long) postion * mPreviewData.cd * 1000L;
    }
}
