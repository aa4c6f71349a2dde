/*
 * Orders tabs by where their tab ID appears in a list that can be replaced at any time.
 */
package app.util4;

import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.more.IMoreTabVM;

import java.util.Comparator;
import java.util.List;

public class TabIdComparator implements Comparator<IMoreTabVM> {

    private List<String> tabIdOrder;

    public TabIdComparator(List<String> tabIdOrder) {
        this.tabIdOrder = tabIdOrder;
    }

    @Override
    public int compare(IMoreTabVM tab1, IMoreTabVM tab2) {
        if (tabIdOrder == null) {
            return 0;
        }
        // A null list makes all tabs compare equal. An ID missing from the list gives -1, so that
        // tab sorts first. For example, with order [x, y], tab IDs y and x give 1 - 0 = 1.
        return tabIdOrder.indexOf(tab1.getTabId()) - tabIdOrder.indexOf(tab2.getTabId());
    }

    public void setTabIdOrder(List<String> tabIdOrder) {
        this.tabIdOrder = tabIdOrder;
    }
}
