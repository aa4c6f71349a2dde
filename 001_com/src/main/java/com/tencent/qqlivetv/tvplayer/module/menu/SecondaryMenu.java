package com.tencent.qqlivetv.tvplayer.module.menu;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * One secondary menu of the window player's menu (MenuView): the row of focusable text items shown
 * above the tab bar for the selected tab. A subclass says which items the bound player offers
 * ({@link #loadItems}) and what choosing one does ({@link #onItemClicked}); the row is built on the
 * first {@link #getView()} and filled again whenever the player or the data changes.
 */
public abstract class SecondaryMenu {

    protected final Context context;
    protected PlayerContext playerContext;
    protected MediaPlayerManager playerManager;
    protected boolean playingVideo;

    private HorizontalScrollView view;
    private LinearLayout row;
    private View.OnKeyListener keyListener;
    private View.OnTouchListener touchListener;

    private final ArrayList<String> items = new ArrayList<>();
    private int selectedPosition = -1;

    protected SecondaryMenu(Context context, PlayerContext playerContext) {
        this.context = context;
        this.playerContext = playerContext;
    }

    /**
     * The player the items are read from and acted on: the one set last by default.
     */
    protected MediaPlayerManager getPlayer() {
        return playerManager;
    }

    /**
     * Fills names with the items to show and returns the position of the current one (-1: none).
     */
    protected abstract int loadItems(List<String> names);

    /**
     * The item at position (an index into what loadItems gave) was chosen.
     */
    protected abstract void onItemClicked(int position);

    public View getView() {
        if (view == null) {
            view = new HorizontalScrollView(context);
            view.setHorizontalScrollBarEnabled(false);
            view.setFocusable(false);
            view.setClipChildren(false);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            view.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setOnTouchListener(touchListener);
            refresh();
        }
        return view;
    }

    public void setOnKeyListener(View.OnKeyListener listener) {
        keyListener = listener;
        if (row != null) {
            for (int i = 0; i < row.getChildCount(); i++) {
                row.getChildAt(i).setOnKeyListener(listener);
            }
        }
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
        if (view != null) {
            view.setOnTouchListener(listener);
        }
    }

    public void setPlayer(MediaPlayerManager mgr) {
        playerManager = mgr;
        refresh();
    }

    public void updatePlayer(MediaPlayerManager mgr, PlayerContext context) {
        playerContext = context;
        setPlayer(mgr);
    }

    public void setPlayingVideo(boolean isPlayingVideo) {
        playingVideo = isPlayingVideo;
    }

    /**
     * The count items from start on have changed (their data was updated): the row is read again.
     */
    public void setRange(int start, int count) {
        refresh();
    }

    /**
     * Rebuilds the row from the player and brings the current item into view.
     */
    public void reset() {
        refresh();
    }

    /**
     * Reads the items again; the row is rebuilt only once the view exists.
     */
    public void refresh() {
        final ArrayList<String> names = new ArrayList<>();
        final int current = loadItems(names);
        items.clear();
        items.addAll(names);
        selectedPosition = current;
        rebuildRow();
    }

    /**
     * The videos of the bound player's playlist, null when none is open.
     */
    protected List<Video> getVideos() {
        final MediaPlayerManager mgr = getPlayer();
        final TVMediaPlayerVideoInfo videoInfo = mgr == null ? null : mgr.getVideoInfo();
        final VideoCollection collection = videoInfo == null ? null : videoInfo.getVideoCollection();
        return collection == null ? null : collection.items;
    }

    /**
     * Lists the playlist's videos, by number (1, 2, ...) or by title, and returns the position of
     * the one playing.
     */
    protected int loadVideos(List<String> names, boolean numbered) {
        final List<Video> videos = getVideos();
        if (videos == null) {
            return -1;
        }
        final MediaPlayerManager mgr = getPlayer();
        final Video current = mgr == null ? null : mgr.getCurrentVideo();
        int currentPosition = -1;
        for (int i = 0; i < videos.size(); i++) {
            final Video video = videos.get(i);
            names.add(numbered || video == null || TextUtils.isEmpty(video.title)
                    ? String.valueOf(i + 1) : video.title);
            if (current != null && video != null && TextUtils.equals(current.vid, video.vid)) {
                currentPosition = i;
            }
        }
        return currentPosition;
    }

    /**
     * Plays the playlist's video at position from its start; nothing when it is the one playing
     * already.
     */
    protected void playVideoAt(int position) {
        final List<Video> videos = getVideos();
        final MediaPlayerManager mgr = getPlayer();
        if (videos == null || mgr == null || position < 0 || position >= videos.size()) {
            return;
        }
        final Video video = videos.get(position);
        final Video current = mgr.getCurrentVideo();
        if (video == null || (current != null && TextUtils.equals(current.vid, video.vid))) {
            return;
        }
        mgr.switchVideo(video);
    }

    /**
     * Marks the item at position as the current one without acting on it.
     */
    protected void select(int position) {
        selectedPosition = position;
        updateSelection();
    }

    protected int getSelectedPosition() {
        return selectedPosition;
    }

    protected List<String> getItems() {
        return items;
    }

    private void rebuildRow() {
        if (row == null) {
            return;
        }
        final boolean hadFocus = row.hasFocus();
        row.removeAllViews();
        View selectedView = null;
        for (int i = 0; i < items.size(); i++) {
            final TextView item = createItemView(items.get(i), i == selectedPosition);
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    onItemClicked(position);
                    updateSelection();
                }
            });
            item.setOnKeyListener(keyListener);
            row.addView(item);
            if (i == selectedPosition) {
                selectedView = item;
            }
        }
        if (selectedView != null) {
            final View target = selectedView;
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.smoothScrollTo(Math.max(0, target.getLeft() - view.getWidth() / 2), 0);
                }
            });
            if (hadFocus) {
                selectedView.requestFocus();
            }
        }
    }

    private void updateSelection() {
        if (row == null) {
            return;
        }
        for (int i = 0; i < row.getChildCount(); i++) {
            final View child = row.getChildAt(i);
            child.setSelected(i == selectedPosition);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == selectedPosition ? SELECTED_COLOR : NORMAL_COLOR);
            }
        }
    }

    private static final int NORMAL_COLOR = Color.argb(0x99, 0xff, 0xff, 0xff);
    private static final int SELECTED_COLOR = Color.argb(0xff, 0xff, 0x66, 0x33);

    private TextView createItemView(String name, boolean selected) {
        final TextView item = new TextView(context);
        item.setText(name);
        item.setSingleLine(true);
        item.setGravity(Gravity.CENTER);
        item.setFocusable(true);
        item.setFocusableInTouchMode(true);
        item.setClickable(true);
        item.setSelected(selected);
        item.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(32.0f));
        final int padding = AutoDesignUtils.designpx2px(24.0f);
        item.setPadding(padding, padding / 2, padding, padding / 2);
        item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ((TextView) v).setTextColor(hasFocus ? Color.WHITE
                        : (v.isSelected() ? SELECTED_COLOR : NORMAL_COLOR));
            }
        });
        return item;
    }
}
