/*
 * ListHelper that remembers the leading slice of the list (the first page). Each time a new list
 * arrives, it copies stable ids from first-page units to matching units in the new list, then
 * works out the first page again from that list. firstPage is null before the first non-empty list
 * and ListData2.EMPTY once tracking has stopped; after that every call returns early. Units and
 * layouts that enter the first page are marked: groups are set loading and layouts are set
 * focusable. migrateUnits changes units in place and returns the same list object.
 */
package app.model.line;

import app.config2.PlayerUtils;
import app.listdata.AbstractItemLayout;
import app.listdata.ListData2;
import app.refresh.ItemGroup2;
import app.refresh.Unit2;
import app.scene.ClientSceneProxy;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * 迁移第一页Unit信息的ListHelper
 */
public class FirstPageListDataHelper implements ListDataModel.ListHelper {

    private final String tag = "FirstPageListDataHelper@" + PlayerUtils.identityHex(this);

    //第一页数据
    private ListData2 firstPage = null;

    private void markSticky(AbstractItemLayout layout) {
        layout.setFocusable(true);
    }

    private void markAll(ListData2 all) {
        for (Unit2 unit2 : all.units) {
            markModel(unit2);
        }
        for (AbstractItemLayout layout : all.layouts) {
            markSticky(layout);
        }
    }

    private void markModel(Unit2 model) {
        if (model instanceof ItemGroup2) {
            ((ItemGroup2) model).setLoading(true);
        }
    }

    /**
     * 迁移第一页的Unit+layout信息
     */
    private void migrateFirstPage(ListData2 newData) {
        if (newData.isEmpty()) {
            return;
        }

        // A single special list stops tracking for good.
        if (newData.isSingleSpecial()) {
            firstPage = ListData2.EMPTY;
            return;
        }

        // The first non-empty list becomes the first page as it is.
        if (firstPage == null) {
            firstPage = newData;
            markAll(firstPage);
            TVCommonLog.i(tag, "handleFirstPageUnitIdMigration: set first page. " + firstPage.size());
            return;
        } else if (firstPage.isEmpty()) {
            return;
        }

        //一样的数据就不覆盖
        if (ListData2.sameContent(firstPage, newData)) {
            return;
        }

        //再次切片处理
        ListData2 newSliced = newData.takeFirst(firstPage.size());
        if (newSliced != newData && ListData2.sameContent(firstPage, newSliced)) {
            return;
        }

        boolean optEnabled = ClientSceneProxy.isDetailRefreshOptEnabled();
        // Each first-page unit is matched, in order, to the next new unit with the same owner
        // class, searching from just past the last match; a unit with no match leaves the position
        // where it was.
        int unitIndexFound = 0; //新列表中已匹配到的位置
        for (int i = 0; i < firstPage.units.size(); i++) {
            Unit2 firstUnit = firstPage.units.get(i);
            int j = unitIndexFound;
            for (; j < newData.units.size(); j++) {
                Unit2 newUnit = newData.units.get(j);
                //数据模型类型一样的才处理
                if (firstUnit.owner.getClass() != newUnit.owner.getClass()) {
                    continue;
                }
                //视图类型也一样的，沿用老的id
                if (firstUnit.getViewType() == newUnit.getViewType()) {
                    TVCommonLog.i(tag, "migrateFirstPageUnitId: matched view type and data model!" +
                            " unitInFirstPage@" + i + ", unitInNewList@" + j);
                    // Stable ids are copied only when the detail refresh option is off; the match
                    // still moves the position either way.
                    if (!optEnabled) {
                        newUnit.setStableId(firstUnit.getStableId());
                    }
                } else {
                    TVCommonLog.i(tag, "migrateFirstPageUnitId: only matched data model!" +
                            " unitInFirstPage@" + i + ", unitInNewList@" + j);
                }
                unitIndexFound = j + 1;
                break; //跳出第二循环
            }
            if (unitIndexFound >= newData.units.size()) {
                break; //跳出第一循环
            }
        }
        // Subtracts each layout's getViewType() from the matched count, and the first layout that
        // brings it to zero or below ends the first page. Example: 3 matched units and values 2, 2
        // leave 1 after index 0 and -1 after index 1, so the first two layouts are taken.
        for (int i = 0; i < newData.layouts.size(); i++) { //找第一页包含多少个layout
            AbstractItemLayout layout = newData.layouts.get(i);
            unitIndexFound -= layout != null ? layout.getViewType() : 0;
            if (unitIndexFound <= 0) {
                firstPage = newData.takeFirst(i + 1);
                TVCommonLog.i(tag, "handleFirstPageUnitIdMigration: update first page. " + firstPage.size());
                markAll(firstPage);
                return;
            }
        }
        // If the layouts run out before the count reaches zero, tracking stops.
        firstPage = ListData2.EMPTY;
    }

    /**
     * 迁移第一页数据
     */
    @Override
    public ListData2 migrateUnits(ListData2 data) {
        migrateFirstPage(data);
        return data;
    }

    /**
     * 拦截/校验Helper
     */
    @Override
    public boolean shouldIntercept(int evt, int sub, int len, Unit2 owner) {
        return DefaultIntercept.defaultIntercept(this, evt, sub, len, owner);
    }

}
