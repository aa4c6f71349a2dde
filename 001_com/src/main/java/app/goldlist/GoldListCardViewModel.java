/*
 * Shows a ranking card with a title and background, a header row, up to five ranked rows and an
 * optional pinned fixRecord row, and keeps it current by polling. onUpdateUI binds the first
 * MedalRankListViewInfo and stores its update URL and args. scheduleRefresh then posts
 * refreshRunnable on the root view, which sends a GoldListRequest; ResponseCallback rebinds the
 * rows through applyResponse and posts the next poll. The detached flag, set by the lifecycle
 * callbacks, stops rescheduling while detached. createView must run before any bind, because rows
 * are looked up by index 0 to 6.
 */
package app.goldlist;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.gold_list.MedalRankListColumnInfo;
import com.lanvenex.video.data.jce.gold_list.MedalRankListViewInfo;
import com.lanvenex.video.data.jce.gold_list.MedalRankListViewItem;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.component.GoldListCardComponent;
import com.tencent.qqlivetv.arch.component.GoldListCardItemComponent;
import com.tencent.qqlivetv.arch.viewmodels.InfoBindViewModel;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.modules.ottglideservice.ViewCallback;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.databinding.IconGridBinding;

import java.util.ArrayList;
import java.util.Map;

import app.ui.text.ImageComponent;

public class GoldListCardViewModel extends InfoBindViewModel<MedalRankListViewInfo> {

    /**
     * Index 0 is the header, 1 to 5 are ranked rows and 6 is the fixRecord row; the list stays
     * empty until createView fills it.
     */
    protected final ArrayList<GoldListCardItemComponent> itemComponents = new ArrayList<GoldListCardItemComponent>();
    protected HiveView hiveView;
    protected GoldListCardComponent mainComponent = new GoldListCardComponent();

    /**
     * Replaced by the response's refreshInterval in seconds when it is positive, e.g. 5 becomes
     * 5000 ms.
     */
    public long refreshIntervalMs = 60 * 1000;
    private ResponseCallback responseCallback;
    private GoldListRequest request;
    private ArrayList<MedalRankListColumnInfo> columnInfos;
    private String updateUrl;
    private Map<String, String> updateUrlArgs;
    /**
     * True from onDetachLifecycle until the next onAttachLifecycle; both callback paths check it,
     * so a late response does not restart polling.
     */
    private boolean detached;


    private void bindContent(MedalRankListViewInfo info) {
        TVCommonLog.i("GoldListCardViewModel", "initContent ");
        bindMainInfo(info);
        bindColumnInfo(info);
        bindRecords(info);
        updateUrl = info.updateURL;
        updateUrlArgs = info.updateURLArgs;
        // Dropping the cached request makes the next poll build a new one from this bind's URL and
        // args.
        request = null;
        TVCommonLog.i("GoldListCardViewModel", "updateUrl: " + updateUrl + " updateUrlArgs: " + updateUrlArgs);
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        // Removing first keeps at most one refresh pending, so repeated binds or responses restart
        // the timer instead of stacking polls.
        getRootView().removeCallbacks(refreshRunnable);
        getRootView().postDelayed(refreshRunnable, refreshIntervalMs);
    }

    private void prepareFixRecordItem(GoldListCardItemComponent component) {
        if (component == null) {
            return;
        }
        setContentVisible(true);
        component.setCardBackgroundColor(DrawableGetter.getColor(ResourceIds.fix_record_background));
        component.applyRoundedBottomCorners();
        component.setBottomBarColor(DrawableGetter.getColor(ResourceIds.fix_record_bottom_bar));
        component.setCoverDrawable(DrawableGetter.getDrawable(R.drawable.fix_record_cover));
    }

    /**
     * Rows past records.size() keep whatever they showed before. The fixRecord row needs at least
     * two column values: one value hides it, two show it.
     */
    private void bindRecords(MedalRankListViewInfo info) {
        records = info.records;

        // The i+1 offset skips the header at index 0, and the cap of 5 matches rows 1 to 5.
        for (int i=0;records != null && i < records.size() && i < 5 ;i++) {
            bindRecordItem(itemComponents.get(i+1), records.get(i));
        }


        if (null == info.fixRecord || info.fixRecord.columnValue == null || info.fixRecord.columnValue.size() <= 1) {
            setContentVisible(false);
        } else {//fixRecord字段出现并且有效内容
            TVCommonLog.i("GoldListCardViewModel", "initItem: fixRecord" + info.fixRecord);
            GoldListCardItemComponent fixRecordComponent = itemComponents.get(6);
            prepareFixRecordItem(fixRecordComponent);
            bindRecordItem(fixRecordComponent, info.fixRecord);
        }

    }


