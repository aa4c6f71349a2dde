package com.tencent.qqlivetv.model.rotateplayer;

import java.util.ArrayList;

/**
 * The category list answer: the categories in server order and the index to start on.
 */
public class RotatePlayerCategoryData {
    private int startIndex;
    private ArrayList<RotatePlayerCategoryInfo> rotatePlayerCategoryInfos;

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public ArrayList<RotatePlayerCategoryInfo> getRotatePlayerCategoryInfos() {
        return rotatePlayerCategoryInfos;
    }

    public void setRotatePlayerCategoryInfos(ArrayList<RotatePlayerCategoryInfo> rotatePlayerCategoryInfos) {
        this.rotatePlayerCategoryInfos = rotatePlayerCategoryInfos;
    }
}
