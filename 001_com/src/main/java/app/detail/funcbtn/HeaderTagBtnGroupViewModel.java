/*
 * Shows a row of tag texts for a detail header in a HiveView and builds report entries from the
 * same tag button list. On bind, each tag button's view data is decoded to TagViewInfo and cached
 * back on the item. Its typed text tags are gathered in list order, turned into entries by the
 * "tag_factory.detail_header" group factory, and made into spanned texts for the component. The
 * view is hidden when the header style does not show tags or no entries come out. Report infos
 * hold one entry per distinct non-empty btn_type.
 */
package app.detail.funcbtn;

import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArraySet;

import app.viewstate.DetailHeaderInfo;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TagViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTag;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.arch.component.HeaderTagBtnGroupComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.ui.TypedTagHelper;
import app.ui.TypedTagHelper.TagEntry;

import app.detail2.ListUtils;

import db.convertor.JceConvertor;
import db.convertor.SafeJceCommonConvertor;

import tag.factory.TagFactoryRegistry;

import app.viewmodel2.BaseComponentViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class HeaderTagBtnGroupViewModel extends BaseComponentViewModel<DetailHeaderInfo, HeaderTagBtnGroupComponent> {
    private final String tag = "HeaderTagBtnGroupViewModel_" + hashCode();
    /**
     * Null when the root is not a HiveView, in which case updateTagVisibility does nothing on
     * every bind.
     */
    private HiveView hiveView = null;
    /**
     * Rebuilt on every bind. It is null when the tag button list is missing or empty, and
     * getReportInfoList then returns an empty list.
     */
    private List<ReportInfo> reportInfos = null;

    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        final ArrayList<ReportInfo> result = new ArrayList<>();

        if (reportInfos != null) {
            result.addAll(reportInfos);
        }

        return result;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        hiveView = TvVideoUtils.castIfInstance(rootView, HiveView.class);
        // A root of the wrong type is logged and left as it is, without the fixed size being
        // applied.
        if (DevAssertion.mustNot((hiveView == null))) {
            TVCommonLog.e(tag, "initRootView: Invalid Root View");
            return;
        }
        hiveView.setVisibility(View.VISIBLE);
        // The view size is fixed at 828 by 36 no matter how many tags are set later.
        setViewSize(828, 36);
    }

    @Override
    protected Class<DetailHeaderInfo> getDataClass() {
        return DetailHeaderInfo.class;
    }

    @Override
    public HeaderTagBtnGroupComponent createComponent() {
        return new HeaderTagBtnGroupComponent();
    }

    private void updateTagVisibility(DetailHeaderInfo data) {
        if (hiveView == null) {
            return;
        }
        // Both null data and a style that hides tags hide the row before any decoding takes place.
        boolean isDataValid = data != null && data.headerStyle.showsTags();
        if (!isDataValid) {
            hiveView.setVisibility(View.GONE);
            return;
        }
        List<TagEntry> entries = buildTagTexts(data.tagButtonList);
        if (entries == null || entries.isEmpty()) {
            hiveView.setVisibility(View.GONE);
            return;
        }
        // When no spanned text comes back, the method returns without changing visibility, so the
        // row keeps its state from the previous bind.
        List<CharSequence> charSequences = TypedTagHelper.buildSpannedTexts(this, entries, getComponent()::clearTags);
        if (ListUtils.isEmpty(charSequences)) {
            return;
        }
        hiveView.setVisibility(View.VISIBLE);
        getComponent().setTags(charSequences);
    }

    @Override
    protected void onBindData(DetailHeaderInfo data) {
        // Both steps read the same tagButtonList. Visibility runs first, and its decoding fills
        // itemInfo.view.mData on the shared items.
        updateTagVisibility(data);
        collectReportInfos(data);
        super.onBindData(data);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
    }

    private void collectReportInfos(DetailHeaderInfo data) {
        if (data == null || data.tagButtonList == null || data.tagButtonList.isEmpty()) {
            reportInfos = null;
            return;
        }

        // Clearing first means a bind whose buttons all lack btn_type still ends with an empty
        // list rather than the old entries.
        reportInfos = null;
        List<ReportInfo> activityReportInfos = new ArrayList<>();
        Set<String> reportedBtnTypes = new ArraySet<>();
        for (ItemInfo itemInfo : data.tagButtonList) {
            if (itemInfo == null || itemInfo.reportInfo == null ||
                itemInfo.reportInfo.reportData == null || itemInfo.reportInfo.reportData.isEmpty()) {
                continue;
            }
            String btnType = itemInfo.reportInfo.reportData.get("btn_type");
            // Duplicates are dropped by value in first-seen order. For btn_type values vip, empty,
            // vip, follow, two entries are produced: vip then follow.
            if (TextUtils.isEmpty(btnType) || reportedBtnTypes.contains(btnType)) {
                continue;
            }
            reportedBtnTypes.add(btnType);
            // Each entry is rebuilt with only btn_type and mustReport set, so other keys in the
            // button's report data are not carried over.
            ReportInfo newReportInfo = new ReportInfo();
            newReportInfo.mustReport = true;
            newReportInfo.reportData = new HashMap<>();
            newReportInfo.reportData.put("btn_type", btnType);
            activityReportInfos.add(newReportInfo);
        }
        reportInfos = activityReportInfos;
    }

    protected List<TagEntry> buildTagTexts(List<ItemInfo> infoList) {
        if (ListUtils.isEmpty(infoList)) {
            return null;
        }
        List<TypedTag> tagInfoList = new ArrayList<>();
        for (ItemInfo itemInfo : infoList) {
            // Decoding happens only when mData is still null, so each item is decoded once and
            // later binds reuse the cached TagViewInfo.
            if (itemInfo != null && itemInfo.view != null && itemInfo.view.mData == null) {
                JceConvertor<TagViewInfo> infoConvertor = new SafeJceCommonConvertor<>(TagViewInfo.class);
                itemInfo.view.mData = infoConvertor.fromBytes(itemInfo.view.viewData);
            }

            TagViewInfo tagInfo = null;
            if (itemInfo != null && itemInfo.view != null && itemInfo.view.mData != null) {
                tagInfo = TvVideoUtils.castIfInstance(itemInfo.view.mData, TagViewInfo.class);
            }

            // Tags from all buttons are flattened into one list in button order before the factory
            // groups them.
            if (tagInfo != null &&
                tagInfo.tags != null && !ListUtils.isEmpty(tagInfo.tags.getTypeTextTags())) {
                tagInfoList.addAll(tagInfo.tags.getTypeTextTags());
            }
        }
        // Returning null makes updateTagVisibility hide the row.
        if (ListUtils.isEmpty(tagInfoList)) {
            return null;
        }
        return TagFactoryRegistry.getGroupFactory("tag_factory.detail_header").createItems(tagInfoList);
    }
}
