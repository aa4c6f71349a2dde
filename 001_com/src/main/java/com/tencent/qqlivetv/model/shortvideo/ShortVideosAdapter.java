/*
 * Binds short-video items to poster cells for a RecyclerView, with one int list type deciding the
 * layout, the default image and which picture URL each cell loads. The type given to the
 * constructor goes to every view holder the adapter creates, so one adapter instance builds one
 * kind of cell. Holders offer show and hide calls for the poster and for the mask with its light
 * animation. Of these, the adapter itself only calls showPoster, each time a cell is attached to
 * the window.
 */
package com.tencent.qqlivetv.model.shortvideo;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import com.tencent.qqlivetv.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.tencent.volley.toolbox.NetworkImageView;
import com.lanvenex.video.R;
import com.tencent.qqlive.core.model.jce.ShortVideoList.VideoItem;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.tvplayer.module.menu.util.ArrayAdapter;
import com.tencent.qqlivetv.widget.LightAnimView;
import com.tencent.qqlivetv.widget.NinePatchFrameLayout;

public class ShortVideosAdapter extends ArrayAdapter<VideoItem, ShortVideosAdapter.ShortVideoViewHolder> {
    private static final boolean DEBUG = false;
    private static final String TAG = "ShortVideosAdapter";
    /**
     * Fixed for the adapter's life. Binding tests it against 0 and inflation tests it against 1,
     * so a value such as 2 gets the landscape layout with the portrait default image and the
     * portrait picture URL.
     */
    private final int mListType;

    ShortVideosAdapter(int listType) {
        mListType = listType;
    }

    @Override
    public ShortVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShortVideoViewHolder(mListType, parent);
    }

    @Override
    public void onBindViewHolder(ShortVideoViewHolder holder, int position) {
        final VideoItem item = getItem(position);
        // A null item still reaches setImageUrl, with a null URL.
        String pic = null;
        if (item != null) {
            // list type 0 is landscape, anything else uses the portrait poster
            if (mListType == 0) {
                pic = item.pic_852x480;
            } else {
                pic = item.pic_408x725;
            }
        }
        holder.ivPoster.setImageUrl(pic, GlobalManager.getInstance().getImageLoader());
    }

    @Override
    public void onViewAttachedToWindow(ShortVideoViewHolder holder) {
        // Reattaching makes the poster visible again, undoing any hidePoster call made earlier on
        // this holder.
        super.onViewAttachedToWindow(holder);
        holder.showPoster();
    }

    @Override
    protected long getItemId(@Nullable VideoItem item) {
        // A null item gets NO_ID and a null vid gets 0. Any other item gets its vid's hashCode
        // widened to long, so two items with equal vids report the same id.
        if (item == null) {
            return RecyclerView.NO_ID;
        }
        return item.vid == null ? 0 : item.vid.hashCode();
    }

    public static class ShortVideoViewHolder extends RecyclerView.ViewHolder {
        private final NetworkImageView ivPoster;
        private final NinePatchFrameLayout npflBackground;
        private final LightAnimView mLightAnimation;
        private final View ivPosterMask;
        /**
         * Static because it runs inside the super() argument, before the holder exists. 1 picks
         * the portrait layout and any other value picks the landscape one.
         */
        private static View inflate(int listType, @NonNull ViewGroup parent) {
            final Context context = parent.getContext();
            if (listType == 1) {
                return LayoutInflater.from(context).inflate(R.layout.item_portrait_short_video, parent, false);
            } else {
                return LayoutInflater.from(context).inflate(R.layout.item_landscape_short_video, parent, false);
            }
        }

        private ShortVideoViewHolder(int listType, ViewGroup parent) {
            super(inflate(listType, parent));
            ivPoster = (NetworkImageView) itemView.findViewById(R.id.iv_poster);
            // The default image follows the 0-versus-other split of onBindViewHolder, not the
            // 1-versus-other split of inflate.
            if(listType == 0) {
            	ivPoster.setDefaultImageResId(R.drawable.img_default_play_1148x646);
            } else {
            	ivPoster.setDefaultImageResId(R.drawable.img_default_play_408x726);
            }
            ivPosterMask = itemView.findViewById(R.id.iv_poster_mask);
            npflBackground = (NinePatchFrameLayout) itemView.findViewById(R.id.npfl_background);
            // API level 18 and below get the no-shadow focus nine-patch, and newer levels get the
            // other one.
            if (Build.VERSION.SDK_INT <= 18) {
                npflBackground.setNinePatch(R.drawable.common_selector_view_focus_shadow_thick_no_shadow);
            } else {
                npflBackground.setNinePatch(R.drawable.common_selector_view_focus_shadow_thick);
            }
            mLightAnimation = (LightAnimView)itemView.findViewById(R.id.light_animation);
        }
        public void hidePoster() {
            ivPoster.setVisibility(View.INVISIBLE);

        }
        /**
         * Visibility is written only when it differs, but requestLayout runs on every call.
         */
        public void showPoster() {
            if (ivPoster.getVisibility() != View.VISIBLE) {
                ivPoster.setVisibility(View.VISIBLE);
            }
            ivPoster.requestLayout();
        }
        public void hideMask() {
            ivPosterMask.setVisibility(View.INVISIBLE);
            mLightAnimation.setVisibility(View.INVISIBLE);
        }

        public void showMask() {
            ivPosterMask.setVisibility(View.VISIBLE);
            mLightAnimation.setVisibility(View.VISIBLE);
        }
    }
}
