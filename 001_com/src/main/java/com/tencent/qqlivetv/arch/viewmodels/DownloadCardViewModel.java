/*
 * Shows an app card built from a DownloadCardViewInfo. onUpdateUI fills a fresh
 * DownloadAppCardComponent with name, size and download count. It loads poster, icon and the first
 * OTT tag image through the Glide service, and builds a new horizontal button list when function
 * buttons are present. Button clicks reach DownloadItemClickListener, which passes actions with id
 * 92 to launchExternalApp. On each bind the adapter checks the package named in such an action and
 * relabels the button, also switching item and grid focusability. currentInfo keeps the last bound
 * data so launchExternalApp can read the app logo.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.ExternalAppLaunchActivity;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoSuper.DownloadCardViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.arch.component.DownloadAppCardComponent;
import com.tencent.qqlivetv.externalapk.DownloadApkService;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.PackageInstallUtils;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import androidx.databinding.DataBindingUtil;

import app.adapter.RecyclerItemEventListener;
import app.batch.BatchRequestCallback;
import app.databinding.ScrollOverlayBinding;
import com.tencent.qqlivetv.model.open.NativeActivityStackTools;
import app.ui.LegacyItemAdapter;
import app.viewmodel2.LogoTextCurveW260H72Model;

import java.util.ArrayList;
import java.util.List;

public class DownloadCardViewModel extends InfoBindViewModel<DownloadCardViewInfo> {

    private ScrollOverlayBinding binding;
    /**
     * Function buttons from the last bound info; when null, no button list is built on that
     * update.
     */
    private ArrayList<ItemInfo> buttons;
    private DownloadCardAdapter cardAdapter;

    /**
     * Last bound info; launchExternalApp reads appLogo from it, so onUpdateUI must have run before
     * any button click.
     */
    private DownloadCardViewInfo currentInfo;

    // 配置按钮adapter
    private void setupButtonList() {
        // Runs on every update that has buttons, so each such update installs a new adapter; the
        // 16 design-pixel spacing is converted to device pixels.
        binding.gridView.setGravity(Gravity.CENTER_VERTICAL);
        binding.gridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(16f));
        // Uses the shared pool from ModelRecycleUtils instead of a pool owned by this grid.
        binding.gridView.setRecycledViewPool(ModelRecycleUtils.getPool());
        binding.gridView.setAdapter(createButtonAdapter());
    }

    private LegacyItemAdapter createButtonAdapter() {
        // The grid itself is the adapter's focus view, so the installed-package check can make the
        // whole grid unfocusable.
        cardAdapter = new DownloadCardAdapter(binding.gridView);
        cardAdapter.addListener(new DownloadItemClickListener());
        cardAdapter.setItems(buttons);
        return cardAdapter;
    }

    @Override
    protected Class<DownloadCardViewInfo> getDataClass() {
        return DownloadCardViewInfo.class;
    }

    @Override
    public void createView(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        binding = DataBindingUtil.inflate(layoutInflater, ResourceIds2.downloadCardLayout, parent, false);
        onViewCreated(binding.getRoot());
    }

    /**
     * Builds an intent for ExternalAppLaunchActivity. The action becomes an ActionValueMap with
     * the card's app logo added as logo_url, and the action id, that map and the scene value
     * exit_app are attached as extras before the start goes through MediaPlayerLifecycleManager.
     */
    public void launchExternalApp(Action action) {
        Intent intent = new Intent();
        ActionValueMap actionArgs = CommonUtils2.toActionValueMap(action);
        actionArgs.put("logo_url", currentInfo.appLogo);
        CommonUtils2.setActionToIntent(intent, NativeActivityStackTools.SWITCH_STACK);
        intent.putExtra("action_id", action.actionId);
        intent.putExtra("actionArgs", actionArgs);
        intent.putExtra("from_scene", "exit_app");

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonUtils2.setHomeIntent(intent);
        MediaPlayerLifecycleManager.getInstance().startActivity(ExternalAppLaunchActivity.class, intent);
    }

    @Override
    protected boolean onUpdateUI(DownloadCardViewInfo info) {
        super.onUpdateUI(info);
        // buttons and currentInfo are replaced on every update; when buttons is null the grid
        // keeps whatever adapter it already had.
        buttons = info.functionButtons;
        currentInfo = info;
        if (buttons != null) {
            setupButtonList();
        }


        // A new component is created and bound on each update, so drawables from earlier info
        // don't carry over into it.
        DownloadAppCardComponent component = new DownloadAppCardComponent();
        binding.hiveView.bind(component, null);
        component.setTitle(info.appName);
        component.setFirstLine(info.appSize);
        component.setSecondLine(info.downloadSum);
        // Loads run asynchronously and are tied to this view model; each finished image is handed
        // to the matching component setter.
        GlideServiceHelper.getGlideService().into(this, GlideServiceHelper.getGlideService().with(this)
                .load(info.posterUrl), component.getPosterImage(), component::setPosterDrawable);

        GlideServiceHelper.getGlideService().into(this, GlideServiceHelper.getGlideService().with(this)
                .load(info.appLogo), component.getIconImage(), component::setIconDrawable);

        // Only the first tag is used. If the tag list is null or empty, neither branch runs and
        // the shadow image is neither loaded nor cancelled; if the first tag has no picture URL,
        // any pending shadow load is cancelled.
        if (info.ottTags != null && info.ottTags.size() > 0) {
            OttTag tag = info.ottTags.get(0);
            if (tag != null && !TextUtils.isEmpty(tag.picUrl)) {
                // The shadow is sized from the tag's own width and height before its image is
                // requested.
                component.setShadowSize(tag.width, tag.height);
                GlideServiceHelper.getGlideService().into(this, (RequestBuilder) GlideServiceHelper.getGlideService().with(this)
                    .load(tag.picUrl).sizeMultiplier(1.0f), component.getShadowImage(), component::setShadowDrawable);
            } else {
                GlideServiceHelper.getGlideService().cancel(getRootView(), component.getShadowImage());
            }
        }
        return true;
    }


    /**
     * Items without a resolved action, and actions whose id isn't 92, get only the base listener's
     * handling.
     */
    private final class DownloadItemClickListener extends RecyclerItemEventListener {

        @Override
        public void onItemClick(RecyclerView.ViewHolder itemHolder) {
            super.onItemClick(itemHolder);
            if (itemHolder != null) {
                ItemViewModel model = ((ItemViewHolder) itemHolder).getViewModel();
                Action action = model.resolveAction();
                if (action == null) {
                    return;
                }
                if (action.actionId == 92) {
                    launchExternalApp(action);
                }
            }
        }
    }

    /**
     * Keeps the whole button grid as focusView, so each bind sets the grid's focusability together
     * with the item's.
     */
    private static final class DownloadCardAdapter extends LegacyItemAdapter {
        private View focusView;

        public DownloadCardAdapter(View focusView) {
            this.focusView = focusView;
        }

        /**
         * Compares by identity: only the very same ItemInfo object counts as the same item, so
         * equal-looking new data is treated as a new item.
         */
        public boolean areItemsTheSame(ItemInfo oldItem, ItemInfo newItem) {
            return oldItem == newItem;
        }

        @Override
        public long getItemId(int position, ItemInfo item) {
            // Ids are positions, so an id follows a slot in the list rather than a particular
            // item.
            return position;
        }

        @Override
        public void bindItem(int position, ItemInfo item, TvViewModel model) {
            // Clears the model's initial flag and marks batch-loading models as loading before the
            // base bind fills them.
            model.setInitialFlag(null);
            if (model instanceof BatchRequestCallback) {
                ((BatchRequestCallback) model).setLoading(true);
            }
            super.bindItem(position, item, model);
        }

        /**
         * Binds the item and always reports view type 1.
         */
        public int getItemViewType3(int position, ItemInfo item, TvViewModel model) {
            bindItem(position, item, model);
            return 1;
        }

        @Override
        public void onBindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);
            ItemViewModel model = holder.getViewModel();
            Action action = model.resolveAction();
            // For id 92 actions, the package name and md5 come from the action arguments and
            // default to empty strings.
            if (action != null && action.actionId == 92) {
                String pkg = CommonUtils2.getStringValue(action.actionArgs, "package_name", "");
                String md5 = CommonUtils2.getStringValue(action.actionArgs, "md5", "");
                // An installed package shows the downloaded label and makes both the item and the
                // grid unfocusable. Otherwise both become focusable, and a download already
                // running for this package and md5 shows the downloading label. With several such
                // buttons, the grid's focusability follows the one bound last.
                if (PackageInstallUtils.isPackageInstalled(ApplicationConfig.getAppContext(), pkg)) {
                    ((LogoTextCurveW260H72Model) model).setButtonText(ApplicationConfig.getApplication().getString(R.string.downloaded));
                    holder.itemView.setFocusable(false);
                    if(focusView != null) {
                        focusView.setFocusable(false);
                    }
                } else {
                    holder.itemView.setFocusable(true);
                    if(focusView != null) {
                        focusView.setFocusable(true);
                    }
                    if (DownloadApkService.isDownloadApp(pkg, md5) && model instanceof LogoTextCurveW260H72Model) {
                        ((LogoTextCurveW260H72Model) model).setButtonText(ApplicationConfig.getAppContext().getString(R.string.downloading));
                    }
                }
            }
        }
    }
}
