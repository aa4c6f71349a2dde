package app.pagedata;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.comm_page.PageData;

/**
 * Shared handling of a decoded page before it is stored.
 */
public class PageDataUtils {

    /**
     * A page that came back without its id takes the id it was requested under.
     */
    public static PageData process(String pageId, PageData data) {
        if (data != null && TextUtils.isEmpty(data.pageID) && pageId != null) {
            data.pageID = pageId;
        }
        return data;
    }
}
