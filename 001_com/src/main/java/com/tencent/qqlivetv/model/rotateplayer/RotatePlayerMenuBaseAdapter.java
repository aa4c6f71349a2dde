/*
 * Builds the rows of a horizontal menu: each row shows a string from items, a check icon and, for
 * strings also in vipItems, a VIP corner tag. getView creates an ItemHolder per new row and reuses
 * it through the view tag, then binds the item at that position. Two row states are kept apart:
 * "activated" marks the chosen position, while "selected" follows mouse hover. A hover changes
 * selection in TempFrameLayout, which calls the holder back to run the focus scale animation.
 */
package com.tencent.qqlivetv.model.rotateplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.AbsHListView;
import com.tencent.qqlivetv.widget.NinePatchFrameLayout;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;

import java.util.ArrayList;

/**
 * Holds only data for binding; rows are built and bound in getView.
 */
public class RotatePlayerMenuBaseAdapter extends BaseAdapter {
    // 当前选中项
    private int selectedPosition;
    // 全部列表
    private ArrayList<String> items;
    // VIP列表
    private ArrayList<String> vipItems;

    /**
     * Row root that tells a watcher when its selected state changes, so the holder can animate
     * without polling.
     */
    public static class TempFrameLayout extends NinePatchFrameLayout {
        SelectStateWatcher selectStateWatcher = null;

        public TempFrameLayout(Context context) {
            super(context);
        }

        public TempFrameLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TempFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void setOnSelectStateWatcher(SelectStateWatcher selectStateWatcher) {
            this.selectStateWatcher = selectStateWatcher;
        }

        @Override
        public void setSelected(boolean selected) {
            // Returns early when the state is unchanged, so the watcher runs only on a real change
            // and the scale animation is not replayed.
            if (isSelected() == selected) {
                return;
            }
            super.setSelected(selected);
            if (selectStateWatcher != null) {
                selectStateWatcher.onSelectChanged(selected);
            }
        }
    }

    public interface SelectStateWatcher {
        void onSelectChanged(boolean selected);
    }

    /**
     * Builds one row's view tree and is kept as the row's tag, so recycled rows skip rebuilding.
     */
    public static class ItemHolder implements View.OnHoverListener, SelectStateWatcher {
        public final TempFrameLayout frameLayout;
        final LinearLayout container;
        final ImageView iconView;
        final TextView titleView;
        final ImageView cornerTagView; // 右上角role标显示,比如vip
        public final FocusScaleAnimation focusScaleAnimation = new FocusScaleAnimation(false);

        private ItemHolder(Context context) {
            // Sizes scale with screen height. For a 1080 px height the box is 320 x 101, the icon
            // 34 x 34 and the title padding 7, because each cast truncates.
            float height = AppUtils.getScreenHeight(context);

            final int normalHeight = (int) (0.0944F * height);
            final int normalWidth = (int) (0.2972F * height);

            frameLayout = new TempFrameLayout(context);
            frameLayout.setLayoutParams(new AbsHListView.LayoutParams(
                    AbsHListView.LayoutParams.WRAP_CONTENT,
                    AbsHListView.LayoutParams.WRAP_CONTENT));
            frameLayout.setNinePatch(R.drawable.common_selector_view_bg);

            FrameLayout innerLayout = new TVCompatFrameLayout(context);
            // The fixed size sits on the inner layout; the outer nine-patch frame wraps it.
            frameLayout.addView(innerLayout, normalWidth, normalHeight);
            frameLayout.setOnHoverListener(this);
            frameLayout.setOnSelectStateWatcher(this);

            container = new TVCompatLinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            innerLayout.addView(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewGroup.LayoutParams params = container.getLayoutParams();
            // FrameLayout.addView gives the child FrameLayout.LayoutParams, so the gravity can be
            // set. Setting the params back applies the change.
            if (params instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            }
            container.setLayoutParams(params);

            iconView = new TVCompatImageView(context);
            iconView.setImageResource(R.drawable.sel_player_definition_select_new);
            int chooseIconSize = (int) (0.0315F * height);
            container.addView(iconView, chooseIconSize, chooseIconSize);


            titleView = new TVCompatTextView(context);
            titleView.setPadding((int)(height * 0.0065F),0,0,0);
            titleView.setTextSize(18);
            container.addView(titleView);

            cornerTagView = new TVCompatImageView(context);
            cornerTagView.setMaxWidth(normalWidth);
            cornerTagView.setMaxHeight(normalHeight);
            cornerTagView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Added after the container, so the tag draws above the title in the top-end corner.
            innerLayout.addView(cornerTagView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewGroup.LayoutParams cornerTagParams = cornerTagView.getLayoutParams();
            if (cornerTagParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) cornerTagParams).gravity = Gravity.END | Gravity.TOP;
            }
            cornerTagView.setLayoutParams(cornerTagParams);
        }

        /**
         * isSelected drives the activated state and the check icon. isVip shows the corner tag and
         * loads its image from the configured URL, falling back to player_def_vip while loading or
         * on error.
         */
        void bind(String item, boolean isSelected, boolean isVip, boolean isHighlight) {
            Context context = frameLayout.getContext();
            if (context == null) {
                return;
            }

            titleView.setText(item);
            titleView.setTextColor(context.getResources().getColorStateList(R.color.rotate_player_text_color));
            iconView.setImageResource(R.drawable.sel_player_definition_select_new);
            updateState(isHighlight, isSelected);

            if (isVip) {
                cornerTagView.setVisibility(View.VISIBLE);
                String defeatDefVipUrl = ConfigManager.getInstance().getConfig("def_top_right_tag_vip_url");
                GlideServiceHelper.getGlideService().into(cornerTagView, GlideServiceHelper.getGlideService().with(cornerTagView).asDrawable()
                        .load(defeatDefVipUrl)
                        .placeholder(R.drawable.player_def_vip)
                        .error(R.drawable.player_def_vip)
                        .override(CustomTarget.SIZE_ORIGINAL, CustomTarget.SIZE_ORIGINAL), cornerTagView::setImageDrawable);
            } else {
                cornerTagView.setVisibility(View.GONE);
            }
        }

        /**
         * The icon shows when the row is selected or highlighted. For example, selected=false and
         * highlight=false gives GONE.
         */
        public void updateState(boolean isHighlight, boolean isSelected) {
            frameLayout.setActivated(isSelected);
            if (!isSelected && !isHighlight) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onHover(View v, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    v.setSelected(true);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    v.setSelected(false);
                    break;
            }
            return false;
        }

        @Override
        public void onSelectChanged(boolean selected) {
            focusScaleAnimation.onItemFocused(frameLayout, selected);
        }
    }

    @Override
    public int getCount() {
        // No list gives an empty menu instead of a crash.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public String getItemAt(int index) {
        // Out-of-range indexes return null instead of throwing.
        if (items != null && index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        View view = convertView;
        // A null convertView builds a new holder. Otherwise the holder stored in the tag is
        // reused.
        if (view == null) {
            holder = new ItemHolder(parent.getContext());
            view = holder.frameLayout;
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }

        String item = getItemAt(position);
        // When getItemAt returns null, the row is not bound but is still returned.
        if (item != null) {
            boolean isSelected = (position == selectedPosition);
            // VIP is matched by string equality against vipItems.
            boolean hasRole = vipItems != null && vipItems.contains(item);
            // getView always passes highlight as false, so only the selected row shows the icon.
            holder.bind(item, isSelected, hasRole, false);
        }

        // Reports every returned row to EventCollector, including rows left unbound.
        EventCollector.getInstance().onListGetView(position, view, parent, getItemId(position));
        return view;
    }
}
