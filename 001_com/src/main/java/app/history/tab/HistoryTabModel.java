/*
 * Supplies the watch-history tab of a sectioned grid. It pulls video records from the callback,
 * splits them by view time into four buckets and merges those into card lists. It then places the
 * card lists in up to five section slots, which the grid queries by section and index. load builds
 * everything once; refresh and onSelectFilter rebuild from fresh lists. When logged out and not in
 * elder mode, records are capped at ten across the buckets, slot 0 holds a one-item final-page
 * entry, and a total above ten switches the empty tip. An optional filter, shown only when a
 * configured threshold is positive, drops records whose view time is below that threshold.
 */
package app.history.tab;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DimensionOption;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.util.MmkvUtils;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.arch.asyncmodel.model.MultiPicPosterViewInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.record.utils.HistoryItem;
import com.tencent.qqlivetv.model.record.utils.HistoryViewUtils;
import com.tencent.qqlivetv.model.record.utils.SectionMerger;
import historyrecord.RecordEntry;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.config5.CommonCfgUtils;
import app.dialog.ConfirmDialogFragment;
import app.history.HistoryFollowDataAdapter;
import app.history.HistoryManager2;
import app.home.data.HomeHistoryDataUtils;
import app.util.TimeUtils2;
import app.viewconvert.ViewTypeCodec;
import app.viewstate.ReportableTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HistoryTabModel extends BaseTabProvider {
    /**
     * Set only at the end of initRecords; once it is true, load() does nothing and rebuilding goes
     * through refresh or onSelectFilter.
     */
    private boolean loaded;
    /**
     * Read from the account service on first load and updated by onLoginStateChanged; it decides
     * the section layout, the spans and whether the ten-record cap applies.
     */
    private boolean loggedIn;
    /**
     * filterChoice is the user's persisted toggle and filterVisible is whether the configured
     * threshold is positive; isFilterEnabled requires both.
     */
    private boolean filterChoice;
    private boolean filterVisible;
    /**
     * True when the logged-out record total exceeds ten; set by fillRecordLists on its local path
     * and by refreshOverflowState, and read by getEmptyTip and isLastPageItem.
     */
    private boolean hasOverflow = false;
    private boolean hasOverflowWithCover = false;
    private boolean elderMode = false;
    /**
     * Per-bucket records from fillRecordLists; initRecords fills these in place, while
     * reloadRecords replaces them with new lists.
     */
    private List<VideoInfo> firstList = new ArrayList<>();
    private List<VideoInfo> secondList = new ArrayList<>();
    private List<VideoInfo> thirdList = new ArrayList<>();
    private List<VideoInfo> fourthList = new ArrayList<>();
    /**
     * Filled by mergeByTimeWindows. Being final, their identity never changes, which
     * getSectionTitleResId relies on when it compares with ==.
     */
    private final List<HistoryItem> cardsPrimary = new ArrayList<>();
    private final List<HistoryItem> cardsSecondary = new ArrayList<>();
    private final List<HistoryItem> cardsTertiary = new ArrayList<>();
    private final List<HistoryItem> cardsQuaternary = new ArrayList<>();
    /**
     * Filled by buildSections. Logged out, slot 0 is a final-page marker and slots 1-4 take the
     * non-empty card lists in order. Logged in, slots 0-3 take them and slot 4 is null. Unfilled
     * slots are null.
     */
    private final SectionMerger[] sections = new SectionMerger[5];

    @Override
    public boolean isHeaderPosition(int position) {
        return position == 0;
    }

    @Override
    public boolean isSelectable(int position) {
        // Logged out, position 0 is the final-page marker and cannot be selected.
        return position != 0 || loggedIn;
    }

    @Override
    public int getFocusPosition(int position) {
        return position;
    }

    @Override
    public int getItemSpan(int tabIndex, int sectionIndex) {
        // Logged out, the marker section at index 0 spans 1 of the 6 returned by getSpanSize;
        // every other section spans 4.
        return (sectionIndex == 0 && !loggedIn) ? 1 : 4;
    }

    @Override
    public int getSpanSize(int section) {
        return 6;
    }

    @Override
    public int getSectionCount(int tabIndex) {
        // Starts at 1 when logged out to count the marker slot, then adds one per non-empty card
        // list, matching the slots buildSections fills. Example: logged out with only primary and
        // quaternary non-empty gives 3.
        int sections = loggedIn ? 0 : 1;

        if (!this.cardsPrimary.isEmpty()) {
            ++sections;
        }
        if (!this.cardsSecondary.isEmpty()) {
            ++sections;
        }
        if (!this.cardsTertiary.isEmpty()) {
            ++sections;
        }
        if (!this.cardsQuaternary.isEmpty()) {
            ++sections;
        }
        return sections;
    }

    @Override
    public int getItemHeight(int tabIndex, int sectionIndex) {
        SectionMerger section = this.getSection(sectionIndex);
        // Marker rows use height 120; card sections and missing slots use 283.
        return section != null && section.isFinalPage ? 120 : 283;
    }

    @Override
    public int getItemCount(int tabIndex, int sectionIndex) {
        SectionMerger section = this.getSection(sectionIndex);
        if (section == null) {
            return 0;
        } else {
            // The marker section always reports exactly one item.
            return section.isFinalPage ? 1 : section.items.size();
        }
    }

    @Override
    public int getItemViewType(int tabIndex, int sectionIndex, int itemIndex) {
        // getPosterInfo never returns null, so -1 results only for a struct type other than the
        // three checked here.
        JceStruct info = this.getPosterInfo(sectionIndex, itemIndex);
        if (info instanceof PosterViewInfo) {
            return ViewTypeCodec.encodeWithParams(0, 1, ((PosterViewInfo) info).posterType);
        } else if (info instanceof MultiPicPosterViewInfo) {
            return 54;
        } else {
            return info instanceof LogoTextViewInfo ? ViewTypeCodec.encodeWithParams(0, 114, ((LogoTextViewInfo) info).logoTextType) : -1;
        }
    }

    @Override
    public TitleViewInfo getSectionTitle(int tabIndex, int section) {
        TitleViewInfo title = new TitleViewInfo();
        title.titleViewType = 6;
        // cardCount holds the string resource id from getSectionTitleRes; -1 (an empty slot, or a
        // section whose index is -1) leaves the title unset.
        int cardCount = this.getSectionTitleRes(section);
        if (cardCount != -1) {
            title.title = this.context.getString(cardCount);
        }

        return title;
    }

    @Override
    public Object getItemData(int tabIndex, int section, int index) {
        return this.getPosterInfo(section, index);
    }

    @Override
    public String getTabName() {
        return this.context.getString(R.string.history_tab_name);
    }

    public boolean isFilterVisible() {
        return this.filterVisible;
    }

    @Override
    public boolean refresh() {
        // Cancels any page load still running on the callback, then rebuilds from fresh lists; the
        // result is always true.
        if (this.callback != null) {
            this.callback.cancelPageLoad();
        }

        this.reloadRecords();
        return true;
    }

    @Override
    public void load() {
        if (!this.loaded) {
            // The login flag is read before initRecords because both the record cap and the
            // section layout depend on it.
            this.loggedIn = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
            this.initRecords();
        }

    }

    @Override
    public void onLoginStateChanged(boolean needRefresh, boolean isLogin) {
        // The base handler runs first; this override itself only stores the new flag and does not
        // rebuild the sections.
        super.onLoginStateChanged(needRefresh, isLogin);
        this.loggedIn = isLogin;
    }

    /**
     * The section argument is ignored; each call re-partitions and recounts the full record list.
     */
    private boolean isOverflowAfterRefresh(int section) {
        this.refreshOverflowState();
        return this.hasOverflow;
    }

    @Override
    public CharSequence getDescription() {
        return this.context.getString(R.string.history_tab_description);
    }

    @Override
    public Action getAction(int tabIndex, int section, int index) {
        // Gives null for a missing slot or an out-of-range index, and the chase action for the
        // marker section.
        SectionMerger sectionItems = this.getSection(section);
        if (sectionItems == null) {
            return null;
        } else if (sectionItems.isFinalPage) {
            return HomeHistoryDataUtils.createChaseAction();
        } else {
            HistoryItem card = this.getCard(section, index);
            return card != null ? HistoryViewUtils.getAction(card) : null;
        }
    }

    @Override
    public void onItemExposed(int tabIndex, int section, int index) {
        this.reportItemExposed(section, index);
    }

    private Map<String, String> getItemReportData(int section, int index) {
        SectionMerger sectionData = this.getSection(section);
        // Missing slots and the marker section report an empty map; a real section with an
        // out-of-range index yields null.
        if (sectionData != null && !sectionData.isFinalPage) {
            HistoryItem record = this.getCard(section, index);
            return record != null ? record.getDtReportMap() : null;
        } else {
            return new HashMap<>();
        }
    }

    @Override
    public DTReportInfo getReportInfo(int tabIndex, int section, int index) {
        // Builds a new DTReportInfo on each call, carrying the item's report map plus the indexes
        // added by fillReportIndexes.
        DTReportInfo info = new DTReportInfo();
        info.reportData = this.getItemReportData(section, index);
        this.fillReportIndexes(info, tabIndex, section, index);
        return info;
    }

    @Override
    public int getFocusIndex(int tabIndex) {
        if (this.callback != null) {
            // The selected dimension serves as the focus index; without a callback, focus falls
            // back to 0.
            return this.callback.getSelectedDimension();
        }
        return 0;
    }

    @Override
    public void setItemTexts(ConfirmDialogFragment dialog, HistoryFollowDataAdapter adapter) {
        // The message switches to the multi-picture variant when the adapter's page request is a
        // MultiPicPosterViewInfo.
        boolean multiPic = adapter.getPageRequest() instanceof MultiPicPosterViewInfo;
        dialog.setTexts(this.context.getString(R.string.history_dialog_title), this.context.getString(multiPic ? R.string.history_dialog_message_multi : R.string.history_dialog_message), this.context.getString(R.string.history_dialog_button));
    }

    @Override
    public JceStruct getItemInfo(int tabIndex, int section, int index) {
        return this.getPosterInfo(section, index);
    }

    /**
     * Never returns null: missing slots and missing cards get an empty PosterViewInfo, and the
     * marker section gets the logo-text view.
     */
    private JceStruct getPosterInfo(int section, int index) {
        SectionMerger sectionItems = this.getSection(section);
        if (sectionItems == null) {
            return new PosterViewInfo();
        } else {
            JceStruct result;
            if (sectionItems.isFinalPage) {
                result = HomeHistoryDataUtils.createLogoTextView();
            } else {
                HistoryItem item = this.getCard(section, index);
                result = item != null ? HistoryViewUtils.toViewInfo(item) : new PosterViewInfo();
            }

            return result;
        }
    }

    @Override
    public CharSequence getEmptyTip(int position) {
        // Picks the limit tip when the logged-out total, after any filter, exceeds ten; in elder
        // mode or when logged in it always picks the plain tip.
        return this.isOverflowAfterRefresh(position)
                ? this.context.getString(R.string.history_limit_tip) : this.context.getString(R.string.history_tip);
    }

    @Override
    public CharSequence getEmptyTipText(int position) {
        return this.context.getString(this.shouldShowNoRecordTip() ? R.string.history_empty_tip_no_record : R.string.history_empty_tip);
    }

    @Override
    public void deleteAll(int tab) {
        // isLocalOnly is true for a null callback, so the else branch only runs with a callback
        // present. The tab argument is unused.
        if (this.isLocalOnly()) {
            HistoryManager.clearHistory(true);
            HistoryManager2.getInstance().clearAll();
        } else {
            HistoryManager.removeHistoryList(this.callback.getVideoList());
        }

    }

    @Override
    public void fillDimensionOptions(List<ReportableTag> result, String parentSpm) {
        // Options are emitted only while the threshold filter is hidden. Each option gets its list
        // position as sortKey and a click report. This path needs a non-null callback.
        if (!this.filterVisible) {
            ArrayList<DimensionOption> options = this.callback.getDimensionOptions();

            for(int i = 0; i < options.size(); ++i) {
                String name = options.get(i).name;
                ReportableTag tag = new ReportableTag(name, 36);
                tag.sortKey = i;
                reportTabClick(tag, 0, this.getTabName(), i, name, parentSpm);
                result.add(tag);
            }
        }

    }

    @Override
    public boolean isSpecialItem(int tabIndex, int sectionIndex, int itemIndex) {
        // Only the logged-out marker section is special, whatever the item index.
        return !this.loggedIn && sectionIndex == 0;
    }

    @Override
    public int indexOfTab(String key) {
        // Every key maps to index 0.
        return 0;
    }

    public void onSelectFilter(int index) {
        if (this.callback != null) {
            // Focus moves to the chosen option before the lists are rebuilt.
            this.callback.setDefaultFocus(index);
        }

        this.reloadRecords();
    }

    public boolean isFilterEnabled() {
        return this.isFilterVisible() && this.filterChoice;
    }

    public int initFilterChoice() {
        // A positive threshold shows the filter and also sets the minimum view time, in minutes,
        // that removeExpired applies; the saved toggle defaults to true.
        int selectThreshold = CommonCfgUtils.getZeroValue();
        this.filterVisible = selectThreshold > 0;
        this.filterChoice = MmkvUtils.getBool("RECORD_HISTORY_FILTER_CHOICE", true);
        return selectThreshold;
    }

    public void setFilterChoice(boolean choice) {
        this.filterChoice = choice;
        // Persisted under the same key that initFilterChoice reads; the new choice only affects
        // the next rebuild.
        MmkvUtils.setBoolean("RECORD_HISTORY_FILTER_CHOICE", choice);
    }

    private boolean shouldLoadLocal() {
        // Elder mode is treated like being logged in: no cap and no overflow.
        return !this.elderMode && !this.loggedIn;
    }

    private void fillRecordLists(List<VideoInfo> firstRecords, List<VideoInfo> secondRecords, List<VideoInfo> thirdRecords, List<VideoInfo> fourthRecords) {

        // Buckets after the one that reaches the cap are left as passed in, not cleared, so
        // callers must pass empty lists. Example: bucket sizes 4, 5, 3, 2 leave 6 slots after the
        // first bucket; all 5 of the second fit, leaving 1; the third is cut to 1 and the fourth
        // is untouched.
        if (this.shouldLoadLocal()) {
            // Without login only the first 10 records are shown, taken in list order
            List<VideoInfo> allRecords = this.callback.getVideoList();
            this.hasOverflow = allRecords.size() > 10;
            List<VideoInfo> firstAll = new ArrayList<>();
            List<VideoInfo> secondAll = new ArrayList<>();
            List<VideoInfo> thirdAll = new ArrayList<>();
            List<VideoInfo> fourthAll = new ArrayList<>();
            HistoryManager.partitionByViewTime(allRecords, firstAll, secondAll, thirdAll, fourthAll);
            int remainingSlots = 10;

            // The count goes negative when the first bucket holds more than ten, but it is no
            // longer read after that.
            remainingSlots -= firstAll.size();
            if (firstAll.size() > 10) {
                firstRecords.clear();
                firstRecords.addAll(firstAll.subList(0, 10));
            } else {
                firstRecords.clear();
                firstRecords.addAll(firstAll);
                // With no slots left, subList(0, 0) adds nothing, and the later buckets stay
                // untouched.
                if (secondAll.size() > remainingSlots) {
                    secondRecords.clear();
                    secondRecords.addAll(secondAll.subList(0, remainingSlots));
                } else {
                    secondRecords.clear();
                    secondRecords.addAll(secondAll);
                    remainingSlots -= secondAll.size();
                    if (thirdAll.size() > remainingSlots) {
                        thirdRecords.clear();
                        thirdRecords.addAll(thirdAll.subList(0, remainingSlots));
                    } else {
                        thirdRecords.clear();
                        thirdRecords.addAll(thirdAll);
                        remainingSlots -= thirdAll.size();
                        if (fourthAll.size() > remainingSlots) {
                            fourthRecords.clear();
                            fourthRecords.addAll(fourthAll.subList(0, remainingSlots));
                        } else {
                            fourthRecords.clear();
                            fourthRecords.addAll(fourthAll);
                            remainingSlots -= fourthAll.size();
                        }
                    }
                }
            }

            TVCommonLog.isDebug();

        } else {
            // Logged-in and elder paths take every record with no cap and leave hasOverflow
            // unchanged.
            firstRecords.clear();
            secondRecords.clear();
            thirdRecords.clear();
            fourthRecords.clear();
            HistoryManager.partitionByViewTime(this.callback.getVideoList(), firstRecords, secondRecords, thirdRecords, fourthRecords);
        }
    }

    /**
     * Appends entries with a non-empty c_cover_id to result, creating result when it is null; a
     * null src returns result as is, or an immutable empty list.
     */
    private List<VideoInfo> filterWithCoverId(List<VideoInfo> src, List<VideoInfo> result) {
        if (src == null) {
            return result == null ? Collections.emptyList() : result;
        } else {
            if (result == null) {
                result = new ArrayList<>();
            }

            for (VideoInfo video : src) {
                if (!TextUtils.isEmpty(video.c_cover_id)) {
                    result.add(video);
                }
            }

            return result;
        }
    }

    @SafeVarargs
    private final SectionMerger buildSection(ArrayList<List<HistoryItem>> processed, List<HistoryItem>... lists) {
        for (List<HistoryItem> list : lists) {
            if (!list.isEmpty() && !processed.contains(list)) {
                processed.add(list);
                return new SectionMerger(list, false, this.getSectionTitleResId(list));
            }
        }

        return null;
    }

    private SectionMerger getSection(int section) {
        // Indexes outside 0-4 give null instead of throwing.
        return section >= 0 && section < this.sections.length ? this.sections[section] : null;
    }

    private int getSectionTitleRes(int section) {
        SectionMerger sectionItems = this.getSection(section);
        return sectionItems == null ? -1 : sectionItems.index;
    }

    private HistoryItem getCard(int section, int index) {
        SectionMerger sectionResult = this.getSection(section);
        // Null for a missing slot, a section with a null item list, or an out-of-range index.
        return sectionResult != null && sectionResult.items != null && index >= 0 && sectionResult.items.size() > index ? sectionResult.items.get(index) : null;
    }

    private int[] countRecords(boolean filterEnabled) {
        // Counts the full record list without the ten cap. Cover-id counts are taken before expiry
        // filtering, so only allCount reflects the filter; the result is {allCount, coverCount}.
        List<VideoInfo> allRecords = this.callback.getVideoList();
        List<VideoInfo> firstAll = new ArrayList<>();
        List<VideoInfo> secondAll = new ArrayList<>();
        List<VideoInfo> thirdAll = new ArrayList<>();
        List<VideoInfo> fourthAll = new ArrayList<>();
        HistoryManager.partitionByViewTime(allRecords, firstAll, secondAll, thirdAll, fourthAll);
        List<VideoInfo> firstWithCoverId = this.filterWithCoverId(firstAll, null);
        List<VideoInfo> secondWithCoverId = this.filterWithCoverId(secondAll, null);
        List<VideoInfo> thirdWithCoverId = this.filterWithCoverId(thirdAll, null);
        List<VideoInfo> fourthWithCoverId = this.filterWithCoverId(fourthAll, null);
        if (filterEnabled) {
            this.removeExpired(firstAll);
            this.removeExpired(secondAll);
            this.removeExpired(thirdAll);
            this.removeExpired(fourthAll);
        }

        int allCount = 0;
        allCount += firstAll.size();
        allCount += secondAll.size();
        allCount += thirdAll.size();
        allCount += fourthAll.size();
        int coverCount = 0;
        coverCount += firstWithCoverId.size();
        coverCount += secondWithCoverId.size();
        coverCount += thirdWithCoverId.size();
        coverCount += fourthWithCoverId.size();
        return new int[]{allCount, coverCount};
    }

    public boolean isLocalOnly() {
        // Also true when there is no callback, so deleteAll and updateSections then use the local
        // history store.
        return this.callback == null || this.callback.hasMoreVideos();
    }

    // Removes null records and records below the configured threshold (minutes converted to seconds)
    private void removeExpired(List<VideoInfo> list) {
        if (list != null && !list.isEmpty()) {
            // Example: a threshold of 5 gives 300 seconds; a record whose v_time converts to 120
            // is removed, and one converting to 300 stays.
            long expireTime = CommonCfgUtils.getZeroValue() * 60L;
            Iterator<VideoInfo> it = list.iterator();

            // The nested loops make a single pass: the inner do-while skips records that are kept
            // and stops on a null or short one, which the iterator then removes.
            while (true) {
                while (true) {
                    VideoInfo info;
                    do {
                        if (!it.hasNext()) {
                            return;
                        }

                        info = it.next();
                    } while (info != null && TimeUtils2.toLong(info.v_time) >= expireTime);

                    it.remove();
                }
            }
        }
    }

    private void buildSections() {
        ArrayList<List<HistoryItem>> processed = new ArrayList<>();
        if (this.loggedIn) {
            // Each call starts its search one list later and skips lists already taken, so the
            // non-empty lists pack into consecutive slots. Example: with only secondary and
            // quaternary non-empty, slot 0 gets secondary, slot 1 gets quaternary, and slots 2-3
            // are null.
            this.sections[0] = this.buildSection(processed, this.cardsPrimary, this.cardsSecondary, this.cardsTertiary, this.cardsQuaternary);
            this.sections[1] = this.buildSection(processed, this.cardsSecondary, this.cardsTertiary, this.cardsQuaternary);
            this.sections[2] = this.buildSection(processed, this.cardsTertiary, this.cardsQuaternary);
            this.sections[3] = this.buildSection(processed, this.cardsQuaternary);
            this.sections[4] = null;
        } else {
            // Logged out, slot 0 is a marker with no items and title id -1, and the card sections
            // shift up by one slot.
            this.sections[0] = new SectionMerger(null, true, -1);
            this.sections[1] = this.buildSection(processed, this.cardsPrimary, this.cardsSecondary, this.cardsTertiary, this.cardsQuaternary);
            this.sections[2] = this.buildSection(processed, this.cardsSecondary, this.cardsTertiary, this.cardsQuaternary);
            this.sections[3] = this.buildSection(processed, this.cardsTertiary, this.cardsQuaternary);
            this.sections[4] = this.buildSection(processed, this.cardsQuaternary);
        }

    }

    private void updateSections() {
        // Entries from the local store are merged in only in local mode; otherwise null is passed.
        List<RecordEntry> historyList = this.isLocalOnly() ? HistoryManager2.getInstance().getHistoryList() : null;
        HistoryViewUtils.mergeByTimeWindows(this.firstList, this.secondList, this.thirdList, this.fourthList, historyList, this.cardsPrimary, this.cardsSecondary, this.cardsTertiary, this.cardsQuaternary);
        this.buildSections();
    }

    public boolean isAllEmpty() {
        return this.cardsPrimary.isEmpty() && this.cardsSecondary.isEmpty() && this.cardsTertiary.isEmpty() && this.cardsQuaternary.isEmpty();
    }

    private void initRecords() {
        // Fills the field lists in place, which relies on them still being empty. The filter runs
        // after the ten-record cap, so a filtered local view can show fewer than ten.
        this.fillRecordLists(this.firstList, this.secondList, this.thirdList, this.fourthList);
        if (this.isFilterEnabled()) {
            this.removeExpired(this.firstList);
            this.removeExpired(this.secondList);
            this.removeExpired(this.thirdList);
            this.removeExpired(this.fourthList);
        }

        this.updateSections();
        // Because the flag is set last, an exception above leaves load() able to try again.
        this.loaded = true;
    }

    private void reloadRecords() {
        // Fresh lists ensure that any bucket fillRecordLists leaves untouched is empty; the fields
        // are swapped only once all four are ready.
        List<VideoInfo> list1 = new ArrayList<>();
        List<VideoInfo> list2 = new ArrayList<>();
        List<VideoInfo> list3 = new ArrayList<>();
        List<VideoInfo> list4 = new ArrayList<>();
        this.fillRecordLists(list1, list2, list3, list4);
        if (this.isFilterEnabled()) {
            this.removeExpired(list1);
            this.removeExpired(list2);
            this.removeExpired(list3);
            this.removeExpired(list4);
        }

        this.firstList = list1;
        this.secondList = list2;
        this.thirdList = list3;
        this.fourthList = list4;
        this.updateSections();
    }

    public void refreshOverflowState() {
        // Elder mode and the logged-in state never overflow; otherwise the full list is counted
        // with the current filter setting.
        if (this.elderMode) {
            TVCommonLog.i("HistoryTabModel", "checkNonLoginLimit elder mode, return");
            this.hasOverflow = false;
            this.hasOverflowWithCover = false;
        } else if (this.loggedIn) {
            this.hasOverflow = false;
            this.hasOverflowWithCover = false;
        } else {
            int[] counts = this.countRecords(this.isFilterEnabled());
            this.hasOverflow = counts[0] > 10;
            this.hasOverflowWithCover = counts[1] > 10;
        }

    }

    private void reportItemExposed(int section, int index) {
        SectionMerger sectionData = this.getSection(section);
        if (sectionData != null) {
            if (!sectionData.isFinalPage) {
                HistoryItem item = this.getCard(section, index);
                if (item != null) {
                    HistoryViewUtils.deleteRecord(item);
                }
            }
        }
    }

    public void setElderMode(boolean elderMode) {
        this.elderMode = elderMode;
    }

    public boolean isLastPageItem(HistoryFollowDataAdapter adapter, int tabIndex, int sectionIndex, int index) {
        // Only items in the adapter's last section qualify. The row count is a ceiling division,
        // so the column count must be positive. Example: 10 items in 4 columns give 3 rows, so
        // indexes 8 and 9 are in the last row.
        if (sectionIndex != adapter.getSectionCount() - 1) {
            return false;
        } else {
            int itemCount = adapter.getItemsInSection(sectionIndex);
            int spanSize = adapter.getColumnCount(sectionIndex);
            int sectionRows = itemCount / spanSize + (itemCount % spanSize == 0 ? 0 : 1);

            return ((this.hasOverflow) && index / spanSize == sectionRows - 1);
        }
    }

    @Override
    public boolean isLoginEmpty(int position) {
        // The position is ignored; this is true only when logged in with all four card lists
        // empty.
        return this.loggedIn && this.isAllEmpty();
    }

    public boolean isEmptyAndLocal() {
        return this.isAllEmpty() && this.isLocalOnly();
    }

    public int getSectionTitleResId(List<HistoryItem> list) {
        // Compares by identity, so only the four field lists map to titles; any other list gives
        // -1.
        if (list == this.cardsPrimary) {
            return R.string.history_section_primary;
        } else if (list == this.cardsSecondary) {
            return R.string.history_section_secondary;
        } else if (list == this.cardsTertiary) {
            return R.string.history_section_tertiary;
        } else {
            return list == this.cardsQuaternary ? R.string.history_section_quaternary : -1;
        }
    }

    public boolean shouldShowNoRecordTip() {
        // True only when there is nothing to show and the callback reports no further videos.
        return this.isAllEmpty() && this.callback != null && !this.callback.hasMoreVideos();
    }

    public int getTabIndexByKey(String key) {
        if (this.callback != null) {
            return this.callback.findDimensionIndex(key);
        } else {
            return -1;
        }
    }
}
