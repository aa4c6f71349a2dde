/*
 * Holds the cover id and video id for one feed detail entry, built with a fluent builder from an
 * action value map. It turns them into a minimal Video, a cache key and a new
 * CidVideoListInfoModel. The vid also serves as the extra id. The cache key gets the vid appended
 * only when appendVideoInfo is set, while buildCoverControlInfo uses the cid alone.
 */
package app.feeds.detail;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.tencent.qqlivetv.framemgr.ActionValueMap;

import app.detailcover.PlayParamBase;
import app.detailcover.DetailCoverData;

public class CidVideoListInfo extends DetailCoverData<CidVideoListInfoModel> {
    private final String cid;
    private final String vid;
    private final boolean seriesMode;
    private final boolean appendVideoInfo;
    private final boolean quickOpen;

    public CidVideoListInfo(CidVideoListInfoBuilder builder) {
        super(builder);
        this.cid = builder.cid;
        this.vid = builder.vid;
        this.seriesMode = builder.seriesMode;
        this.appendVideoInfo = builder.appendVideoInfo;
        this.quickOpen = builder.quickOpen;
    }

    public static CidVideoListInfoBuilder newBuilder(ActionValueMap avm) {
        return new CidVideoListInfoBuilder(avm);
    }

    @Override
    public Video toVideo() {
        // The vid goes into name rather than vid; CidVideoListInfoModel later reads video.name as
        // the id to reselect after a refresh.
        Video video = new Video();
        video.name = vid;
        video.cid = cid;
        return video;
    }

    @Override
    public String getExtraId() {
        return vid;
    }

    @Override
    public String getCacheKey() {
        // Starts from the base key. With appendVideoInfo the vid is added, so entries sharing a
        // base key but differing in vid get separate keys. MultiDetailInfoListModel caches models
        // and infos per key.
        StringBuilder sb = new StringBuilder(super.getCacheKey());
        if (appendVideoInfo) {
            PlayParamBase.appendString(sb, getExtraId());
        }
        return sb.toString();
    }

    @Override
    public CidVideoListInfoModel createModel() {
        return new CidVideoListInfoModel(this);
    }

    public String getCid() {
        return cid;
    }

    public CoverControlInfo buildCoverControlInfo() {
        // With a null or empty cid there is no control info, and the quick-open placeholder then
        // gets null.
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        final CoverControlInfo info = new CoverControlInfo();
        info.coverId = cid;
        return info;
    }

    public boolean isSeriesMode() {
        return seriesMode;
    }

    public boolean isQuickOpen() {
        return quickOpen;
    }

    /**
     * Each boolean field defaults to false. The public fields can also be assigned directly before
     * build().
     */
    public static final class CidVideoListInfoBuilder extends Builder<CidVideoListInfoBuilder> {
        public String cid;
        public String vid;
        public boolean seriesMode;
        public boolean quickOpen;
        public boolean appendVideoInfo = false;

        public CidVideoListInfoBuilder(ActionValueMap avm) {
            super(avm);
        }

        public CidVideoListInfo build() {
            return new CidVideoListInfo(this);
        }

        public CidVideoListInfoBuilder setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public CidVideoListInfoBuilder setSeriesMode(boolean seriesMode) {
            this.seriesMode = seriesMode;
            return this;
        }

        public CidVideoListInfoBuilder setVid(String vid) {
            this.vid = vid;
            return this;
        }

    }
}
