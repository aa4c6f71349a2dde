/*
 * Holds play URLs as a list of lists of SingleUrlVideo, stored under the JSON key "lists"; the
 * constructor seeds one inner list that holds one video.
 */
package com.lanvenex.projection.common.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class UrlListVideo implements Serializable {

    @SerializedName("lists")
    private ArrayList<ArrayList<SingleUrlVideo>> mLists = new ArrayList<>();

    public UrlListVideo(SingleUrlVideo singleVideo) {
        ArrayList<SingleUrlVideo> par = new ArrayList<>();
        par.add(singleVideo);
        mLists.add(par);
    }

    public int size() {
        // Counts entries across all inner lists rather than the lists themselves: [[a], [b, c]]
        // gives 3 here, while getEpisodeSize gives 2.
        int size = mLists.size();
        int resSize = 0;
        if(size > 0) {
            for(ArrayList<SingleUrlVideo> item : mLists) {
                resSize += item.size();
            }
        }
        return resSize;
    }

    public int getEpisodeSize() {
        return mLists.size();
    }

    public ArrayList<SingleUrlVideo> getDefList(int pos) {
        // Returns the inner list itself, not a copy, so changes to it show in this object; a
        // position past the end gives null.
        if(pos < mLists.size())
            return mLists.get(pos);
        return null;
    }

    public void decrypt(String mapKey) {
        for (ArrayList<SingleUrlVideo> lists : mLists) {
            for (SingleUrlVideo video : lists) {
                video.decrypt(mapKey);
            }
        }
    }
}
