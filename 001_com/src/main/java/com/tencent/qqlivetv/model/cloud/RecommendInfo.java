/*
 * A JCE-serialisable recommendation card carrying a picture, title, description, score, episode
 * update text, action, tag list and report info under tags 1 to 8, all read as optional. readFrom
 * and writeTo must keep the same tag numbers. equals compares the display fields, the action and
 * the tag list, but not dtReportInfo.
 */
package com.tencent.qqlivetv.model.cloud;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public class RecommendInfo extends JceStruct {
    public String picture;
    public String title;
    public String describe;
    public String score;
    public String episodeUpdate;
    public Action action;
    public ArrayList<OttTag> ottTags;
    public DTReportInfo dtReportInfo = null;

    public RecommendInfo() {
    }

    static DTReportInfo cache_dtReportInfo = new DTReportInfo();

    static Action cache_action = new Action();

    /**
     * These static prototypes are shared by every instance and passed to read to give the decoded
     * type. The list holds one OttTag to describe the element type for tag 7.
     */
    static ArrayList<OttTag> cache_ottTags = new ArrayList<OttTag>();

    static {
        cache_ottTags.add(new OttTag());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Strings are compared with TextUtils.equals, so two nulls match and a null never matches
        // a non-null string.
        if (obj instanceof RecommendInfo) {
            RecommendInfo right = (RecommendInfo) obj;
            return !(
                    !TextUtils.equals(title, right.title)
                            || !TextUtils.equals(picture, right.picture)
                            || !TextUtils.equals(describe, right.describe)
                            || !TextUtils.equals(score, right.score)
                            || !TextUtils.equals(episodeUpdate, right.episodeUpdate)
                            || !areActionsEqual(action, right.action)
                            ||!areTagEqual(ottTags, right.ottTags)
            );
        }
        return false;
    }

    /**
     * Two null actions are equal, and a null left with a non-null right is not.
     */
    private boolean areActionsEqual(Action left, Action right) {
        if (left != null) {
            return left.equals(right);
        }
        return right == null;
    }

    private boolean areTagEqual(ArrayList<OttTag> left, ArrayList<OttTag> right) {
        if (left != null && right != null) {
            if (left.size() != right.size()) {
                return false;
            }
            // Order matters, so the same tags in a different order compare unequal.
            for (int i = 0; i < left.size(); i++) {
                if (!left.get(i).equals(right.get(i))) {
                    return false;
                }
            }
            return true;
        }
        // Reached when either list is null; equal only when both are null.
        return left == null && right == null;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.picture = jceInputStream.readString(1, false);
        this.title = jceInputStream.readString(2, false);
        this.describe = jceInputStream.readString(3, false);
        this.score = jceInputStream.readString(4, false);
        this.episodeUpdate = jceInputStream.readString(5, false);
        this.action = (Action)jceInputStream.read(cache_action, 6, false);
        this.ottTags = (ArrayList)jceInputStream.read(cache_ottTags, 7, false);
        // Like action and ottTags, this passes the shared cache instance as the type prototype
        // rather than the current field.
        this.dtReportInfo = (DTReportInfo)jceInputStream.read(cache_dtReportInfo, 8, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(picture, 1);
        jceOutputStream.write(title, 2);
        jceOutputStream.write(describe, 3);
        jceOutputStream.write(score, 4);
        jceOutputStream.write(episodeUpdate, 5);
        jceOutputStream.write(action, 6);
        jceOutputStream.write(ottTags, 7);
        // dtReportInfo is written only when set, so otherwise tag 8 is absent from the stream.
        if (dtReportInfo != null) {
            jceOutputStream.write(dtReportInfo, 8);
        }
    }
}
