/*
 * Same contract shape and column names as HomePageDBConstract but bound to the elder_section_db
 * table, so both section caches are read with identical column constants through different URIs.
 */
package com.tencent.qqlivetv.model.provider.constract;

import android.net.Uri;

import com.tencent.qqlivetv.model.provider.DatabaseConst;

/**
 * 首页缓存表(elder_section_db)
 */
public class HomePageDB_ElderConstract extends TVProviderConstract {

    /**
     * A copy of the HomePageDBColumns names, not a reference to them, so a column change in one
     * interface does not reach the other.
     */
    protected static interface HomePageDB_ElderColumns{
        public static final String CHANNELID = "channelId";
        public static final String PAGENUM = "pageNum";
        public static final String SECTIONID = "sectionId";
        public static final String ISINDIVIDUAL = "isIndividual";
        public static final String UPDATETIME = "updateTime";
        public static final String SECTIONDATA = "sectionData";
    }

    public static final class HomePageDB_Elders implements HomePageDB_ElderColumns,TVBaseColumns {
        private HomePageDB_Elders() {


        }

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/"+ DatabaseConst.ELDER_SECTION_DB_TABLE_NAME;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/"+DatabaseConst.ELDER_SECTION_DB_TABLE_NAME;
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI,DatabaseConst.ELDER_SECTION_DB_TABLE_NAME);
        public static final String TABLE_NAME = DatabaseConst.ELDER_SECTION_DB_TABLE_NAME;
        public static final String DEFAULT_ORDER = HomePageDB_Elders.TABLE_NAME+"._id";
    }
}
