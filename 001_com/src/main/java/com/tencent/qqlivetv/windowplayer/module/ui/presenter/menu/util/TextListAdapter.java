/*
 * Pages a list of Video items into text menu cells, five per page, each cell a
 * SimpleTextItemViewHolder. fillHolder sizes the cell, sets the title, loads the first bottom tag
 * image into the corner slot through Glide, attaches reporting parameters and then calls
 * bindHolder. updateHolderState recolours the background and title for the playing and selected
 * states. setupFrame and releaseFrame reuse or create one arrow image in a frame container: a
 * right arrow at the end edge, or a left arrow at the start edge.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.BottomTag;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;

import java.util.Map;

public class TextListAdapter extends DefaultPageAdapter<Video, SimpleTextItemViewHolder> {
    /**
     * Scales the tag image size from design values to pixels for this screen.
     */
    private final double densityFactor;

    public TextListAdapter() {
        // With density 2 the factor is 1.0; with density 1.5 it is about 0.87, so a tag 100 wide
        // loads at 86.
        double density = ApplicationConfig.getDensity();
        // scale factor for the corner tag size
        densityFactor = Math.sqrt((density / 2));
        setPageSize(5);
    }

    @Override
    public void fillHolder(SimpleTextItemViewHolder holder, int position) {
        // Every cell is fixed at 332 by 140 before binding.
        AutoSizeUtils.setViewSize(holder.itemView, 332, 140);
        final Video episode = getDataAt(position);
        // A null episode shows an empty title, and the same text goes into the reuse identifier
        // below.
        String num = episode == null ? "" : episode.name;
        holder.component.setTitle(num);

        BottomTag pic = null;
        if (episode != null && episode.bottomTags != null && !episode.bottomTags.isEmpty()) {
            pic = episode.bottomTags.get(0);
        }
        if (pic != null && !TextUtils.isEmpty(pic.text)) {
            // A zero priority asks Glide for the original width. The height is always scaled, so a
            // zero type gives a height of 0.
            int width = pic.priority == 0 ? Target.SIZE_ORIGINAL : (int) (pic.priority * densityFactor);
            int height = (int) (pic.type * densityFactor);
            GlideServiceHelper.getGlideService()
                    .into(holder.itemView,
                            GlideServiceHelper.getGlideService().with(holder.itemView).asDrawable().load(pic.text)
                                    .override(width, height).sizeMultiplier(1.0f),
                            holder.component.getCornerImage(), holder.component::setCornerDrawable);
        } else {
            // Without a tag image, the corner image request for this cell is cancelled instead of
            // loading.
            GlideServiceHelper.getGlideService().cancel(holder.itemView, holder.component.getCornerImage());
        }
        if (episode != null && episode.dtReportInfo != null) {
            DatongReportHelper.setElementParams(holder.itemView,
                    episode.dtReportInfo.reportData);
            Map<String, String> reportParams = episode.dtReportInfo != null ? episode.dtReportInfo.reportData
                    : null;
            DatongReportHelper.setElementIdAndParams(holder.itemView, "poster", reportParams);
            DatongReportHelper.setElementParam(holder.itemView, "poster_type_tv", "pic");
            DatongReportHelper.setElementParam(holder.itemView, "in_fullscreen", "1");
            // The reuse identifier joins the name and the position, so a name "Ep 3" at position 2
            // gives "Ep 3_2".
            DatongReportHelper.setElementReuseIdentifier(holder.itemView, num + "_" + position);
        }

        // bindHolder in the base adapter runs last, after this cell's own content is set.
        bindHolder(holder, position);
    }

    @Override
    protected SimpleTextItemViewHolder createHolder(ViewGroup parent) {
        return SimpleTextItemViewHolder.create(parent);
    }

    @Override
    protected SimpleTextItemViewHolder holderFromView(View view) {
        return SimpleTextItemViewHolder.from(view);
    }

    @Override
    protected void updateHolderState(SimpleTextItemViewHolder holder, boolean selected, boolean playing) {
        super.updateHolderState(holder, selected, playing);
        // Playing wins over selected: a playing item gets the playing background and title colour
        // whether or not it is selected.
        if (playing) {
            holder.component.setBackgroundRes(R.drawable.menu_item_bg_playing);
        } else {
            holder.component.setBackgroundRes(R.drawable.menu_item_bg_normal);
        }

        if (selected && !playing) {
            holder.component.setTitleColorRes(ResourceIds.menu_item_text_selected);
        } else if (playing) {
            holder.component.setTitleColorRes(ResourceIds.menu_item_text_playing);
        } else {
            holder.component.setTitleColorRes(ResourceIds.menu_item_text_normal);
        }
    }

    @Override
    protected void setupFrame(FrameLayout container) {
        final Context context = container.getContext();
        ImageView imageView = null;
        // A lone ImageView child is reused; any other content is cleared and replaced by a new
        // image 90 design units wide.
        if (container.getChildCount() == 1 && container.getChildAt(0) instanceof ImageView) {
            imageView = (ImageView) container.getChildAt(0);
        }
        if (imageView == null) {
            container.removeAllViews();
            imageView = new TVCompatImageView(context);
            container.addView(imageView, new FrameLayout.LayoutParams(
                    AutoDesignUtils.designpx2px(90.0f),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.END));
        }
        // The resource is set on every call, so a reused image view always shows the right arrow
        // here.
        imageView.setImageResource(R.drawable.menu_arrow_right);
    }

    @Override
    protected void releaseFrame(FrameLayout container) {
        final Context context = container.getContext();
        ImageView imageView = null;
        // Mirrors setupFrame but places the image at the start edge with a left arrow.
        if (container.getChildCount() == 1 && container.getChildAt(0) instanceof ImageView) {
            imageView = (ImageView) container.getChildAt(0);
        }
        if (imageView == null) {
            container.removeAllViews();
            imageView = new TVCompatImageView(context);
            container.addView(imageView, new FrameLayout.LayoutParams(
                    AutoDesignUtils.designpx2px(90.0f),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.START));
        }
        imageView.setImageResource(R.drawable.menu_arrow_left);
    }

    @Override
    protected long getDataId(Video data) {
        // Every item returns -1, so no item has an id of its own.
        return -1L;
    }
}
