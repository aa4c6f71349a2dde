/*
 * Holds what the poster area needs for one ranked item: cover id, poster URL, video ids and title,
 * and its report info. MovieRankMainPlayerViewModel.toPlayData builds instances from item data.
 */
package app.rank.player;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影榜单数据模型
 */
public class MovieRankPlayData {

    String cid;
    String posterUrl;
    /**
     * Only non-empty ids, in the order added.
     */
    private List<String> vidList;
    private String vidTitle;
    public DTReportInfo dtReportInfo;


    public MovieRankPlayData() {
        this("", "");
    }

    public MovieRankPlayData(String cid, String posterUrl) {
        this.cid = cid;
        this.posterUrl = posterUrl;
        vidList = new ArrayList<>();
    }

    /**
     * Empty or null ids are skipped; the method returns this, so calls can be chained.
     */
    public MovieRankPlayData addVid(String vid) {
        if (!TextUtils.isEmpty(vid)) {
            vidList.add(vid);
        }
        return this;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setVidTitle(String title) {
        vidTitle = title;
    }

    @Override
	public String toString() {
        return "MovieRankPlayData{" +
            "mCid='" + cid + '\'' +
            ", mPosterUrl='" + posterUrl + '\'' +
            ", mVidList=" + vidList +
            ", mVidTitle='" + vidTitle + '\'' +
            '}';
    }
}
