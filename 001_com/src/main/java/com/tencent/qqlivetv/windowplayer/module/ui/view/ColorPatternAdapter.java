package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.activity.self.SettingButtonComponent;
import com.lanvenex.video.activity.self.SettingItem;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Items of the color-pattern picker (ColorPatternView): one SettingButtonComponent per SettingItem,
 * titled with the item's key (ColorPatternPresenter puts the color name there), built in code as
 * app.settings2.SubTabAdapter builds its buttons. The kept position is shown selected; a click
 * hands the clicked HiveView to the item click listener.
 */
public class ColorPatternAdapter extends RecyclerView.Adapter<ColorPatternAdapter.ItemHolder> {

    public interface ItemClickListener {
        void onItemClick(HiveView itemView);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final SettingButtonComponent button;

        ItemHolder(HiveView itemView, SettingButtonComponent button) {
            super(itemView);
            this.button = button;
        }
    }

    private ArrayList<SettingItem> items = new ArrayList<>();
    private int selectedPosition = -1;
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * keepPosition is the item shown selected (-1 for none); a null list shows nothing.
     */
    public void setData(ArrayList<SettingItem> dataList, int keepPosition) {
        items = dataList == null ? new ArrayList<>() : dataList;
        selectedPosition = keepPosition;
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SettingButtonComponent button = new SettingButtonComponent();
        HiveView view = HiveView.create(parent.getContext(), button);
        button.setTagView(view);
        // Same button size as the settings sub tabs that use this component.
        AutoSizeUtils.setViewSize(view, 300, 96);
        view.setFocusable(true);
        // The listeners depend on the holder only, so they are set once per view, not per bind.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                button.applyFocusStyle(hasFocus);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick((HiveView) v);
                }
            }
        });
        return new ItemHolder(view, button);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        SettingItem item = items.get(position);
        holder.button.setTitleText(item == null ? "" : item.getKey());
        holder.button.setSelectedState(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
