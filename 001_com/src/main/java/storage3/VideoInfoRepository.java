/*
 * Read contract over VideoInfo storage that adds cached, filtered and full listings and an
 * emptiness check.
 */
package storage3;

import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import app.pool.Predicate;

import java.util.ArrayList;

public interface VideoInfoRepository extends VideoInfoFinder {
    ArrayList<VideoInfo> getCached();

    ArrayList<VideoInfo> filter(Predicate<VideoInfo> condition);

    ArrayList<VideoInfo> getAll();

    boolean isEmpty();
}
