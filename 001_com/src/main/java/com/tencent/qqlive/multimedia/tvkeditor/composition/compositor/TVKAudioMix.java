/*
 * Keeps the list of per-track audio mix settings for a composition. Parameters are created only
 * for audio tracks (media type 2) and are added without duplicates. They can be found or removed
 * either by object or by the track they belong to. Mutating methods are synchronized on the
 * instance.
 */
package com.tencent.qqlive.multimedia.tvkeditor.composition.compositor;

import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKAudioMix;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKAudioMixInputParams;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaTrack;

import java.util.ArrayList;
import java.util.List;

public class TVKAudioMix implements ITVKAudioMix {

    private List<ITVKAudioMixInputParams> mAudioMixInputParamsList = null;

    public TVKAudioMix() {
        mAudioMixInputParamsList = new ArrayList<>();
    }

    @Override
    public ITVKAudioMixInputParams createAudioMixInputParams(ITVKMediaTrack track) {
        // Returns null for a null or non-audio track, and also when the parameter constructor
        // throws.
        if (track != null && track.getMediaType() == 2) {
            try {
                return new TVKAudioMixInputParams(track);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public synchronized void addAudioMixInputParams(ITVKAudioMixInputParams audioMixInputParams) {
        if (audioMixInputParams == null) {
            throw new IllegalArgumentException("audio params can not be null");
        }
        // The duplicate check uses equals, so adding the same object twice keeps one entry.
        if (mAudioMixInputParamsList.contains(audioMixInputParams)) {
            return;
        }
        mAudioMixInputParamsList.add(audioMixInputParams);
    }

    @Override
    public synchronized boolean removeAudioMixInputParams(ITVKAudioMixInputParams audioMixInputParams) {
        boolean ret = false;
        if (audioMixInputParams == null) {
            throw new IllegalArgumentException("audio params can not be null");
        }
        // Returns false when the object was not in the list.
        ret = mAudioMixInputParamsList.remove(audioMixInputParams);
        return ret;
    }

    @Override
    public synchronized boolean removeAudioMixInputParams(ITVKMediaTrack track) {
        boolean ret = false;
        if (track != null && track.getMediaType() == 2) {
            for (ITVKAudioMixInputParams params : mAudioMixInputParamsList) {
                if (params != null
                        && params.getTrack() != null
                        && params.getTrack().equals(track)) {
                    // Breaking right after the removal stops the for-each loop from moving on over
                    // a changed list, which would throw ConcurrentModificationException. Only the
                    // first match is removed.
                    ret = mAudioMixInputParamsList.remove(params);
                    break;
                }
            }
        }
        return ret;
    }

    @Override
    public ITVKAudioMixInputParams getAudioMixInputParams(ITVKMediaTrack track) {
        ITVKAudioMixInputParams ret = null;
        // Returns null for a non-audio track or when no entry's track equals the given one.
        if (track != null
                && track.getMediaType() == 2) {
            if (mAudioMixInputParamsList != null && mAudioMixInputParamsList.size() != 0) {
                for (ITVKAudioMixInputParams params : mAudioMixInputParamsList) {
                    if (params != null
                            && params.getTrack() != null
                            && params.getTrack().equals(track)) {
                        ret = params;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public synchronized List<ITVKAudioMixInputParams> getAllAudioMixInputParams() {
        // Returns the internal list itself, not a copy, so callers see later changes and can alter
        // it.
        return mAudioMixInputParamsList;
    }

    @Override
    public synchronized void removeAllAudioMixInputParams() {
        mAudioMixInputParamsList.clear();
    }
}
