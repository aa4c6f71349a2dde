/*
 * Defines the contract for the single follow info table: a column name interface and a final
 * holder class that adds the table's MIME types, content URI, name and default sort order. Clients
 * read columns and URIs as static constants of SingleFollowInfos. The table-specific strings all
 * come from DatabaseConst.SINGLE_FOLLOW_INFOS_TABLE_NAME, so they stay in step with it.
 */
package com.tencent.qqlivetv.model.provider.constract;

import android.net.Uri;

import com.tencent.qqlivetv.model.provider.DatabaseConst;

/**
 * 用户单个关注信息数据表
 */
public class SingleFollowInfoConstract extends TVProviderConstract {

    /**
     * Lists 37 column names identical to those of the single view history and audio trial history
     * contracts; because the interface is protected, other packages use them through
     * SingleFollowInfos, which inherits them as an implementing class.
     */
    protected static interface SingleFollowInfoColumns {
        public static final String CATEID = "cateid";
        public static final String OTYPE = "otype";
        public static final String TV_IMGTAG = "tv_imgtag";
        public static final String V_IMGTAG = "v_imgtag";
        public static final String DATETIME = "datetime";
        public static final String C_COVER_ID = "c_cover_id";
        public static final String C_PIC_URL = "c_pic_url";
        public static final String C_PIC3_URL = "c_pic3_url";
        public static final String C_TITLE = "c_title";
        public static final String C_SECOND_TITLE = "c_second_title";
        public static final String C_PUBLISH_DATE = "c_publish_date";
        public static final String C_EPISODE = "c_episode";
        public static final String C_EP_NUM = "c_ep_num";
        public static final String C_OUTSITE_EPISODE = "c_outsite_episode";
        public static final String C_TYPE = "c_type";
        public static final String V_VID = "v_vid";
        public static final String V_TITLE = "v_title";
        public static final String V_TIME = "v_time";
        public static final String EPISODE_UPDATED = "episode_updated";
        public static final String V_TL = "v_tl";
        public static final String COLUMNID = "columnid";
        public static final String OPERATE = "operate";
        public static final String SQUARETAGS = "squareTags";
        public static final String OTTTAGS = "ottTags";
        public static final String SCORE = "score";
        public static final String PID = "pid";
        public static final String ISCHILDMODE = "isChildMode";
        public static final String IHD = "iHD";
        public static final String VIEW_VID_LONG = "view_vid_long";
        public static final String VIEWTIME = "viewTime";
        public static final String C_TIMELONG = "c_timelong";
        public static final String SORT = "sort";
        public static final String ISUBTYPE = "iSubType";
        public static final String REDPOINT = "redpoint";
        public static final String MATCHID = "matchid";
        public static final String COMPETITIONID = "competitionid";
        public static final String TOPIC_ID = "topic_id";
    }

    public static final class SingleFollowInfos implements SingleFollowInfoColumns, TVBaseColumns {

        /**
         * Private so the holder cannot be instantiated; it exists only to expose constants.
         */
        private SingleFollowInfos() {
        }

        /**
         * As the Android cursor MIME convention requires, the directory type is for a cursor over
         * many rows and the item type for one row.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + DatabaseConst.SINGLE_FOLLOW_INFOS_TABLE_NAME;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + DatabaseConst.SINGLE_FOLLOW_INFOS_TABLE_NAME;
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, DatabaseConst.SINGLE_FOLLOW_INFOS_TABLE_NAME);
        public static final String TABLE_NAME = DatabaseConst.SINGLE_FOLLOW_INFOS_TABLE_NAME;
        /**
         * Resolves to single_follow_infos._id, a table-qualified term that stays unambiguous when
         * queries join tables that share an _id column.
         */
        public static final String DEFAULT_ORDER = SingleFollowInfos.TABLE_NAME + "._id";
    }
}
