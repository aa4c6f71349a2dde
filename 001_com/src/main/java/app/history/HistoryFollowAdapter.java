/*
 * Feeds RecommendInfo records to a list view, keeping one list for each content type 1 to 8 and
 * treating the type last passed to setItems as the active one. setItems puts the list in its type
 * slot and records the type in contentType. It also makes that list ALLItems, which sets the row
 * count and goes to the base adapter. When a row binds, getItemAction, getItemData and
 * getItemViewType all read the active type's list by position. A view model is made from the
 * encoded view type, then gets an ItemInfo with the action and report data, and the poster or
 * circle-image data built for that row.
 */
package app.history;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.lanvenex.video.activity.HistoryFollowActivity;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.model.cloud.RecommendInfo;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;

import app.ui.BaseListAdapter;
import app.viewconvert.ViewTypeCodec;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HistoryFollowAdapter extends BaseListAdapter<RecommendInfo> {
    /**
     * Active content type, 0 until the first setItems call. For 0 or any value outside 1 to 8 the
     * lookups below return null and getItemViewType falls to its last branch.
     */
    private int contentType;
    /**
     * One list per content type, each starting empty, so the isEmpty checks below return null for
     * a type whose setItems has not run yet.
     */
    private List<RecommendInfo> type6Items = new ArrayList<>();
    private List<RecommendInfo> type1Items = new ArrayList<>();
    private List<RecommendInfo> type2Items = new ArrayList<>();
    private List<RecommendInfo> type7Items = new ArrayList<>();
    private List<RecommendInfo> type8Items = new ArrayList<>();
    private List<RecommendInfo> type3Items = new ArrayList<>();
    private List<RecommendInfo> type4Items = new ArrayList<>();
    private List<RecommendInfo> type5Items = new ArrayList<>();
    /**
     * The list most recently passed to setItems, whatever its type. It is the same object as that
     * type's slot, so the row count follows it.
     */
    private List<RecommendInfo> ALLItems = new ArrayList<>();

    /**
     * Held weakly so the adapter does not keep the activity reachable; binding reads tab positions
     * and names from it.
     */
    private WeakReference<HistoryFollowActivity> activityRef;

    public HistoryFollowAdapter(HistoryFollowActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    protected Object createItemData(int position, RecommendInfo newItem) {
        // Ignores newItem and rebuilds the display struct from the active type's list at the same
        // position.
        return getItemData(position);
    }

    /**
     * Returns the action of the item at position in the active type's list, or null when
     * contentType is outside 1 to 8 or that list is empty. position must be below that list's
     * size, or List.get throws IndexOutOfBoundsException.
     */
    public Action getItemAction(int position) {
        if (contentType == 1) {
            if (!type1Items.isEmpty()) {
                return type1Items.get(position).action;
            }
        } else if (contentType == 2) {
            if (!type2Items.isEmpty()) {
                return type2Items.get(position).action;
            }
        } else if (contentType == 3) {
            if (!type3Items.isEmpty()) {
                return type3Items.get(position).action;
            }
        } else if (contentType == 4) {
            if (!type4Items.isEmpty()) {
                return type4Items.get(position).action;
            }
        } else if (contentType == 5) {
            if (!type5Items.isEmpty()) {
                return type5Items.get(position).action;
            }
        } else if (contentType == 6) {
            if (!type6Items.isEmpty()) {
                return type6Items.get(position).action;
            }
        } else if (contentType == 7) {
            if (!type7Items.isEmpty()) {
                return type7Items.get(position).action;
            }
        } else if (contentType == 8) {
            if (!type8Items.isEmpty()) {
                return type8Items.get(position).action;
            }
        }
        return null;
    }

    /**
     * Turns the active type's item into view data. Types 1, 2, 6, 7 and 8 go through
     * buildRecommendPoster, with 23 as the third argument for type 2 and 9 for the others. Types
     * 3, 4 and 5 become circle-image info. As in getItemAction, an empty list or unknown type
     * gives null.
     */
    public JceStruct getItemData(int position) {
        if (contentType == 1) {
            if (!type1Items.isEmpty()) {
                return RecordCommonUtils.buildRecommendPoster(contentType, type1Items.get(position), 9);
            }
        } else if (contentType == 2) {
            if (!type2Items.isEmpty()) {
                return RecordCommonUtils.buildRecommendPoster(contentType, type2Items.get(position), 23);
            }
        } else if (contentType == 3) {
            if (!type3Items.isEmpty()) {
                return RecordCommonUtils.toCircleImageViewInfo(type3Items.get(position));
            }
        } else if (contentType == 4) {
            if (!type4Items.isEmpty()) {
                return RecordCommonUtils.toCircleImageViewInfo(type4Items.get(position));
            }
        } else if (contentType == 5) {
            if (!type5Items.isEmpty()) {
                return RecordCommonUtils.toCircleImageViewInfo(type5Items.get(position));
            }
        } else if (contentType == 6) {
            if (!type6Items.isEmpty()) {
                return RecordCommonUtils.buildRecommendPoster(contentType, type6Items.get(position), 9);
            }
        } else if (contentType == 7) {
            if (!type7Items.isEmpty()) {
                return RecordCommonUtils.buildRecommendPoster(contentType, type7Items.get(position), 9);
            }
        } else if (contentType == 8) {
            if (!type8Items.isEmpty()) {
                return RecordCommonUtils.buildRecommendPoster(contentType, type8Items.get(position), 9);
            }
        }
        return null;
    }

    /**
     * Returns the stored list for the given type, not the active one, or null outside 1 to 8. The
     * object returned is the field itself, so changes to it affect later bindings.
     */
    public List<RecommendInfo> getItemList(int contentType) {
        if (contentType == 1) {
            return type1Items;
        } else if (contentType == 2) {
            return type2Items;
        } else if (contentType == 3) {
            return type3Items;
        } else if (contentType == 4) {
            return type4Items;
        } else if (contentType == 5) {
            return type5Items;
        } else if (contentType == 6) {
            return type6Items;
        } else if (contentType == 7) {
            return type7Items;
        } else if (contentType == 8) {
            return type8Items;
        }
        return null;
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the value encoded by getItemViewType, so the factory gets the encoding that
        // separates poster rows from circle-image rows.
        TvViewModel viewModel = TVViewModelFactory.createViewModel(parent, viewType);
        return new ComponentViewHolder(viewModel);
    }

    @Override
    public void onBindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // A new ItemInfo for each bind, so rows never share action or report info.
        ItemInfo dbData = new ItemInfo();
        dbData.action = getItemAction(position);
        RecommendInfo recommendInfo = getItem(position);
        if (recommendInfo != null) {
            // The reference is copied, so the puts below write into the item's own report map, and
            // the entries stay there after binding.
            dbData.dtReportInfo = recommendInfo.dtReportInfo;
        }
        Action action = dbData.action;
        if (action != null && action.actionArgs != null) {
            // Each string-typed argument is copied into the report map under its own key. Nothing
            // is added when the action has no such arguments or the item has no report map.
            for (String s : action.actionArgs.keySet()) {
                Value value = action.actionArgs.get(s);
                // only string-typed arguments are reported
                if (value != null && value.valueType == 3) {
                    if (dbData.dtReportInfo != null && dbData.dtReportInfo.reportData != null) {
                        dbData.dtReportInfo.reportData.put(s, value.strVal);
                        // starname is stored a second time under star_name, so the value sits
                        // under both keys.
                        if (TextUtils.equals(s, "starname")) {
                            dbData.dtReportInfo.reportData.put("star_name", value.strVal);
                        }
                        // The four tab entries are put again for every string-typed argument. The
                        // indices become text by concatenation, e.g. tab 2 gives tab_idx "2".
                        int tabid = activityRef.get().getMainMenuTab();
                        int subtabid = activityRef.get().getSecondaryMenuTab();
                        dbData.dtReportInfo.reportData.put("sub_tab_idx", "" + activityRef.get().getSubTabIdxInTab(tabid, subtabid));
                        dbData.dtReportInfo.reportData.put("sub_tab_name", activityRef.get().getSubTabName(subtabid));
                        dbData.dtReportInfo.reportData.put("tab_idx", "" + tabid);
                        dbData.dtReportInfo.reportData.put("tab_name", activityRef.get().getTabName(tabid));

                    }
                }
            }
        }

        // The view model gets the item info first, then the display struct that getItemData builds
        // for the same position.
        holder.getViewModel().setItemInfo(dbData);
        holder.getViewModel().updateViewData(getItemData(position));
    }

    @Override
    public int getItemCount() {
        // Counts the list from the latest setItems call, whichever type it was.
        return ALLItems.size();
    }

    /**
     * Keeps dataList by reference in the slot for contentType, makes that type active and hands
     * the same list to the base adapter. For a type outside 1 to 8 no slot changes, but
     * contentType and ALLItems still do, so bindings then get null data.
     */
    public void setItems(ArrayList<RecommendInfo> dataList, int contentType) {
        if (contentType == 1) {
            type1Items = dataList;
        } else if (contentType == 2) {
            type2Items = dataList;
        } else if (contentType == 3) {
            type3Items = dataList;
        } else if (contentType == 4) {
            type4Items = dataList;
        } else if (contentType == 5) {
            type5Items = dataList;
        } else if (contentType == 6) {
            type6Items = dataList;
        } else if (contentType == 7) {
            type7Items = dataList;
        } else if (contentType == 8) {
            type8Items = dataList;
        }
        this.contentType = contentType;
        ALLItems = dataList;
        // Calls the inherited one-argument setItems, not this overload.
        setItems(ALLItems);
    }

    @Override
    public int getItemViewType(int position) {
        if (contentType == 1) {
            return ViewTypeCodec.encodeWithParams(0, 1, 9);
        } else if (contentType == 2) {
            return ViewTypeCodec.encodeWithParams(0, 1, 23);
        } else if (contentType == 3) {
            return ViewTypeCodec.encodeWithParams(0, 8, 0);
        } else if (contentType == 4) {
            return ViewTypeCodec.encodeWithParams(0, 8, 0);
        } else if (contentType == 5) {
            return ViewTypeCodec.encodeWithParams(0, 8, 0);
        } else if (contentType == 6) {
            return ViewTypeCodec.encodeWithParams(0, 1, 9);
        } else {
            return ViewTypeCodec.encodeWithParams(0, 1, 9);
        }
    }
}
