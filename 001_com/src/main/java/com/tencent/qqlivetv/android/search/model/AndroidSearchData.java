package com.tencent.qqlivetv.android.search.model;

import java.util.List;

/**
 * One search result cell offered to the Android TV global search: AndroidSearchRequest fills it
 * from the cell info, AndroidSearchProvider turns it into a suggestion row.
 */
public class AndroidSearchData {
    public String id;
    public String title;
    /** Shown as the second line of the suggestion; the sub title, or the first desc. */
    public String subTitle;
    public String imageUrl;
    /** The cell's jump path, opened when the suggestion is chosen. */
    public String uri;
    public List<AndroidSearchDataDesc> descList;

    @Override
    public String toString() {
        return "AndroidSearchData{id=" + id + ", title=" + title + ", subTitle=" + subTitle
                + ", imageUrl=" + imageUrl + ", uri=" + uri + ", descList=" + descList + "}";
    }
}
