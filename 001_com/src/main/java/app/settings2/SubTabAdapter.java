/*
 * Binds a row of setting buttons, one per SettingItem, to HiveView cells that each draw a
 * SettingButtonComponent. Binding sets the title, focus and click listeners, and the selected look
 * taken from selectedPosition. It also loads a corner tag image chosen by the item's flags, and
 * writes report parameters on the view. A click goes through onItemClicked: on the default-quality
 * tab it allows selection only for suitable account states, then runs the item's action.
 * selectedPosition is shared by binding, clicks and setData, and setData has to be called before
 * the list is shown, since getItemCount reads items without a null check.
 */
package app.settings2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.activity.self.SettingButtonComponent;
import com.lanvenex.video.activity.self.SettingConfig;
import com.lanvenex.video.activity.self.SettingItem;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.ArrayList;

public class SubTabAdapter extends RecyclerView.Adapter<SubTabAdapter.SubTabHolder> {
    /**
     * Assigned only by setData and kept by reference, so later changes to the caller's list show
     * up at the next bind.
     */
    private ArrayList<SettingItem> items;
    private ArrayList<SubTabHolder> holders = new ArrayList();
    private Context context;
    /**
     * -1 means no cell is selected, since positions start at 0 and no cell matches it.
     */
    private int selectedPosition = -1;
    /**
     * Title of the button most recently set selected through setButtonSelected; deselecting does
     * not clear it.
     */
    private String selectedName;

    /**
     * Each holder owns its own SettingButtonComponent, binds it into the cell's HiveView and gives
     * the component a reference back to that view through setTagView.
     */
    class SubTabHolder extends RecyclerView.ViewHolder {
        SettingButtonComponent button = new SettingButtonComponent();
        HiveView hiveView;

        public SubTabHolder(View itemView) {
            super(itemView);
            this.hiveView = (HiveView) itemView.findViewById(R.id.sub_tab_view);
            this.hiveView.bind(this.button, null);
            this.button.setTagView(this.hiveView);
        }
    }

    public SubTabAdapter(Context context) {
        this.context = context;
    }

