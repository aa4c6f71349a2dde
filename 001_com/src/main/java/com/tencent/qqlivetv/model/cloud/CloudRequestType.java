package com.tencent.qqlivetv.model.cloud;

/**
 * 请求所需类型
 */
public interface CloudRequestType {
    /**
     * 数据源类型
     */
    public enum CloudOperateType {
        /**
         * 历史
         */
        CLOUD_REQUEST_HISTORY,
        /**
         * 追台
         */
        CLOUD_REQUEST_FOLLOW,
        /**
         * 赞
         */
        CLOUD_REQUEST_LIKE,
        /**
         * 儿童中心历史
         */
        CLOUD_REQUEST_CHILD_HISTORY,
    }

    /**
     * 请求类型
     */
    public enum CloudReqType {
        /**
         * 历史添加单条
         */
        CLOUD_REQUEST_HISTORY_ADD,
        /**
         * 历史删除单条
         */
        CLOUD_REQUEST_HISTORY_DEL,
        /**
         * 历史清空
         */
        CLOUD_REQUEST_HISTORY_CLEAN,
        /**
         * 历史继续播放
         */
        CLOUD_REQUEST_HISTORY_CONTINUE,
        /**
         * 历史分页拉取记录
         */
        CLOUD_REQUEST_HISTORY_GETLIST,
        /**
         * 一次性分页拉取所有记录
         */
        CLOUD_REQUEST_HISTORY_GETALL,
        /**
         * 关注添加
         */
        CLOUD_REQUEST_FOLLOW_ADD,
        /**
         * 关注删除
         */
        CLOUD_REQUEST_FOLLOW_CANCEL,
        /**
         * 清空
         */
        CLOUD_REQUEST_FOLLOW_CLEAN,
        /**
         * 获取关注列表
         */
        CLOUD_REQUEST_FOLLOW_GETLIST,
        /**
         * 验证关注列表
         */
        CLOUD_REQUEST_FOLLOW_VERIFY,
        /**
         * 同步关注列表
         */
        CLOUD_REQUEST_FOLLOW_SYNC,
        /**
         * 点赞
         */
        CLOUD_REQUEST_LIKE_ADD,
        /**
         * 取消点赞
         */
        CLOUD_REQUEST_LIKE_CANCEL,
        /**
         * 清空点赞
         */
        CLOUD_REQUEST_LIKE_CLEAN,
        /**
         * 获取点赞状态
         */
        CLOUD_REQUEST_LIKE_STATUS,
        /**
         * 获取点赞列表
         */
        CLOUD_REQUEST_LIKE_GETLIST,
        /**
         * 踩
         */
        CLOUD_REQUEST_DISLIKE_ADD,
        /**
         * 取消踩
         */
        CLOUD_REQUEST_DISLIKE_CANCEL,
        /**
         * 清空踩
         */
        CLOUD_REQUEST_DISLIKE_CLEAN,
        /**
         * 获取踩状态
         */
        CLOUD_REQUEST_DISLIKE_STATUS,
        /**
         * 获取踩列表
         */
        CLOUD_REQUEST_DISLIKE_GETLIST,

        /*
        历史记录相关-儿童中心专用
         */
        /**
         * 历史添加单条
         */
        CLOUD_REQUEST_HISTORY_CHILD_ADD,

        /**
         * 历史同步
         */
        CLOUD_REQUEST_HISTORY_CHILD_SYNC,

    }
}
