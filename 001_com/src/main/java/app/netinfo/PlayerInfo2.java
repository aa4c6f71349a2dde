/*
 * Mutable holder for player and page display data: text fields, counters and on/off flags, each
 * set one at a time through setters. No setter checks its argument, so a null string replaces the
 * empty default and the matching getter then returns null.
 */
package app.netinfo;

public class PlayerInfo2 {
    private boolean enabled;
    /**
     * Strings start empty rather than null, so a fresh instance reads as empty text.
     */
    private String name = "";
    private String title = "";
    private String subtitle = "";
    private String cover = "";
    /**
     * Count and index start at 0 until set.
     */
    private int count;

    /**
     * All six flags start false.
     */
    private boolean visible;
    private boolean paused;
    private boolean loop;
    private boolean muted;
    private boolean selected;
    private boolean fullscreen;


    /**
     * Like the fields above, these strings start empty.
     */
    private String tag = "";
    private String note = "";
    private String category = "";
    private String pageId = "";
    private int index;
    private String extra = "";
    private String remark = "";
    private String image = "";
    private String link = "";

    public void setImage(String image) {
        this.image = image;
    }
    public void setLink(String link) {
        this.link = link;
    }
    /**
     * Page id and index are set separately; nothing keeps them consistent with each other.
     */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public String getName() {
        return name;
    }
    public String getTitle() {
        return title;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public String getCover() {
        return cover;
    }
    public int getCount() {
        return count;
    }
    public String getCategory() {
        return category;
    }
    public String getNote() {
        return note;
    }
    public String getImage() {
        return image;
    }
    public String getPageId() {
        return pageId;
    }
    public int getIndex() {
        return index;
    }
    /**
     * Reports only the flag set by setEnabled; visible, paused and the other flags do not affect
     * it.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }
}
