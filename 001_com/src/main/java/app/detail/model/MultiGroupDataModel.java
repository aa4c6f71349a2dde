/*
 * Base class for a tabbed group row. applyGroupBundle rebuilds the child GroupDataModel2 nodes
 * from a bundle, reusing old children by group id. It gathers the titles of visible groups, the
 * first button list, the first subtitle and the first sponsor ad key, then passes them to abstract
 * hooks for subclasses to render. Focus stays on the previously focused group across rebuilds,
 * otherwise moves to the bundle default, otherwise to the first visible child. A sponsor ad is
 * requested once per key through an AdRequestListener on the event bus, and a matching response
 * becomes a synthetic ad item.
 */
package app.detail.model;

import android.content.Context;
import android.text.TextUtils;

import app.batch.LineUtils;
import app.data.DataGroup;
import app.data.DataNode;
import app.ui.JceStructConverter;
import app.ui.text.ColorDrawableView;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailExtendInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.ui.node.CanvasNode;
import com.lanvenex.video.ui.node.ViewNode;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.advertisement.ADProxy;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import collection.ParamMap;
import app.item.CardLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class MultiGroupDataModel extends DataGroup implements AdRequestListener.RequestCallback {
    public static final class GroupBundle {
        public final ArrayList<GroupInfo> groups;
        public final String defaultGroupId;

        public GroupBundle(ArrayList<GroupInfo> groups, String defaultGroupId) {
            this.groups = groups;
            this.defaultGroupId = defaultGroupId;
        }
    }

    /**
     * allChildren also holds hidden groups. visibleChildren keeps the same order as the title
     * list, so a focus index is also a title index.
     */
    private final ArrayList<DataNode> allChildren = new ArrayList<>();
    private final ArrayList<DataNode> visibleChildren = new ArrayList<>();

    private DataNode focusedChild = null;

    /**
     * adRequested stays true from a request until the key changes.
     */
    private String sponsorAdKey = null;
    private boolean adRequested = false;
    private boolean compactTitles = false;

    public MultiGroupDataModel(String id) {
        super(id);
    }

    /**
     * Before any request, the key is only stored and the ad item cleared. After a request, a
     * different key clears the ad, resets the flag and requests again, while the same key keeps
     * the current ad.
     */
    private void setSponsorAdKey(String adKey) {
        TVCommonLog.i("MultiGroupDataModel","setSponsorAdKey: sponsorAdKey = [" + adKey + "]");
        if (!adRequested) {
            this.sponsorAdKey = adKey;
            onAdItemReady(null);
        } else if (!TextUtils.equals(sponsorAdKey, adKey)) {
            sponsorAdKey = adKey;
            onAdItemReady(null);
            adRequested = false;
            requestSponsorAd();
        }
    }

    protected abstract void onSponsorKey(String sponsorKey);

    protected abstract void showTitles(List<ItemInfo> titleInfos, boolean showSubLines);

    protected abstract void showButtons(List<ItemInfo> buttonList, int alignment);

    protected abstract void onAdItemReady(ItemInfo itemInfo);

    protected final boolean isEmptyChildren() {
        return visibleChildren.isEmpty();
    }

    protected final void requestSponsorAd() {
        // Ads are enabled by default when no ancestor supplies the flag.
        boolean enableGroupAd = this.findExtraUp("shared_data.enable_group_ad", Boolean.TRUE, Boolean.class);
        if (!enableGroupAd) {
            return;
        }

        // At most one request is made per key, and an empty key is never requested.
        if (!adRequested && !TextUtils.isEmpty(sponsorAdKey)) {
            adRequested = true;
            InterfaceTools.getEventBus().register(new AdRequestListener(this, sponsorAdKey));
            ADProxy.requestDetailSponsoredAD(sponsorAdKey);
        }
    }

    @Override
    public void onAdReady(String adKey, String adJson) {
        DevAssertion.assertDataThread();
        // An empty response leaves the current ad item as it is.
        if (TextUtils.isEmpty(adJson)) {
            TVCommonLog.w("MultiGroupDataModel", "onAdResponse: don't any have sponsor ad.");
            return;
        }

        // Drops a response for a key that was replaced after the request was made.
        if (!TextUtils.equals(sponsorAdKey, adKey)) {
            TVCommonLog.w("MultiGroupDataModel", "onAdResponse: outdated ad request");
            return;
        }
        TVCommonLog.isDebug();
        ItemInfo itemInfo = new ItemInfo(new View(118, new byte[0], "", 0), new Action(0, new HashMap()), new ReportInfo(new HashMap(), false), new HashMap());
        TvVideoUtils.setStringExtra(itemInfo, "ad_params", adJson);
        onAdItemReady(itemInfo);
    }

    /**
     * Detaches every child and returns them by name, so that applyGroupBundle can reuse them by
     * group id.
     */
    private ParamMap<String, DataNode> collectChildren() {
        DevAssertion.assertDataThread();

        ParamMap<String, DataNode> map = new ParamMap<>(allChildren.size());
        for (DataNode child : allChildren) {
            if (DevAssertion.must(child != null)) {
                map.put(child.getName(), child);
                removeChild(child);
            }
        }
        allChildren.clear();
        visibleChildren.clear();
        return map;
    }

    @Override
    protected final void onChildClear(DataNode prev) {
        super.onChildClear(prev);
        // Focus moves to whatever is now at the cleared child's visible position. A child that is
        // not visible gives -1, and nothing happens.
        int index = visibleChildren.indexOf(prev);
        focusChild(index);
    }

    protected final void focusChild(int index) {
        // Out-of-range indexes are ignored, so focusChild(0) does nothing when no child is
        // visible.
        if (index < 0 || index >= visibleChildren.size()) {
            return;
        }
        setFocusedChild(index, visibleChildren.get(index));
    }

    public final void applyGroupBundle(GroupBundle bundle) {
        DevAssertion.assertDataThread();
        // The old focus is captured before the children are collected. It is later matched by name
        // against the rebuilt children.
        DataNode onFocus = this.focusedChild;
        this.focusedChild = null;

        ParamMap<String, DataNode> oldChildren = collectChildren();

        List<ItemInfo> titleList = new ArrayList<ItemInfo>();
        GroupDataModel2 focusedGroup = null;
        List<ItemInfo> buttonList = null;
        String firstSubtitle = null;
        int alignment = 0;
        int focusedIndex = -1;
        String firstAdKey = null;
        compactTitles = false;
        for (GroupInfo groupInfo : bundle.groups) {
            if (groupInfo != null) {
                DetailExtendInfo groupExtend = new DetailExtendInfo();
                JceStructConverter.decodeInto(groupExtend, groupInfo.extendData);
                ItemInfo titleItem = groupInfo.showTitle ? groupInfo.titleItem : null;
                // A group with no shown or non-empty title is skipped entirely and does not become
                // even a hidden child.
                if (LineUtils.isEmptyItem(titleItem)) {
                    continue;
                }
                // Compact titles are used only when the bundle holds exactly one group, nulls
                // included, and its title view type is 113.
                if (!compactTitles && bundle.groups.size() == 1 && titleItem.view.viewType == 113) {
                    compactTitles = true;
                }
                String childName = groupInfo.groupId;
                if (TextUtils.isEmpty(childName)) {
                    continue;
                }

                boolean hide = groupExtend.hideGroup;

                String adType = TvVideoUtils.getTypeParam(groupExtend.groupAdkey);
                if (firstAdKey == null && TextUtils.equals(adType, "2")) {
                    firstAdKey = groupExtend.groupAdkey;
                }

                // Buttons come from the first group that supplies any, and a button list is
                // preferred over a single button. Alignment is read from that same group.
                if (buttonList == null) {
                    if (!LineUtils.areAllItemsEmpty(groupExtend.buttonList)) {
                        buttonList = groupExtend.buttonList;
                    } else if (!LineUtils.isEmptyItem(groupExtend.button)) {
                        buttonList = Collections.singletonList(groupExtend.button);
                    }
                    if (buttonList != null) {
                        alignment = groupExtend.buttonAlignment;
                    }
                }
                if (firstSubtitle == null && !TextUtils.isEmpty(groupExtend.subtitle)) {
                    firstSubtitle = groupExtend.subtitle;
                }

                // Every child gets willNotShowTitle true, while its title goes to showTitles on
                // this row.
                GroupDataModel2 child = GroupDataModel2.obtain(childName, groupInfo, oldChildren.get(childName), true, false);

                // Hidden groups still become children but get no title and cannot take focus.
                if (!hide) {
                    visibleChildren.add(child);
                    titleList.add(titleItem);
                }

                allChildren.add(child);
                addChild(child);

                // These style values are written into the title item held by the GroupInfo itself.
                TvVideoUtils.setFloatValue(titleItem.extraData, "extra_data.focus_scale", 1.05f);
                TvVideoUtils.setLongValue(titleItem.extraData, "extra_data.text_size", 32);
                TvVideoUtils.setLongValue(titleItem.extraData, "extra_data.focused_text_size", 40);
                TvVideoUtils.setStringValue(titleItem.extraData, "extra_data.button_focus_shadow", "extra_data.button_focus_shadow.value.64");
                TvVideoUtils.setStringValue(titleItem.extraData, "extra_data.button_style", "extra_data.button_style.value.new");
                TvVideoUtils.setBoolValue(titleItem.extraData, "extra_data.selected_text.bold", true);
                TvVideoUtils.setBoolValue(titleItem.extraData, "extra_data.focused_text.bold", true);

                // keep the previously focused group, otherwise fall back to the default group
                if (!hide && onFocus != null && TextUtils.equals(onFocus.getName(), childName)) {
                    focusedGroup = child;
                    // Hidden groups are not taken here, since setFocusedChild only accepts
                    // visible children.
                    focusedIndex = visibleChildren.size() - 1;
                } else if (!hide && focusedGroup == null && TextUtils.equals(childName, bundle.defaultGroupId)) {
                    focusedGroup = child;
                    focusedIndex = visibleChildren.size() - 1;
                }
            }
        }
        // The && binds first. Example: alignment 1 with buttons and no subtitle gives false, while
        // any non-empty subtitle gives true.
        boolean showSublines = alignment != 1 && buttonList != null || !TextUtils.isEmpty(firstSubtitle);
        showTitles(titleList, showSublines);
        if (focusedGroup == null) {
            focusChild(0);
        } else {
            setFocusedChild(focusedIndex, focusedGroup);
        }

        // A bundle without an ad group passes null, which clears the ad item.
        setSponsorAdKey(firstAdKey);
        onSponsorKey(firstSubtitle);

        showButtons(buttonList, alignment);
    }

    protected void setFocusedChild(int index, DataNode child) {
        DevAssertion.assertDataThread();
        // Only visible children are accepted. notifyDataChanged fires only when focus actually
        // moves.
        if (child != null && DevAssertion.must(visibleChildren.contains(child))) {
            if (child != focusedChild) {
                focusedChild = child;
                notifyDataChanged();
            }
        }
    }

    public DataNode getFocusedChild() {
        return focusedChild;
    }

    protected CardLayout createTabStyle() {
        // The indicator is 2 wide and 36 high. Compact titles place it from 10 to 46, otherwise
        // from 4 to 40.
        final int offset = compactTitles ? 10 : 4;
        final CardLayout decor = new CardLayout(4, 36, Collections.singletonList(CanvasNode.create((ctx, n) -> buildBackground(offset, ctx, n))));
        decor.setFocusable(false);
        return decor;
    }

    private static ColorDrawableView buildBackground(int offset, Context context, ViewNode node) {
        final ColorDrawableView drawable = ColorDrawableView.obtain();
        drawable.setColor(DrawableGetter.getColor(ResourceIds.tabIndicatorColor));
        drawable.setBounds(1, offset, 3, offset + 36);
        return drawable;
    }

    @Override
    public <T> void collectDataNodes(Collection<T> into, Class<T> type) {
        super.collectDataNodes(into, type);
        for (DataNode child : allChildren) {
            child.collectDataNodes(into, type);
        }
    }
}
