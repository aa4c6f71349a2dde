/*
 * Identifies one recomposed line by page id, section id, focus tab id and line id. It carries that
 * identity inside an item's extraData so a later item event can find the matching line model
 * again. writeToExtraData stores the four ids under fixed keys, and fromItemInfo reads them back.
 * Equality and hashing cover all four ids, which lets ReComposeLineDataManager use it as a map
 * key.
 */
package app.home.data;

import android.text.TextUtils;

import app.pool.ObjectsCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.Map;

public class ReComposeKey {
    private String pageId;
    private String sectionId;
    private String focusTabId;
    private String lineId;

    public ReComposeKey() {
        this("", "", "", "");
    }

    public ReComposeKey(String pageId, String sectionId, String focusTabId, String lineId) {
        this.pageId = pageId;
        this.sectionId = sectionId;
        this.focusTabId = focusTabId;
        this.lineId = lineId;
    }

    /**
     * Takes page and section ids from the section key, which must not be null.
     */
    public static ReComposeKey createKey(AsyncDataManager.SectionKey key, String focusTabId, String lineId) {
        return new ReComposeKey(key.getPageId(), key.getSectionId(), focusTabId, lineId);
    }

    /**
     * The four key names must match the ones fromItemInfo reads. key must not be null.
     */
    public static void writeToExtraData(Map<String, Value> extraData, ReComposeKey key) {
        TvVideoUtils.setStringValue(extraData, "recompose_page_id", key.getPageId());
        TvVideoUtils.setStringValue(extraData, "recompose_section_id", key.getSectionId());
        TvVideoUtils.setStringValue(extraData, "recompose_focus_tab_id", key.getFocusTabId());
        TvVideoUtils.setStringValue(extraData, "recompose_line_id", key.getLineId());
    }

    public static ReComposeKey fromItemInfo(ItemInfo itemInfo) {
        if (itemInfo == null || itemInfo.extraData == null) {
            TVCommonLog.i("ReComposeKey", "parse: missing extraData: " + itemInfo);
            return null;
        }
        // Each id that is absent defaults to an empty string.
        String pageId = TvVideoUtils.getStringValue(itemInfo.extraData, "recompose_page_id", "");
        String sectionId = TvVideoUtils.getStringValue(itemInfo.extraData, "recompose_section_id", "");
        String focusTabId = TvVideoUtils.getStringValue(itemInfo.extraData, "recompose_focus_tab_id", "");
        String lineId = TvVideoUtils.getStringValue(itemInfo.extraData, "recompose_line_id", "");
        // Returns null only when all four ids are empty. A partly filled key, for example one with
        // only a page id, is still built.
        if (TextUtils.isEmpty(pageId) && TextUtils.isEmpty(sectionId) && TextUtils.isEmpty(focusTabId) && TextUtils.isEmpty(lineId)) {
            return null;
        }
        return new ReComposeKey(pageId, sectionId, focusTabId, lineId);
    }

    /**
     * Drops the line id, so every line under the same page, section and focus tab maps to one
     * group key. The section key gets null and false for its other two arguments.
     */
    public AsyncDataManager.GroupKey toRequestKey() {
        AsyncDataManager.SectionKey sectionKey = new AsyncDataManager.SectionKey(pageId, sectionId, null, false);
        return new AsyncDataManager.GroupKey(sectionKey, focusTabId);
    }

    public String getFocusTabId() {
        return focusTabId;
    }

    /**
     * Joins the ids with underscores in field order. Page p, section s, tab t and line l give
     * "p_s_t_l".
     */
    public String toKeyString() {
        return pageId + "_" + sectionId + "_" + focusTabId + "_" + lineId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReComposeKey key = (ReComposeKey) o;
        return ObjectsCompat.objectsEqual(pageId, key.pageId)
                && ObjectsCompat.objectsEqual(sectionId, key.sectionId)
                && ObjectsCompat.objectsEqual(focusTabId, key.focusTabId)
                && ObjectsCompat.objectsEqual(lineId, key.lineId);
    }

    public String getLineId() {
        return lineId;
    }

    public String getPageId() {
        return pageId;
    }

    public String getSectionId() {
        return sectionId;
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hashAll(pageId, sectionId, focusTabId, lineId);
    }

    @Override
    public String toString() {
        return "ReComposeKey{" +
                "mPageId='" + pageId + '\'' +
                ", mSectionId='" + sectionId + '\'' +
                ", mFocusTabId='" + focusTabId + '\'' +
                ", mLineId='" + lineId + '\'' +
                '}';
    }
}
