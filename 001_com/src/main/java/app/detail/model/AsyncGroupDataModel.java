/*
 * Builds a flat list of group models from a list of sections, one GroupDataModel2 per section that
 * has groups, and asks AsyncDataManager for more data when a child sends event 4 or 9 near the end
 * of the list. The constructor and updateSections both skip sections without groups, pass report
 * info from the owning section and its parent into each kept section, and set newLayout only for
 * the first kept section. The page id is read from the ancestors on attach and cleared on detach,
 * so preload requests and request keys carry a null page id outside an attached tree.
 */
package app.detail.model;

import android.text.TextUtils;

import app.batch.LineUtils;
import app.data.DataGroup;
import app.data.DataNode;
import app.home.data.AsyncDataManager;
import app.home.data.AsyncDataUtils;
import app.refresh.Unit2;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.util.CollectionUtils;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import datamodel.ArrayDataModelGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AsyncGroupDataModel extends ArrayDataModelGroup{
    private static final String TAG = "HomeAsyncGroupDataModel";
    private String pageId = null;
    private SectionInfo parentSection = null;
    private SectionInfo section = null;

    public AsyncGroupDataModel(String id, List<SectionInfo> sectionInfos, SectionInfo parent) {
        this(id, sectionInfos, parent, null);
    }

    public AsyncGroupDataModel(String id, List<SectionInfo> sectionInfos, SectionInfo parent, SectionInfo sectionInfo) {
        super(id);
        TVCommonLog.d(TAG, "HomeAsyncGroupDataModel: id: " + id + ", size: " + sectionInfos.size() +", parent: " + (parent != null ? parent.sectionId : "empty"));
        parentSection = parent;
        section = sectionInfo;
        if (!CollectionUtils.isEmpty(sectionInfos)) {
            // index counts only sections with groups, so an empty leading section does not take
            // the newLayout flag: for sections [empty, A, B], A is built with newLayout true and B
            // with false.
            int index = 0;
            for (SectionInfo info : sectionInfos) {
                if (info != null && info.groups != null && !info.groups.isEmpty()) {
                    // Report info is attached to the section before its group model is built from
                    // it.
                    attachReportInfo(info);
                    addGroups(info.groups, info.sectionId, index == 0);
                    index ++;
                }
            }
        }
    }

    @Override
    protected void onAttach(DataGroup parent) {
        super.onAttach(parent);
        // Null when no ancestor supplies this shared key.
        pageId = findExtraUp("shared_data.async_data_page_id", null, String.class);
    }

    @Override
    protected void onDetach(DataGroup parent) {
        super.onDetach(parent);
        pageId = null;
    }

    @Override
    public void dispatchEvent(DataNode sender, int event, int role, int index, Unit2 view) {
        super.dispatchEvent(sender, event, role, index, view);
        if (event == 4 || event == 9 ) {
            // Only events with a negative index lead to a preload check.
            if (index < 0) {
                SectionInfo section = getActiveSection();
                if (section == null) {
                    return;
                }
                String sectionKey = section.sectionId;
                // The group last cached for this section wins, and the section's default group id
                // is the fallback.
                String groupId = AsyncDataManager.getInstance().getSectionCache(pageId, sectionKey);
                if (TextUtils.isEmpty(groupId)) {
                    groupId = section.defaultGroupID;
                }
                int itemIndex = indexOfDataModel(sender);
                int size = getDataModelCount();
                int preLoadThreshold = AsyncDataManager.getInstance().getPreLoadThreshold(pageId, sectionKey, groupId);

                // request more data once the sender is close enough to the end
                if (!TextUtils.isEmpty(sectionKey) && !TextUtils.isEmpty(groupId) && itemIndex + preLoadThreshold >= size) {
                    AsyncDataManager.getInstance().requestDataWithKey(pageId, sectionKey, groupId, sender.name, AsyncDataUtils.toAsyncLoadType(section.sectionType), buildRequestKey());
                }
            }
        }
    }

    /**
     * Chains this model's section under its parent section. It returns null unless both are set,
     * for example when the three-argument constructor was used and section is null.
     */
    public AsyncDataManager.SectionKey buildRequestKey() {
        if (section != null && parentSection != null) {
            AsyncDataManager.SectionKey parentKey = new AsyncDataManager.SectionKey(pageId, parentSection.sectionId);
            return new AsyncDataManager.SectionKey(pageId, section.sectionId, parentKey);
        }
        return null;
    }

    private void addGroups(ArrayList<GroupInfo> groups, String sectionKey, boolean newLayout) {
        if (TextUtils.isEmpty(sectionKey)) {
            TVCommonLog.w(TAG, "setData: sectionId is empty");
            return;
        }
        TVCommonLog.isDebug();
        // Titles are always kept for groups added here, since willNotShowTitle is fixed at false.
        boolean willNotShowTitle = false;
        // Only the first group of a section becomes a model, and the rest are ignored. Callers
        // check that the list is not empty before calling.
        GroupInfo groupInfo = groups.get(0);
        if (groupInfo == null) {
            TVCommonLog.w(TAG, "setData: groupInfo is NULL");
            return;
        }
        // Passing null as the previous node makes obtain always build a new GroupDataModel2.
        addDataModel(GroupDataModel2.obtain(sectionKey, groupInfo, null, willNotShowTitle, newLayout));
    }

    /**
     * Uses the parent section unless this model has its own section of list or simple type. With
     * the three-argument constructor, section is null, so the parent is always used.
     */
    private SectionInfo getActiveSection() {
        SectionInfo activeSection = parentSection;
        if (section == null) {
            activeSection = parentSection;
        } else {
            if (HomeDataUtils.isListSectionType(section.sectionType) || HomeDataUtils.isSimpleSectionType(section.sectionType)) {
                activeSection = section;
            }
        }
        return activeSection;
    }

    public void updateSections(List<SectionInfo> sectionInfos) {
        if (sectionInfos != null && !sectionInfos.isEmpty()) {
            int oldSize = this.getDataModelCount();

            if (TVCommonLog.isDebug()) {
                TVCommonLog.w(TAG, "updateData: sectionInfos.size=" + sectionInfos.size() + ",oldSize=" + oldSize);
            }
            // Appends only sections past the current model count, counting only sections with
            // groups, as the constructor does.
            int index = 0;
            for (int i = 0; i < sectionInfos.size(); i++) {
                SectionInfo sectionInfo = sectionInfos.get(i);
                if(sectionInfo != null) {
                    if (sectionInfo.groups != null && !sectionInfo.groups.isEmpty()) {
                        if (index >= oldSize) {
                            attachReportInfo(sectionInfo);
                            // As in the constructor, newLayout uses the count of non-empty sections.
                            addGroups(sectionInfo.groups, sectionInfo.sectionId, index == 0);
                        }
                        // index advances for every kept section, appended or not. Example: with
                        // oldSize 2 and four kept sections, only the third and fourth are
                        // appended.
                        index ++;
                    }
                }
            }
        } else {
            TVCommonLog.w(TAG, "updateData: sectionInfos is empty");
        }
    }

    /**
     * Gives the section an empty report map if it has none, so propagation always has a target. It
     * then pushes in this model's section report first and the parent's second.
     */
    private void attachReportInfo(SectionInfo section) {
        if (section == null) {
            return;
        }

        if (section.dtReportInfo == null) {
            section.dtReportInfo = new DTReportInfo();
            section.dtReportInfo.reportData = new HashMap();
        }

        if (this.section != null) {
            LineUtils.propagateSectionReportTo(section, this.section.dtReportInfo);
        }
        if (this.parentSection != null) {
            LineUtils.propagateSectionReportTo(section, this.parentSection.dtReportInfo);
        }
    }

}
