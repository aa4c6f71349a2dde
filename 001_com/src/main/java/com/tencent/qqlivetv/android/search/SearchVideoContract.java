/*
 * Defines the content URI, MIME type and column names under which video search results are exposed
 * as cursor rows. The authority is worked out once, during class initialization, from the running
 * app's package name plus a fixed suffix, and VideoEntry derives its URI and type from that
 * result. Most column names reuse the SearchManager suggestion column strings, and a few are
 * custom.
 */
package com.tencent.qqlivetv.android.search;

import android.net.Uri;
import android.provider.BaseColumns;

import com.lanvenex.video.QQLiveApplication;

public class SearchVideoContract {

    public static String CONTENT_AUTHORITY_SUFFIX = ".search.androidtv";
    public static String CONTENT_AUTHORITY = "";
    public static final Uri BASE_CONTENT_URI;
    public static final String PATH_VIDEO = "video";

    static {
        // A fixed package name stands in when no app context exists yet at class load. Because
        // this runs only once, later changes to CONTENT_AUTHORITY or its suffix never reach
        // BASE_CONTENT_URI or VideoEntry. Example: package "a.b" gives authority
        // "a.b.search.androidtv".
        if (QQLiveApplication.getAppContext() != null) {
            CONTENT_AUTHORITY = QQLiveApplication.getAppContext().getPackageName() + CONTENT_AUTHORITY_SUFFIX;
        } else {
            CONTENT_AUTHORITY = "com.lanvenex.svideo" + CONTENT_AUTHORITY_SUFFIX;
        }
        BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    }

    public static final class VideoEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_VIDEO).build();
        /**
         * The "vnd.android.cursor.dir/" prefix marks a result holding many rows, not a single
         * item.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + CONTENT_AUTHORITY
                + "." + PATH_VIDEO;

        public static final String COLUMN_NAME = "suggest_text_1";
        public static final String COLUMN_DESC = "suggest_text_2";
        public static final String COLUMN_ACTION = "suggest_intent_action";
        public static final String COLUMN_DURATION = "suggest_duration";
        /**
         * Columns without the "suggest_" prefix are not SearchManager suggestion columns.
         */
        public static final String COLUMN_VIDEO_URL = "video_url";
        public static final String COLUMN_CARD_IMG = "suggest_result_card_image";
        public static final String COLUMN_BG_IMAGE_URL = "bg_image_url";
        public static final String COLUMN_RATING_STYLE = "suggest_rating_style";
        public static final String COLUMN_RATING_SCORE = "suggest_rating_score";
        public static final String COLUMN_PRODUCTION_YEAR = "suggest_production_year";
        public static final String COLUMN_CONTENT_TYPE = "suggest_content_type";
        public static final String COLUMN_IS_LIVE = "suggest_is_live";
        public static final String COLUMN_VIDEO_WIDTH = "suggest_video_width";
        public static final String COLUMN_VIDEO_HEIGHT = "suggest_video_height";
        public static final String COLUMN_AUDIO_CHANNEL_CONFIG = "suggest_audio_channel_config";
        public static final String COLUMN_PURCHASE_PRICE = "suggest_purchase_price";
        public static final String COLUMN_RENTAL_PRICE = "suggest_rental_price";
        public static final String COLUMN_CATEGORY = "category";
        public static final String COLUMN_STUDIO = "studio";
    }
}