    private ArrayList<MedalRankListViewItem> records;
    /**
     * With fewer than two columns the header is left untouched; otherwise the first name goes to
     * the rank slot, the second to the tag slot, and the cover is cleared.
     */
    private void bindColumnInfo(MedalRankListViewInfo info) {
        if (info.columnInfo == null || info.columnInfo.size() <= 1) {
            return;
        }
        columnInfos = info.columnInfo;
        itemComponents.get(0).setRankText(columnInfos.get(0).columnName);
        itemComponents.get(0).setRankColor(DrawableGetter.getColor(ResourceIds.column_header_text));
        itemComponents.get(0).setTagText(columnInfos.get(1).columnName);
        itemComponents.get(0).setTagColor(DrawableGetter.getColor(ResourceIds.column_header_text));
        itemComponents.get(0).setCoverDrawable(null);
    }

    private void bindMainInfo(MedalRankListViewInfo info) {
        mainComponent.setTitle(info.mainText);
        mainComponent.setSubtitle(info.secondaryText);
        loadLogo(info.backgroundPic, mainComponent.getBackgroundView());
    }


        /**
         * Posted with View.postDelayed, so each poll starts on the UI thread.
         */
        public final Runnable refreshRunnable = () -> requestData();

        private void requestData() {
        // The request is built from the URL and args of the latest bind and reused until the
        // next bind.
        if (request == null) {
            request = new GoldListRequest(updateUrl, updateUrlArgs);
        }
        // One callback instance is created and reused for every poll.
        if (responseCallback == null) {
            responseCallback = new ResponseCallback();
        }
        InterfaceTools.netWorkService().get(request, responseCallback);
    }

    /**
     * onSuccess rebinds, and applyResponse posts the next poll; onFailure retries after the
     * current interval. fromCache is not used.
     */
    public class ResponseCallback extends ITVResponse<GoldListResponse> {
        @Override
        public void onSuccess(GoldListResponse response, boolean fromCache) {
            TVCommonLog.i("GoldListCardViewModel", "GoldListResponse success");

            applyResponse(response);
        }

        @Override
        public void onFailure(TVRespErrorData errorData) {
            if (errorData != null) {
                TVCommonLog.i("GoldListCardViewModel", "GoldListResponse failure code: " + errorData.errCode + " errMsg: " + errorData.errMsg);
            }
            if (!detached) {
                scheduleRefresh();
            }
        }
    }


    private void bindRecordItem(GoldListCardItemComponent component, MedalRankListViewItem item) {
        // Each column slot is set on its own, so a single value sets only the rank text and leaves
        // the old tag text.
        component.setLeftTitle(item.rank);
        component.setSecondaryText(item.name);
        if (item.columnValue != null && item.columnValue.size() > 0) {
            component.setRankText(item.columnValue.get(0));
        }
        if (item.columnValue != null && item.columnValue.size() > 1) {
            component.setTagText(item.columnValue.get(1));
        }
        loadLogo(item.logo, component.getCoverIcon());
    }

    /**
     * Unlike bindRecordItem, both columns are set only when there are at least two values; a
     * record with one value leaves both texts unchanged.
     */
    private void bindGoldRecordItem(GoldListCardItemComponent component, GoldListRecord record) {
        component.setLeftTitle(record.rank);
        component.setSecondaryText(record.name);
        if (record.columnValues != null && record.columnValues.size() > 1) {
            component.setRankText(record.columnValues.get(0));
            component.setTagText(record.columnValues.get(1));
        }
        loadLogo(record.logo, component.getCoverIcon());
    }

    @Override
    protected Class<MedalRankListViewInfo> getDataClass() {
        return MedalRankListViewInfo.class;
    }

    @Override
    public void createView(ViewGroup parent) {
        TVCommonLog.i("GoldListCardViewModel", "initView");
        IconGridBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.icon_grid, parent, false);

