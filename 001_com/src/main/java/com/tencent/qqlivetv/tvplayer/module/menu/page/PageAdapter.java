package com.tencent.qqlivetv.tvplayer.module.menu.page;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.tvplayer.module.menu.util.ArrayAdapter;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.RecyclerView;

/**
 * The page tabs of SegmentListFragment: one button per PageRange, titled "start-end", or just the
 * number when the page holds a single item (as the player menu's PageItemAdapter titles its pages).
 */
class PageAdapter extends ArrayAdapter<PageRange, PageAdapter.PageViewHolder> {

    static class PageViewHolder extends RecyclerView.ViewHolder {
        final NinePatchTextButton button;

        PageViewHolder(NinePatchTextButton button) {
            super(button);
            this.button = button;
        }
    }

    /**
     * The button is set up as the player menu's PageItemViewHolder sets up its page buttons.
     */
    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        NinePatchTextButton button = new NinePatchTextButton(context);
        button.setMinWidth((int) (AppUtils.getScreenHeight(context) * 0.2037037F));
        button.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        button.setGravity(Gravity.CENTER);
        button.setFocusable(true);
        button.setFocusableInTouchMode(true);
        button.setClickable(true);
        button.setNinePatch(R.drawable.page_item_bg);
        button.setZoomWhenFocused(2);
        button.setStretchDirection(0);
        button.setBackgroundDrawable(null);
        button.setPadding(0, 0, 0, 0);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(24.0F));
        return new PageViewHolder(button);
    }

    @Override
    protected long getItemId(PageRange item) {
        return item == null ? -1 : item.hashCode();
    }

    @Override
    public void onBindViewHolder(PageViewHolder holder, int position) {
        PageRange item = getItem(position);
        String title;
        if (item == null) {
            title = "";
        } else if (item.start != item.end) {
            title = item.start + "-" + item.end;
        } else {
            title = String.valueOf(item.start);
        }
        holder.button.setText(title);
    }
}
