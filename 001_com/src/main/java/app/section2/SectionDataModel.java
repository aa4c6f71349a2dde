/*
 * Holds the data models for one page section and rebuilds them from a SectionInfo, which may be
 * converted from a DetailSectionInfo. setSectionData picks a path by section type: a virtual
 * section keeps its VirtualControlInfo and an empty FrameRow placeholder and fetches its content
 * over the network later; other types become a multi-section model, an async-line model, a group
 * list or a single group, each rebuild first popping every child model and reusing the one under
 * the same key when its class matches. Virtual requests start on attach and on data events, with
 * at most one in flight in currentRequest and retries throttled by lastRequestTime.
 * VirtualRequestCallback hands results back on the data thread, where the success and failure
 * handlers clear the request and either add an AsyncContentDataModel or set the retry time.
 */
package app.section2;

import app.data.DataGroup;
import app.data.DataNode;

import android.os.SystemClock;
import android.text.TextUtils;

import app.batch.LineUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.AsyncContent;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailSectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VirtualControlInfo;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVRequest;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import datamodel.KeyedDataModelGroup;

import app.detail.model.AsyncContentDataModel;
import app.detail.model.MultiSectionDataModel;
import app.detail.model.GroupDataModel2;
import app.detail.model.AsyncLineCompatDataModel;
import app.detail.model.MultiGroupDataModel;
import app.detail.model.GroupDataModelProvider;

import app.model.line.WrapperDataModel;

import app.detail2.DetailSectionConverter;
import app.detail2.DetailPageUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.rowlist.FrameRow;

public class SectionDataModel extends KeyedDataModelGroup {
    /**
     * Non-null only while the section is virtual; every non-virtual path clears it, which makes
     * triggerVirtualRequest return at once.
     */
    private VirtualControlInfo virtualControl;
    private DTReportInfo dtReportInfo;
    private final String mTag = "SectionDataModel_" + hashCode();
    /**
     * The in-flight request; handlers clear it with compareAndSet against their own request, so a
     * response to a request that has since been replaced is logged as outdated and otherwise
     * ignored.
     */
    private final AtomicReference<ITVRequest> currentRequest = new AtomicReference<>();
    /**
     * Uptime in ms of the last fire or failure; 0 allows an immediate request, and Long.MAX_VALUE
     * blocks further requests because uptime minus Long.MAX_VALUE is negative and so always below
     * the delay.
     */
    private long lastRequestTime = 0;
    /**
     * Placeholder row handed out by getDataSource while no child model exists.
     */
    private FrameRow virtualDataModel = null;

    private SectionDataModel(String sectionId) {
        super(sectionId);
    }

    /**
     * A simple section type with neither sections nor groups returns false before any model is
     * removed; otherwise every model is popped and only the one keyed by this section's own name
     * is kept, updated in place if it is an AsyncLineCompatDataModel.
     */
    private boolean updateSectionModel(SectionInfo sectionInfo) {
        if (com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils.isSimpleSectionType(sectionInfo.sectionType)
                && (sectionInfo.sections == null || sectionInfo.sections.isEmpty())
                && (sectionInfo.groups == null || sectionInfo.groups.isEmpty())) {
            return false;
        }
        // Popping everything before adding drops models under any other key; the returned map may
        // be null, treated as no previous model.
        Map<String, DataNode> popAllModel = removeAllDataModels();
        DataNode dataModel = popAllModel == null ? null : popAllModel.get(name);
        if (dataModel instanceof AsyncLineCompatDataModel) {
            ((AsyncLineCompatDataModel) dataModel).setSectionInfo(sectionInfo);
            addDataModel(dataModel);
        } else {
            addDataModel(new AsyncLineCompatDataModel(name, sectionInfo));
        }

        virtualControl = null;
        virtualDataModel = null;
        return true;
    }

