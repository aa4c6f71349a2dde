/*
 * Declares the shared names for six VIP-related content-provider tables. Each nested final class
 * pairs one table name with its content URI, its two MIME types and a default sort order. It takes
 * its column names from one protected column interface plus TVBaseColumns. Callers only read these
 * constants: nothing here is instantiated or holds state. The table name strings are also the keys
 * JceConvertorFactory uses to find each table's convertor, so renaming one means changing both.
 */
package com.tencent.qqlivetv.model.provider.constract;

import android.net.Uri;

public class VipInfoConstract extends TVProviderConstract {
    /**
     * Column names of vip_show_data; outside this package and its subclasses these protected
     * interfaces are reached only through the public table class that implements them, e.g.
     * VipShowDatas.PICURL.
     */
    protected interface VipShowDataColumns {
        public static final String BID = "bid";
        public static final String CLICKACTION = "clickaction";
        public static final String PAYURL = "payurl";
        public static final String PICTYPE = "pictype";
        public static final String PICURL = "picurl";
        public static final String TARGETTYPE = "targettype";
        public static final String TARGETURL = "targeturl";
        public static final String TOAST = "toast";
    }
    /**
     * Column names of vip_configs; only the names live here, so the column types and constraints
     * come from wherever the table is created.
     */
    protected interface VipConfigColumns {
        public static final String TASK_TIME_STAMP = "task_time_stamp";
        public static final String TODAY_GET_COIN_NUM = "today_get_coin_num";
        public static final String TODAY_UNCLAIMED_COIN_NUM = "today_unclaimed_coin_num";
        public static final String V_COIN_NUM = "v_coin_num";
    }

    protected interface VipGrowInfoColumns {
        public static final String REWARD_COIN_COST = "reward_coin_cost";
        public static final String REWARD_DESC = "reward_desc";
        public static final String REWARD_ID = "reward_id";
        public static final String REWARD_IMG_URL = "reward_img_url";
        public static final String REWARD_JUMP_URL = "reward_jump_url";
        public static final String REWARD_NAME = "reward_name";
        public static final String REWARD_STATUS = "reward_status";
        public static final String REWARD_STATUS_TIP = "reward_status_tip";
        public static final String REWARD_TITLE = "reward_title";
    }

    protected interface VipTaskInfoColumns {
        public static final String TASK_DESC = "task_desc";
        public static final String TASK_ICON = "task_icon";
        public static final String TASK_ID = "task_id";
        public static final String TASK_JUMP_URL = "task_jump_url";
        public static final String TASK_NAME = "task_name";
        public static final String TASK_PRIZE = "task_prize";
        public static final String TASK_RULE = "task_rule";
        public static final String TASK_STATE = "task_state";
        public static final String TASK_STATUS = "task_status";
        public static final String TASK_TITLE = "task_title";
        public static final String TASK_TODAY_GET_RALDADOR = "task_today_get_raldador";
        public static final String TASK_TODAY_UNCLAIMED_RALDADOR = "task_today_unclaimed_raldador";
        public static final String TASK_TYPE = "task_type";
    }

    /**
     * isBasic, isOpended, isRenewal and isVip keep camel case while the other columns use snake
     * case, so SQL and cursor lookups must use these exact strings.
     */
    protected interface VipInfoColumns {
        public static final String BIDTYPE = "bidtype";
        public static final String END = "end";
        public static final String END_S = "end_s";
        public static final String HIGHLIGHT = "highlight";
        public static final String ISBASIC = "isBasic";
        public static final String ISOPENDED = "isOpended";
        public static final String ISRENEWAL = "isRenewal";
        public static final String ISVIP = "isVip";
        public static final String SHOW_END_S = "show_end_s";
        public static final String START = "start";
        public static final String START_S = "start_s";
        public static final String UPDATE_MONTH = "update_month";
        public static final String VIP_BID = "vip_bid";
    }
    /**
     * BIDTYPE repeats the same "bidtype" string as VipInfoColumns; no class implements both
     * interfaces, so reading BIDTYPE through either table class is unambiguous.
     */
    protected interface VipIconDataColumns {
        public static final String BIDTYPE = "bidtype";
        public static final String CHANNEL_TYPE = "channel_type";
        public static final String ICON_OFF = "icon_off";
        public static final String ICON_ON = "icon_on";
    }

