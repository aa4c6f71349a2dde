package storage3;

import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;

import app.pool.Predicate;

import java.util.ArrayList;

public final class VideoInfoQueries {
    public static ArrayList<VideoInfo> filterByCopyright(VideoInfoRepository repository) {
        return repository.filter(VideoInfo.COPYRIGHT_FILTER);
    }

    public static ArrayList<VideoInfo> getAllSorted(VideoInfoRepository repository, Predicate sort) {
        ArrayList<VideoInfo> videoInfos = repository.getAll();
        // The list from getAll is filtered in place, so the repository should hand back a copy.
        RecordCommonUtils.filterVideos(videoInfos, sort);
        return videoInfos;
    }
}
