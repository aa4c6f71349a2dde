/*
 * Debug dialog that lists the locally overridable switches from
 * ClientSceneEasterEggs.buildConfigItems. A single-row grid of group buttons filters a vertical
 * list of items. Each item row has open, close and reset buttons that write the raw values 1, 0 or
 * -1 through ClientSceneEasterEggs, and the row's status label then reads that value back with
 * getRawIntCfg. ClientSceneProxy.getVmtxFlag reads the same values. Back from the list returns
 * focus to the group row instead of closing the dialog.
 */
package app.scene;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import app.databinding.HorizontalGridBinding3;
import app.dialog3.BaseDialogFragment;
import app.functional.Consumer;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class EasterEggsDialog extends BaseDialogFragment {
    /**
     * Built once per dialog instance. Both the group list and the item adapter read this same
     * list.
     */
    public final List<EasterEggCfgItem> eggItems = ClientSceneEasterEggs.buildConfigItems();
    private HorizontalGridBinding3 binding;
    /**
     * Assigned in onCreateView. Group button clicks call setFilterGroup on it, so it must exist
     * before any group button can be clicked.
     */
    public EasterEggAdapter eggAdapter;

    /**
     * One overridable switch. key is the storage key and group drives filtering. type is always 0,
     * so the item adapter has one view type. A null open or close value means a plain integer
     * override, and an empty or null name falls back to the default label.
     */
    public static class EasterEggCfgItem {
        public final String key;
        public final String group;
        public final String name;
        public final int type;
        public String openValue = null;
        public String openName = null;
        public String closeValue = null;
        public String closeName = null;

        /**
         * Places the item in the same literal group that buildGroupList always appends last.
         */
        public EasterEggCfgItem(String key, String name) {
            this(key, name, "其他");
        }

        public EasterEggCfgItem(String key, String name, String group) {
            this.key = key;
            this.name = name;
            this.group = group;
            this.type = 0;
        }

        /**
         * Turns null into an empty string. An empty name still shows the default label.
         */
        public EasterEggCfgItem setOpenNames(String open, String notOpen) {
            this.openName = open == null ? "" : open;
            this.closeName = notOpen == null ? "" : notOpen;
            return this;
        }

        /**
         * After this call neither value is null, so an empty string still goes through
         * putIntCfgWithString rather than the plain integer write.
         */
        public EasterEggCfgItem setOpenValues(String open, String closed) {
            this.openValue = open == null ? "" : open;
            this.closeValue = closed == null ? "" : closed;
            return this;
        }

        @Override
        public String toString() {
            return "EasterEggCfgItem{key='" + this.key + "', name='" + this.name + "', group='" + this.group + "', type=" + this.type + ", openValue='" + this.openValue + "', closeValue='" + this.closeValue + "', openName='" + this.openName + "', closeName='" + this.closeName + "'}";
        }
    }

    /**
     * Builds the labels in this order: the "show all" label first, then each distinct group in
     * first-seen order, then the catch-all group last. For example, items in groups A, catch-all,
     * B, A give [all, A, B, catch-all]. The catch-all label is added even if no item uses it.
     */
    private List<String> buildGroupList() {
        ArrayList arrayList = new ArrayList();
        arrayList.add("全部");
        for (EasterEggCfgItem easterEggCfgItem : this.eggItems) {
            if (!"其他".equals(easterEggCfgItem.group) && !arrayList.contains(easterEggCfgItem.group)) {
                arrayList.add(easterEggCfgItem.group);
            }
        }
        arrayList.add("其他");
        return arrayList;
    }

    public static void showEasterEggsDialog(FragmentManager fragmentManager) {
        new EasterEggsDialog().show(fragmentManager, "ClientSceneEasterEggsDialog");
    }

    @Override
    public boolean onBackPressed() {
        // Moves focus from the item list back to the group row. Any other case falls back to the
        // default back handling.
        if (this.binding.verticalGrid.hasFocus()) {
            this.binding.horizontalGrid.requestFocus();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated without a parent. The dialog attaches the returned root view itself.
        this.binding = (HorizontalGridBinding3) DataBindingUtil.inflate(layoutInflater, ResourceIds2.dialog_easter_eggs, null, false);
        HorizontalScrollGridView horizontalScrollGridView = this.binding.horizontalGrid;
        horizontalScrollGridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(18.0f));
        // One row, so the groups scroll horizontally.
        horizontalScrollGridView.setNumRows(1);
        horizontalScrollGridView.setAdapter(new GroupFilterAdapter(buildGroupList()));
        this.binding.verticalGrid.setAdapter(this.eggAdapter = new EasterEggAdapter());
        View q = this.binding.getRoot();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, q);
        return q;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        blurBackground(0.08f, 10, false);
    }

    private static class GroupButtonHolder extends RecyclerView.ViewHolder {
        public final Button groupButton;

        public GroupButtonHolder(Button button) {
            super(button);
            this.groupButton = button;
        }

        public void setLabel(String label) {
            this.groupButton.setText(label);
        }
    }

    private class GroupFilterAdapter extends RecyclerView.Adapter<GroupButtonHolder> {
        private final List<String> groups;

        private GroupFilterAdapter(List<String> list) {
            // Copies the list so later changes to the caller's list do not affect the adapter.
            this.groups = new ArrayList(list);
        }

        @Override
        public GroupButtonHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            Button button = new Button(viewGroup.getContext());
            button.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setFocusable(true);
            button.setFocusableInTouchMode(true);
            button.setMinimumWidth(AutoDesignUtils.designpx2px(160.0f));
            button.setBackgroundResource(R.drawable.group_button_background);
            button.setTextColor(DrawableGetter.getColor(ResourceIds.group_button_text));
            return new GroupButtonHolder(button);
        }

        @Override
        public void onBindViewHolder(GroupButtonHolder groupButtonHolder, int position) {
            String label = this.groups.get(position);
            groupButtonHolder.setLabel(label);
            // The listener is set again on every bind and captures that position's label, so a
            // recycled button filters by its current label.
            groupButtonHolder.groupButton.setOnClickListener(view -> onGroupClicked(label, view));
        }

        private void onGroupClicked(String group, View v) {
            EventCollector.getInstance().onViewClicked(v);
            EasterEggsDialog.this.eggAdapter.setFilterGroup(group);
        }

        @Override
        public int getItemCount() {
            return this.groups.size();
        }
    }

    private static abstract class BaseEasterEggViewHolder extends RecyclerView.ViewHolder {
        public BaseEasterEggViewHolder(View view) {
            super(view);
        }

        protected void bindItem(EasterEggCfgItem easterEggCfgItem) {
        }
    }

    private static final class EasterEggViewHolder extends BaseEasterEggViewHolder {
        private String originalKey = null;
        private EasterEggCfgItem item = null;
        /**
         * Field initializers run after super(), so itemView is already set when these lookups
         * happen.
         */
        private final TextView nameView = (TextView) this.itemView.findViewById(R.id.easter_egg_name);
        private final TextView statusView = (TextView) this.itemView.findViewById(R.id.easter_egg_status);

        /**
         * Uses the item's open label, or the default label when it is empty or the item is null.
         * closeLabel does the same for closing.
         */
        private static String openLable(EasterEggCfgItem item) {
            String name = item != null ? item.openName : "";
            return TextUtils.isEmpty(name) ? "已开启" : name;
        }

        private static String closeLabel(EasterEggCfgItem item) {
            String name = item != null ? item.closeName : "";
            return TextUtils.isEmpty(name) ? "已关闭" : name;
        }

        private void bindResetButtonListener(Button button) {
            button.setOnClickListener(this::onResetClicked);
        }

        private void bindOpenButtonListener(Button button) {
            button.setOnClickListener(this::onOpenClicked);
        }

        private void bindCloseButtonListener(Button button) {
            button.setOnClickListener(this::onCloseClicked);
        }

        private void setOpenText(Button button) {
            button.setText(openLable(this.item));
        }

        private void setCloseText(Button button) {
            button.setText(closeLabel(this.item));
        }

        private void applyOption(int option) {
            // Writes the raw value for the key bound last, then redraws the status so the row
            // shows the new state at once.
            ClientSceneEasterEggs.putRawIntCfg(this.originalKey, option);
            refreshStatus();
        }

        private void applyOptionWithValue(int option, String value) {
            ClientSceneEasterEggs.putIntCfgWithString(this.originalKey, option, value);
            refreshStatus();
        }

        private EasterEggViewHolder(ViewGroup viewGroup) {
            super(LayoutInflater.from(viewGroup.getContext()).inflate(ResourceIds2.item_easter_egg, viewGroup, false));
            // Wires the reset, open and close buttons found by id to their handlers, once per
            // holder. The handlers read this.item and originalKey, so they act on whichever item
            // is currently bound.
            TvVideoUtils.asCallback(this.itemView.findViewById(R.id.reset_button), Button.class).accept((Consumer<Button>) button -> bindResetButtonListener(button));
            TvVideoUtils.asCallback(this.itemView.findViewById(R.id.open_button), Button.class).accept((Consumer<Button>) button -> bindOpenButtonListener(button));
            TvVideoUtils.asCallback(this.itemView.findViewById(R.id.close_button), Button.class).accept((Consumer<Button>) button -> bindCloseButtonListener(button));
        }

        /**
         * Refreshes the button texts from the current item and then the status label. The status
         * label gets a distinct text colour for each of the three states. When the layout has no
         * status view, nothing is refreshed.
         */
        private void refreshStatus() {
            if (this.statusView == null) {
                return;
            }
            TvVideoUtils.asCallback(this.itemView.findViewById(R.id.open_button), Button.class).accept((Consumer<Button>) button -> setOpenText(button));
            TvVideoUtils.asCallback(this.itemView.findViewById(R.id.close_button), Button.class).accept((Consumer<Button>) button -> setCloseText(button));
            // 1: forced open, 0: forced closed, anything else: not overridden
            int rawIntCfg = ClientSceneEasterEggs.getRawIntCfg(this.originalKey);
            if (rawIntCfg == 1) {
                this.statusView.setText(openLable(this.item));
                this.statusView.setTextColor(-65536);
            } else if (rawIntCfg == 0) {
                this.statusView.setText(closeLabel(this.item));
                this.statusView.setTextColor(-16711936);
            } else {
                this.statusView.setText("未干预");
                this.statusView.setTextColor(-1);
            }
        }

        public void onCloseClicked(View view) {
            EventCollector.getInstance().onViewClicked(view);
            EasterEggCfgItem easterEggCfgItem = this.item;
            // Falls back to the plain integer write when no item is bound or it has no close
            // value. Otherwise the close value is stored along with 0. onOpenClicked mirrors this
            // with 1.
            if (easterEggCfgItem == null || easterEggCfgItem.closeValue == null) {
                applyOption(0);
            } else {
                applyOptionWithValue(0, this.item.closeValue);
            }
        }

        public void onOpenClicked(View view) {
            EventCollector.getInstance().onViewClicked(view);
            EasterEggCfgItem easterEggCfgItem = this.item;
            if (easterEggCfgItem == null || easterEggCfgItem.openValue == null) {
                applyOption(1);
            } else {
                applyOptionWithValue(1, this.item.openValue);
            }
        }

        public void onResetClicked(View view) {
            EventCollector.getInstance().onViewClicked(view);
            // -1 is neither 0 nor 1, so both refreshStatus and ClientSceneProxy.getVmtxFlag treat
            // it as not overridden.
            applyOption(-1);
        }

        private void bindItemText(String key, String tv) {
            TextView textView = this.nameView;
            if (textView != null) {
                // Shows the name with the key in parentheses on the next line, for example
                // "name\n(key)".
                textView.setText(tv + "\n(" + key + ")");
            }
            // The key has to be set before refreshStatus, because the status is read by key.
            this.originalKey = key;
            refreshStatus();
        }

        @Override
        protected void bindItem(EasterEggCfgItem easterEggCfgItem) {
            this.item = easterEggCfgItem;
            bindItemText(easterEggCfgItem.key, easterEggCfgItem.name);
        }
    }

    /**
     * An empty filterGroup shows every item. visibleItems is rebuilt from eggItems whenever the
     * filter changes.
     */
    private class EasterEggAdapter extends RecyclerView.Adapter<BaseEasterEggViewHolder> {
        private String filterGroup;
        private final List<EasterEggCfgItem> visibleItems;

        private void applyFilter() {
            this.visibleItems.clear();
            if (TextUtils.isEmpty(this.filterGroup)) {
                this.visibleItems.addAll(EasterEggsDialog.this.eggItems);
                return;
            }
            for (EasterEggCfgItem easterEggCfgItem : EasterEggsDialog.this.eggItems) {
                if (this.filterGroup.equals(easterEggCfgItem.group)) {
                    this.visibleItems.add(easterEggCfgItem);
                }
            }
        }

        EasterEggAdapter() {
            this.filterGroup = "";
            this.visibleItems = new ArrayList<>();
            applyFilter();
        }

        /**
         * group must not be null, since equals is called on it. The "show all" label becomes the
         * empty filter, and choosing the current filter again returns early without a redraw.
         */
        public void setFilterGroup(String group) {
            String newFilterGroup;
            if (group.equals("全部")) {
                newFilterGroup = "";
            } else {
                newFilterGroup = group;
            }
            if (TextUtils.equals(newFilterGroup, this.filterGroup)) {
                return;
            }
            this.filterGroup = newFilterGroup;
            applyFilter();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.visibleItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Always returns 0 because every item's type is 0. onCreateViewHolder ignores the view
            // type and builds the same holder for every row.
            return this.visibleItems.get(position).type;
        }

        @Override
        public BaseEasterEggViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new EasterEggViewHolder(viewGroup);
        }

        @Override
        public void onBindViewHolder(BaseEasterEggViewHolder vh, int position) {
            vh.bindItem(this.visibleItems.get(position));
        }
    }
}
