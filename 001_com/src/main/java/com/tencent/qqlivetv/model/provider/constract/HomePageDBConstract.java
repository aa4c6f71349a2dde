/*
 * Defines the contract for the home page section cache table section_db: six column names for
 * channel, page number, section id, individual flag, update time and section data. It also gives
 * the MIME types, content URI and table-qualified default sort order derived from
 * DatabaseConst.SECTION_DB_TABLE_NAME.
 */
package com.tencent.qqlivetv.model.provider.constract;

import android.net.Uri;

import com.tencent.qqlivetv.model.provider.DatabaseConst;

public class HomePageDBConstract extends TVProviderConstract {

    protected static interface HomePageDBColumns{
        public static final String CHANNELID = "channelId";
        public static final String PAGENUM = "pageNum";
        public static final String SECTIONID = "sectionId";
        public static final String ISINDIVIDUAL = "isIndividual";
        public static final String UPDATETIME = "updateTime";
        public static final String SECTIONDATA = "sectionData";
    }

    public static final class HomePageDBs implements HomePageDBColumns,TVBaseColumns {
        private HomePageDBs() {


        }

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"+ DatabaseConst.SECTION_DB_TABLE_NAME;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"+DatabaseConst.SECTION_DB_TABLE_NAME;
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI,DatabaseConst.SECTION_DB_TABLE_NAME);
        public static final String TABLE_NAME = DatabaseConst.SECTION_DB_TABLE_NAME;
        public static final String DEFAULT_ORDER = HomePageDBs.TABLE_NAME+"._id";
    }
}
