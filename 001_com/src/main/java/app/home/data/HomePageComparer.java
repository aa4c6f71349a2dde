/*
 * Works out what changed between a stored copy of the home data and a newly fetched one, and
 * records the changes in a HomePageDiff supplied by the caller. compareChannelContent compares the
 * sections of one page and fills a SectionDiff with removed, added and updated sections. That
 * SectionDiff is attached to the diff only when at least one of those lists is non-empty.
 * compareChannelList compares two channel lists and appends removed, added and resorted channel
 * ids straight into the diff's own lists, which it never clears. All methods are static and keep
 * no state between calls.
 */
package app.home.data;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.multi_nav_home_page.BasicChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelList;
import com.lanvenex.video.data.jce.tvVideoSuper.CacheDirtyFlag;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.model.jce.Database.SectionDB;

import java.util.ArrayList;
import java.util.List;

public class HomePageComparer {

    /**
     * 比较频道内容
     */
    public static void compareChannelContent(List<SectionDB> oldDbSectionList, List<SectionInfo> newSectionList,
                                                  HomePageDiff diff, String pageId) {
        // If either list is null, the method returns before touching the diff, so the caller's
        // diff keeps whatever it held before.
        if (oldDbSectionList == null || newSectionList == null) {
            TVCommonLog.e(TAG, "channelListUpdateCompare channelList isEmpty ignore!");
            return;
        }

        String tag = "channelContentCompare";

        SectionDiff sectionDiff = new SectionDiff();
        // The returned list holds the ids found in both the old and the new data, in the old
        // order. The resort check below compares it index by index with newSections.
        List<String> oldDbSections = recordRemovedSections(oldDbSectionList, newSectionList, sectionDiff);

        List<String> newSections = new ArrayList<>();
        // Sections that exist only in the new list go to addedSections. Those that also exist in
        // the database go to newSections, in the new order. A section with an empty id is never
        // found by containsSection, so it always counts as added.
        for (int i = 0; i < newSectionList.size(); i++) {
            if (!containsSection(oldDbSectionList, newSectionList.get(i).sectionId)) {
                TVCommonLog.i(TAG, "HomePageComparer::" + tag + " addedSec= " + newSectionList.get(i).sectionId);
                sectionDiff.addedSections.add(newSectionList.get(i).sectionId);
            } else {
                newSections.add(newSectionList.get(i).sectionId);
            }
        }
        // Runs before the version check, so multi sections and list-type sections that exist in
        // both lists can be added to updatedSections twice, once here and once below.
        addForcedUpdates(oldDbSectionList, newSectionList, sectionDiff, newSections);
        /*
         * 判断数据是否dirty
         */
        for (SectionInfo section : newSectionList) {
            String sectionID = section.sectionId;
            SectionDB sectionFromDB = findSectionById(oldDbSectionList, sectionID);
            boolean isDirty = false;
            // This branch also catches every newly added section, so added sections always appear
            // in updatedSections too.
            if (sectionFromDB == null || TextUtils.isEmpty(sectionFromDB.sectionId)) {
                //数据库中不存在该section
                isDirty = true;
            } else {
                if (HomeDataUtils.isType23(section.sectionType)) {
                    TVCommonLog.i(TAG, "HomePageComparer::" + tag + " multi sections");
                    isDirty = true;
                } else if (HomeDataUtils.isListSectionType(section.sectionType)) {
                    TVCommonLog.i(TAG, "HomePageComparer::" + tag + " async Section, ignore version");
                    isDirty = true;
                } else if (section.groups != null && !section.groups.isEmpty()) {
                    // Only the first group's version is compared with the stored version. A
                    // section with no groups is dirty only if it has one of the two special types.
                    if (!TextUtils.equals(sectionFromDB.version, section.groups.get(0).version)) {
                        TVCommonLog.i(TAG, "HomePageComparer::" + tag + " oldV:newV="
                                + sectionFromDB.version + ":" + section.groups.get(0).version + ",sectionId=" + sectionID);
                        isDirty = true;
                    }
                }
            }
            if (isDirty) {
                sectionDiff.updatedSections.add(sectionID);
            }
        }

        // 判断更新后的位置是否有变化
        for (int i = 0; i < oldDbSections.size(); i++) {
            String oldSection = oldDbSections.get(i);
            if (containsString(oldSection, sectionDiff.updatedSections)) {
                continue;
            }

            if (i < newSections.size()) {
                String newSection = newSections.get(i);
                if (!oldSection.equals(newSection)) {
                    TVCommonLog.i(TAG, "HomePageComparer::channelContentCompare section resort new:old= "
                            + newSection + ":" + oldSection + ", index = " + i);
                    sectionDiff.updatedSections.add(oldSection);
                }
            }
        }

        // Nothing is attached to the diff when no section changed, so callers can test
        // diff.sectionDiff to tell whether the page content changed.
        if(sectionDiff.removedSections.size() > 0
                || sectionDiff.addedSections.size() > 0
                || sectionDiff.updatedSections.size() > 0) {
            sectionDiff.pageId = pageId;
            diff.pageId = pageId;
            diff.sectionDiff = sectionDiff;
        }
    }