        // Slots map as follows: iconEight is the main component, iconSeven the header, iconOne to
        // iconFive rows 1 to 5, and iconSix the fixRecord row.
        onViewCreated(binding.getRoot());
        mainComponent = new GoldListCardComponent();
        binding.iconEight.bind(mainComponent, null);

        // hiveView is the same view that holds index 6, so setContentVisible shows or hides only
        // the fixRecord row.
        hiveView = binding.iconSix;
        // 初始化子组件
        for (int i = 0; i < 7; i++) {
            itemComponents.add(new GoldListCardItemComponent());
        }
        binding.iconSeven.bind(itemComponents.get(0), null);
        binding.iconOne.bind(itemComponents.get(1), null);
        binding.iconTwo.bind(itemComponents.get(2), null);
        binding.iconThree.bind(itemComponents.get(3), null);
        binding.iconFour.bind(itemComponents.get(4), null);
        binding.iconFive.bind(itemComponents.get(5), null);

        binding.iconSix.bind(itemComponents.get(6), null);//fixRecord
    }

    public void loadLogo(String url, ImageComponent backgroundView) {
        ViewCallback<View> viewCallback;
        RequestBuilder<Drawable> builder;

        // The url is passed to load unchanged, and ViewCallback delivers the drawable into the
        // given ImageComponent.
        builder = GlideServiceHelper.getGlideService().with(getRootView()).asDrawable().load(url);
        viewCallback = new ViewCallback<>(getRootView(), backgroundView);
        GlideServiceHelper.getGlideService().into(this, builder, viewCallback);
    }

    @Override
    protected boolean onUpdateUI(MedalRankListViewInfo info) {
        TVCommonLog.i("GoldListCardViewModel", "onUpdateUI");
        super.onUpdateUI(info);
        // super runs first, then the card is bound, which also restarts the refresh timer.
        bindContent(info);

        return true; // 刷新了数据
    }


    protected void setContentVisible(boolean visible) {
     if (null != hiveView) {
         // GONE rather than INVISIBLE frees the row's space. Before createView, hiveView is null
         // and this does nothing.
         hiveView.setVisibility(visible ? View.VISIBLE : View.GONE);
     }
    }

    public void applyResponse(GoldListResponse response) {
        // Only the header text is updated here; header colors from the first bind are kept.
        if (response.columnInfo != null && response.columnInfo.size() > 1) {
            // 表头项
                itemComponents.get(0).setRankText(response.columnInfo.get(0).columnName);
                itemComponents.get(0).setTagText(response.columnInfo.get(1).columnName);
        }
        // 列表项
        if (response.records != null) {
            // Only the first five records are shown, in rows 1 to 5.
            for (int i=0;i < response.records.size() && i < 5;i++) {
                GoldListRecord item = response.records.get(i);
                // index 从 1 开始，到5结束
                bindGoldRecordItem(itemComponents.get(i + 1), item);
            }
        }

        //fixRecord
        if (null != response.fixRecord) {
            // A fixRecord is shown whenever it is present, even with fewer than two column values,
            // which would hide it on the first bind.
            setContentVisible(true);
            GoldListCardItemComponent fixRecordComponent = itemComponents.get(6);
            prepareFixRecordItem(fixRecordComponent);
            bindGoldRecordItem(fixRecordComponent, response.fixRecord);
        } else {
            setContentVisible(false);
        }
        // A missing refresh_interval parses as 0, so the previous interval is kept.
        if (response.refreshInterval > 0) {
            // The long literal keeps large values from overflowing int; for example, 3,000,000 s
            // times 1000 exceeds the int range.
            refreshIntervalMs = response.refreshInterval * 1000L;  // 秒 -> 毫秒
        }
        if (!detached) {
            scheduleRefresh();
        }
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        // The main component's border follows focus on the card's root view.
        mainComponent.setFocusBorderVisible(hasFocus);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        // Polling resumes only after a real detach and once a bind has supplied a URL. detached
        // starts false, so the first attach posts nothing.
        if (detached && updateUrl != null) {
            scheduleRefresh();
        }
        detached = false;

    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        detached = true;
        // Cancels the pending poll. A request already in flight still calls back, but its callback
        // sees detached and does not reschedule.
        getRootView().removeCallbacks(refreshRunnable);
    }

}
