/*
 * Supplies default behaviour and report-building helpers shared by tab providers that implement
 * HistoryTabCallback. Most callback methods return fixed layout values or null. Selection, focus,
 * highlight and decoration questions go to TabViewUtilsKt with this provider passed in, so those
 * helpers see any subclass overrides. getReportInfo chains two steps: a subclass supplies the base
 * map through getReportData(tabModel, row, col), then fillReportIndexes adds grid positions, the
 * jump action id and the sub-tab index. The static helpers build a complete sub-tab report map and
 * attach it to a ReportableTag.
 */
package app.history.tab;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.widget.SectionGridViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.history.HistoryPageDataModel;
import app.viewconvert.ViewTypeCodec;
import app.viewstate.ReportableTag;

public abstract class BaseTabProvider implements HistoryTabCallback {
    /**
     * Returned by getLoadingFlag; nothing in this class changes it, so it stays false unless a
     * subclass sets it.
     */
    protected final ObservableBoolean visible = new ObservableBoolean();
    /**
     * Null until setCallback is called.
     */
    protected HistoryPageDataModel callback;

    protected final Context context;

    /**
     * Takes the context from ApplicationConfig instead of a parameter, so subclasses can be built
     * with no arguments and still resolve strings through it.
     */
    public BaseTabProvider() {
        context = ApplicationConfig.getAppContext();
    }

    /**
     * Click report for a sub-tab chip: module id comm_list_tab and an empty status, with all other
     * keys as built by buildSubTabReport.
     */
    protected static void reportTabClick(ReportableTag tag, int tabIdx, String tabName,
                                         int subTabIdx, String subTabName, String callFromType) {
        buildSubTabReport(tag, "comm_list_tab", tabIdx, tabName, subTabIdx, subTabName, "", callFromType);
    }

    /**
     * Replaces tag.dtReportInfo with a new report whose map always holds the same key set. It
     * carries the given tab and sub-tab identity, module id and status; every module, line, grid
     * and item index is fixed at "0" and both jump fields are empty. Indexes are stringified, so
     * tabIdx 2 becomes "2". A null or empty callFromType is stored as an empty string, while
     * tabName, subTabName, modId and status are stored as passed.
     */
    protected static void buildSubTabReport(ReportableTag tag, String modId,
                                            int tabIdx, String tabName, int subTabIdx, String subTabName, String status,
                                            String callFromType) {

        DTReportInfo info = new DTReportInfo();
        info.reportData = new HashMap<>();
        info.reportData.put("eid", "sub_tab");
        info.reportData.put("tab_idx", tabIdx + "");
        info.reportData.put("tab_name", tabName);
        info.reportData.put("sub_tab_idx", subTabIdx + "");
        info.reportData.put("sub_tab_name", subTabName);
        info.reportData.put("mod_id_tv", modId);
        info.reportData.put("mod_type", "");
        info.reportData.put("mod_title", "");
        info.reportData.put("mod_idx", "0");
        info.reportData.put("group_idx", "0");
        info.reportData.put("component_idx", "0");
        info.reportData.put("line_idx", "0");
        info.reportData.put("grid_idx", "0");
        info.reportData.put("item_idx", "0");
        info.reportData.put("jump_to", "");
        info.reportData.put("jump_to_extra", "");
        info.reportData.put("status", status);
        info.reportData.put("call_from_type", TextUtils.isEmpty(callFromType) ? "" : callFromType);
        tag.dtReportInfo = info;
    }

    @Override
    public ObservableBoolean getLoadingFlag() {
        return visible;
    }

    /**
     * Always returns a new DTReportInfo. When getReportData yields null, as this base version
     * does, the map stays null and fillReportIndexes adds nothing.
     */
    @Override
    public DTReportInfo getReportInfo(int tabModel, int row, int col) {
        DTReportInfo info = new DTReportInfo();
        info.reportData = getReportData(tabModel, row, col);
        fillReportIndexes(info, tabModel, row, col);
        return info;
    }