    /**
     * Marks sections found in both lists that have to be refreshed whatever their version. Multi
     * sections and list-type sections are always marked. Other sections are marked when the first
     * group's cacheIsDirty equals the DIRTY value and differs from the flag stored in the
     * database.
     */
    private static void addForcedUpdates(List<SectionDB> oldDbSectionList, List<SectionInfo> newSectionList, 
            SectionDiff diff, List<String> newSections) {
        for (int i = 0; i < newSections.size(); i++) {
            String sectionId = newSections.get(i);
            boolean isDirty = false;

            SectionInfo section = null;
            for (int j = 0; j < newSectionList.size(); j++) {
                if (sectionId.equals(newSectionList.get(j).sectionId)) {
                    section = newSectionList.get(j);
                    break;
                }
            }
            SectionDB oldSection = null;
            // This loop has no break, so when the database holds the same id more than once, the
            // last matching entry is the one compared.
            for (int k = 0; k < oldDbSectionList.size(); k++) {
                if (sectionId.equals(oldDbSectionList.get(k).sectionId)) {
                    oldSection = oldDbSectionList.get(k);
                }
            }
            if(section != null && oldSection != null) {
                if(HomeDataUtils.isType23(section.sectionType)) {
                    //MultiSections每次都强制更新
                    isDirty = true;
                    TVCommonLog.i(TAG, "HomePageComparer::channelContentCompare multiSections,  force update." + sectionId);
                } else if (HomeDataUtils.isListSectionType(section.sectionType)) {
                    // 异步列表的Section每次都强制更新
                    isDirty = true;
                    TVCommonLog.i(TAG, "HomePageComparer::channelContentCompare async Section,  force update." + sectionId);
                } else if(section.groups != null && !section.groups.isEmpty()) {
                    if(section.groups.get(0).cacheIsDirty == CacheDirtyFlag.DIRTY.getValue()
                            && section.groups.get(0).cacheIsDirty != oldSection.cacheIsDirty) {
                        // 和老的DirtyFlag不同
                        isDirty = true;
                        TVCommonLog.i(TAG, "HomePageComparer::channelContentCompare updateSec=%s as dirty" + sectionId);
                    }
                }
            }

            if(isDirty) {
                diff.updatedSections.add(sectionId);
            }
        }
    }

