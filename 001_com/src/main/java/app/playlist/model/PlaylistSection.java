/*
 * Mutable model of one playlist section: its items, totals, paging values and display texts, plus
 * a free extras map. Offset, limit, page and loaded can only be set; nothing in this class reads
 * them back.
 */
package app.playlist.model;

import java.util.List;
import java.util.Map;

public class PlaylistSection {
    private int total;
    private List<VideoItem2> items;
    private boolean hasMore;
    private String title;
    private String subtitle;
    private int status = 0;
    /**
     * Starts at -1, which is not a valid index into items.
     */
    private int selectedIndex = -1;
    private int offset;
    private int limit;
    private int page;
    private boolean loaded = false;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getStatus() {
        return status;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getTotal() {
        return total;
    }

    public List<VideoItem2> getItems() {
        return items;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up through getItems.
     */
    public void setItems(List<VideoItem2> items) {
        this.items = items;
    }

    /**
     * Public and null until assigned, so readers must check for null before use.
     */
    public Map<String, String> extras = null;
}
