/*
 * Defines the contract for the kanta_setting table: star id, timestamp, vid and cid columns, plus
 * its MIME types, content URI and default sort order.
 */
package com.tencent.qqlivetv.model.provider.constract;

import android.net.Uri;

/**
 * 看TA设置数据表
 */
public class KanTaSettingConstract extends TVProviderConstract {

    protected static interface KanTaSettingColumns {
        public static final String STAR_ID = "star_id";
        public static final String TIME_STAMP = "time_stamp";
        public static final String VID = "vid";
        public static final String CID = "cid";
    }

    public static final class KanTaSettings implements KanTaSettingColumns, TVBaseColumns {
        private KanTaSettings() {
        }

        /**
         * All four derived strings repeat the literal kanta_setting rather than a DatabaseConst
         * constant, so renaming the table means editing each of them.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + "kanta_setting";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + "kanta_setting";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "kanta_setting");
        public static final String TABLE_NAME = "kanta_setting";
        public static final String DEFAULT_ORDER = KanTaSettings.TABLE_NAME + "._id";
    }
}
