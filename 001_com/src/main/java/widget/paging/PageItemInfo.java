/*
 * Public-field holder for one item's strings, two counters and a tag.
 */
package widget.paging;

public class PageItemInfo {
    public String label;
    public String subtitle;
    public String imageUrl;
    public String actionUrl;

    public int index;
    public int count;

    public String tag;
}
