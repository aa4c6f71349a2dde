/*
 * Binds Video items into episode rows that show a picture with an optional bottom tag, a title, a
 * duration and, for the selected row, a highlight colour and a running animation. A full bind goes
 * through onBindViewHolder(holder, position), while a bind carrying only the selection payload
 * just recolours the texts and starts or stops the animation. mCoverType, set through
 * setVideoType, decides both how the title is worded and how tall it is. The last image URL and
 * bottom tag applied to each image view are kept as view tags, so a rebind with unchanged values
 * does not load them again.
 */
package com.tencent.qqlivetv.tvplayer.module.menu;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlive.core.model.BottomTag;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.module.menu.util.PicTextAdapter;
import com.tencent.qqlivetv.tvplayer.module.menu.util.PicTextViewHolder;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.VideoImageViewTag;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PicTextEpisodeListViewAdapter extends PicTextAdapter<Video> {

    private static final String TAG = "PicTextListViewAdapter";
    /**
     * View-tag keys that store the last picture URL and bottom tag applied to an image view.
     * setImage and setBottomTag compare against these to skip reapplying an unchanged value.
     */
    private static final int VIEW_TAG_KEY__URL = R.id.pic_text_list_view_item__view_tag_key__url;
    private static final int VIEW_TAG_KEY__BOTTOM_TAG =
            R.id.pic_text_list_view_item__view_tag_key__bottom_tag;
    /**
     * Both patterns are used with find(), so they match anywhere in the string. Any hh:mm:ss
     * string also contains an mm:ss match, so DURATION_TIME must be tried first.
     */
    private static final Pattern DURATION_TIME = Pattern.compile("([0-9]{2}:[0-9]{2}:[0-9]{2})");
    private static final Pattern DURATION_TIME_FLAW = Pattern.compile("([0-9]{2}:[0-9]{2})");
    /**
     * 3 turns numeric titles into episode labels and 10 gives a taller two-line title; other
     * values use the plain one-line layout.
     */
    private int mCoverType = 0;

    public void setVideoType(int videoType) {
        // Rebinds every row only when the type really changes, because it affects both title text
        // and title height.
        if (mCoverType != videoType) {
            mCoverType = videoType;
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(Video data) {
        // A null item gets -1 and a null vid gets 0; otherwise the id is the vid's hash code, so
        // items with equal vids share an id.
        return data == null ? -1 : (data.vid == null ? 0 : data.vid.hashCode());
    }

    @Override
    public void onBindViewHolder(PicTextViewHolder holder, int position) {
        final Video data = getItem(position);

        final Resources res = holder.itemView.getContext().getResources();

        final String pictureUrl = data == null ? null : data.menuPicUrl;
        setImage(holder.imageView, pictureUrl);

        // Only the first bottom tag is shown. Passing null clears a tag left behind by a previous
        // item in this recycled holder.
        if (data != null && data.bottomTagList != null && data.bottomTagList.size() > 0) {
            setBottomTag(holder.imageView, data.bottomTagList.get(0));
        } else {
            setBottomTag(holder.imageView, null);
        }

        adjustHeight(holder);

        // With cover type 3, a numeric title such as "12" is shown as "第12集"; any other title is
        // shown unchanged.
        if (mCoverType == 3 && data != null
                && TVMediaPlayerUtils.isNumeric(data.title)) {
            String tempTitle = "第" + data.title + "集";
            holder.titleView.setText(tempTitle);
        } else {
            holder.titleView.setText(data == null ? "" : data.title);
        }

        String duration = (data != null) ? getDurationString(data.totalTime) : "";
        // INVISIBLE rather than GONE keeps the duration's space in the layout, so rows with and
        // without a duration line up.
        if (TextUtils.isEmpty(duration)) {
            holder.durationView.setVisibility(View.INVISIBLE);
        } else {
            holder.durationView.setText(duration);
            holder.durationView.setVisibility(View.VISIBLE);
        }

        // Both branches set the colours and the animation state, because a reused holder may still
        // carry the highlight from its previous position. The CHIQ platform value gets its own
        // playing colour.
        if (holder.getAdapterPosition() == getSelection()) {
            if ("CHIQ".equals(TvBaseHelper.getPt())) {
                holder.titleView.setTextColor(
                        res.getColor(R.color.player_episode_text_playing_unfocused_chiq));
                holder.durationView.setTextColor(
                        res.getColor(R.color.player_episode_text_playing_unfocused_chiq));
            } else {
                holder.titleView.setTextColor(res.getColor(R.color.ui_color_orange));
                holder.durationView.setTextColor(res.getColor(R.color.ui_color_orange));
            }
            holder.plistAnimationView.startAnimation();
        } else {
            holder.titleView.setTextColor(res.getColor(R.color.white));
            holder.durationView.setTextColor(res.getColor(R.color.white));
            holder.plistAnimationView.stopAnimation();
        }
    }

    @Override
    public void onBindViewHolder(PicTextViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind. Payloads are compared by identity with
        // PAYLOAD_SELECTION, and any other payload is ignored. The colour logic here repeats the
        // full bind and must be kept in step with it.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            final Iterator iterator = payloads.iterator();
            while (iterator.hasNext()) {
                final Object payload = iterator.next();
                if (payload == PAYLOAD_SELECTION) {
                    final Resources res = holder.itemView.getContext().getResources();
                    if (holder.getAdapterPosition() == getSelection()) {
                        if ("CHIQ".equals(TvBaseHelper.getPt())) {
                            holder.titleView.setTextColor(res.getColor(
                                    R.color.player_episode_text_playing_unfocused_chiq));
                            holder.durationView.setTextColor(res.getColor(
                                    R.color.player_episode_text_playing_unfocused_chiq));
                        } else {
                            holder.titleView
                                    .setTextColor(res.getColor(R.color.ui_color_orange));
                            holder.durationView
                                    .setTextColor(res.getColor(R.color.ui_color_orange));
                        }
                        holder.plistAnimationView.startAnimation();
                    } else {
                        holder.titleView.setTextColor(res.getColor(R.color.white));
                        holder.durationView.setTextColor(res.getColor(R.color.white));
                        holder.plistAnimationView.stopAnimation();
                    }
                }
            }
        }
    }

    /**
     * Title height is a fraction of the screen height, for example about 72 px for one line and
     * about 91 px for two lines on a 1080-pixel-high screen. Two lines are top-aligned so that a
     * short title starts at the same place.
     */
    private void adjustHeight(PicTextViewHolder holder) {
        int screenHeight = AppUtils.getScreenHeight(holder.itemView.getContext());
        if (mCoverType != 10) {
            holder.titleView.setLines(1);
            TvVideoUtils.setLayoutHeight(holder.titleView, (int) (screenHeight * 0.06666667f));
            holder.titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            holder.titleView.setLines(2);
            TvVideoUtils.setLayoutHeight(holder.titleView, (int) (screenHeight * 0.08425926f));
            holder.titleView.setGravity(Gravity.START | Gravity.TOP);
        }
    }

    @Override
    public boolean areContentsTheSame(Video oldItem, Video newItem) {
        if (oldItem != null && newItem != null) {
            if (TextUtils.equals(oldItem.title, newItem.title) &&
                TextUtils.equals(oldItem.menuPicUrl, newItem.menuPicUrl) &&
                TextUtils.equals(oldItem.totalTime, newItem.totalTime)) {
                if (oldItem.bottomTagList != null && newItem.bottomTagList != null) {
                    if (!oldItem.bottomTagList.isEmpty() && !newItem.bottomTagList.isEmpty()) {
                        BottomTag oldBottomTag = oldItem.bottomTagList.get(0);
                        BottomTag newBottomTag = newItem.bottomTagList.get(0);
                        if ((oldBottomTag == null || newBottomTag == null) ?
                                oldBottomTag == newBottomTag :
                                TextUtils.equals(oldBottomTag.strPicUrl, newBottomTag.strPicUrl)) {
                            return true;
                        }
                    } else if (oldItem.bottomTagList.size() == newItem.bottomTagList.size()) {
                        return true;
                    }
                } else if (oldItem.bottomTagList == newItem.bottomTagList) {
                    return true;
                }
            }
        } else if (oldItem == newItem) {
            return true;
        }
        return false;
    }

    /**
     * Normalises a total time for display. "01:02:03" is returned as is, and "05:30" becomes
     * "00:05:30". Plain seconds are split up, so "3725" becomes 1 h, 125 s left, then 2 min and 5
     * s, giving "01:02:05", and "75" becomes "00:01:15". Null or empty input gives "", which hides
     * the duration view. Text that does not parse as a number is treated as 0, giving "00:00:00".
     */
    public static String getDurationString(String duration) {
        if (TextUtils.isEmpty(duration)) {
            TVCommonLog.i(TAG, "getDurationString zita totaltime  = " + duration);
            duration = "";
            return duration;
        }
        Matcher durationMatcher = DURATION_TIME.matcher(duration);
        if (durationMatcher.find()) {
            // Because find() is used, any surrounding text in the string is returned along with
            // the time.
            return duration;
        } else {
            Matcher durationMatcherFlaw = DURATION_TIME_FLAW.matcher(duration);
            if (durationMatcherFlaw.find()) {
                return "00:" + duration;
            } else {
                long intHMS = 0;
                try {
                    intHMS = Long.parseLong(duration);
                } catch (Exception e) {
                    TVCommonLog.e(TAG, "totalTime is wrong : " + e.getMessage());
                }
                StringBuilder sb = new StringBuilder();
                if (intHMS >= 3600) {
                    long hour = intHMS / 3600;
                    long minute = (intHMS % 3600) / 60;
                    long second = (intHMS % 3600) % 60;
                    sb.append(getTimeString(hour));
                    sb.append(":");
                    sb.append(getTimeString(minute));
                    sb.append(":");
                    sb.append(getTimeString(second));
                } else if (intHMS >= 60) {
                    long minute = intHMS / 60;
                    long second = intHMS % 60;
                    sb.append("00");
                    sb.append(":");
                    sb.append(getTimeString(minute));
                    sb.append(":");
                    sb.append(getTimeString(second));
                } else {
                    sb.append("00");
                    sb.append(":");
                    sb.append("00");
                    sb.append(":");
                    sb.append(getTimeString(intHMS));
                }
                return sb.toString();
            }
        }
    }

    /**
     * Pads values below 10 with a leading zero, so 5 becomes "05". Values of 100 or more keep all
     * their digits.
     */
    private static String getTimeString(long time) {
        return time < 10 ? "0" + time : String.valueOf(time);
    }

    private static void setImage(final VideoImageViewTag imageView, final String url) {
        if (imageView != null) {
            // The image is loaded only when the URL differs from the one already stored on this
            // view. The tag is then updated in every case.
            if (!equals(imageView.getTag(VIEW_TAG_KEY__URL), url)) {
                imageView.setVideoImg(url);
            }
            imageView.setTag(VIEW_TAG_KEY__URL, url);
        }
    }

    private static void setBottomTag(final VideoImageViewTag imageView, final BottomTag bottomTag) {
        if (imageView != null) {
            // Tags are compared with BottomTag's own equals, through the null-safe helper below.
            if (!equals(imageView.getTag(VIEW_TAG_KEY__BOTTOM_TAG), bottomTag)) {
                imageView.setBottomTag(bottomTag);
            }
            imageView.setTag(VIEW_TAG_KEY__BOTTOM_TAG, bottomTag);
        }
    }

    private static boolean equals(Object o1, Object o2) {
        // Null-safe equality: two nulls are equal, and a null never equals a non-null value.
        return (o1 == o2) || (o1 != null && o1.equals(o2));
    }

    @Override
    public void onViewAttachedToWindow(PicTextViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.imageView != null) {
            // Lay the image out again when the item is re-attached.
            holder.imageView.requestLayout();
        }
    }
}