    /**
     * Same flow as updateSectionModel, but the model kept or created is a MultiSectionDataModel
     * fed through updateSectionInfo.
     */
    private boolean updateGroupSectionModel(SectionInfo sectionInfo) {
        if (com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils.isSimpleSectionType(sectionInfo.sectionType)
                && (sectionInfo.sections == null || sectionInfo.sections.isEmpty())
                && (sectionInfo.groups == null || sectionInfo.groups.isEmpty())) {
            return false;
        }
        Map<String, DataNode> popAllModel = removeAllDataModels();
        DataNode dataModel = popAllModel == null ? null : popAllModel.get(name);
        if (dataModel instanceof MultiSectionDataModel) {
            ((MultiSectionDataModel) dataModel).updateSectionInfo(sectionInfo);
            addDataModel(dataModel);
        } else {
            addDataModel(new MultiSectionDataModel(name, sectionInfo));
        }

        virtualControl = null;
        virtualDataModel = null;
        return true;
    }

    /**
     * A GroupDataModelProvider under the section name is reused if present, else created, and
     * receives all groups plus the default group id as one bundle.
     */
    private void updateGroupList(final ArrayList<GroupInfo> groupList, String defaultGroupId) {
        final Map<String, DataNode> popAllModel = removeAllDataModels();
        final DataNode dataModelValue = popAllModel != null ? popAllModel.get(name) : null;

        if (dataModelValue instanceof GroupDataModelProvider) {
            GroupDataModelProvider provider = (GroupDataModelProvider) dataModelValue;
            provider.setData(new MultiGroupDataModel.GroupBundle(groupList, defaultGroupId));
            addDataModel(provider);

        } else {
            final WrapperDataModel<MultiGroupDataModel.GroupBundle> provider = new GroupDataModelProvider(name);
            provider.setData(new MultiGroupDataModel.GroupBundle(groupList, defaultGroupId));
            addDataModel(provider);
        }
    }

    /**
     * Only the first group is used, keyed by its groupId, with the previous model under that id
     * passed to GroupDataModel2.obtain; a null group or empty id leaves the section with no
     * models, since all were already popped. The caller guarantees at least one group.
     */
    private void updateSingleGroup(final ArrayList<GroupInfo> groupInfoList) {
        final Map<String, DataNode> popAllModel = removeAllDataModels();

        final GroupInfo group = groupInfoList.get(0);
        if (group != null) {
            final String groupId = group.groupId;
            if (!TextUtils.isEmpty(groupId)) {
                final DataNode dataModel = popAllModel == null ? null : popAllModel.get(group.groupId);
                addDataModel(GroupDataModel2.obtain(groupId, group, dataModel, false, false));
            } else {
                TVCommonLog.w(mTag, "setData: groupId is empty");
            }
        } else {
            TVCommonLog.w(mTag, "setData: groupInfo is NULL");
        }
    }

    /**
     * The models are rebuilt only when no control existed or the new one differs by equals;
     * repeating the same control keeps the loaded content and any in-flight request.
     */
    private void setVirtualSectionData(SectionInfo sectionInfo) {
        TVCommonLog.i(mTag, "setData: virtual section! sectionId = [" + name + "]");
        VirtualControlInfo oldVControl = this.virtualControl;
        this.virtualControl = sectionInfo.virtualControlInfo;
        this.dtReportInfo = getFirstItem(sectionInfo) == null ? null : getFirstItem(sectionInfo).dtReportInfo;
        if (oldVControl == null || !oldVControl.equals(this.virtualControl)) {
            removeAllDataModels();
            // Clearing the request and zeroing the throttle lets the new control fire at once, and
            // a late answer to the old request fails its compareAndSet.
            currentRequest.set(null);
            lastRequestTime = 0;
            virtualDataModel = new FrameRow(this);
            virtualDataModel.spacing = 0;
            virtualDataModel.marginStart = 0;
            virtualDataModel.marginEnd = 0;
            virtualDataModel.paddingTop = 0;
            virtualDataModel.paddingBottom = 0;
            notifyDataChanged();
        }
    }

