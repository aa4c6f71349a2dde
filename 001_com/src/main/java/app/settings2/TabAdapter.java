/*
 * Binds the rows of the settings screen. Each PrivacyDialogConfig gives a title from name, an
 * optional subtitle from label, its entries as sub-tab items, and priority as the sub-tab to show
 * selected. Each row has a nested SubTabAdapter in a horizontal grid. The row titled as the
 * default-quality tab also gets a scroll listener: when scrolling stops, it deselects buttons
 * whose title differs from selectedName. Callers feed that row through setSelectedName and
 * setSelectedPosition, and the holders list lets the latter reach rows that have already been
 * created.
 */
package app.settings2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.self.SettingButtonComponent;
import com.lanvenex.video.activity.self.SettingItem;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

import java.util.ArrayList;

import app.privacy.ui.PrivacyDialogConfig;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabHolder> {
    /**
     * May be null before setTabs; getItemCount then returns 0, so no bind reads it.
     */
    private ArrayList<PrivacyDialogConfig> tabs;
    private ArrayList<TabHolder> holders = new ArrayList();
    private int selectedPosition = -1;
    /**
     * Compared with sub-tab button titles when scrolling stops; it can be written directly or
     * through setSelectedName.
     */
    public String selectedName;

    /**
     * Each holder creates its SubTabAdapter once, and later binds reuse it with new data.
     */
    protected class TabHolder extends RecyclerView.ViewHolder {
        public SubTabAdapter subAdapter;
        public TVCompatTextView subtitleView;
        public HorizontalGridView subTabList;
        public TVCompatTextView titleView;
        public RecyclerView.OnScrollListener scrollListener;

        public TabHolder(View itemView) {
            super(itemView);
            this.titleView = (TVCompatTextView) itemView.findViewById(R.id.tab_title);
            this.subtitleView = (TVCompatTextView) itemView.findViewById(R.id.tab_subtitle);
            this.subTabList = (HorizontalGridView) itemView.findViewById(R.id.sub_tab_grid);
            this.subAdapter = new SubTabAdapter(itemView.getContext());
        }

        /**
         * Data and selection are set first and then the adapter is attached again on every bind.
         */
        public void bindSubTabs(ArrayList<SettingItem> items, int selectedPosition) {
            this.subAdapter.setData(items, selectedPosition);
            this.subTabList.setAdapter(this.subAdapter);
        }

        /**
         * Only updates the sub-adapter's stored position; cells redraw when they are next bound.
         */
        public void setSubTabSelected(int pos) {
            this.subAdapter.setSelectedPosition(pos);
        }
    }

    @Override
    public void onBindViewHolder(final TabHolder holder, int position) {
        if (position >= 0 && position < this.tabs.size()) {
            PrivacyDialogConfig tabItem = this.tabs.get(position);
            if (tabItem != null) {
                holder.titleView.setText(tabItem.name);
                // GONE rather than INVISIBLE, so a row with no label keeps no space for a
                // subtitle.
                if (!TextUtils.isEmpty(tabItem.label)) {
                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.subtitleView.setText(tabItem.label);
                } else {
                    holder.subtitleView.setVisibility(View.GONE);
                }
                // priority is used as the position of the selected sub-tab.
                holder.bindSubTabs(tabItem.entries, tabItem.priority);
                // Recycled rows can carry a listener from another tab, so it is removed before the
                // title check decides whether to add a new one.
                if (holder.scrollListener != null) {
                    holder.subTabList.removeOnScrollListener(holder.scrollListener);
                    holder.scrollListener = null;
                }
                if (TextUtils.equals(tabItem.name, "默认画质")) {
                    // Any listener from an earlier bind is removed first, so a row keeps at most
                    // one.
                    holder.scrollListener = new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            // Once scrolling stops, clear stale selections that do not match the chosen quality
                            if (newState == 0) {
                                // Each grid child is a FrameLayout whose first child is the
                                // HiveView. State 0 is the idle scroll state. For example, if
                                // selectedName is "A", a selected button titled "B" is cleared and
                                // one titled "A" is kept. The id check skips views that
                                // SubTabAdapter has not bound as sub-tab buttons.
                                for (int i = 0; i < holder.subTabList.getChildCount(); i++) {
                                    HiveView child = (HiveView) ((FrameLayout) holder.subTabList.getChildAt(i)).getChildAt(0);
                                    SettingButtonComponent settingButtonComponent = (SettingButtonComponent) child.getComponent();
                                    if (child.getTag() == SettingButtonComponent.ButtonStatus.BUTTON_SELECT && child.getId() == R.id.sub_tab_button && !TextUtils.equals(TabAdapter.this.selectedName, settingButtonComponent.getTitleText())) {
                                        settingButtonComponent.setSelectedState(false);
                                    }
                                }
                            }
                        }
                    };
                    holder.subTabList.addOnScrollListener(holder.scrollListener);
                }
            }
        }
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders are kept so setSelectedPosition can reach rows that were created earlier.
        TabHolder tabHolder = new TabHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds2.item_tab, parent, false));
        this.holders.add(tabHolder);
        return tabHolder;
    }

    /**
     * Replaces the list by reference and redraws all rows.
     */
    public void setTabs(ArrayList<PrivacyDialogConfig> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    /**
     * No redraw; the new name is used at the next time scrolling stops.
     */
    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    /**
     * pos is a sub-tab position in the default-quality row; it is given to that row's holder.
     */
    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
        // Matches on each holder's current title text, so only holders now bound to the
        // default-quality tab are updated.
        for (TabHolder tabHolder : this.holders) {
            if (tabHolder != null && TextUtils.equals(tabHolder.titleView.getText(), "默认画质")) {
                tabHolder.setSubTabSelected(pos);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list both count as zero rows.
        if (this.tabs == null || this.tabs.isEmpty()) {
            return 0;
        }
        return this.tabs.size();
    }
}
