/*
 * Defines the contract for followed topic rows: topic id, picture URL, title and follow time
 * columns, plus MIME types, content URI and default sort order.
 */
package com.tencent.qqlivetv.model.provider.constract;

import android.net.Uri;

import com.tencent.qqlivetv.model.provider.DatabaseConst;

/**
 * 用户关注专辑数据表
 */
public class TopicInfoConstract extends TVProviderConstract {

    protected static interface TopicInfoColumns {
        public static final String TOPIC_ID = "topic_id";
        public static final String PIC_URL = "pic_url";
        public static final String TITLE = "title";
        public static final String FOLLOWTIME = "followTime";
    }

    public static final class TopicInfos implements TVBaseColumns, TopicInfoColumns {

        /**
         * These three strings spell follow_topic_infos as a literal while TABLE_NAME uses
         * DatabaseConst.FOLLOW_TOPIC_INFOS_TABLE_NAME, so a rename must change both.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/follow_topic_infos";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/follow_topic_infos";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "follow_topic_infos");
        public static final String TABLE_NAME = DatabaseConst.FOLLOW_TOPIC_INFOS_TABLE_NAME;
        public static final String DEFAULT_ORDER = TopicInfos.TABLE_NAME + "._id";

        private TopicInfos() {
        }

    }
}
