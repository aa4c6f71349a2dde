/*
 * A player module that feeds a row of function buttons from menu data into FunctionListVM and
 * turns button clicks into page actions. On attach it installs the click callback on the VM's
 * button list node. updateMenuItemInfo takes the first line of a menu item's section, records a
 * func type for the current cover id, and hands the buttons and default focus index to that node.
 * Clicks go through handleFunctionClick, which tries a dialog, then a buy flow, then the plain
 * action. FunctionListReceiver drives showMenu and hideMenu.
 */
package app.functionlist;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import app.batch.LineUtils;
import app.detail2.DetailPageUtils;
import app.home.JceDeepCopy;
import app.session.PlayerEventManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.util.CollectionUtils;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.vmtx.functionlist.FunctionListVM;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.IVMTXDataSource;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.ModuleInfo;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXModuleReuseLevel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXViewClassResolver;
import com.tencent.qqlivetv.windowplayer.module.vmtx.utils.VMTXPlayerCompatHelper;

import java.util.List;

import kotlin.Unit;

import menu.data.MenuItemInfo;

public class FunctionListModule extends VMTXBaseModule<IVMTXDataSource, ModuleInfo, VMTXViewClassResolver> {

    /**
     * compatHelper supplies the cover id used for description buttons, action dialogs and func
     * types.
     */
    private final FunctionListVM functionListVM = new FunctionListVM(this);
    private final VMTXPlayerCompatHelper compatHelper = VMTXPlayerCompatHelper.forModule(this);
    private MenuItemInfo menuItem;

    /**
     * Adapts handleFunctionClick to the Unit-returning callback shape that setButtonClickCallback
     * takes.
     */
    private Unit onFunctionButtonClicked(ItemInfo itemInfo) {
        handleFunctionClick(itemInfo);
        return null;
    }

    /**
     * The first match wins: a shown action dialog ends handling, a buy button goes to
     * openVipAction, and only otherwise is the item's own action started. Both null checks log the
     * problem and drop the click.
     */
    private void handleFunctionClick(ItemInfo itemInfo) {
        if (itemInfo == null) {
            TVCommonLog.e("FunctionListModule", "onFunctionButtonClicked: itemInfo is null");
            return;
        }

        Activity topActivity = MediaPlayerLifecycleManager.getInstance().getTopPlayerActivity();
        if (topActivity == null) {
            TVCommonLog.e("FunctionListModule", "onFunctionButtonClicked: topActivity is null");
            return;
        }

        if (DetailPageUtils.isDescriptionButton(itemInfo)) {
            // Writes the cover id into the item's own action before the dialog check, so a dialog
            // or action started below sees it.
            TvVideoUtils.setStringArg(itemInfo.action, "cid", compatHelper.getCoverId());
        }

        if (DetailPageUtils.showActionDialog(topActivity, itemInfo.action, itemInfo.extraData, compatHelper.getCoverId())) {
            return;
        }

        if (DetailPageUtils.isBuyButton(itemInfo)) {
            openVipAction(topActivity, itemInfo);
            return;
        }

        if (itemInfo.action != null) {
            TvVideoUtils.startAction2(topActivity, itemInfo.action);
        }
    }

    /**
     * btn_type "act" sets first source 716 and "buy" sets 710; any other or missing value leaves
     * the source as it is. The action is deep-copied before the player vid is appended, keeping
     * that change off the item's stored action.
     */
    private void openVipAction(Activity topActivity, ItemInfo itemInfo) {
        if (itemInfo.action == null) {
            return;
        }

        if (itemInfo.reportInfo != null && itemInfo.reportInfo.reportData != null) {
            String btnType = itemInfo.reportInfo.reportData.get("btn_type");
            if (TextUtils.equals(btnType, "act")) {
                VipSourceManager.getInstance().setFirstSource(716);
            } else if (TextUtils.equals(btnType, "buy")) {
                VipSourceManager.getInstance().setFirstSource(710);
            }
        }

        Action action = JceDeepCopy.copyAction(itemInfo.action);
        TvVideoUtils.appendParamToAction(action, false, "vid", PlayerEventManager.getInstance().getDispatcher().getPlayerVid());

        TvVideoUtils.startAction2(topActivity, action);
    }

    /**
     * Ranks the buttons: any add-chase button gives func type 2, otherwise any appointment button
     * gives 3, otherwise 1. An empty cover id records nothing.
     */
    private void updateCidFuncType(List<ItemInfo> buttons) {
        String cid = compatHelper.getCoverId();
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        if (ItemInfoFinder.findFirstWithExtra(buttons) != null) {
            DetailInfoManager.getInstance().setCidFuncType(cid, 2);
            return;
        }

        if (ItemInfoFinder.findFirstWithOtherExtra(buttons) != null) {
            DetailInfoManager.getInstance().setCidFuncType(cid, 3);
            return;
        }

        DetailInfoManager.getInstance().setCidFuncType(cid, 1);
    }

    @Override
    protected void onDidAttachToPlayer() {
        super.onDidAttachToPlayer();
        functionListVM.getButtonListNode().setButtonClickCallback(this::onFunctionButtonClicked);
    }

    @Override
    protected VMTXModuleReuseLevel getReuseLevel() {
        return VMTXModuleReuseLevel.MIDDLE;
    }

    @Override
    public ModuleInfo getInfo() {
        return null;
    }

    /**
     * visibility is a View constant such as View.VISIBLE or View.GONE, passed straight to the VM.
     */
    void showMenu(int visibility) {
        TVCommonLog.i("FunctionListModule", "showMenu: visible=" + visibility);
        functionListVM.updateVisibility(visibility);
    }

    void hideMenu() {
        functionListVM.updateVisibility(View.GONE);
        functionListVM.detach();
    }

    /**
     * Skips an item equal to the last one. menuItem is stored before the section check, so an
     * equal item with no section is not retried. itemInfo must be non-null because its sectionInfo
     * is read. With no first line the focus index falls back to 0, and the button list is passed
     * to updateButtons even when empty.
     */
    public void updateMenuItemInfo(MenuItemInfo itemInfo) {
        if (this.menuItem != null && this.menuItem.equals(itemInfo)) {
            return;
        }
        this.menuItem = itemInfo;

        SectionInfo originData = itemInfo.sectionInfo;
        if (originData == null) {
            TVCommonLog.e("FunctionListModule", "updateMenuItemInfo: itemInfo.originData is null");
            return;
        }

        LineInfo line = LineUtils.getFirstLine(originData);
        int defaultFocusPosition = line == null ? 0 : line.defaultFocusIdx;

        List<ItemInfo> buttons = CollectionUtils.toNotNull(LineUtils.getFirstItems(line));
        if (!buttons.isEmpty()) {
            updateCidFuncType(buttons);
        }
        TVCommonLog.i("FunctionListModule", "updateMenuItemInfo: buttons.empty=" + buttons.isEmpty() + ", defaultFocusPosition=" + defaultFocusPosition);
        functionListVM.getButtonListNode().updateButtons(buttons, defaultFocusPosition);
    }

}
