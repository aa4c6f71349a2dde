/*
 * Holds the parameters of one page request: a numeric index and size, plus a string context, id
 * and token, each changed only through its setter.
 */
package app.paging2;

public class PageRequest {

    // 分页编号
    private int pageIndex;
    // 每页结果数量
    private int pageSize;
    // 分页上下文
    private String pageContext;
    // 分页ID
    private String pageId;
    // String类型的分页请求标记
    private String pageToken;

    public String getPageContext() {
        return pageContext;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageToken() {
        return pageToken;
    }

    public void setPageContext(String pageContext) {
        this.pageContext = pageContext;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    /**
     * pageIndex and pageSize stay 0 until set.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