    /**
     * Contract for vip_show_data; the five classes below follow the same pattern, each with its
     * own table name.
     */
    public static final class VipShowDatas implements TVBaseColumns, VipShowDataColumns{
        /**
         * TABLE_NAME can be used before its declaration because it is a compile-time constant,
         * fixed before any static initializer runs, so the URI never picks up null; the result is
         * AUTHORITY_URI with the segment vip_show_data appended.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(TVProviderConstract.AUTHORITY_URI,  VipShowDatas.TABLE_NAME );
        /**
         * Follows Android's cursor MIME convention: the item type describes one row and the dir
         * type a set of rows.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vip_show_data";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vip_show_data";
        /**
         * Evaluates to "vip_show_data._id"; naming the table keeps the ORDER BY unambiguous if a
         * query joins another table that also has an _id column.
         */
        public static final String DEFAULT_ORDER =VipShowDatas.TABLE_NAME+"."+ "_id";
        public static final String TABLE_NAME = "vip_show_data";

        /**
         * Private so the class stays a holder of constants and is never instantiated.
         */
        private VipShowDatas() {
        }
    }
    /**
     * Contract for vip_configs; DEFAULT_ORDER evaluates to "vip_configs._id".
     */
    public static final class VipConfigs implements TVBaseColumns, VipConfigColumns{
        public static final Uri CONTENT_URI = Uri.withAppendedPath(TVProviderConstract.AUTHORITY_URI,  VipConfigs.TABLE_NAME );
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vip_configs";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vip_configs";
        public static final String DEFAULT_ORDER =VipConfigs.TABLE_NAME+"."+ "_id";
        public static final String TABLE_NAME = "vip_configs";

        private VipConfigs() {
        }
    }

    /**
     * Contract for vip_grow_info, using the reward columns from VipGrowInfoColumns.
     */
    public static final class VipGrowInfos implements TVBaseColumns, VipGrowInfoColumns{
        public static final Uri CONTENT_URI = Uri.withAppendedPath(TVProviderConstract.AUTHORITY_URI,  VipGrowInfos.TABLE_NAME );
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vip_grow_info";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vip_grow_info";
        public static final String DEFAULT_ORDER =VipGrowInfos.TABLE_NAME+"."+ "_id";
        public static final String TABLE_NAME = "vip_grow_info";

        private VipGrowInfos() {
        }
    }

    /**
     * Contract for vip_task_info, using the task columns from VipTaskInfoColumns.
     */
    public static final class VipTaskInfos implements TVBaseColumns, VipTaskInfoColumns{
        public static final Uri CONTENT_URI = Uri.withAppendedPath(TVProviderConstract.AUTHORITY_URI,  VipTaskInfos.TABLE_NAME );
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vip_task_info";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vip_task_info";
        public static final String DEFAULT_ORDER =VipTaskInfos.TABLE_NAME+"."+ "_id";
        public static final String TABLE_NAME = "vip_task_info";

        private VipTaskInfos() {
        }
    }

    /**
     * Contract for vip_info; its TABLE_NAME is the key JceConvertorFactory uses for
     * VipInfoConvertor.
     */
    public static final class VipInfos implements TVBaseColumns, VipInfoColumns{
        public static final Uri CONTENT_URI = Uri.withAppendedPath(TVProviderConstract.AUTHORITY_URI,  VipInfos.TABLE_NAME );
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vip_info";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vip_info";
        public static final String DEFAULT_ORDER =VipInfos.TABLE_NAME+"."+ "_id";
        public static final String TABLE_NAME = "vip_info";

        private VipInfos() {
        }
    }
    /**
     * Contract for vip_icon_data, the second table with a bidtype column.
     */
    public static final class VipIconDatas implements TVBaseColumns, VipIconDataColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(TVProviderConstract.AUTHORITY_URI,  VipIconDatas.TABLE_NAME );
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vip_icon_data";
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vip_icon_data";
        public static final String DEFAULT_ORDER =VipIconDatas.TABLE_NAME+"."+ "_id";
        public static final String TABLE_NAME = "vip_icon_data";

        private VipIconDatas() {
        }
    }
}