    /**
     * Positions outside the item list are ignored. Everything is set again on every bind, because
     * holders are recycled between items.
     */
    @Override
    public void onBindViewHolder(final SubTabHolder subTabHolder, final int position) {
        if (position >= 0 && position < this.items.size()) {
            final SettingItem item = this.items.get(position);
            // Fixes each cell at 300 by 96, passed through AutoSizeUtils rather than set in raw
            // pixels.
            AutoSizeUtils.setViewSize(subTabHolder.hiveView, 300, 96);
            // TabAdapter's scroll listener checks this id to tell sub-tab buttons apart from other
            // views.
            subTabHolder.hiveView.setId(R.id.sub_tab_button);
            subTabHolder.button.setTitleText(item.getKey());
            // On focus the button restyles and scales to 1.1, taking 550 ms to grow and 300 ms to
            // shrink back. It then reports again, so is_choose matches the current state.
            subTabHolder.hiveView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    subTabHolder.button.applyFocusStyle(hasFocus);
                    VisibilityAnimator.animateScale(v, hasFocus, 1.1f, hasFocus ? 550 : 300);
                    SubTabAdapter.this.reportSubTab(subTabHolder, position, item);
                }
            });
            // The click is passed to EventCollector first, then the selection and action logic
            // runs.
            subTabHolder.hiveView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClicked(v);
                    SubTabAdapter.this.onItemClicked(v, subTabHolder, item, position);
                }
            });
            // Both branches are needed: without the false branch, a recycled cell that was
            // selected for an earlier item would still look selected.
            if (position == this.selectedPosition) {
                setButtonSelected(subTabHolder.hiveView, true);
            } else {
                setButtonSelected(subTabHolder.hiveView, false);
            }
            // Corner tag: remote image with a bundled drawable as placeholder and fallback
            if (item.isEnabled()) {
                // The flags are checked in order (enabled, checkable, visible, focusable) and the
                // first true one picks the tag. For example, an item that is both checkable and
                // visible gets the SVIP tag. The bundled drawable is both the placeholder and the
                // error image, and override with Integer.MIN_VALUE asks Glide for the original
                // size.
                GlideServiceHelper.getGlideService().into(subTabHolder.hiveView, (RequestBuilder) ((RequestBuilder) ((RequestBuilder) GlideServiceHelper.getGlideService().with(subTabHolder.hiveView).load(ConfigManager.getInstance().getConfig("maxplus_top_right_tag_vip_url")).placeholder(DrawableGetter.getDrawable(R.drawable.icon_vip_tag))).error(DrawableGetter.getDrawable(R.drawable.icon_vip_tag))).override(Integer.MIN_VALUE, Integer.MIN_VALUE), drawable -> SubTabAdapter.applyVipTag(subTabHolder, drawable));
            } else if (item.isCheckable()) {
                // Uses the same config URL key as the enabled branch, but a different bundled
                // drawable.
                GlideServiceHelper.getGlideService().into(subTabHolder.hiveView, (RequestBuilder) ((RequestBuilder) ((RequestBuilder) GlideServiceHelper.getGlideService().with(subTabHolder.hiveView).load(ConfigManager.getInstance().getConfig("maxplus_top_right_tag_vip_url")).placeholder(DrawableGetter.getDrawable(R.drawable.icon_svip_tag))).error(DrawableGetter.getDrawable(R.drawable.icon_svip_tag))).override(Integer.MIN_VALUE, Integer.MIN_VALUE), drawable -> SubTabAdapter.applySvipTag(subTabHolder, drawable));
            } else if (item.isVisible()) {
                GlideServiceHelper.getGlideService().into(subTabHolder.hiveView, (RequestBuilder) ((RequestBuilder) ((RequestBuilder) GlideServiceHelper.getGlideService().with(subTabHolder.hiveView).load(ConfigManager.getInstance().getConfig("def_top_right_tag_vip_url")).placeholder(DrawableGetter.getDrawable(R.drawable.icon_default_vip_tag))).error(DrawableGetter.getDrawable(R.drawable.icon_default_vip_tag))).override(Integer.MIN_VALUE, Integer.MIN_VALUE), drawable -> SubTabAdapter.applyDefaultVipTag(subTabHolder, drawable));
            } else if (item.isFocusable()) {
                GlideServiceHelper.getGlideService().into(subTabHolder.hiveView, (RequestBuilder) ((RequestBuilder) ((RequestBuilder) GlideServiceHelper.getGlideService().with(subTabHolder.hiveView).load(ConfigManager.getInstance().getConfig("def_top_right_tag_login_url")).placeholder(DrawableGetter.getDrawable(R.drawable.icon_login_tag))).error(DrawableGetter.getDrawable(R.drawable.icon_login_tag))).override(Integer.MIN_VALUE, Integer.MIN_VALUE), drawable -> SubTabAdapter.applyLoginTag(subTabHolder, drawable));
            } else {
                // With no tag, any load still pending on this recycled view is cancelled first, so
                // it cannot set an old icon after the icon is cleared.
                GlideServiceHelper.getGlideService().cancel(subTabHolder.hiveView);
                subTabHolder.button.setCornerIcon(null);
            }
            // Report parameters are rewritten on each bind, so a recycled view never carries the
            // previous item's values.
            reportSubTab(subTabHolder, position, item);
        }
    }

    /**
     * Only clicks on a HiveView are handled. The selection rules below apply only when the item's
     * value, which is also reported as tab_name, is the default-quality tab.
     */
    public void onItemClicked(View v, SubTabHolder subTabHolder, SettingItem settingItem, int position) {
        if (v instanceof HiveView) {
            // Default quality: SVIP qualities need an SVIP login, VIP qualities need a login
            if (TextUtils.equals(settingItem.getValue(), "默认画质")) {
                // The definition key comes from the button's visible title, not from the item.
                String def = SettingConfig.getDefinitionKey(subTabHolder.button.getTitleText());
                boolean isSvipItem = DefinitionUtils.isSvipDefinition(def);
                // The SVIP check is vip type 1 from the account's VIP provider.
                boolean isSVipUser = UserAccountInfoServer.getInstance().getVipProvider().isVipType(1);
                boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
                // An SVIP definition needs both SVIP and login, a non-VIP definition is always
                // allowed, and a VIP definition needs only login. For example, a logged-in user
                // without SVIP who clicks an SVIP definition gets the button deselected, and
                // selectedPosition keeps its old value. Only the clicked cell changes here; other
                // cells keep their look until they are rebound.
                if (isSvipItem) {
                    if (!isSVipUser || !isLogin) {
                        setButtonSelected(subTabHolder.hiveView, false);
                    } else {
                        setButtonSelected(subTabHolder.hiveView, true);
                        this.selectedPosition = position;
                    }
                } else if (!DefinitionUtils.isVipDefinition(def)) {
                    setButtonSelected(subTabHolder.hiveView, true);
                    this.selectedPosition = position;
                } else if (isLogin) {
                    setButtonSelected(subTabHolder.hiveView, true);
                    this.selectedPosition = position;
                } else {
                    setButtonSelected(subTabHolder.hiveView, false);
                }
            }
            // The action runs whenever one is set, even when the selection above was refused.
            // Reporting again afterwards records the new is_choose state.
            if (settingItem.getAction() != null) {
                settingItem.getAction().bind((HiveView) v, settingItem);
                reportSubTab(subTabHolder, position, settingItem);
            }
        }
    }

    /**
     * Callback for the VIP tag load; the other three apply methods do the same for their own
     * branches, putting the loaded or fallback drawable in as the corner icon.
     */
    private static void applyVipTag(SubTabHolder subTabHolder, Drawable drawable) {
        subTabHolder.button.setCornerIcon(drawable);
    }

    private static void applySvipTag(SubTabHolder subTabHolder, Drawable drawable) {
        subTabHolder.button.setCornerIcon(drawable);
    }

    private static void applyDefaultVipTag(SubTabHolder subTabHolder, Drawable drawable) {
        subTabHolder.button.setCornerIcon(drawable);
    }

    private static void applyLoginTag(SubTabHolder subTabHolder, Drawable drawable) {
        subTabHolder.button.setCornerIcon(drawable);
    }

    @Override
    public SubTabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder is also added to holders, which is never trimmed.
        SubTabHolder subTabHolder = new SubTabHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds2.item_sub_tab, parent, false));
        this.holders.add(subTabHolder);
        return subTabHolder;
    }

    /**
     * Replaces both the list and the selection and redraws every cell, so both take effect
     * together.
     */
    public void setData(ArrayList<SettingItem> data, int selectedPosition) {
        this.items = data;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * The cast assumes the view's component is the SettingButtonComponent bound in SubTabHolder.
     * Only selecting updates selectedName.
     */
    public void setButtonSelected(HiveView hiveView, boolean isSelected) {
        SettingButtonComponent button = (SettingButtonComponent) hiveView.getComponent();
        button.setSelectedState(isSelected);
        if (isSelected) {
            this.selectedName = button.getTitleText();
        }
    }

    /**
     * Does not notify, so cells change only when they are next bound.
     */
    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * sub_tab_idx is 1-based: position 0 is reported as 1. tab_idx and tab_name come from the item
     * itself, and is_choose is "1" or "0" from the button's current selected state.
     */
    public void reportSubTab(SubTabHolder subTabHolder, int position, SettingItem item) {
        ReportModuleInfo info = new ReportModuleInfo("sub_tab", "sub_tab");
        info.modId = "more_setting_detail";
        DatongReportHelper.setElementIdAndParams(subTabHolder.hiveView, "sub_tab", DatongReportHelper.buildParams(info, null, false));
        DatongReportHelper.setParam(subTabHolder.hiveView, "tab_idx", item.getIndex());
        DatongReportHelper.setParam(subTabHolder.hiveView, "tab_name", item.getValue());
        DatongReportHelper.setParam(subTabHolder.hiveView, "sub_tab_idx", position + 1);
        DatongReportHelper.setParam(subTabHolder.hiveView, "sub_tab_name", item.getKey());
        if (subTabHolder.button != null) {
            DatongReportHelper.setParam(subTabHolder.hiveView, "is_choose", subTabHolder.button.isSelected() ? "1" : "0");
        }
    }
}