    /**
     * Compares elements by identity, not equals(), so a list of equal but newly created objects
     * counts as changed. Null lists count as empty, and two empty or null lists are unchanged.
     * Example: [a,b] against [a,c] returns true at index 1; [a,b] against another list holding the
     * same a and b returns false.
     */
    protected boolean isListChanged(List<?> oldList, List<?> newList) {
        int oldSize = oldList == null ? 0 : oldList.size();
        int newSize = newList == null ? 0 : newList.size();
        if (oldSize != newSize) {
            return true;
        }
        // Both sizes are zero here, and returning early keeps the loop from touching a list that
        // may be null.
        if (oldSize == 0) {
            return false;
        }
        for (int i = 0; i < oldSize; i++) {
            if (oldList.get(i) != newList.get(i)) {
                return true;
            }
        }
        return false;
    }

    protected void fillReportIndexes(DTReportInfo info, int tabModel, int row, int col) {
        if (info.reportData != null) {
            // Items are laid out four to a line
            info.reportData.put("line_idx", String.valueOf(col / 4 + 1));
            info.reportData.put("item_idx", String.valueOf(col % 4 + 1));
            info.reportData.put("mod_idx", String.valueOf(col % 4 + 1));
            Action action = getAction(tabModel, row, col);
            info.reportData.put("jump_to", action != null ? action.actionId + "" : "");
            info.reportData.put("jump_to_extra", "");
            info.reportData.put("sub_tab_idx", String.valueOf(getFocusIndex(tabModel)));
            if (TextUtils.isEmpty(info.reportData.get("tab_name"))) {
                info.reportData.put("tab_name", getTabName());
            }
        }
    }

    public void setCallback(HistoryPageDataModel callback) {
        this.callback = callback;
    }

    @Override
    public int getItemViewType(int tabModel, int row, int col) {
        // Default view type for every cell; subclasses override it with their own encoded
        // parameters.
        return ViewTypeCodec.encodeWithParams(0, 8, 0);
    }

    @Override
    public boolean isItemEnabled(int tabModel) {
        return TabViewUtilsKt.isItemSelectable(this, tabModel);
    }

    @Override
    public boolean isItemHighlighted(int tabModel, int row, int col) {
        return TabViewUtilsKt.isItemFocused(this, tabModel, row, col);
    }

    /**
     * By default the tab model number is its own focus index, and getFocusPosition is likewise the
     * identity. Subclasses override both together as a pair of inverse mappings.
     */
    @Override
    public int getFocusIndex(int tabModel) {
        return tabModel;
    }

    @Override
    public Action getSectionAction(int tabModel) {
        return null;
    }

    /**
     * Base report map for one cell. It is null here, which leaves getReportInfo with an empty
     * report.
     */
    protected Map<String, String> getReportData(int tabModel, int row, int col) {
        return null;
    }

    @Override
    public boolean isSelectable(int model) {
        return TabViewUtilsKt.isItemFocusable(this, model);
    }

    @Override
    public Map<String, String> getReportData(int model) {
        return null;
    }

    /**
     * One section per tab model by default; TabProviderWrapper places its extra row at this count.
     */
    @Override
    public int getSectionCount(int model) {
        return 1;
    }

    @Override
    public void load() {

    }

    @Override
    public void onLoginStateChanged(boolean logout, boolean login) {

    }

    @Override
    public int getItemHeight(int tabModel, int row) {
        return 350;
    }

    @Override
    public void decorateItem(Rect rect, int tabModel, SectionGridViewModel.Location2 location) {
        TabViewUtilsKt.fillDecoration(this, rect, tabModel, location);
    }

    @Override
    public CharSequence getHeaderText(int tabModel) {
        return null;
    }

    /**
     * Default of 5 items per row, with 350 as the default height above.
     * TabProviderWrapper.isLastInLine divides column positions by this span.
     */
    @Override
    public int getItemSpan(int tabModel, int row) {
        return 5;
    }

    @Override
    public void fillDimensionOptions(List<ReportableTag> tags, String callFromType) {

    }

    @Override
    public boolean hasDivider(int tabModel) {
        return true;
    }

    @Override
    public boolean isSpecialItem(int tabModel, int row, int col) {
        return TabViewUtilsKt.isItemSelected(this, tabModel, row, col);
    }

    @Override
    public int getFocusPosition(int pos) {
        return pos;
    }

    @Override
    public boolean isHeaderPosition(int pos) {
        return false;
    }

    @Override
    public TitleViewInfo getSectionTitle(int tabModel, int index) {
        return null;
    }
}
