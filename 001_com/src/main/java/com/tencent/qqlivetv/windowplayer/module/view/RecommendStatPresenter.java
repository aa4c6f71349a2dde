package com.tencent.qqlivetv.windowplayer.module.view;

import android.text.TextUtils;

import app.datasource.LocalDataSourceUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.recommendationview.RecommendationData;
import com.tencent.qqlivetv.model.recommendationview.RecommendationRequest;
import com.tencent.qqlivetv.model.recommendationview.RecommendationVideo;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;

import java.util.ArrayList;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Loads the exit recommendations of the window player for a cover/video (RecommendationRequest),
 * hands them to its listener as poster items for the recommendation grid, and keeps which of the
 * items were on screen, to report them together when the overlay goes.
 */
public class RecommendStatPresenter {

    /**
     * Told when the recommendations for the ids have loaded.
     */
    public interface RecommendStatListener {
        void onRecommendationLoaded(RecommendationData recommendationData, ArrayList<ItemInfo> itemInfos);
    }

    private String cid;
    private String vid;
    private RecommendStatListener listener;
    private final TreeSet<Integer> shownElements = new TreeSet<>();

    /**
     * The cover and video the recommendations are for; their loading starts.
     */
    public void setIds(String cid, String vid) {
        this.cid = cid;
        this.vid = vid;
        shownElements.clear();
        GlobalManager.getInstance().getAppEngine().get(new RecommendationRequest(cid, vid),
                new AppResponseHandler<RecommendationData>() {
                    @Override
                    public void onSuccess(RecommendationData data, boolean fromCache) {
                        onLoaded(data);
                    }

                    @Override
                    public void onFailure(RespErrorData errData) {
                        TVCommonLog.e("RecommendStatPresenter", "recommendation load failed: " + errData);
                    }
                });
    }

    public void setListener(RecommendStatListener listener) {
        this.listener = listener;
    }

    private void onLoaded(RecommendationData data) {
        if (data == null || data.getVideos() == null || listener == null) {
            return;
        }
        final ArrayList<ItemInfo> itemInfos = new ArrayList<>();
        final ArrayList<RecommendationVideo> videos = data.getVideos();
        for (int i = 0; i < videos.size(); i++) {
            final RecommendationVideo video = videos.get(i);
            final VideoInfo info = new VideoInfo();
            info.c_cover_id = video.getCid() == null ? "" : video.getCid();
            info.v_vid = video.getVid() == null ? "" : video.getVid();
            info.c_title = video.getTitle() == null ? "" : video.getTitle();
            info.c_pic_url = video.getPicUrl() == null ? "" : video.getPicUrl();
            itemInfos.add(LocalDataSourceUtils.createItemInfo(i, info, null));
        }
        listener.onRecommendationLoaded(data, itemInfos);
    }

    /**
     * The item at index was on screen.
     */
    public void reportElement(int index) {
        shownElements.add(index);
    }

    /**
     * Reports the items that were on screen (their positions) with the ids, then forgets them.
     */
    public void reportAll() {
        if (shownElements.isEmpty()) {
            return;
        }
        final StringBuilder positions = new StringBuilder();
        for (Integer index : shownElements) {
            if (positions.length() > 0) {
                positions.append(',');
            }
            positions.append(index);
        }
        shownElements.clear();
        final Properties properties = new Properties();
        if (!TextUtils.isEmpty(cid)) {
            properties.put("cid", cid);
        }
        if (!TextUtils.isEmpty(vid)) {
            properties.put("vid", vid);
        }
        properties.put("position", positions.toString());
        final UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                UniformStatConstants.Module.MODULE_RECOMMEND.name, null, null, null, null);
        StatUtil.setUniformStatData(data, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(data);
        StatUtil.reportCustomEvent("video_player_quitdialog_show", properties);
    }
}
