package com.tencent.qqlivetv.model.sports.bean;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * All video rows of a match, with the row that holds the live picture.
 */
public class MatchMultiCollection {
    private ArrayList<MatchCollection> modules;
    private int liveModuleLine;

    public ArrayList<MatchCollection> getModules() {
        return modules;
    }

    public int getLiveModuleLine() {
        return liveModuleLine;
    }

    public void setModules(ArrayList<MatchCollection> modules) {
        this.modules = modules;
    }

    public void setLiveModuleLine(int liveModuleLine) {
        this.liveModuleLine = liveModuleLine;
    }

    public static boolean isModulesEmpty(MatchMultiCollection collection) {
        return collection == null || collection.modules == null || collection.modules.isEmpty();
    }

    /**
     * Returns true when the new rows differ from the old ones. While playing, the video at the
     * live point is not compared, since it stands for the stream being played.
     */
    public static boolean diffData(MatchMultiCollection oldData, MatchMultiCollection newData, boolean isPlay,
            MatchPoint livePoint) {
        if (isModulesEmpty(oldData) || isModulesEmpty(newData)) {
            return isModulesEmpty(oldData) != isModulesEmpty(newData);
        }
        if (oldData.modules.size() != newData.modules.size() || oldData.liveModuleLine != newData.liveModuleLine) {
            return true;
        }
        for (int line = 0; line < oldData.modules.size(); line++) {
            MatchCollection oldLine = oldData.modules.get(line);
            MatchCollection newLine = newData.modules.get(line);
            if (oldLine == null || newLine == null) {
                if (oldLine != newLine) {
                    return true;
                }
                continue;
            }
            if (!TextUtils.equals(oldLine.getCid(), newLine.getCid())
                    || !TextUtils.equals(oldLine.getCtype(), newLine.getCtype())) {
                return true;
            }
            int oldSize = oldLine.isVideosEmpty() ? 0 : oldLine.getVideos().size();
            int newSize = newLine.isVideosEmpty() ? 0 : newLine.getVideos().size();
            if (oldSize != newSize) {
                return true;
            }
            for (int i = 0; i < oldSize; i++) {
                if (isPlay && livePoint != null && livePoint.line == line && livePoint.index == i) {
                    continue;
                }
                MatchVideo oldVideo = oldLine.getVideos().get(i);
                MatchVideo newVideo = newLine.getVideos().get(i);
                if (!TextUtils.equals(oldVideo.getVid(), newVideo.getVid())
                        || !TextUtils.equals(oldVideo.getCid(), newVideo.getCid())) {
                    return true;
                }
            }
        }
        return false;
    }
}
