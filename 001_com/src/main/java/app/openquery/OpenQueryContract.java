package app.openquery;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * open_query约定
 */

public class OpenQueryContract {
    /**
     * 问询表名
     */
    private static final String QUERY_TABLE_NAME = "open_query";
    /**
     * 授权编码
     */
    public static String AUTHORITY = "com.lanvenex.svideo.open.query.provider";
    /**
     * 基础URI
     */
    public static final Uri CONTENT_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY);

    /**
     * Also inherits the BaseColumns names _ID and _COUNT.
     */
    public static final class OpenQuery implements BaseColumns {
        /**
         * URI定义
         */
        public static final Uri OPEN_QUERY_URI = Uri.withAppendedPath(CONTENT_URI, QUERY_TABLE_NAME);

    }
}
