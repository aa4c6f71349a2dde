/*
 * Non-focusable row in a match score list. It decodes its data from serialized view bytes and
 * shows it through a component binder plus a team logo image. parseData turns the incoming wrapper
 * into row info, onUpdateUI passes that info to the binder, bindData starts the logo load, and
 * onBindData hands the same info to the component.
 */
package app.feeds;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.CPMatchScoreListRowComponent;
import com.tencent.qqlivetv.arch.viewmodels.sportmatch.score.MatchScoreRowItemInfo;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.glide.GlideUtils;
import app.ui.holder.BaseComponentBinder;
import app.viewmodel2.BaseComponentViewModel;
import db.convertor.SafeJceCommonConvertor;

public class MatchScoreRowViewModel extends BaseComponentViewModel<MatchScoreRowItemInfo,CPMatchScoreListRowComponent> {
    /**
     * Binder that shares this view model's component; it is attached in initView, so it has no
     * component until the view is set up.
     */
    private BaseComponentBinder<CPMatchScoreListRowComponent, MatchScoreRowItemInfo> rowBinder;

    public MatchScoreRowViewModel() {
        rowBinder = new BaseComponentBinder<>();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        // Has to run after super.initView, which creates the component that the binder attaches
        // to.
        rowBinder.attachComponent(getComponent());
        // Fixed row size of 1548 by 72.
        this.setViewSize(1548,72);
    }

    @Override
    protected Class<MatchScoreRowItemInfo> getDataClass() {
        return MatchScoreRowItemInfo.class;
    }

    @Override
    public CPMatchScoreListRowComponent createComponent() {
        CPMatchScoreListRowComponent component = new CPMatchScoreListRowComponent();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected boolean bindData(MatchScoreRowItemInfo itemData) {
        // A logo is requested only when the URL is non-empty; with an empty URL the logo image is
        // left unchanged.
        if (!TextUtils.isEmpty(itemData.mTeamLogo)){
            RequestBuilder drawableBuilder = GlideServiceHelper.getGlideService().with(getItemView())
                    .asDrawable().load(itemData.mTeamLogo);
            GlideUtils.loadPicture(this,drawableBuilder,rowBinder.getComponent().getLogoImage());
        }
        return true;
    }

    @Override
    protected boolean onUpdateUI(MatchScoreRowItemInfo itemInfo) {
        super.onUpdateUI(itemInfo);
        // This null check runs after super.onUpdateUI has already received the item; a null item
        // returns false and skips the binder.
        if (itemInfo == null) {
            return false;
        }
        rowBinder.setData(itemInfo);
        return true;
    }

    @Override
    protected void onBindData(MatchScoreRowItemInfo itemData) {
        super.onBindData(itemData);
        if (getComponent() != null) {
            getComponent().setRowInfo(itemData);
        }
    }

    @Override
    public <Data> MatchScoreRowItemInfo parseData(Data data) {
        if (data instanceof OneRefreshViewInfo) {
            OneRefreshViewInfo oneRefreshViewInfo = (OneRefreshViewInfo) data;
            // Stores the wrapper on the view model before decoding, so it is kept even when the
            // decoding below returns null.
            setViewInfo(oneRefreshViewInfo);
            if (oneRefreshViewInfo.view != null) {
                if (oneRefreshViewInfo.view.viewData == null) {
                    TVCommonLog.e("MatchScoreRowViewModel", "viewData is null");
                    return null;
                }
                SafeJceCommonConvertor<MatchScoreRowItemInfo> jceConverter = new SafeJceCommonConvertor<>(MatchScoreRowItemInfo.class);
                return jceConverter.fromBytes(oneRefreshViewInfo.view.viewData);
            }
        } else if (data instanceof ItemInfo) {
            com.lanvenex.video.data.jce.tvVideoComm.ItemInfo itemInfo = (com.lanvenex.video.data.jce.tvVideoComm.ItemInfo) data;
            setItemInfo(itemInfo);
            if (itemInfo.view != null) {
                if (itemInfo.view.viewData == null) {
                    TVCommonLog.e("MatchScoreRowViewModel", "viewData is null");
                    return null;
                }
                SafeJceCommonConvertor<MatchScoreRowItemInfo> jceConverter = new SafeJceCommonConvertor<>(MatchScoreRowItemInfo.class);
                return jceConverter.fromBytes(itemInfo.view.viewData);
            }
        }
        return super.parseData(data);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
    }


    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
    }

    public boolean isAllowFocus() {
        return true;
    }
}