    /**
     * 比较频道列表
     */
    public static void compareChannelList(ChannelList oldChannelList, ChannelList newChannelList,
                                          HomePageDiff diff, boolean isMulti) {
        // A null list, or a list whose channels field is null, ends the method with nothing added
        // to the diff.
        if (oldChannelList == null || newChannelList == null) {
            TVCommonLog.e(TAG, "compareChannelList channelList null ignore!");
            return;
        }

        if (oldChannelList.channels == null || newChannelList.channels == null) {
            TVCommonLog.e(TAG, "compareChannelList channelList.channels null ignore!");
            return;
        }
        // Both sides are flattened with the same isMulti flag, so the comparison is made over the
        // same kind of channel list.
        List<BasicChannelInfo> oldChannelInfoList = HomeDataUtils.getBasicChannels(oldChannelList, isMulti);
        List<BasicChannelInfo> newChannelInfoList= HomeDataUtils.getBasicChannels(newChannelList, isMulti);

        List<String> temp = new ArrayList<>(); //暂存处理后的老的有效数据
        for (BasicChannelInfo old : oldChannelInfoList) {
            if (!containsChannel(newChannelInfoList, old.channelID)) {
                TVCommonLog.i(TAG, "compareChannelList removedChannels id = " + old.channelID);
                diff.removedChannels.add(old.channelID);
            } else {
                temp.add(old.channelID);
            }
        }

        List<String> current = new ArrayList<>(); //暂存新的有效数据
        for (BasicChannelInfo news : newChannelInfoList) {
            if (!containsChannel(oldChannelInfoList, news.channelID)) {
                TVCommonLog.i(TAG, "compareChannelList addChannels id = " + news.channelID);
                diff.addedChannels.add(news.channelID);
            } else {
                current.add(news.channelID);
            }
        }

        /**
         * 判断频道是否重排序
         */
        for(int i=0; i < temp.size() && i< current.size(); i++) {
            if(!TextUtils.equals(temp.get(i), current.get(i))) {
                diff.resortChannels.add(current.get(i));
            }
        }
        TVCommonLog.i(TAG, "HomePageComparer::compareChannelList " +
                " addC= " + diff.addedChannels.size() +
                ", removedC= " + diff.removedChannels.size() +
                ", resortC= " + diff.resortChannels.size());
    }

    /**
     * 记录已经删除的section
     * @return 新旧数据中都存在的section id，按旧数据顺序排列
     */
    private static List<String> recordRemovedSections(List<SectionDB> oldDbSectionList, List<SectionInfo> newSectionList, SectionDiff diff) {
        // Collects the ids of old sections still present in the new list. All other old sections
        // are recorded as removed.
        List<String> newIndex = new ArrayList<>();
        for (int i = 0; i < oldDbSectionList.size(); i++) {
            if (!HomeDataUtils.hasSectionId(newSectionList, oldDbSectionList.get(i).sectionId)) {
                TVCommonLog.i(TAG, "HomePageComparer::channelContentCompare removedSec= " + oldDbSectionList.get(i).sectionId);
                diff.removedSections.add(oldDbSectionList.get(i).sectionId);
            } else {
                newIndex.add(oldDbSectionList.get(i).sectionId);
            }
        }
        return newIndex;
    }

    /**
     * Returns the first database entry with a matching id, or null when there is none.
     */
    private static SectionDB findSectionById(List<SectionDB> sections, String sectionID) {
        for(int i=0; i < sections.size(); i++) {
            SectionDB db = sections.get(i);
            if(sectionID.equals(db.sectionId)) {
                return db;
            }
        }
        return null;
    }

    /**
     * A null or empty channel id is never matched, so such a channel always counts as removed or
     * added.
     */
    private static boolean containsChannel(List<BasicChannelInfo> sections, String channelID) {
        if (TextUtils.isEmpty(channelID)) {
            return false;
        }
        if (sections == null || sections.isEmpty()) {
            return false;
        }
        for (BasicChannelInfo db : sections) {
            if (TextUtils.equals(channelID, db.channelID)) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsSection(List<SectionDB> sections, String sectionID) {
        if (TextUtils.isEmpty(sectionID)) {
            return false;
        }
        for(int i=0; i < sections.size(); i++) {
            if(sectionID.equals(sections.get(i).sectionId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for an empty list or an empty item, without comparing anything.
     */
    private static boolean containsString(String item, List<String> items) {
        if(items.size() == 0) {
            return false;
        }
        if(TextUtils.isEmpty(item)) {
            return false;
        }

        for(int i=0; i < items.size(); i++) {
            if(item.equals(items.get(i))) {
                return true;
            }
        }

        return false;
    }

    private final static String TAG = "HomePageComparer";
}
