/*
 * Defines what a history-screen tab gives its grid view. This includes section and item counts,
 * spans, heights and view types, and per-item data, actions and report info, each addressed by tab
 * index, section and item index. It also covers loading, refresh, login changes, filter options
 * and delete-all. Four default methods pass this tab to static helpers in TabViewUtilsKt, so
 * implementations need not override them.
 */
package app.history.tab;

import android.graphics.Rect;

import androidx.databinding.ObservableBoolean;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.widget.SectionGridViewModel;
import com.qq.taf.jce.JceStruct;

import app.dialog.ConfirmDialogFragment;
import app.history.HistoryFollowDataAdapter;
import app.viewstate.ReportableTag;

import java.util.List;
import java.util.Map;

public interface HistoryTabCallback {
    boolean refresh();

    /**
     * HistoryTabModel returns the same struct here as from getItemInfo: the poster or logo-text
     * view for that slot.
     */
    Object getItemData(int tabIndex, int section, int index);

    ObservableBoolean getLoadingFlag();

    CharSequence getDescription();

    /**
     * Without an override this gives TabViewUtilsKt's result, which is false for every position;
     * isItemFocused and isItemSelectable behave the same way.
     */
    default boolean isItemFocusable(int position) {
        return TabViewUtilsKt.isItemFocusable(this, position);
    }

    JceStruct getItemInfo(int tabIndex, int section, int index);

    DTReportInfo getReportInfo(int tabIndex, int section, int index);

    default boolean isItemFocused(int tabIndex, int section, int index) {
        return TabViewUtilsKt.isItemFocused(this, tabIndex, section, index);
    }

    Action getSectionAction(int tabIndex);

    void deleteAll(int tabIndex);

    boolean isSelectable(int position);

    void onItemExposed(int tabIndex, int section, int index);

    Map<String, String> getReportData(int position);

    void setItemTexts(ConfirmDialogFragment dialog, HistoryFollowDataAdapter adapter);

    /**
     * Without an override, outRect keeps the values the caller passed in, because fillDecoration
     * has an empty body.
     */
    default void decorateItem(Rect outRect, int spanSize, SectionGridViewModel.Location2 dir) {
        TabViewUtilsKt.fillDecoration(this, outRect, spanSize, dir);
    }

    int getSpanSize(int section);

    CharSequence getEmptyTipText(int position);

    Action getAction(int tabIndex, int section, int index);

    void load();

    void onLoginStateChanged(boolean needRefresh, boolean isLogin);

    int getSectionCount(int tabIndex);

    CharSequence getEmptyTip(int position);

    int getItemHeight(int tabIndex, int sectionIndex);

    CharSequence getHeaderText(int position);

    int getItemSpan(int tabIndex, int sectionIndex);

    boolean isLoginEmpty(int position);

    boolean isItemEnabled(int tabIndex);

    boolean isItemHighlighted(int tabIndex, int section, int index);

    int getFocusIndex(int tabIndex);

    boolean hasDivider(int tabIndex);

    int indexOfTab(String tabName);

    int getItemViewType(int tabIndex, int sectionIndex, int itemIndex);

    void fillDimensionOptions(List<ReportableTag> result, String parentSpm);

    default boolean isItemSelectable(int position) {
        return TabViewUtilsKt.isItemSelectable(this, position);
    }

    boolean isSpecialItem(int tabIndex, int sectionIndex, int itemIndex);

    int getFocusPosition(int position);

    String getTabName();

    boolean isHeaderPosition(int position);

    TitleViewInfo getSectionTitle(int tabIndex, int section);

    int getItemCount(int tabIndex, int sectionIndex);
}
