/*
 * Wraps a HistoryTabCallback and appends one extra row, supplied by a TabItemProvider, after the
 * inner provider's sections. The extra row exists only while extra.isFocusable(model) is true, and
 * its index equals inner.getSectionCount(model). Each per-row method compares the row to that
 * count and answers from extra, with null or with a fixed value instead of asking inner. All other
 * calls are forwarded to inner unchanged.
 */
package app.history.tab;

import android.graphics.Rect;

import androidx.databinding.ObservableBoolean;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.widget.SectionGridViewModel;
import com.qq.taf.jce.JceStruct;

import java.util.List;
import java.util.Map;

import app.dialog.ConfirmDialogFragment;
import app.history.HistoryFollowDataAdapter;
import app.viewstate.ReportableTag;

public class TabProviderWrapper implements HistoryTabCallback {
    /**
     * Rows 0 up to its section count minus one belong to this provider.
     */
    private final HistoryTabCallback inner;
    // Contributes one extra row after the inner provider's sections
    private final TabItemProvider extra;

    public TabProviderWrapper(HistoryTabCallback inner, TabItemProvider extra) {
        this.inner = inner;
        this.extra = extra;
    }

    /**
     * Example: an inner provider with 1 section and a focusable extra gives 2, rows 0 and 1; when
     * extra is not focusable the count stays 1.
     */
    @Override
    public int getSectionCount(int model) {
        return inner.getSectionCount(model) + (extra.isFocusable(model) ? 1:0);
    }

    /**
     * Passes this wrapper rather than inner, so the helper's queries go through the overrides here
     * and see the extra row.
     */
    @Override
    public boolean isSelectable(int model) {
        return TabViewUtilsKt.isItemFocusable(this, model);
    }

    @Override
    public Map<String, String> getReportData(int model) {
        return inner.getReportData(model);
    }

    /**
     * Uses the non-short-circuit | so extra.isEmpty() runs on every refresh, even when inner
     * already reports a change. A true from extra.isEmpty() also makes refresh return true.
     */
    @Override
    public boolean refresh() {
        return inner.refresh() | extra.isEmpty();
    }

    @Override
    public ObservableBoolean getLoadingFlag() {
        return inner.getLoadingFlag();
    }

    @Override
    public int indexOfTab(String targetTabName) {
        return inner.indexOfTab(targetTabName);
    }

    @Override
    public void onLoginStateChanged(boolean logout, boolean login) {
        inner.onLoginStateChanged(logout, login);
    }

    /**
     * For the extra row, col is ignored and the item comes from extra.getItem.
     */
    @Override
    public Object getItemData(int tabModel, int row, int col) {
        if (row == inner.getSectionCount(tabModel)) {
            return extra.getItem(tabModel);
        }
        return inner.getItemData(tabModel, row, col);
    }

    @Override
    public CharSequence getDescription() {
        return inner.getDescription();
    }

    /**
     * The extra row has no raw record, report info or section title, so those lookups return null
     * for it.
     */
    @Override
    public JceStruct getItemInfo(int tabModel, int row, int col) {
        if (row == inner.getSectionCount(tabModel)) {
            return null;
        }
        return inner.getItemInfo(tabModel, row, col);
    }

    /**
     * For the extra row, the height is whatever extra.getCount returns for the model.
     */
    @Override
    public int getItemHeight(int tabModel, int row) {
        if (row == inner.getSectionCount(tabModel)) {
            return extra.getCount(tabModel);
        }
        return inner.getItemHeight(tabModel, row);
    }

    @Override
    public DTReportInfo getReportInfo(int tabModel, int row, int col) {
        if (row == inner.getSectionCount(tabModel)) {
            return null;
        }
        return inner.getReportInfo(tabModel, row, col);
    }

    @Override
    public boolean isItemHighlighted(int tabModel, int row, int col) {
        return inner.isItemHighlighted(tabModel, row, col);
    }

