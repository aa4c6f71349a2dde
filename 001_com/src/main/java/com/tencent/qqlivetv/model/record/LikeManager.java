package com.tencent.qqlivetv.model.record;

import android.text.TextUtils;

import com.tencent.qqlivetv.model.jce.Database.LikeInfo;
import com.tencent.qqlivetv.model.record.utils.LikeManagerProxy;

import java.util.ArrayList;

import app.follow.event.CountLabel;

/**
 * 点赞和踩管理器
 */
public final class LikeManager {

    /**
     * 点赞操作类型
     */
    public enum ClickLikeType {
        ADD_LIKE,   //添加点赞
        ADD_DISLIKE,   //添加点踩
        DELETE_LIKE,   //删除点赞
        DELETE_DISLIKE, //删除点踩
    }

    /**
     * 点赞
     *
     * @param cid           点赞的ID
     * @param clickLikeType 点赞操有类型
     */
    public static void addLike(LikeInfo cid, ClickLikeType clickLikeType) {
        // Null LikeInfo is ignored without calling the proxy.
        if (null != cid) {
            LikeManagerProxy.getInstance().addRecordInfo(cid, clickLikeType);
        }
    }

    /**
     * 点赞
     *
     * @param cid           点赞的ID
     * @param clickLikeType 点赞操有类型
     */
    public static void addLike(String cid, ClickLikeType clickLikeType) {
        // Null or empty ids are ignored without calling the proxy.
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        LikeManagerProxy.getInstance().addRecord(cid, clickLikeType);
    }


    /**
     * Uploads the locally liked records, then restarts the pull from the cloud.
     */
    public static void syncLikes() {
        LikeManagerProxy.getInstance().syncLikeRecordToCloud();
    }

    /**
     * 踩
     *
     * @param cid               点赞的ID
     * @param clickDisLikeType　点赞操有类型
     */
    public static void deleteLike(LikeInfo cid, ClickLikeType clickDisLikeType) {
        // Null LikeInfo is ignored without calling the proxy.
        if (null != cid) {
            LikeManagerProxy.getInstance().deleteRecordInfo(cid, clickDisLikeType);
        }
    }

    /**
     * 踩
     *
     * @param cid               点赞的ID
     * @param clickDisLikeType　点赞操有类型
     */
    public static void deleteLike(String cid, ClickLikeType clickDisLikeType) {
        // Null or empty ids are ignored without calling the proxy.
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        LikeManagerProxy.getInstance().deleteRecord(cid, clickDisLikeType);
    }

    /**
     * 获取所有的点赞
     */
    public static ArrayList<LikeInfo> getAllLikes() {
        return LikeManagerProxy.getInstance().getAllLikesDesc();
    }

    /**
     * The id is passed without checking for null or empty.
     */
    public static LikeInfo getLikeInfo(String cid) {
        return LikeManagerProxy.getInstance().getLikeInfo(cid);
    }

    /**
     * 获取点赞的标签
     *
     * @param cid    点赞的ID
     */
    public static CountLabel getLikeLabel(String cid, boolean random) {
        return LikeManagerProxy.getInstance().buildLikeLabel(cid, random);
    }

    /**
     * Schedules the pull of like records from the cloud into the local store.
     */
    public static void syncRecords() {
        LikeManagerProxy.getInstance().scheduleSyncToLocal();
    }

    /**
     * Clears the local like records, and the cloud ones too when asked.
     */
    public static void cleanLikes(boolean isNeedCleanToCloud) {
        LikeManagerProxy.getInstance().cleanLikeRecord(isNeedCleanToCloud);
    }
}
