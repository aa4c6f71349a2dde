/*
 * Keeps a URL key per cover and video in a UTF-8 string KeyValueCache, using two entries.
 * "[v]"+coverId holds the vid last put for that cover. "[d]"+coverId+vid holds the URL key, with
 * no separator between the parts. When a request has no vid, the "[v]" entry is read first to pick
 * the vid, so a cover-only request gets the URL key of the last video put.
 */
package app.cache;

import android.text.TextUtils;

import com.tencent.qqlivetv.utils.NetworkResult;

import app.detail2.DetailPageUtils;

/**
 * record the url key
 */
public class UrlKeyCache implements Cache2<LoadRequest, String> {

    private final Cache2<String, String> index;

    public UrlKeyCache(String name, int maxDiskSize) {
        this.index = new KeyValueCache<>(name, maxDiskSize, new Utf8StringSerializer(),
                CacheManager.getSerialExecutor());
    }

    /**
     * Example: cover "abc" with stored vid "v1" checks "[d]abcv1". A missing "[v]" entry makes the
     * result false.
     */
    @Override
    public boolean contains(LoadRequest request) {
        String coverId = DetailPageUtils.toNonNullString(request.getArguments().getCoverId());
        String oriVid = DetailPageUtils.toNonNullString(request.getArguments().getVid());
        String vid;
        if (TextUtils.isEmpty(oriVid)) {
            NetworkResult<String> result = index.get("[v]" + coverId);
            if (!result.isSuccess()) {
                return false;
            }
            vid = DetailPageUtils.toNonNullString(result.getData());
        } else {
            vid = oriVid;
        }
        return index.contains("[d]" + coverId + vid);
    }

    @Override
    public void clear() {
        index.clear();
    }

    @Override
    public NetworkResult<String> get(LoadRequest request) {
        String coverId = DetailPageUtils.toNonNullString(request.getArguments().getCoverId());
        String oriVid = DetailPageUtils.toNonNullString(request.getArguments().getVid());
        String vid;
        if (TextUtils.isEmpty(oriVid)) {
            NetworkResult<String> result = index.get("[v]" + coverId);
            if (!result.isSuccess()) {
                return NetworkResult.empty();
            }
            vid = DetailPageUtils.toNonNullString(result.getData());
        } else {
            vid = oriVid;
        }
        return index.get("[d]" + coverId + vid);
    }

    /**
     * Empty URL keys are ignored. The "[v]" entry is overwritten on every put, so it always names
     * the vid of the most recent put for that cover.
     */
    @Override
    public void put(LoadRequest request, String urlKey) {
        if (TextUtils.isEmpty(urlKey)) {
            return;
        }
        String coverId = DetailPageUtils.toNonNullString(request.getArguments().getCoverId());
        String oriVid = DetailPageUtils.toNonNullString(request.getArguments().getVid());
        index.put("[v]" + coverId, oriVid);
        index.put("[d]" + coverId + oriVid, urlKey);
    }

}
