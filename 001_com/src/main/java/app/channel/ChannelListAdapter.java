/*
 * Shows a list of playlist sections as channel rows. Each row's text colour, focus frame and
 * playing animation come from three kinds of state: the shared selectedPosition, a per-holder
 * selected flag that follows selectedName, and a per-holder focused flag that mirrors whether the
 * list has focus. Every created holder is kept in holders, so name lookups and restyles can reach
 * rows directly without rebinding them. When a row gains focus, selectedPosition moves to it, and
 * a posted task then syncs every row's focused flag with the parent's focus. After releaseHolders
 * stops the animations and drops the list, the name-based methods find nothing.
 */
package app.channel;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.report2.HotNewsReporter;
import app.itemevent.ViewListener;
import app.playlist.model.PlaylistSection;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.widget.NinePatchFrameLayout;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

/**
 * 频道列表Adapter
 */
public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ChannelHolder> {
    /**
     * Backing sections; each row shows a section's subtitle, and getItemCount treats null as an
     * empty list.
     */
    private List<PlaylistSection> channels;
    /**
     * Index of the highlighted row, shared by every holder through isSelectedPosition. It is
     * compared with each holder's bound position, so a holder's style depends on it even when that
     * holder itself is not touched.
     */
    public int selectedPosition = 0;
    public ViewListener listener;
    /**
     * Subtitle of the playing channel; onBindViewHolder uses it to give the selected flag back to
     * whichever holder is bound to that name.
     */
    private String selectedName;
    /**
     * Every holder ever created, in creation order, not only the visible ones. It is null after
     * releaseHolders, which turns every loop over it into a no-op.
     */
    private List<ChannelHolder> holders;
    /**
     * Holder that currently carries the playing flag, so selectChannel can clear it without a
     * search.
     */
    private ChannelHolder selectedHolder;

    public ChannelListAdapter(List<PlaylistSection> channels) {
        this.channels = channels;
        holders = new LinkedList<>();
    }

    /**
     * Matches against the text already shown in each holder's title, so only rows bound at least
     * once can be found. Returns null for an empty name or after releaseHolders.
     */
    private ChannelHolder findHolder(String channelName) {
        if (!TextUtils.isEmpty(channelName) && holders != null) {
            for (ChannelHolder holder : holders) {
                if (TextUtils.equals(channelName, holder.titleView.getText())) {
                    return holder;
                }
            }
        }
        return null;
    }

    /**
     * Marks the section at selectedPosition as loaded and rebinds only that row; an out-of-range
     * position, for example after the list shrank, is ignored.
     */
    private void markSelectedItem() {
        if (channels == null || channels.isEmpty()) {
            return;
        }

        if (selectedPosition > -1 && selectedPosition < channels.size()) {
            PlaylistSection selectedChannel = channels.get(selectedPosition);
            selectedChannel.setLoaded(true);
            notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Restyles every tracked holder, which is needed after selectedPosition moves because both the
     * old and the new highlighted rows change colour.
     */
    private void refreshHolders() {
        if (holders != null) {
            for (ChannelHolder holder : holders) {
                holder.updateStyle();
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Linear search by subtitle that returns the first matching index, or -1 when no section
     * matches.
     */
    public int indexOfChannel(String channelName) {
        for (int i = 0; i < channels.size(); i++) {
            PlaylistSection channel = channels.get(i);
            if (channel.getSubtitle().equals(channelName)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Only holders whose flag differs are touched, since setFocusedState restyles on every change.
     */
    public void setHoldersFocused(boolean focused) {
        if (holders != null) {
            for (ChannelHolder holder : holders) {
                if (holder.isFocusedState() != focused) {
                    holder.setFocusedState(focused);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        // The section is read before the title is overwritten, so the old text can still tell a
        // recycled holder from a fresh one.
        PlaylistSection playlistSection = channels.get(position);

        // 已有标题时先清除选中，频道名称与选中的频道相同时选中自己
        String lastChannelName = playlistSection.getSubtitle();
        // A non-empty title means the holder showed another row before. Its selected flag is
        // dropped here and set again below only if the new row is the playing one.
        if (!TextUtils.isEmpty(holder.titleView.getText())) {
            holder.selected = false;
        }

        if (TextUtils.equals(lastChannelName, selectedName)) {
            holder.selected = true;
            selectedHolder = holder;
        }

        holder.titleView.setText(channels.get(position).getSubtitle());
        holder.position = position;
        // The focused flag stores whether the list as a whole has focus, not this row; a fresh
        // holder whose parent lacks focus starts unfocused.
        holder.focused = holder.parent != null && holder.parent.hasFocus();
        holder.placeholder.setVisibility(View.INVISIBLE);

        HotNewsReporter.setDtReport(holder.itemView, playlistSection.extras);

        // 刷新样式
        holder.updateStyle();
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds2.layoutChannelItem, parent, false);
        ChannelHolder channelHolder = new ChannelHolder(view, parent);
        // Holders created after releaseHolders are not tracked, since the list is then null.
        if (holders != null) {
            holders.add(channelHolder);
        }
        return channelHolder;
    }

    /**
     * Stops the playing animation and hides the icon on every tracked holder, then discards the
     * list so that later lookups return nothing.
     */
    public void releaseHolders() {
        // 停止 holder 中的播放动画
        if (holders != null) {
            for (ChannelHolder holder : holders) {
                if (holder != null && holder.iconView != null) {
                    AnimationDrawable animationDrawable = holder.animation;
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                    holder.iconView.setVisibility(View.INVISIBLE);
                }
            }
            holders.clear();
            holders = null;
        }
    }

    /**
     * Replacing the list does not rebind every row; only the row at selectedPosition is notified,
     * after its section is marked loaded.
     */
    public void setChannels(List<PlaylistSection> channels) {
        this.channels = channels;
        markSelectedItem();
    }

    /**
     * Out-of-range values are ignored, and no row is restyled here, so a caller that needs the new
     * highlight on screen must refresh separately.
     */
    public void setSelectedPosition(int position) {
        if (position > -1 && position < channels.size()) {
            this.selectedPosition = position;
        }
    }

    public void setListener(ViewListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the playing flag to the row titled channelName. The old holder is cleared only when
     * its title differs, so selecting the current channel again keeps it playing. When no tracked
     * holder shows the name, selectedName keeps its previous value.
     */
    public void selectChannel(String channelName) {
        // 取消之前的选中状态
        if (selectedHolder != null && !selectedHolder.titleView.getText().equals(channelName)) {
            selectedHolder.setSelected(false);
        }

        ChannelHolder holder = findHolder(channelName);
        if (holder != null) {
            holder.setSelected(true);
            selectedHolder = holder;
            selectedName = channelName;
        }
    }

    /**
     * When isFocused is true, the holder's list-focus flag takes the value of isSelected.
     * applySelectedPosition may then move selectedPosition to this row, and all holders are
     * restyled because the previously highlighted row must change too.
     */
    public void updateChannelState(String channelName, boolean isSelected, boolean isFocused) {
        ChannelHolder holder = findHolder(channelName);
        if (holder != null) {
            if (isFocused) {
                holder.setFocusedState(isSelected);
            }
            holder.applySelectedPosition(isSelected);
            refreshHolders();
        }
    }

    @Override
    public int getItemCount() {
        return channels != null ? channels.size() : 0;
    }

    /**
     * Row view holder that registers itself as the click, focus and hover listener of its item
     * view. It keeps the flags that updateStyle turns into colours and icons.
     */
    public class ChannelHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener,
            View.OnHoverListener {
        public final View placeholder;
        public final TextView titleView;
        public final ImageView iconView;
        public final NinePatchFrameLayout frame;
        public final ViewGroup parent;
        public int position;
        /**
         * Playing flag, set when the row's subtitle equals selectedName; it alone decides whether
         * the animated icon is shown.
         */
        boolean selected = false;
        /**
         * Mirrors whether the whole list has focus, as pushed in by setHoldersFocused.
         */
        boolean focused = false;
        /**
         * Current animated drawable of the icon. It is replaced whenever a new resource is loaded,
         * because setImageResource installs a new drawable.
         */
        public AnimationDrawable animation;
        /**
         * Key of the resource now loaded in the icon, so that restyles keeping the same look do
         * not reload it; null while the icon is hidden.
         */
        private String animState = null;

        public ChannelHolder(View itemView, ViewGroup parent) {
            super(itemView);
            this.parent = parent;
            this.placeholder = itemView.findViewById(R.id.poster);
            this.titleView = itemView.findViewById(R.id.title);
            this.iconView = itemView.findViewById(R.id.playingIcon);
            // The icon in the layout must hold an AnimationDrawable or nothing, otherwise this
            // cast throws.
            this.animation = (AnimationDrawable) this.iconView.getDrawable();
            this.frame = itemView.findViewById(R.id.focusFrame);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnHoverListener(this);
            if (this.frame != null) {
                this.frame.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Shifts the focus frame left by its own left padding after each layout,
                        // so the padding lies outside the item's left edge.
                        frame.setTranslationX(-frame.getPaddingLeft());
                    }
                });
            }
        }

        /**
         * Picks the icon variant by priority: the row's own view focus first, then list focus,
         * then being at selectedPosition, and otherwise the unfocused variant. For example, a
         * playing row at selectedPosition while the list has no focus gets animPlayingSelected. A
         * row that is not playing stops its animation, hides the icon and resets animState, so the
         * next playing state reloads a resource.
         */
        private void updateAnimation(boolean hasFocus) {
            if (iconView == null) {
                return;
            }

            boolean isPlaying = selected;
            boolean isSelected = isSelectedPosition();
            boolean isFocused = isFocusedState();
            if (isPlaying) {
                if (hasFocus) {
                    if (!"player/anim_playing_focused".equals(animState)) {
                        iconView.setImageResource(R.drawable.animPlayingFocused);
                        animState = "player/anim_playing_focused";
                    }
                } else if (isFocused) {
                    if (!"player/anim_playing_white".equals(animState)) {
                        iconView.setImageResource(R.drawable.animPlayingWhite);
                        animState = "player/anim_playing_white";
                    }
                } else if (isSelected) {
                    if (!"player/anim_playing_selected".equals(animState)) {
                        iconView.setImageResource(R.drawable.animPlayingSelected);
                        animState = "player/anim_playing_selected";
                    }
                } else {
                    if (!"player/anim_playing_unfocused".equals(animState)) {
                        iconView.setImageResource(R.drawable.animPlayingUnfocused);
                        animState = "player/anim_playing_unfocused";
                    }
                }

                // Read back after a possible resource change so that start() acts on the drawable
                // actually shown.
                animation = (AnimationDrawable) iconView.getDrawable();
                iconView.setVisibility(View.VISIBLE);
                if (animation != null) {
                    animation.start();
                }
            } else {
                if (animation != null) {
                    animation.stop();
                }
                iconView.setVisibility(View.GONE);
                animState = null;
            }
        }

        public boolean isFocusedState() {
            return focused;
        }

        private boolean isSelectedPosition() {
            return selectedPosition == position;
        }

        private boolean hasFocusNow() {
            return itemView != null && itemView.hasFocus();
        }

        void setSelected(boolean selected) {
            if (this.selected != selected) {
                this.selected = selected;
                updateStyle();
            }
        }

        void setFocusedState(boolean focused) {
            if (this.focused != focused) {
                this.focused = focused;
                updateStyle();
            }
        }

        /**
         * Only a true argument can move selectedPosition to this row. When the flag already
         * matches, nothing happens; a false argument on the highlighted row leaves the value as it
         * is but restyles.
         */
        void applySelectedPosition(boolean selected) {
            if (selected != isSelectedPosition()) {
                selectedPosition = position;
                updateStyle();
            }
        }

        /**
         * Derives every visual from current state. The frame gets the selected nine-patch only
         * when the row view has focus and the list-focus flag is set. For text colour the first
         * match wins: row focused gives the focused colour; list unfocused with the row at
         * selectedPosition gives highlight; list unfocused gives the unfocused colour; otherwise
         * normal. Example: with the list focused on another row, this row gets colorTextNormal.
         */
        void updateStyle() {
            if (itemView == null) {
                return;
            }
            Context context = itemView.getContext();
            if (context == null) {
                return;
            }

            boolean isSelected = isSelectedPosition();
            boolean isFocusView = hasFocusNow();
            boolean isFocused = isFocusedState();
            if (frame != null) {
                int background = isFocusView && isFocused ? R.drawable.ninePatchSelected : R.drawable.ninePatchNormal;
                frame.setNinePatch(background);
            }

            if (titleView != null) {
                int textColor;
                if (isFocusView) {
                    textColor = ResourceIds.colorTextFocused;
                } else if (!isFocused && isSelected) {
                    textColor = ResourceIds.colorTextHighlight;
                } else if (!isFocused) {
                    textColor = ResourceIds.colorTextUnfocused;
                } else {
                    textColor = ResourceIds.colorTextNormal;
                }
                titleView.setTextColor(context.getResources().getColor(textColor));
            }

            if (placeholder != null) {
                // The placeholder is always hidden; its earlier visibility is kept only to log
                // when this call actually changed it.
                int lastPlaceholderVisible = placeholder.getVisibility();
                placeholder.setVisibility(View.INVISIBLE);

                if (lastPlaceholderVisible != placeholder.getVisibility()) {
                    TVCommonLog.i("YoungMvChannelListAdapter", "updateStyle select = " + (!isFocused && isSelected) + ", channelName=" + ((titleView == null) ? "" : titleView.getText()));
                }
            }

            // The animation follows the row's own view focus, not the list-focus flag.
            updateAnimation(isFocusView);
        }

        @Override
        public void onClick(View v) {
            // The click is reported to the event collector before the listener receives the bound
            // position.
            EventCollector.getInstance().onViewClicked(v);
            if (listener != null) {
                listener.onItemSelected(v, position);
            }
        }

        @Override
        public void onFocusChange(View v, final boolean hasFocus) {
            if (listener != null) {
                listener.onItemFocusChanged(v, hasFocus, position);
            }

            // Gaining focus makes this row the highlighted one.
            applySelectedPosition(hasFocus);
            // Posted so the check runs after the current focus change finishes and
            // parent.hasFocus() reflects where focus landed. When focus moves between rows the
            // parent keeps focus, so all flags stay true. Without a parent, the row's own hasFocus
            // value is used.
            v.post(new Runnable() {
                @Override
                public void run() {
                    setHoldersFocused(parent != null ? parent.hasFocus() : hasFocus);
                }
            });
        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
            // Hovering onto the row moves focus to it, which runs onFocusChange; every hover event
            // is reported as consumed.
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                v.requestFocus();
            }
            return true;
        }
    }
}
