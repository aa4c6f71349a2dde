/*
 * A VideoInfoRepository that holds no records: getAll returns a fresh empty list, lookups return
 * null and isEmpty is always true. getCached and filter run the shared VideoInfoQueries helpers
 * over this repository, so they work on the same empty list.
 */
package com.tencent.qqlivetv.model.record.utils;

import app.pool.Predicate;

import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import storage3.VideoInfoQueries;
import storage3.VideoInfoRepository;

import java.util.ArrayList;

public class EmptyHistoryStorage implements VideoInfoRepository {
    @Override
    public ArrayList<VideoInfo> getAll() {
        return new ArrayList<>();
    }

    @Override
    public VideoInfo find(VideoInfo vieoInfo) {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public ArrayList getCached() {
        return VideoInfoQueries.filterByCopyright(this);
    }

    @Override
    public ArrayList filter(Predicate aPredicate) {
        return VideoInfoQueries.getAllSorted(this, aPredicate);
    }

    @Override
    public VideoInfo findByVid(String pVid) {
        return null;
    }
}
