/*
 * Binds a page of Video items as compact number cells, fifteen per page, for an episode picker.
 * Each cell shows a short label cut from the title, an optional corner tag icon scaled by screen
 * density, and a background and text color. The background follows whether the cell is the view
 * selection (focused), and the text color also depends on whether it is the adapter selection. The
 * two fake edge views reuse the same holder type and bind the items just outside the current page,
 * so they preview the neighbouring cells.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.util;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.R;
import com.tencent.qqlive.core.model.BottomTag;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlivetv.GlobalManager;

/**
 * 剧集视图的adapter,数字模式
 */

public class NumberListAdapter extends DefaultPageAdapter<Video, SimpleNumberItemViewHolder> {
    /**
     * A long trimmed title is cut to CHK_TITLE_LENGTH - 1, that is nine, characters before it is
     * scanned for an episode marker.
     */
    private static final int CHK_TITLE_LENGTH = 10;

    /**
     * Passed to setPageSize in the constructor; PageListFragment splits absolute positions by the
     * adapter's page size, so position 20 falls on page 1, slot 5.
     */
    public static final int PAGE_SIZE = 15;
    /**
     * Square root of half the display density, applied to the tag's width and height. Density 2.0
     * gives 1.0 and density 1.5 gives about 0.866, so a 60-wide tag becomes (int) 51.96 = 51
     * pixels.
     */
    private final double mScaleFactor;

    public NumberListAdapter() {
        setPageSize(PAGE_SIZE);
        final float density = AppUtils.getDensity(QQLiveApplication.mContext);
        mScaleFactor = Math.sqrt(density / 2.0);
    }

