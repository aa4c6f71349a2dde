/*
 * Adapts a paged list of Video entries into text menu items, five per page, built and recovered
 * through SimpleTextItemViewHolder. Binding fills the title and an optional scaled bottom-tag
 * image. It then picks background and text colours from the item's selection state and whether the
 * platform tag is CHIQ. The fake left and right edge views are decorated with arrow icons that
 * point to the neighbouring pages.
 */
package com.tencent.qqlivetv.tvplayer.module.menu.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.R;
import com.tencent.qqlive.core.model.BottomTag;
import com.tencent.qqlive.core.model.Video;

public class TextListAdapter extends DefaultPageAdapter<Video, SimpleTextItemViewHolder> {
    public static final int PAGE_SIZE = 5;
    /**
     * Tag sizes scale by the square root of half the screen density: density 2 gives 1.0, and
     * density 1 gives about 0.707, so a 40x20 tag becomes 28x14.
     */
    private final double mScaleFactor = Math.sqrt(AppUtils.getDensity(QQLiveApplication.mContext) / 2.0);

    public TextListAdapter() {
        setPageSize(PAGE_SIZE);
    }

    @Override
    @NonNull
    protected SimpleTextItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return SimpleTextItemViewHolder.create(parent);
    }

    @Override
    @Nullable
    protected SimpleTextItemViewHolder onRetrieveViewHolder(@NonNull View itemView) {
        return SimpleTextItemViewHolder.get(itemView);
    }

    @Override
    protected long getItemId(@Nullable Video video) {
        // A missing video or vid gets the id -1; otherwise the vid's hash code serves as the id.
        return video == null || video.vid == null ? -1 : video.vid.hashCode();
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleTextItemViewHolder holder, int position) {
        // Missing data still binds, with an empty title and no tag.
        Video data = getItemByDataPosition(position);
        Context context = holder.itemView.getContext();
        boolean isAdapterSelected = isAdapterSelected(position);
        boolean isViewSelected = isViewSelected(position);
        holder.tvText.setText(data == null ? "" : data.title);

        // Only the first bottom tag is shown, and the tag view is hidden when that tag has no
        // picture URL.
        BottomTag bottomTag = data == null || data.bottomTagList == null || data.bottomTagList.isEmpty() ? null : data.bottomTagList.get(0);
        if (bottomTag == null || TextUtils.isEmpty(bottomTag.strPicUrl)) {
            holder.tvIvTag.setVisibility(View.GONE);
        } else {
            int width = (int) (bottomTag.width * mScaleFactor);
            int height = (int) (bottomTag.height * mScaleFactor);
            ViewGroup.LayoutParams lp = holder.tvIvTag.getLayoutParams();
            // Layout params are reassigned only when the size actually changes, which avoids a
            // needless layout request on every rebind.
            if (lp.width != width || lp.height != height) {
                lp.width = width;
                lp.height = height;
                holder.tvIvTag.setLayoutParams(lp);
            }
            holder.tvIvTag.setImageUrl(bottomTag.strPicUrl);
            holder.tvIvTag.setVisibility(View.VISIBLE);
        }

        // The view-selected state picks the highlighted background, and any other state picks the
        // normal one.
        if (isViewSelected) {
            if ("CHIQ".equals(TvBaseHelper.getPt())) {
                holder.npflContent.setBackgroundColor(context.getResources().getColor(R.color.btn_player_item_hover_chiq));
            } else {
                holder.npflContent.setNinePatch(R.drawable.common_view_orange_bg);
            }
        } else {
            if ("CHIQ".equals(TvBaseHelper.getPt())) {
                holder.npflContent.setBackgroundColor(context.getResources().getColor(R.color.btn_player_item_normal_chiq));
            } else {
                holder.npflContent.setNinePatch(R.drawable.common_view_gray_bg);
            }
        }

        // An item selected in the adapter but not in the view gets the playing-unfocused text
        // colour. Every other combination uses white.
        if (isAdapterSelected && !isViewSelected) {
            if ("CHIQ".equals(TvBaseHelper.getPt())) {
                holder.tvText.setTextColor(context.getResources().getColor(R.color.player_episode_text_playing_unfocused_chiq));
            } else {
                holder.tvText.setTextColor(context.getResources().getColor(R.color.player_episode_text_playing_unfocused));
            }
        } else {
            holder.tvText.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void onDecorateFakeLeftView(@NonNull FrameLayout leftView) {
        Context context = leftView.getContext();
        // An existing single ImageView child is reused. Any other content is cleared and replaced,
        // so repeated calls never stack views.
        ImageView imageView = leftView.getChildCount() == 1 && leftView.getChildAt(0) instanceof ImageView ? ((ImageView) leftView.getChildAt(0)) : null;
        if (imageView == null) {
            leftView.removeAllViews();
            imageView = new ImageView(context);
            // The arrow box is as wide as the menu's left margin and pinned to the end side, next
            // to the items.
            leftView.addView(imageView, new FrameLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.player_menu_margin_left), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
        }
        imageView.setImageResource(R.drawable.icon_arrow_left);
    }

    @Override
    protected void onDecorateFakeRightView(@NonNull FrameLayout rightView) {
        Context context = rightView.getContext();
        ImageView imageView = rightView.getChildCount() == 1 && rightView.getChildAt(0) instanceof ImageView ? ((ImageView) rightView.getChildAt(0)) : null;
        if (imageView == null) {
            rightView.removeAllViews();
            imageView = new ImageView(context);
            // Mirrors the left view: same width, pinned to the start side so the arrow sits next
            // to the last item.
            rightView.addView(imageView, new FrameLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.player_menu_margin_left), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START));
        }
        imageView.setImageResource(R.drawable.icon_arrow_right);
    }
}