    @Override
    public int getFocusIndex(int tabModel) {
        return inner.getFocusIndex(tabModel);
    }

    @Override
    public CharSequence getHeaderText(int tabModel) {
        return inner.getHeaderText(tabModel);
    }

    @Override
    public Action getSectionAction(int tabModel) {
        return inner.getSectionAction(tabModel);
    }

    /**
     * The extra row spans one item when focusable and zero otherwise, matching getItemCount below.
     */
    @Override
    public int getItemSpan(int tabModel, int row) {
        if (row == inner.getSectionCount(tabModel)) {
            return extra.isFocusable(tabModel) ? 1 : 0;
        }
        return inner.getItemSpan(tabModel, row);
    }

    @Override
    public void deleteAll(int tabModel) {
        inner.deleteAll(tabModel);
    }

    @Override
    public boolean isLoginEmpty(int model) {
        return inner.isLoginEmpty(model);
    }

    /**
     * For the extra row, the view type comes from extra.getSpan instead of from inner.
     */
    @Override
    public int getItemViewType(int tabModel, int row, int col) {
        if (row == inner.getSectionCount(tabModel)) {
            return extra.getSpan(tabModel);
        }
        return inner.getItemViewType(tabModel, row, col);
    }

    @Override
    public void fillDimensionOptions(List<ReportableTag> tags, String callFromType) {
        inner.fillDimensionOptions(tags, callFromType);
    }

    @Override
    public boolean hasDivider(int tabModel) {
        return inner.hasDivider(tabModel);
    }

    public boolean isLastInLine(int model, int row, int col) {
        if (row != inner.getSectionCount(model) - 1) {
            return false;
        }
        int span = inner.getItemSpan(model, row);
        int count = inner.getItemCount(model, row);
        return col / span == (count - 1) / span;
    }

    @Override
    public boolean isSpecialItem(int tabModel, int row, int col) {
        return inner.isSpecialItem(tabModel, row, col);
    }

    @Override
    public void onItemExposed(int tabModel, int row, int col) {
        inner.onItemExposed(tabModel, row, col);
    }

    @Override
    public int getFocusPosition(int pos) {
        return inner.getFocusPosition(pos);
    }

    @Override
    public void setItemTexts(ConfirmDialogFragment dialog, HistoryFollowDataAdapter adapter) {
        inner.setItemTexts(dialog, adapter);
    }

    @Override
    public String getTabName() {
        return inner.getTabName();
    }

    @Override
    public boolean isItemEnabled(int tabModel) {
        return inner.isItemEnabled(tabModel);
    }

    @Override
    public void load() {
        inner.load();
        extra.isEmpty();
    }

    @Override
    public int getSpanSize(int tabModel) {
        return inner.getSpanSize(tabModel);
    }

    @Override
    public boolean isHeaderPosition(int pos) {
        return inner.isHeaderPosition(pos);
    }

    @Override
    public CharSequence getEmptyTipText(int tabModel) {
        return inner.getEmptyTipText(tabModel);
    }

    @Override
    public TitleViewInfo getSectionTitle(int tabModel, int index) {
        if (index == inner.getSectionCount(tabModel)) {
            return null;
        }
        return inner.getSectionTitle(tabModel, index);
    }

    @Override
    public Action getAction(int tabModel, int row, int col) {
        return inner.getAction(tabModel, row, col);
    }

    @Override
    public void decorateItem(Rect rect, int tabModel, SectionGridViewModel.Location2 location) {
        inner.decorateItem(rect, tabModel, location);
    }

    /**
     * Applies the same 1-or-0 rule as getItemSpan, so a present extra row is a single cell.
     */
    @Override
    public int getItemCount(int tabModel, int row) {
        if (row == inner.getSectionCount(tabModel)) {
            return extra.isFocusable(tabModel) ? 1 : 0;
        }
        return inner.getItemCount(tabModel, row);
    }

    @Override
    public CharSequence getEmptyTip(int tabModel) {
        return inner.getEmptyTip(tabModel);
    }
}
