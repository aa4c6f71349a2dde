/*
 * Holds history query options in final fields, set through Builder. The builder's fields start at
 * false, -1 for pageCount and null for videos and keyword. The constructor turns those two nulls
 * into an empty list and an empty string, so a built query never holds null there. toBuilder
 * copies every field into a new builder, so a query can be changed and rebuilt.
 */
package app.history;

import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import java.util.ArrayList;

/**
 * 观看历史查询参数对象
 */
public class HistoryQuery {
    public final boolean includeWatched;
    public final boolean includeUnfinished;
    public final boolean includeHidden;
    public final int pageCount;
    public final boolean onlyLatest;
    public final boolean onlyFavorite;
    /**
     * The same list object passes from builder to query and back through toBuilder; it is not
     * copied.
     */
    public final ArrayList<VideoInfo> videos;
    public final String keyword;

    public static class Builder {
        public boolean includeWatched = false;
        public boolean includeUnfinished = false;
        public boolean includeHidden = false;
        /**
         * -1 unless setPageCount is called; passed to the query unchanged.
         */
        public int pageCount = -1;
        public boolean onlyLatest = false;
        public boolean onlyFavorite = false;
        public ArrayList<VideoInfo> videos;
        public String keyword;

        public HistoryQuery build() {
            return new HistoryQuery(this);
        }

        public Builder setIncludeHidden(boolean includeHidden) {
            this.includeHidden = includeHidden;
            return this;
        }

        public Builder setOnlyLatest(boolean onlyLatest) {
            this.onlyLatest = onlyLatest;
            return this;
        }

        public Builder setIncludeWatched(boolean includeWatched) {
            this.includeWatched = includeWatched;
            return this;
        }

        public Builder setOnlyFavorite(boolean onlyFavorite) {
            this.onlyFavorite = onlyFavorite;
            return this;
        }

        public Builder setPageCount(int pageCount) {
            this.pageCount = pageCount;
            return this;
        }

        public Builder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public Builder setIncludeUnfinished(boolean includeUnfinished) {
            this.includeUnfinished = includeUnfinished;
            return this;
        }

        public Builder setVideos(ArrayList<VideoInfo> videos) {
            this.videos = videos;
            return this;
        }
    }

    private HistoryQuery(Builder builder) {
        this.includeWatched = builder.includeWatched;
        this.includeUnfinished = builder.includeUnfinished;
        this.includeHidden = builder.includeHidden;
        this.pageCount = builder.pageCount;
        this.onlyLatest = builder.onlyLatest;
        this.onlyFavorite = builder.onlyFavorite;
        this.videos = builder.videos == null? new ArrayList<>() : builder.videos;
        this.keyword = builder.keyword == null? "" : builder.keyword;
    }

    /**
     * Because the query never holds null videos or keyword, a round trip gives an empty list and
     * empty string where the original builder had nulls.
     */
    public Builder toBuilder() {
        return new Builder()
                .setIncludeWatched(includeWatched)
                .setIncludeUnfinished(includeUnfinished)
                .setIncludeHidden(includeHidden)
                .setPageCount(pageCount)
                .setOnlyLatest(onlyLatest)
                .setOnlyFavorite(onlyFavorite)
                .setVideos(videos)
                .setKeyword(keyword);
    }
}
