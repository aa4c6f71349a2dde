package detailhelper;

import app.listdata.ListData2;
import app.viewstate.DetailHeaderInfo;

/**
 * Holds the data the double-row detail page is showing: the cover id, the header panel data and
 * the list data of the upper and the lower side list.
 */
public class DetailListDataHelper {
    private String coverId = null;
    private DetailHeaderInfo panelData = null;
    private ListData2 upperData = null;
    private ListData2 bottomData = null;

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public void setPanelData(DetailHeaderInfo panelData) {
        this.panelData = panelData;
    }

    public void setUpperData(ListData2 upperData) {
        this.upperData = upperData;
    }

    public void setBottomData(ListData2 bottomData) {
        this.bottomData = bottomData;
    }
}