    @Override
    protected @NonNull SimpleNumberItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return SimpleNumberItemViewHolder.create(parent);
    }

    @Override
    protected @Nullable SimpleNumberItemViewHolder onRetrieveViewHolder(@NonNull View child) {
        return SimpleNumberItemViewHolder.get(child);
    }

    /**
     * Items are identified by the hash of vid, and a null item or a missing vid gives -1.
     * PageListFragment.setData compares these ids to restore the selection after a reload.
     */
    @Override
    protected long getItemId(@Nullable Video o) {
        if (o == null || o.vid == null) {
            return -1;
        }
        return o.vid.hashCode();
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleNumberItemViewHolder holder, int position) {
        // The video may be null; the label then falls back to the 1-based order position + 1, and
        // the tag icon is hidden.
        final Video video = getItemByDataPosition(position);
        final Context context = holder.itemView.getContext();
        final boolean isAdapterSelected = isAdapterSelected(position);
        final boolean isViewSelected = isViewSelected(position);

        holder.tvText.setText(createText(video, position + 1));

        final BottomTag tag;
        // Only the first bottom tag is used; a null or empty list, or a tag without a picture URL,
        // hides the icon with GONE.
        if (video != null && video.bottomTagList != null && !video.bottomTagList.isEmpty()) {
            tag = video.bottomTagList.get(0);
        } else {
            tag = null;
        }
        if (tag == null || TextUtils.isEmpty(tag.strPicUrl)) {
            holder.nwIvTag.setVisibility(View.GONE);
        } else {
            final int w = (int) (tag.width * mScaleFactor);
            final int h = (int) (tag.height * mScaleFactor);
            final ViewGroup.LayoutParams iconLp = holder.nwIvTag.getLayoutParams();
            // Layout params are reassigned only when the scaled size changed, so rebinding a
            // recycled holder with the same tag size does not request a new layout.
            if (iconLp.width != w || iconLp.height != h) {
                iconLp.width = w;
                iconLp.height = h;
                holder.nwIvTag.setLayoutParams(iconLp);
            }
            holder.nwIvTag.setImageUrl(tag.strPicUrl, GlobalManager.getInstance().getImageLoader());
            holder.nwIvTag.setVisibility(View.VISIBLE);
        }

        // Background follows focus: on the CHIQ platform flat colors are used, elsewhere the
        // focused or normal nine-patch drawable.
        if(isViewSelected) {
            if("CHIQ".equals(TvBaseHelper.getPt())){
                holder.npflContent.setBackgroundColor(context.getResources().getColor(R.color.btn_player_item_hover_chiq));
            }else {
                holder.npflContent.setNinePatch(R.drawable.common_view_orange_bg);
            }
        } else {
            if("CHIQ".equals(TvBaseHelper.getPt())){
                holder.npflContent.setBackgroundColor(context.getResources().getColor(R.color.btn_player_item_normal_chiq));
            }else {
                holder.npflContent.setNinePatch(R.drawable.common_view_gray_bg);
            }
        }

        // An item that is the adapter selection but not focused gets the playing text color;
        // focused and ordinary items are white.
        if (isAdapterSelected && !isViewSelected) {
            if("CHIQ".equals(TvBaseHelper.getPt())){
                holder.tvText.setTextColor(context.getResources().getColor(R.color.player_episode_text_playing_unfocused_chiq));
            }else {
                holder.tvText.setTextColor(context.getResources().getColor(R.color.player_episode_text_playing_unfocused));
            }
        } else {
            holder.tvText.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void onDecorateFakeLeftView(@NonNull FrameLayout fakeLeftView) {
        // Reuses the container's single child holder when possible; otherwise the container is
        // cleared and a fresh holder is inflated into it.
        SimpleNumberItemViewHolder holder = null;
        if (fakeLeftView.getChildCount() == 1) {
            holder = onRetrieveViewHolder(fakeLeftView.getChildAt(0));
        }
        if (holder == null) {
            fakeLeftView.removeAllViews();
            holder = onCreateViewHolder(fakeLeftView);
            fakeLeftView.addView(holder.itemView);
        }
        // Binds the item one before the data position of slot 0. If slot 0 maps to data 15, item
        // 14 is shown, with fallback label 15.
        final int position = getDataPosition(0) - 1;
        onBindViewHolder(holder, position);
    }

    @Override
    protected void onDecorateFakeRightView(@NonNull FrameLayout fakeRightView) {
        SimpleNumberItemViewHolder holder = null;
        if (fakeRightView.getChildCount() == 1) {
            holder = onRetrieveViewHolder(fakeRightView.getChildAt(0));
        }
        if (holder == null) {
            fakeRightView.removeAllViews();
            holder = onCreateViewHolder(fakeRightView);
            fakeRightView.addView(holder.itemView);
        }
        // Binds the item after the page's last slot. If slot 14 maps to data 14, item 15 is shown,
        // with fallback label 16.
        final int position = getDataPosition(getPageSize() - 1) + 1;
        onBindViewHolder(holder, position);
    }

    /**
     * Builds the cell label: a null video gives the order number, otherwise the title is scanned
     * for an episode number around 集, or around 话 when 集 is absent. When no rule matches, the
     * untrimmed title is returned unchanged.
     */
    private static String createText(@Nullable Video video, @IntRange(from = 1) int order) {
        String orginText = null;
        if (video == null) {
            orginText = String.valueOf(order);
        } else {
            orginText = video.title;
        }
        String checkText;
        // The length check and the cut both use the trimmed title, so leading spaces do not count
        // toward the limit.
        if (orginText.trim().length() >= CHK_TITLE_LENGTH) {
            // Ten or more trimmed characters are cut to nine. For a 12-character title only
            // characters 0 to 8 are checked, so a marker further along is ignored.
            checkText = orginText.trim().substring(0,CHK_TITLE_LENGTH - 1);
        }else {
            checkText = orginText.trim();
        }
        String cutText = orginText;
        if (checkText.contains("集")) {
            if (checkText.contains("第") && checkText.indexOf("第") < checkText.indexOf("集")) {
                // With "第" before the marker the text between "第" and the marker is returned, e.g.
                // "第12集 标题" gives "12".
                cutText = checkText.substring(checkText.indexOf("第")+1, checkText.indexOf("集"));
            }else if (checkText.matches("\\d+集")) {
                // Reached when no 第 precedes the marker. The whole checked text must be digits
                // followed by the marker, so "12集" gives "12" while "12集 完" keeps the original
                // title.
                cutText = checkText.substring(0, checkText.indexOf("集"));
            }
        } else if (checkText.contains("话")) {
            // Same two rules as for 集: "第3话" gives "3", and "3话" also gives "3".
            if (checkText.contains("第") && checkText.indexOf("第") < checkText.indexOf("话")) {
                cutText = checkText.substring(checkText.indexOf("第")+1, checkText.indexOf("话"));
            }else if (checkText.matches("\\d+话")) {
                cutText = checkText.substring(0, checkText.indexOf("话"));
            }
        }
        // If neither rule applied, cutText is still the original title, including any surrounding
        // spaces.
        return cutText;
    }
}