    /**
     * Walks groups[0].lines[0].components[0].grids[0].items[0] and returns null at the first
     * missing or empty level.
     */
    private ItemInfo getFirstItem(SectionInfo sectionInfo) {
        if (sectionInfo == null) {
            return null;
        }
        final ArrayList<GroupInfo> groups = sectionInfo.groups;
        if (groups == null || groups.isEmpty() || groups.get(0) == null || groups.get(0).lines == null
                || groups.get(0).lines.isEmpty()) {
            return null;
        }
        final ArrayList<ComponentInfo> components = groups.get(0).lines.get(0).components;
        if (components == null || components.isEmpty() || components.get(0) == null
                || components.get(0).grids == null || components.get(0).grids.isEmpty()
                || components.get(0).grids.get(0) == null || components.get(0).grids.get(0).items == null
                || components.get(0).grids.get(0).items.isEmpty()) {
            return null;
        }
        return components.get(0).grids.get(0).items.get(0);
    }

    /**
     * Section types 3, 5 and 10 are routed to updateSectionModel.
     */
    private static boolean isSpecialSectionType(int sectionType) {
        return sectionType == 3 || sectionType == 5 || sectionType == 10;
    }

    /**
     * A title is shown only when showTitle is set and the title item is non-empty per LineUtils;
     * in that case even a lone group goes through updateGroupList.
     */
    private boolean shouldShowTitle(GroupInfo groupInfo) {
        if (groupInfo == null) {
            return false;
        }
        return groupInfo.showTitle && !LineUtils.isEmptyItem(groupInfo.titleItem);
    }

    @Override
    protected void onAttach(DataGroup g) {
        super.onAttach(g);
        // Attach and every data event both retry; the guards in triggerVirtualRequest make
        // repeated calls return early.
        triggerVirtualRequest();
    }

    @Override
    public void onDataEvent(int type) {
        super.onDataEvent(type);
        triggerVirtualRequest();
    }

    /**
     * Guards in order: a virtual control with a uri, no child models yet, no request in flight,
     * and the throttle window elapsed; after a network failure at uptime 10000, the next request
     * may fire once uptime reaches 10000 plus DEFAULT_DELAY_MILLIS.
     */
    private void triggerVirtualRequest() {
        if (virtualControl == null || TextUtils.isEmpty(virtualControl.uri)) {
            return;
        }

        if (!isModelsEmpty()) {
            return;
        }

        if (currentRequest.get() != null) {
            return;
        }

        if (SystemClock.uptimeMillis() - lastRequestTime < DetailPageUtils.DEFAULT_DELAY_MILLIS) {
            return;
        }

        if (currentRequest.get() != null) {
            TVCommonLog.i(mTag, "triggerVirtualRequest currentRequest not null");
            return;
        }

        final VirtualSectionRequest request = new VirtualSectionRequest(virtualControl);
        // compareAndSet from null stores only one request; the throttle clock starts at fire time,
        // and the send is posted to the main thread.
        if (currentRequest.compareAndSet(null, request)) {
            lastRequestTime = SystemClock.uptimeMillis();
            TVCommonLog.i(mTag, "triggerVirtualRequest: firing virtual section request!");
            ThreadPoolUtils.postRunnableOnMainThread(() -> sendVirtualRequest(request));
        }
    }

    private void sendVirtualRequest(final VirtualSectionRequest request) {
        // The callback holds this model weakly and routes results back through
        // onVirtualRequestSuccess or onVirtualRequestFailed.
        InterfaceTools.netWorkService().get(request, new VirtualRequestCallback(this, request));
    }

    @Override
    public DataNode getDataModel(String key) {
        return super.getDataModel(key);
    }

    @Override
    public FrameRow getDataSource() {
        // Returns the placeholder only while empty; once an AsyncContentDataModel is added the
        // result becomes null, and non-virtual sections have a null placeholder anyway.
        return isModelsEmpty() ? virtualDataModel : null;
    }

