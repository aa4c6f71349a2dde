/*
 * Builds the paged chooser of square episode-number buttons. setEpisodes stores the list and its
 * size, and getView turns each on-page position into an index into the whole list, then binds a
 * reused holder. Each holder stacks a centred number label and an optional top-right badge image
 * inside a nine-patch frame. Hovering selects the root, the frame reports each real selection
 * change back to the holder, and the holder runs a focus scale animation on the root.
 * formatEpisodeNumber shortens display titles such as "第12集" to "12" for the label.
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

/**
* 剧集页面 - 集数选择器  Adapter
*/
public class EpisodeNumChooserAdapter extends EpisodeChooserBaseAdapter {
    /**
     * Holds the caller's list itself, not a copy, so getView reads whatever that list contains at
     * the time it runs.
     */
    private ArrayList<? extends BaseVideo> episodes;
    /**
     * Multiplies a badge tag's width and height when bind sizes the badge image.
     */
    private float scale;

    @Override
    public void setEpisodes(ArrayList<? extends BaseVideo> episodes) {
        this.episodes = episodes;
        // The total count is the list size; notifyDataSetChanged then makes the list view call
        // getView again for the visible slots.
        setTotalCount(episodes.size());
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EpisodeNumItemHolder holder;
        // Converts the on-page position to an index into the whole list: with page index 2, page
        // size 10 and position 3, the item is episode index 23.
        int trueIndex = position + getPageIndex() * getPageSize();
        // A holder is built only when no recycled view is offered, and it is stored as the view's
        // tag so later reuse finds it again.
        if (convertView == null) {
            holder = new EpisodeNumItemHolder(parent.getContext());
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            holder = (EpisodeNumItemHolder) convertView.getTag();
        }
        // An index outside the list, such as a slot on a partly filled last page, skips bind, and
        // the view keeps its previous content.
        if (episodes != null && trueIndex >= 0 && trueIndex < episodes.size()) {
            holder.bind(episodes.get(trueIndex), trueIndex, playingPosition == trueIndex, scale);
        }

        // Reports the view to the event collector under its absolute index, not its page position.
        EventCollector.getInstance().onListGetView(trueIndex, convertView, parent, getItemId(trueIndex));

        return convertView;
    }

    /**
     * One square episode button: a frame of side player_menu_item_height_normal holding the label
     * and the badge, plus public title and position fields that bind fills for callers reading the
     * holder.
     */
    public static class EpisodeNumItemHolder implements View.OnHoverListener, RotatePlayerMenuBaseAdapter.SelectStateWatcher {

        public String title;
        public int position;

        public FrameLayout root;
        public TempFrameLayout frame;

        private NetworkImageView imageView;

        private TextView textView;
        public final FocusScaleAnimation focusAnimation = new FocusScaleAnimation(false);

        public EpisodeNumItemHolder(Context context) {
            Resources res = context.getResources();
            int size = res.getDimensionPixelSize(R.dimen.player_menu_item_height_normal);
            root = new TVCompatFrameLayout(context);
            root.setLayoutParams(new AbsHListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            frame = new TempFrameLayout(context);
            root.addView(frame, size, size);
            // The frame receives the root's margin layout params, and both side margins are zeroed
            // so it sits flush at size by size.
            ViewGroup.LayoutParams lp = frame.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams)lp).leftMargin = 0;
                ((ViewGroup.MarginLayoutParams)lp).rightMargin = 0;
            }
            frame.setLayoutParams(lp);

            // Hover is handled on the root. When the root's selection changes, the ViewGroup
            // passes it on to the frame, whose setSelected then notifies this holder.
            root.setOnHoverListener(this);
            frame.setOnSelectStateWatcher(this);
            frame.setNinePatch(R.drawable.common_selector_view_bg);

