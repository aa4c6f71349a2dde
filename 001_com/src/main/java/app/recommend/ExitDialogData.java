/*
 * Collects what the exit dialog can show: a hot-list album set, a single album, a RecommendInfo2
 * recommendation, an H5 page, an app-download page, a tips string and a time value, plus an
 * integer dataType. All of it is filled through setters, and toString prints every field for
 * logging.
 */
package app.recommend;

import java.util.ArrayList;

/**
 * <p>退出专区相关数据
 */
public class ExitDialogData {
    /**
     * No initializer, so an unset dataType reads as 0. The object fields read as null until their
     * setters are called.
     */
    private int dataType;
    private ArrayList<RecommendAlbumData> topListAlbums; // 热点榜单集合
    private RecommendAlbumData yourAlbum;
    private RecommendInfo2 recommendAlbum;
    private ExitDialogPage h5Page;
    private ExitDialogDownloadApp downloadAppPage;
    private String tips; // 专题推荐文案
    private long time;

    public ExitDialogPage getH5Page() {
        return h5Page;
    }

    public int getDataType() {
        return dataType;
    }

    public ExitDialogDownloadApp getDownloadAppPage() {
        return downloadAppPage;
    }

    /**
     * The returned RecommendInfo2 builds its report parameter map lazily through getReportParams.
     */
    public RecommendInfo2 getRecommendAlbum() {
        return recommendAlbum;
    }

    public void setH5Page(ExitDialogPage h5Page) {
        this.h5Page = h5Page;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDownloadAppPage(ExitDialogDownloadApp downloadAppPage) {
        this.downloadAppPage = downloadAppPage;
    }

    public void setRecommendAlbum(RecommendInfo2 recommendAlbum) {
        this.recommendAlbum = recommendAlbum;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTopListAlbums(ArrayList<RecommendAlbumData> topListAlbums) {
        this.topListAlbums = topListAlbums;
    }

    public void setYourAlbum(RecommendAlbumData yourAlbum) {
        this.yourAlbum = yourAlbum;
    }

    @Override
    public String toString() {
        // The printed labels differ from the field names; for example, topListAlbums prints as
        // mTopListAblums and downloadAppPage prints as mDownloadappPage. Search logs using the
        // labels.
        return "ExitDialogData{" +
                "mDataType=" + dataType +
                ", mTopListAblums=" + topListAlbums +
                ", mYourAlbum=" + yourAlbum +
                ", mRecommendAlbum=" + recommendAlbum +
                ", mH5Page=" + h5Page +
                ", mDownloadappPage=" + downloadAppPage +
                ", mTips='" + tips + '\'' +
                ", time=" + time +
                '}';
    }
}
