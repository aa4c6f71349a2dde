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
    public static void clickLike(LikeInfo cid, ClickLikeType clickLikeType) {
        // Null LikeInfo is ignored without calling the proxy.
        if (null != cid) {
            LikeManagerProxy.getInstance().clickLike(cid, clickLikeType);
        }
    }

    /**
     * 点赞
     *
     * @param cid           点赞的ID
     * @param clickLikeType 点赞操有类型
     */
    public static void clickLikeById(String cid, ClickLikeType clickLikeType) {
        // Null or empty ids are ignored without calling the proxy.
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        LikeManagerProxy.getInstance().clickLikeById(cid, clickLikeType);
    }


    /**
     * Passes the sync switch straight to the proxy.
     */
    public static void setSyncEnabled(boolean isLoadSyncEnabled) {
        LikeManagerProxy.getInstance().setSyncEnabled(isLoadSyncEnabled);
    }

    /**
     * 踩
     *
     * @param cid               点赞的ID
     * @param clickDisLikeType　点赞操有类型
     */
    public static void clickDislike(LikeInfo cid, ClickLikeType clickDisLikeType) {
        // Null LikeInfo is ignored without calling the proxy.
        if (null != cid) {
            LikeManagerProxy.getInstance().clickDislike(cid, clickDisLikeType);
        }
    }

    /**
     * 踩
     *
     * @param cid               点赞的ID
     * @param clickDisLikeType　点赞操有类型
     */
    public static void clickDislikeById(String cid, ClickLikeType clickDisLikeType) {
        // Null or empty ids are ignored without calling the proxy.
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        LikeManagerProxy.getInstance().clickDislikeById(cid, clickDisLikeType);
    }

    /**
     * 获取所有的点赞
     */
    public static ArrayList<LikeInfo> getAllLikes() {
        return LikeManagerProxy.getInstance().getAllLikes();
    }

    /**
     * The id is passed without checking for null or empty.
     */
    public static LikeInfo getLikeById(String cid) {
        return LikeManagerProxy.getInstance().getLikeById(cid);
    }

    /**
     * 获取点赞的标签
     *
     * @param cid    点赞的ID
     */
    public static CountLabel getCountLabel(String cid, boolean random) {
        return LikeManagerProxy.getInstance().getCountLabel(cid, random);
    }

    public static void load() {
        LikeManagerProxy.getInstance().load();
    }

    public static void clear() {
        LikeManagerProxy.getInstance().clear();
    }
}
