/*
 * Shows the account manager page as a single horizontal row. The QR login entry comes first, then
 * the current user's account if it is not stored locally, then every stored account. initViews
 * binds the views, and initDatas builds the items, configures the grid and ends loading. reLoad
 * rebuilds the items and resets the adapter without re-adding the listener or changing the
 * selection. Each account item carries report info and the local login expired flag.
 */
package com.lanvenex.video.activity.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.midelia.ui.BoundAnimHorizontalGridView;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;

import account.db.AccountDbHelper;
import app.login.LoginReportUtils;
import app.ui.LegacyItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountManagerActivity extends BaseLoginActivity {

    @Override
    public int getLayoutId() {
        return ResourceIds2.accountManagerLayout;
    }

    @Override
    protected void addBackground() {
        super.addBackground();
    }

    @Override
    public void initViews() {
        titleView = (AppCompatTextView) getView(R.id.title);
        gridView = (BoundAnimHorizontalGridView) getView(R.id.accountGrid);
        hiveView = (HiveView) getView(R.id.hiveView);
        subtitleView = (AppCompatTextView) getView(R.id.subtitle);
        loadingView = (TVLoadingView) getView(R.id.loading);
    }

    @Override
    public void initDatas() {
        loadBackground();
        final ArrayList<ItemInfo> infos = buildAccountItems();
        if (presenter == null) {
            presenter = new LegacyItemAdapter();
        }
        presenter.setItems(infos);
        presenter.addListener(itemListener);
        gridView.setBoundaryEnabled(true, true, true, false);
        gridView.setRecycledViewPool(ModelRecycleUtils.getPool(getTVLifecycleOwnerRef().get()));
        gridView.setAdapter(presenter);
        gridView.setNumRows(1);
        gridView.setItemAnimator(null);
        // Spacing and extra layout space are given in design pixels and converted for the screen.
        // Children are not clipped, so they may draw outside the grid's bounds.
        gridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(60));
        gridView.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90));
        gridView.setClipToPadding(false);
        gridView.setClipChildren(false);
        ((GridLayoutManager) gridView.getLayoutManager()).setFocusOutAllowed(true, true);
        ((GridLayoutManager) gridView.getLayoutManager()).setFocusOutSideAllowed(true, true);
        // The grid itself takes focus only when none of its items takes it.
        gridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        setPaddingByMode(infos.size());
        // Position 0 is always the QR item, so whenever at least one account exists, the first
        // account is selected.
        if (infos.size() > 1) {
            gridView.setSelectedPosition(1);
        }

        hideLoading();
        onPageLoadFinished();
    }

    /**
     * Used only for the current user when that account is not stored. Its report position is fixed
     * at 1, which matches its place right after the QR item.
     */
    private ItemInfo createAccountItem(AccountInfo account) {
        ItemInfo info = new ItemInfo();

        View view = new View();
        view.viewType = 27;
        view.subViewType = 2;
        view.mData = account;
        info.view = view;
        info.dtReportInfo = LoginReportUtils.buildLoginReport(1, true, false);
        info.extraData = new HashMap<>();
        info.extraData.put("local_login_expired", getItemValue(localLoginExpired));

        return info;
    }

    /**
     * Indices count from 1 after the QR item. With the current user unstored and two stored
     * accounts A and B, the list is [QR, current(1), A(2), B(3)]; if the current user is stored,
     * it is [QR, A(1), B(2)].
     */
    private ArrayList<ItemInfo> buildAccountItems() {
        ArrayList<ItemInfo> dataList = new ArrayList<ItemInfo>();
        dataList.add(getQrItemInfo());

        int index = 0;
        AccountInfo checkUser = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
        if (!AccountDbHelper.hasAccount(checkUser.vuserid)) {
            index++;
            dataList.add(createAccountItem(checkUser));
        }
        ArrayList<AccountInfo> accountInfoList = AccountDbHelper.getAccounts();
        if (!accountInfoList.isEmpty()) {
            for (AccountInfo info : accountInfoList) {
                index++;
                ItemInfo i = new ItemInfo();
                View v = new View();
                v.viewType = 27;
                v.subViewType = 2;
                v.mData = info;
                i.view = v;
                // The second flag is true for the stored account that matches the current,
                // unexpired login. The third is true here, but false for the unstored current
                // account built in createAccountItem.
                i.dtReportInfo = LoginReportUtils.buildLoginReport(index, isSameAccount(info,
                        UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo()), true);
                i.extraData = new HashMap<>();
                i.extraData.put("local_login_expired", getItemValue(localLoginExpired));
                dataList.add(i);
            }
        }

        return dataList;
    }

    /**
     * True only when tempAccount is non-null, not expired and has the same vuserid;
     * TextUtils.equals treats two null ids as equal. loginAccount must not be null.
     */
    protected boolean isSameAccount(AccountInfo loginAccount, AccountInfo tempAccount) {
        return tempAccount != null && !tempAccount.is_expired && TextUtils.equals(tempAccount.vuserid, loginAccount.vuserid);
    }

    @Override
    protected void reLoad() {
        final ArrayList<ItemInfo> infos = buildAccountItems();
        if (presenter == null) {
            presenter = new LegacyItemAdapter();
        }
        presenter.setItems(infos);
        gridView.setAdapter(presenter);
        setPaddingByMode(infos.size());
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(android.view.View.GONE);
    }


    @Override
    protected String getAuthSource() {
        return "2";
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected String getPathName() {
        return "AccountManager";
    }

    @Override
    public int getActionId() {
        return 234;
    }

    @Override
    public String getPageExtra() {
        return "Accountmanager";
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
