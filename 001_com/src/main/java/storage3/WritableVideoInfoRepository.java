/*
 * Extends the read repository with saving one record or a list of records.
 */
package storage3;

import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import java.util.List;

public interface WritableVideoInfoRepository extends VideoInfoRepository {
    void saveAll(List<VideoInfo> videoInfos);

    void save(VideoInfo videoInfo);
}
