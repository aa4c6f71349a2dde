/*
 * Shows the saved accounts from AccountDbHelper as a single-row horizontal grid in a dialog and
 * lets the user pick one to delete. onCreate reads the vuserid to focus and the expired flag from
 * the arguments and registers for events. onViewCreated then finds the grid and calls setupGrid,
 * which builds one item per account and focuses the one whose vuserid matches. Clicking an account
 * item starts AccountOperateActivity in delete mode. Each AccountDeleteEvent rebuilds the list
 * through refreshAccounts, which closes the dialog once no accounts remain. Side padding shrinks
 * as the account count grows.
 */
package app.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;

import account.db.AccountDbHelper;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.login.AccountOperateActivity;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

import app.adapter.RecyclerItemEventListener;
import app.dialog3.BaseDialogFragment;
import app.follow.event.AccountDeleteEvent;
import app.ui.LegacyItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountListFragment extends BaseDialogFragment {

    /**
     * Created lazily by setupGrid or refreshAccounts and reused from then on, so the click
     * listener that setupGrid adds once stays attached after a refresh.
     */
    private LegacyItemAdapter adapter;
    private ClickListener clickListener = new ClickListener();

    /**
     * Handles clicks on grid items. Only an item whose view data is an AccountInfo triggers
     * deleteAccount; any other click is only logged.
     */
    public final class ClickListener extends RecyclerItemEventListener {

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);

            if (holder != null) {
                TVCommonLog.i("DeleteAccountFragment", "onClick position=" + holder.getAdapterPosition());
                // Assumes every holder the adapter produces is a ComponentViewHolder; any other
                // holder type throws ClassCastException here.
                ComponentViewHolder cvh = (ComponentViewHolder) holder;
                ItemInfo modelItemInfo = cvh.getViewModel().getItemInfo();
                // Items from buildAccountItems always have a view holding AccountInfo data, and
                // these checks skip anything else.
                if (modelItemInfo != null && modelItemInfo.view != null) {
                    JceStruct data = modelItemInfo.view.mData;
                    if (data != null && data instanceof AccountInfo) {
                        deleteAccount(modelItemInfo);
                    }
                }
            }
        }

        @Override
        public boolean onItemHover(RecyclerView.ViewHolder holder, MotionEvent event) {
            return super.onItemHover(holder, event);
        }

    }

    /**
     * Rebuilds the items from the database after a deletion. An empty result dismisses the dialog
     * before the grid is touched, so this path never calls updatePadding with zero.
     */
    private void refreshAccounts() {
        ArrayList<ItemInfo> infoList = buildAccountItems();
        if (infoList.isEmpty()) {
            dismiss();
            return;
        }
        if (adapter == null) {
            adapter = new LegacyItemAdapter();
        }
        adapter.setItems(infoList);
        gridView.setAdapter(adapter);
        selectAccount(vuserid, infoList);
        updatePadding(infoList.size());
    }

    /**
     * Focuses the first item whose AccountInfo.vuserid equals selectedVuserId; TextUtils.equals
     * also treats two nulls as a match. With no match, focus stays on index 0. For example,
     * vuserids [a, b, c] with selection c give position 2.
     */
    private void selectAccount(String selectedVuserId, ArrayList<ItemInfo> infoList) {
        if (infoList.isEmpty()) {
            return;
        }
        int focusPos = 0;
        for (int i = 0; i < infoList.size(); ++i) {
            // This cast holds because buildAccountItems puts an AccountInfo into every item's
            // view.
            AccountInfo item = (AccountInfo) infoList.get(i).view.mData;
            if (TextUtils.equals(selectedVuserId, item.vuserid)) {
                focusPos = i;
                break;
            }
        }
        gridView.setSelectedPosition(focusPos);
    }

    /**
     * Wraps each stored account in an ItemInfo with fixed view type and subtype values, using the
     * account as the view data. Every item carries the same local_login_expired flag from the
     * arguments, not a per-account value. Returns an empty list when the database has no accounts.
     */
    private ArrayList<ItemInfo> buildAccountItems() {
        ArrayList<ItemInfo> itemInfos = new ArrayList<>();
        ArrayList<AccountInfo> accountInfos = AccountDbHelper.getAccounts();
        if (!accountInfos.isEmpty()) {
            for (AccountInfo accountInfo : accountInfos) {
                ItemInfo info = new ItemInfo();
                info.view = new View();
                info.view.viewType = 27;
                info.view.subViewType = 3;
                info.view.mData = accountInfo;
                info.extraData = new HashMap<>();
                info.extraData.put("local_login_expired", createExpiredValue(localLoginExpired));
                itemInfos.add(info);
            }
        }
        return itemInfos;
    }

    /**
     * Configures the grid once per view: one row, design-pixel spacing and extra layout space, no
     * item animator, and children not clipped. It must run after onViewCreated has assigned
     * gridView.
     */
    private void setupGrid() {
        if (adapter == null) {
            adapter = new LegacyItemAdapter();
        }
        // Recycles views through a pool obtained for this fragment's lifecycle owner.
        gridView.setRecycledViewPool(ModelRecycleUtils.getPool(getTVLifecycleOwnerRef().get()));
        gridView.setAdapter(adapter);
        gridView.setNumRows(1);
        gridView.setItemAnimator(null);
        gridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(60));
        gridView.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90));
        gridView.setClipToPadding(false);
        gridView.setClipChildren(false);
        ((GridLayoutManager) gridView.getLayoutManager()).setFocusOutAllowed(true, true);
        ((GridLayoutManager) gridView.getLayoutManager()).setFocusOutSideAllowed(true, true);
        gridView.setDescendantFocusability(HorizontalGridView.FOCUS_AFTER_DESCENDANTS);
        ArrayList<ItemInfo> infoList = buildAccountItems();
        updatePadding(infoList.size());
        // The selection is computed from the same list that is then handed to the adapter.
        selectAccount(vuserid, infoList);
        ((GridLayoutManager) gridView.getLayoutManager()).setFocusSearchDisabled(false);
        adapter.setItems(infoList);
        // This is the only place the click listener is added, so clicks on items lead to
        // deleteAccount only after setupGrid has run.
        adapter.addListener(clickListener);

    }

    /**
     * Sets equal left and right padding by item count: 1 gives 760, 2 gives 530 and 3 gives 300
     * design pixels, each step 230 less. A count of 0, or of 4 and above, falls to 90. Does
     * nothing before gridView is found.
     */
    protected void updatePadding(int count) {
        if (gridView == null) {
            return;
        }
        if (count == 1) {
            gridView.setPadding(AutoDesignUtils.designpx2px(760), 0, AutoDesignUtils.designpx2px(760), 0);
        } else if (count == 2) {
            gridView.setPadding(AutoDesignUtils.designpx2px(530), 0, AutoDesignUtils.designpx2px(530), 0);
        } else if (count == 3) {
            gridView.setPadding(AutoDesignUtils.designpx2px(300), 0, AutoDesignUtils.designpx2px(300), 0);
        } else {
            gridView.setPadding(AutoDesignUtils.designpx2px(90), 0, AutoDesignUtils.designpx2px(90), 0);
        }
    }

    /**
     * Delivered on the main thread, so refreshAccounts can update the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountDelete(AccountDeleteEvent event) {
        TVCommonLog.i("DeleteAccountFragment", "onAccountDelete " + event);
        refreshAccounts();
    }


    /**
     * The account to focus first, read from the arguments in onCreate.
     */
    private String vuserid;
    private HorizontalGridView gridView;
    private ViewGroup rootView;
    /**
     * Copied into each item's extra data by buildAccountItems.
     */
    private boolean localLoginExpired;

    /**
     * Stores the values under the keys vuserid and local_login_expired, which onCreate reads back.
     */
    public static AccountListFragment newInstance(String vuserid, boolean localLoginExpired) {
        AccountListFragment fragment = new AccountListFragment();
        Bundle args = new Bundle();
        args.putString("vuserid", vuserid);
        args.putBoolean("local_login_expired", localLoginExpired);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered guards keep this instance from registering twice; onDestroy undoes the
        // registration.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        // Expects arguments set by newInstance; without them getArguments() returns null and the
        // next line throws.
        Bundle args = this.getArguments();
        vuserid = args.getString("vuserid");
        localLoginExpired = args.getBoolean("local_login_expired");
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // rootView must be set here because onViewCreated looks up the grid through it.
        rootView = (ViewGroup) inflater.inflate(ResourceIds2.accountListLayout, container, false);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startBlur();
        DatongReportHelper.setElementId(rootView, "Login");
        gridView = rootView.findViewById(R.id.accountGridView);
        // gridView must be assigned before setupGrid, which uses it throughout.
        setupGrid();
    }

    /**
     * Starts AccountOperateActivity with is_delete set to true and the account's vuserid.
     * is_delete_login is true only when a user is logged in, a current AccountInfo exists and its
     * vuserid equals the clicked one. For example, logged in as a, clicking a gives true and
     * clicking b gives false.
     */
    public void deleteAccount(ItemInfo itemInfo) {
        AccountInfo accountInfo = (AccountInfo) itemInfo.view.mData;
        AccountInfo currentAccountInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
        boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin();

        boolean isDeleteLogin = currentAccountInfo != null && isLogin &&
                TextUtils.equals(currentAccountInfo.vuserid, accountInfo.vuserid);
        Intent intent = new Intent(getActivity(), AccountOperateActivity.class);
        intent.putExtra("is_delete", true);
        intent.putExtra("is_delete_login", isDeleteLogin);
        intent.putExtra("account_vuserid", accountInfo.vuserid);
        FrameManager.getInstance().startActivity(getActivity(), intent);
    }

    /**
     * Wraps the flag in a Value with a fixed type code and the boolean in boolVal;
     * buildAccountItems stores it under the local_login_expired key.
     */
    protected Value createExpiredValue(boolean expired) {
        Value expiredValue = new Value();
        expiredValue.valueType = 4;
        expiredValue.boolVal = expired;
        return expiredValue;
    }

}
