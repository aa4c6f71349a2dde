/*
 * Shows a status bar entrance with a background poster and a focused poster, and opens a page when
 * clicked. onUpdateUI stores the Item, merges its report info into this view model's ItemInfo and
 * loads both images; onClick sends a report and then either starts quick login or resolves an
 * Action from the stored item and starts it on the top activity.
 */
package app.viewmodel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.ui.detail.OneDetailCoverFullPageFragment;
import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.statusbar.data.Item;
import com.tencent.qqlivetv.statusbar.view.StatusBarW260H192EntranceComponent;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.detail2.DetailPageUtils;
import app.ui.holder.BaseComponentBinder;

/**
 * 点击跳转到指定页面的状态栏入口 ViewModel.
 */
public class StatusBarEntranceViewModel extends BaseLoginJumpFragment<StatusBarW260H192EntranceComponent, Item, BaseComponentBinder<StatusBarW260H192EntranceComponent, Item>> {

    /**
     * Last Item passed to onUpdateUI; jumpWithAction and reportItemInfo both read it, and both
     * return early while it is null.
     */
    private Item item;

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Focusable, focusable in touch mode and clickable, so the entrance can take focus and
        // clicks; wrap-content params replace any earlier layout params.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected BaseComponentBinder<StatusBarW260H192EntranceComponent, Item> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    protected void jumpWithAction() {
        Object topPage = FrameManager.getInstance().getTopPageGeneric();
        final Activity activity = FrameManager.getInstance().getTopActivity();
        if (topPage == null) {
            TVCommonLog.i(getLogTag(), "onClick: activity is null !! ");
            return;
        }

        if (item == null) {
            return;
        }
        // The rich-info action wins when isNonZeroAction accepts it; otherwise item.mAction is
        // tried. If neither qualifies, the click only logs.
        Action action = (item.mRichInfo != null ? item.mRichInfo.mAction : null);
        if (!DetailPageUtils.isNonZeroAction(action)) {
            action = item.mAction;
        }
        if (DetailPageUtils.isNonZeroAction(action)) {
            // On a detail cover page, of either the normal or the full-page kind, the action gets
            // a vid before it is started.
            if (topPage instanceof OneDetailCoverPageFragment || topPage instanceof OneDetailCoverFullPageFragment) {
                // 当前处于详情封面页时，向 action 补充 vid
                addVidToAction(action);
            }
            // The action id and a value map built from the action go to FrameManager together with
            // the top activity.
            FrameManager.getInstance().startAction(activity, action.actionId, TvVideoUtils.toActionValueMap(action));
        } else {
            TVCommonLog.i(getLogTag(), "onClick: failed to handle action!!");
        }
    }

    @Override
    protected String getLogTag() {
        return "StatusBarEntranceViewModel";
    }

    @Override
    public StatusBarW260H192EntranceComponent createComponent() {
        return new StatusBarW260H192EntranceComponent();
    }

    @Override
    protected boolean onUpdateUI(Item value) {
        super.onUpdateUI(value);
        item = value;
        // Without rich info the item is stored, but no report info is merged and no image is
        // loaded; true is still returned.
        if (item.mRichInfo == null) {
            return true;
        }

        reportItemInfo();

        final String bgUrl = value.mRichInfo.getPoster();
        // An empty focused poster falls back to the background poster, so the poster view always
        // gets a URL when the background does.
        final String focusedUrl = TextUtils.isEmpty(value.mRichInfo.getFocusedPoster()) ? bgUrl : value.mRichInfo.getFocusedPoster();

        StatusBarW260H192EntranceComponent component = getComponent();

        // Both loads use default_poster as placeholder and hand each drawable to the component
        // through a setter callback.
        loadDrawable(bgUrl, R.drawable.default_poster, component.getBackgroundView(), drawable -> component.setBackgroundImage(drawable));
        loadDrawable(focusedUrl, R.drawable.default_poster, component.getPosterView(), drawable -> component.setPosterDrawable(drawable));
        return true;
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        super.onClick(view);
        reportHomeAction(getDtReportInfo());
        // When quickLogin returns true the jump is skipped; the report above is sent either way.
        if (quickLogin()) {
            TVCommonLog.i(getLogTag(), "onClick: doing QuickLogin");
        } else {
            jumpWithAction();
        }
    }

    private void reportItemInfo() {
        if (item == null) {
            return;
        }
        ItemInfo info = getItemInfo();
        // Reuses the existing ItemInfo or starts a new one, merges the item's report info first
        // and the rich info's second, then stores the result.
        info = (info == null ? new ItemInfo() : info);// 在已有的item_info上叠加本项的上报信息
        DatongReportHelper.mergeReportInfo(item.mDTReportInfo, info, false,true);
        DatongReportHelper.mergeReportInfo(item.mRichInfo.mDTReportInfo, info, false,true);

        setItemInfo(info);
    }
}