    /**
     * A null error or any non-network error sets Long.MAX_VALUE, which stops requests until a
     * different control resets the time to 0; a network error allows a retry after the delay.
     */
    void onVirtualRequestFailed(TVRespErrorData tvRespErrorData, ITVRequest request) {
        DevAssertion.assertDataThread();
        if (currentRequest.compareAndSet(request, null)) {
            if (tvRespErrorData == null || !TvVideoUtils.isNetworkError(tvRespErrorData)) {
                lastRequestTime = Long.MAX_VALUE; // fail for good
            } else {
                lastRequestTime = SystemClock.uptimeMillis();
            }

        } else {
            TVCommonLog.w(mTag, "onFailure: outdated request");
        }
    }

    /**
     * Non-null content resets the throttle to 0; content with data adds a model, which stops later
     * triggers, while empty content is only logged, so the next event may retry at once. Null
     * content throttles the retry like a network failure.
     */
    void onVirtualRequestSuccess(AsyncContent asyncContent, ITVRequest request) {
        DevAssertion.assertDataThread();
        if (currentRequest.compareAndSet(request, null)) {
            if (asyncContent != null) {
                lastRequestTime = 0;
                if (!LineUtils.isAsyncContentEmpty(asyncContent)) {
                    TVCommonLog.i(mTag, "onSuccess: adding AsyncGroupDataModel");
                    addDataModel(new AsyncContentDataModel(name, asyncContent));
                } else {
                    TVCommonLog.e(mTag, "onSuccess but AsyncContent has no data");
                }
            } else {
                lastRequestTime = SystemClock.uptimeMillis();
            }

        } else {
            TVCommonLog.w(mTag, "onSuccess: outdated request");
        }
    }

    /**
     * Returns null for null input; otherwise converts to SectionInfo and builds through
     * fromSectionInfo.
     */
    public static SectionDataModel fromDetailInfo(DetailSectionInfo info) {
        if (info == null) {
            return null;
        }
        SectionInfo section = DetailSectionConverter.convertSection(info);
        return fromSectionInfo(section);
    }

    /**
     * The sectionId becomes this group's key, so a null info or null id yields no model.
     */
    public static SectionDataModel fromSectionInfo(SectionInfo info) {
        if (info == null || info.sectionId == null) {
            return null;
        }
        final SectionDataModel result = new SectionDataModel(info.sectionId);
        result.setSectionData(info);
        return result;
    }

    public void setDetailData(DetailSectionInfo info) {
        SectionInfo sectionInfo = DetailSectionConverter.convertSection(info);
        setSectionData(sectionInfo);
    }

    /**
     * Branch order decides the path: type 1 first, then the type-7 check, then types 3, 5 and 10,
     * then type 2 with more than one group; a type 2 section with a single group falls to the
     * generic branch, where the title decides between a list and a single group.
     */
    public void setSectionData(SectionInfo sectionInfo) {
        final ArrayList<GroupInfo> groupList = sectionInfo.groups;
        final int groupCount = groupList == null ? 0 : groupList.size();

        if (sectionInfo.sectionType == 1) {
            setVirtualSectionData(sectionInfo);

        } else if (com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils.isType7(sectionInfo.sectionType)) {
            updateGroupSectionModel(sectionInfo);

        } else if (isSpecialSectionType(sectionInfo.sectionType)) {
            updateSectionModel(sectionInfo);

        } else if (sectionInfo.sectionType == 2 && groupCount > 1) {
            virtualDataModel = null;
            virtualControl = null;
            updateGroupList(groupList, sectionInfo.defaultGroupID);

        } else if (groupCount > 0) {
            virtualDataModel = null;
            virtualControl = null;
            if (shouldShowTitle(groupList.get(0))) {
                updateGroupList(groupList, sectionInfo.defaultGroupID);
            } else {
                updateSingleGroup(groupList);
            }

        } else {
            // With no groups every model is removed; the log shows -1 when there was nothing to
            // pop.
            final Map<String, DataNode> map = removeAllDataModels();
            TVCommonLog.i(mTag, "setData: groupInfo size:" + groupCount + "  popAllModel size: " + (map == null ? -1 : map.size()));
        }
    }

}
