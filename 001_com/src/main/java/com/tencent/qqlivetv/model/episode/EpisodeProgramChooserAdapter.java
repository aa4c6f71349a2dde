/*
 * Builds the paged chooser of wider program buttons whose labels show full display titles.
 * setEpisodes copies the given items into the adapter's own list and records the total. getView
 * maps each on-page position to an absolute index and binds a reused holder with a two-line label
 * and an optional top-right badge. The playing highlight applies only while isShowPlayingState()
 * is true. Hovering requests focus and selects the root, and the frame's selection change makes
 * the holder run a focus scale animation.
 */
package com.tencent.qqlivetv.model.episode;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.BaseVideo;
import com.lanvenex.video.data.jce.BottomTag;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.model.rotateplayer.RotatePlayerMenuBaseAdapter;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.AbsHListView;
import com.tencent.qqlivetv.widget.NinePatchFrameLayout;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;

import java.util.ArrayList;

public class EpisodeProgramChooserAdapter extends EpisodeChooserBaseAdapter {

    /**
     * The adapter's own copy of the items, created once and then cleared and refilled on each
     * setEpisodes call.
     */
    private ArrayList<BaseVideo> episodes;
    private float scale;

    @Override
    public void setEpisodes(ArrayList<? extends BaseVideo> episodes) {
        // Refilling this list keeps it separate from the caller's list, so later changes made by
        // the caller do not reach getView.
        if (this.episodes != null) {
            this.episodes.clear();
        } else {
            this.episodes = new ArrayList<BaseVideo>();
        }
        this.episodes.addAll(episodes);

        // The total count is taken from the argument's size, which matches the copied list right
        // after addAll.
        setTotalCount(episodes.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EpisodeProgramItemHolder holder;
        // On-page position plus page index times page size: position 0 on page 1 with page size 8
        // is item 8.
        int trueIndex = position + getPageIndex() * getPageSize();
        if (convertView == null) {
            holder = new EpisodeProgramItemHolder(parent.getContext());
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            holder = (EpisodeProgramItemHolder) convertView.getTag();
        }
        if (episodes != null && trueIndex >= 0 && trueIndex < episodes.size()) {
            // The playing colour needs both isShowPlayingState() and a matching index. Otherwise
            // every item uses the normal colour.
            holder.bind(episodes.get(trueIndex), trueIndex, isShowPlayingState() && playingPosition == trueIndex, scale);
        }

        EventCollector.getInstance().onListGetView(trueIndex, convertView, parent, getItemId(trueIndex));

        return convertView;
    }

    public static class EpisodeProgramItemHolder implements View.OnHoverListener, RotatePlayerMenuBaseAdapter.SelectStateWatcher {

        public int position;
        public FrameLayout root;
        public TempFrameLayout frame;

        private NetworkImageView imageView;

        private TextView textView;
        public final FocusScaleAnimation focusAnimation = new FocusScaleAnimation(false);

        /**
         * Builds a player_menu_item_width by player_menu_item_height_large button. Unlike the
         * square number button, no margins are reset here.
         */
        public EpisodeProgramItemHolder(Context context) {
            Resources res = context.getResources();
            int width = res.getDimensionPixelSize(R.dimen.player_menu_item_width);
            int height = res.getDimensionPixelSize(R.dimen.player_menu_item_height_large);
            root = new TVCompatFrameLayout(context);
            root.setLayoutParams(new AbsHListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            frame = new TempFrameLayout(context);
            root.addView(frame, width, height);

            frame.setOnSelectStateWatcher(this);
            frame.setNinePatch(R.drawable.common_selector_view_bg);

            textView = new TVCompatTextView(context);
            frame.addView(textView, width, height);
            textView.setFocusable(false);
            textView.setGravity(Gravity.CENTER);
            // Long titles wrap to at most two lines and end with an ellipsis. The 10-pixel side
            // padding keeps the text off the frame edges.
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setMaxLines(2);
            textView.setPadding(10, 0, 10,0);

            imageView = new NetworkImageView(context);
            frame.addView(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewGroup.LayoutParams lparams = imageView.getLayoutParams();
            if (lparams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams)lparams).gravity = Gravity.TOP | Gravity.RIGHT | Gravity.END;
            }
            imageView.setLayoutParams(lparams);

            // Root hover drives selection: the ViewGroup passes the root's selected state to the
            // frame, which notifies this holder.
            root.setOnHoverListener(this);
        }

        void bind(BaseVideo videodata, int pos, boolean isCurrentPlaying, float scale) {
            Context context = root.getContext();
            if (context == null) return;


            // The full displayTitle is shown without shortening, and the text size is reapplied on
            // every bind.
            textView.setText(videodata.displayTitle);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.detail_episode_item_text_size));

            position = pos;

            Video video = videodata instanceof Video ? (Video) videodata : null;
            // Only a Video with a non-empty bottomTags list can show a badge, and only its first
            // tag is used.
            if (video != null && video.bottomTags != null && !video.bottomTags.isEmpty()) {
                BottomTag bottomTag = video.bottomTags.get(0); //只取第一个
                if (!TextUtils.isEmpty(bottomTag.picUrl)) {
                    FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    if (frameLayoutParams != null) {
                        // The badge is sized from the tag's width and height times scale,
                        // truncated to whole pixels.
                        frameLayoutParams.height = (int) (bottomTag.height * scale);
                        frameLayoutParams.width = (int) (bottomTag.width * scale);
                        imageView.setLayoutParams(frameLayoutParams);
                    }
                    imageView.setImageUrl(bottomTag.picUrl);
                    // Visible only when the first tag has a picture URL.
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            } else {
                imageView.setVisibility(View.GONE);
            }

            if (isCurrentPlaying) {
                textView.setTextColor(context.getResources().getColorStateList(R.drawable.sel_player_episode_text_playing));
            } else {
                textView.setTextColor(context.getResources().getColorStateList(R.drawable.sel_player_episode_text_normal));
            }
        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
            boolean result = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    v.requestFocus();
                    v.setSelected(true);
                    result = true;
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    v.setSelected(false);
                    result = true;
                    break;
            }
            return result;
        }

        @Override
        public void onSelectChanged(boolean selected) {
            focusAnimation.onItemFocused(root, selected);
        }
    }

    /**
     * Frame used by this adapter's holders, with the same selection forwarding as the frame in
     * EpisodeNumChooserAdapter.
     */
    public static class TempFrameLayout extends NinePatchFrameLayout {
        RotatePlayerMenuBaseAdapter.SelectStateWatcher selectStateWatcher = null;

        public TempFrameLayout(Context context) {
            super(context);
        }

        public TempFrameLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TempFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public void setOnSelectStateWatcher(RotatePlayerMenuBaseAdapter.SelectStateWatcher lookoutSelection) {
            this.selectStateWatcher = lookoutSelection;
        }

        @Override
        public void setSelected(boolean selected) {
            // An unchanged state returns early, so the watcher is never notified twice for the
            // same state.
            if (isSelected() == selected) {
                return;
            }

            super.setSelected(selected);
            if(selectStateWatcher != null) {
                selectStateWatcher.onSelectChanged(selected);
            }
        }
    }
}