            textView = new TVCompatTextView(context);
            frame.addView(textView, size, size);
            textView.setFocusable(false);
            textView.setGravity(Gravity.CENTER);
            float textSize = context.getResources().getDimension(R.dimen.font_size_36);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            imageView = new NetworkImageView(context);
            // The badge is added after the text so the FrameLayout draws it on top, pinned to the
            // top-right corner.
            frame.addView(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewGroup.LayoutParams lparams = imageView.getLayoutParams();
            if (lparams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams)lparams).gravity = Gravity.TOP | Gravity.RIGHT | Gravity.END;
            }
            imageView.setLayoutParams(lparams);
        }

        /**
         * Sets the shortened label, stores the title and absolute position, shows or hides the
         * badge, and chooses the text colour selector by whether this index is the one playing.
         */
        void bind(BaseVideo videodata, int pos, boolean isCurrentPlaying, float scale) {
            Context context = root.getContext();
            if (context == null) return;
            String episodeDisplayStr = formatEpisodeNumber(videodata, pos);
            textView.setText(episodeDisplayStr);
            title = videodata.getTitle();
            position = pos;

            // Only Video items carry bottom tags, so any other BaseVideo hides the badge.
            Video video = videodata instanceof Video ? (Video) videodata : null;
            if (video != null && video.bottomTags != null && video.bottomTags.size() > 0) {
                BottomTag bottomTag = video.bottomTags.get(0); //只取第一个
                if (!TextUtils.isEmpty(bottomTag.picUrl)) {
                    FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    if (frameLayoutParams != null) {
                        // The badge size is the tag's own width and height times scale, truncated
                        // to whole pixels.
                        frameLayoutParams.height = (int) (bottomTag.height * scale);
                        frameLayoutParams.width = (int) (bottomTag.width * scale);
                        imageView.setLayoutParams(frameLayoutParams);
                    }
                    imageView.setImageUrl(bottomTag.picUrl);
                    // The badge shows only when the first tag has a picture URL.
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
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    v.setSelected(true);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    v.setSelected(false);
                    break;
            }
            // Returning false leaves the hover event unconsumed, so the view's default hover
            // handling still runs.
            return false;
        }

        @Override
        public void onSelectChanged(boolean selected) {
            focusAnimation.onItemFocused(root, selected);
        }
    }

    /**
     * Nine-patch frame that forwards real selection changes to a single watcher.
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
            // Repeated calls with an unchanged state return early, so the watcher never receives
            // duplicate notifications.
            if (isSelected() == selected) {
                return;
            }

            super.setSelected(selected);
            if(selectStateWatcher != null) {
                selectStateWatcher.onSelectChanged(selected);
            }
        }
    }

    /**
     * Returns the number part of an episode title. If videodata is null, the position number is
     * used as the text. For example "第12集" gives "12", "12集" gives "12", and "第3话" gives "3".
     */
    public static String formatEpisodeNumber(BaseVideo videodata, int pos) {
        String episodeDisplayStr = videodata == null ? String.valueOf(pos) : videodata.displayTitle;
        String trimmedStr;
        // Titles of 10 or more characters after trimming are cut to 9 before searching.
        if (episodeDisplayStr.trim().length() >= 10) {
            trimmedStr = episodeDisplayStr.trim().substring(0, 9);
        } else {
            trimmedStr = episodeDisplayStr.trim();
        }
        // 集 is checked first, so a title containing both 集 and 话 is parsed only around 集.
        if (trimmedStr.contains("集")) {
            if (trimmedStr.contains("第") && trimmedStr.indexOf("第") < trimmedStr.indexOf("集")) {
                // Takes the text between 第 and 集.
                episodeDisplayStr = trimmedStr.substring(trimmedStr.indexOf("第") + "第".length(), trimmedStr.indexOf("集"));
            } else if (trimmedStr.matches("\\d+集")) {
                // Keeps the digits when the text is nothing but digits followed by 集.
                episodeDisplayStr = trimmedStr.substring(0, trimmedStr.indexOf("集"));
            }
        } else if (trimmedStr.contains("话")) {
            // Same parsing for 话: "第5话" yields the text between the two characters, "5".
            if (trimmedStr.contains("第") && trimmedStr.indexOf("第") < trimmedStr.indexOf("话")) {
                episodeDisplayStr = trimmedStr.substring(trimmedStr.indexOf("第") + "第".length(), trimmedStr.indexOf("话"));
            } else if (trimmedStr.matches("\\d+话")) {
                episodeDisplayStr = trimmedStr.substring(0, trimmedStr.indexOf("话"));
            }
        }

        // If no pattern matches, the original untrimmed title is returned, not the 9-character
        // cut. For example "第123456789集" is cut to "第12345678", which has no 集, so the whole title
        // comes back.
        return episodeDisplayStr;
    }

}
