/*
 * Holds the query values for the ad request. Both strings start as empty strings and their setters
 * route input through DetailPageUtils.toNonNullString, while contentNums starts at 0 until it is
 * set.
 */
package ads.shortvideo;

import app.detail2.DetailPageUtils;

public class AdsRequestParams {
    private String scene = "";
    private String pageContext = "";
    private int contentNums;

    public int getContentNums() {
        return contentNums;
    }

    public String getPageContext() {
        return pageContext;
    }

    public String getScene() {
        return scene;
    }

    public void setContentNums(int contentNums) {
        this.contentNums = contentNums;
    }

    public void setPageContext(String pageContext) {
        this.pageContext = DetailPageUtils.toNonNullString(pageContext);
    }

    public void setScene(String scene) {
        this.scene = DetailPageUtils.toNonNullString(scene);
    }
}
