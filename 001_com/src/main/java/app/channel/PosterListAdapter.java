/*
 * Shows the video items of one playlist section as posters with a duration, a title, an optional
 * cover icon with share text, and a tag image taken from the first tag that has a picture. The
 * focused look of a poster is driven not by view focus but by the section's selected index at bind
 * time and by updateItemFocus calls. Both go through updateHolder, which keeps focusedHolder
 * pointing at the one styled row. holderByPosition maps bound positions to holders so a position
 * can be restyled without rebinding. Each holder reports clicks and focus to itemListener, and
 * reports moving up past the first item or down past the last to adapterListener.
 */
package app.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.report2.HotNewsReporter;
import app.itemevent.ViewListener;
import app.playlist.model.PlaylistSection;
import app.playlist.model.VideoItem2;
import app.ui.ViewBindings;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 海报列表Adapter
 */
public class PosterListAdapter extends RecyclerView.Adapter<PosterListAdapter.PosterHolder> {
    /**
     * Used only to open the default image asset.
     */
    private Context context;
    public PlaylistSection channelItem;
    /**
     * Placeholder shown while a poster loads; it stays null in compact mode or when the asset
     * cannot be read.
     */
    private Drawable defaultImage = null;
    public ViewListener itemListener;
    /**
     * Scales a poster to 1.05 while its view has focus.
     */
    public FocusScaleAnimation focusScale;
    /**
     * The holder last styled as focused by updateHolder, or null; updateItemFocus unfocuses it
     * before focusing another.
     */
    private PosterHolder focusedHolder = null;
    /**
     * Latest holder bound at each position. A recycled holder may still sit under an old key, so
     * readers compare holder.position with the key.
     */
    private SparseArray<PosterHolder> holderByPosition;
    public FocusCallback adapterListener;
    /**
     * Tells whether the video list has focus, and while it does the selected mark stays hidden. It
     * is null after releaseHolders, which then counts as not focused.
     */
    private VideoListFocusChecker videoListController = null;
    /**
     * Value 2 gives the description the wider of its two widths in onBindViewHolder; any other
     * value gives the narrower one.
     */
    private int layoutType;
    /**
     * While true, the focused holder's selected mark is hidden.
     */
    private boolean focusLocked = false;
    /**
     * Compact mode widens the description, hides the frame and skips the default image.
     */
    private boolean compact = false;

    public PosterListAdapter(Context context, PlaylistSection channelItem, int layoutType, VideoListFocusChecker videoListController, boolean compact) {
        this.context = context;
        this.channelItem = channelItem;
        focusScale = new FocusScaleAnimation(false);
        focusScale.setScale(1.05f);
        // Reads the constructor argument because the compact field is assigned only at the end.
        if (!compact) {
            loadDefaultImage();
        }
        holderByPosition = new SparseArray<>();
        holders = new ArrayList<>();
        this.layoutType = layoutType;
        this.videoListController = videoListController;
        this.compact = compact;
    }

    /**
     * Every holder created by onCreateViewHolder; null after releaseHolders.
     */
    private List<PosterHolder> holders;

    private boolean isVideoListFocused() {
        if (videoListController != null) {
            return videoListController.isVideoListFocus();
        }
        return false;
    }

    /**
     * Builds the placeholder by drawing the bundled icon centred on a 192 by 108 design-pixel
     * RGB_565 bitmap. Offsets use integer division: with a target of 192 by 108 pixels and a 64 by
     * 64 icon, the icon is drawn at (64, 22). A read failure is logged and leaves defaultImage
     * null, and the stream is closed in every case.
     */
    private void loadDefaultImage() {
        InputStream in = null;
        try {
            in = context.getAssets().open("default_image_icon.png");
            if (in != null) {
                BitmapDrawable image = (BitmapDrawable) Drawable.createFromStream(in, "");
                int drawableWidth = AutoDesignUtils.designpx2px(192.0f);
                int drawableHeight = AutoDesignUtils.designpx2px(108.0f);
                Bitmap drawableBitmap = Bitmap.createBitmap(drawableWidth, drawableHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(drawableBitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); // 画笔
                Bitmap _bitmap = image.getBitmap();
                // 将默认图标居中绘制到底图上
                canvas.drawBitmap(_bitmap, (drawableWidth - _bitmap.getWidth()) / 2, (drawableHeight - _bitmap.getHeight()) / 2, paint);
                defaultImage = new BitmapDrawable(drawableBitmap);
                // The decoded icon is not needed once it is drawn onto the new bitmap, so its
                // memory is released.
                recycleBitmap(_bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Nothing is bound while the section or its item list is null.
     */
    @Override
    public void onBindViewHolder(PosterHolder holder, int position_) {
        if (channelItem == null) {
            return;
        }
        List<VideoItem2> list = channelItem.getItems();
        if (list == null) {
            return;
        }
        VideoItem2 item = list.get(position_);
        // The placeholder is set before the URL so it shows while the image loads.
        holder.poster.setDefaultImageDrawable(defaultImage);
        holder.poster.setImageUrl(item.getImageUrl());
        if (item.extraParams != null) {
            // Written into the item's own map before reporting, so the key stays on the item for
            // later binds as well.
            item.extraParams.put("mod_id_tv", "bxbk_poster_list");
        }
        HotNewsReporter.setDtReport(holder.root, item.extraParams);

        // Only the first tag with a non-empty picture URL is used.
        OttTag ottTag = null;
        if (item.getTags() != null && item.getTags().size() > 0) {
            for (OttTag tag : item.getTags()) {
                if (tag != null && !TextUtils.isEmpty(tag.picUrl)) {
                    ottTag = tag;
                    break;
                }
            }
        }
        if (ottTag != null) {
            // Tag size is scaled by 0.727 and truncated: a 110 by 44 tag becomes 79 by 31.
            holder.tagPoster.setPosterWH((int) (ottTag.width * 0.727f), (int) (ottTag.height * 0.727f));
            holder.tagPoster.setImageUrl(ottTag.picUrl);
        } else {
            // An empty URL clears a tag left over from the row this holder showed before.
            holder.tagPoster.setImageUrl("");
        }
        holder.position = position_;
        holder.titleView.setText(TvVideoUtils.formatDuration(item.getDuration()));
        // Normal mode uses a width of 408 design px for layoutType 2 and 248 otherwise; compact
        // mode uses 612 and 452. The cover and share-text handling below runs only when the layout
        // params exist.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.descView.getLayoutParams();
        if (params != null) {
            if (!compact) {
                if (layoutType == 2) {
                    params.width = AutoDesignUtils.designpx2px(408.0f);
                }else{
                    params.width = AutoDesignUtils.designpx2px(248.0f);
                }
            }else{
                if (layoutType == 2) {
                    params.width = AutoDesignUtils.designpx2px(612.0f);
                }else{
                    params.width = AutoDesignUtils.designpx2px(452.0f);
                }
            }
            // Without a cover the title gets three lines. With a cover it gets two, so the cover
            // icon and share text fit, and the share text is hidden when there is no share URL.
            if (TextUtils.isEmpty(item.getCover())) {
                holder.subIcon.setVisibility(View.GONE);
                holder.subText.setVisibility(View.GONE);
                holder.descView.setMaxLines(3);
                holder.descView.setText(item.getTitle());
            } else {
                holder.descView.setText(item.getTitle());
                holder.subIcon.setVisibility(View.VISIBLE);
                holder.subText.setVisibility(View.VISIBLE);
                holder.subIcon.setImageUrl(item.getCover());
                if (TextUtils.isEmpty(item.getShareUrl())) {
                    holder.subText.setVisibility(View.GONE);
                } else {
                    holder.subText.setText(item.getShareUrl());
                }
                holder.descView.setMaxLines(2);
            }
            holder.descView.setLayoutParams(params);
        }

        // In compact mode the frame is hidden on every bind.
        if (compact) {
            holder.frame.setVisibility(View.GONE);
        }

        // The row at the section's selected index is styled as focused. For example, with index 3
        // only the holder bound to position 3 gets the highlight, plus the selected mark if the
        // video list lacks focus.
        int selected =channelItem.getSelectedIndex();
        boolean focused = false;
        TVCommonLog.isDebug();
        if (selected == position_) {
            focused = true;
        }

        updateHolder(holder, focused, isVideoListFocused());
        // Registered after styling so updateItemFocus can later restyle this position directly.
        holderByPosition.put(holder.position, holder);
    }

    @Override
    public PosterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(ResourceIds2.layoutPosterItem, parent, false);
        PosterHolder posterHolder = new PosterHolder(v);
        holders.add(posterHolder);
        return posterHolder;
    }

    /**
     * Drops the focus checker and the holder list; after this, isVideoListFocused returns false.
     */
    public void releaseHolders() {
        if (this.videoListController != null) {
            this.videoListController = null;
        }
        if (holders != null) {
            holders.clear();
            holders = null;
        }
    }

    public void setAdapterListener(FocusCallback adapterListener) {
        this.adapterListener = adapterListener;
    }

    public PlaylistSection getChannelItem() {
        return channelItem;
    }

    /**
     * When the new section has the same title as the current one, it inherits the current selected
     * index, so reloading the same section keeps its selection. The current section must be
     * non-null here.
     */
    public void setChannelItem(PlaylistSection channelItem) {
        if (this.channelItem.getTitle().equals(channelItem.getTitle())) {
            channelItem.setSelectedIndex(this.channelItem.getSelectedIndex());
        }
        this.channelItem = channelItem;
        refreshSelection();
    }

    /**
     * Sets the selected flag on the item at the selected index and clears it on any other item
     * still flagged, notifying each row it touches. Example: with index 2 and item 0 flagged, item
     * 0 is cleared and rows 0 and 2 are notified. The row at the index is notified even if it was
     * already flagged.
     */
    private void refreshSelection() {
        if (channelItem == null) {
            return;
        }

        List<VideoItem2> videoItems = channelItem.getItems();
        if (videoItems == null || videoItems.isEmpty()) {
            return;
        }

        int selectedIndex = channelItem.getSelectedIndex();
        for (int i = 0; i < videoItems.size(); i++) {
            VideoItem2 item = videoItems.get(i);
            if (selectedIndex == i) {
                item.setSelected(true);
                notifyItemChanged(selectedIndex);
            } else if (item.isSelected()) {
                item.setSelected(false);
                notifyItemChanged(i);
            }
        }
    }

    public void setItemListener(ViewListener listener) {
        itemListener = listener;
    }

    /**
     * Does nothing when the state is unchanged. Only the currently focused holder's mark is
     * toggled; other holders keep whatever updateHolder set.
     */
    public void setFocusLocked(boolean lock) {
        if (focusLocked == lock) {
            TVCommonLog.isDebug();
            return;
        }
        TVCommonLog.isDebug();
        focusLocked = lock;
        if (focusLocked) {
            if (focusedHolder != null) {
                focusedHolder.selectedMark.setVisibility(View.GONE);
            }
        } else {
            if (focusedHolder != null) {
                focusedHolder.selectedMark.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The old focused holder is unfocused first, so at most one row keeps the focused look. The
     * holder registered at fromPosition then gets toFocused, but only if it is still bound there.
     * Example: with row 1 focused, a call with 4, true, false removes the highlight and mark from
     * row 1 and gives both to row 4, which becomes focusedHolder.
     */
    public void updateItemFocus(int fromPosition, boolean toFocused, boolean videoListFocus) {
        // 原来 holder 强制处理为 unfocused
        PosterHolder holder;
        if (focusedHolder != null) {
            updateHolder(focusedHolder, false, videoListFocus);
        }

        holder = holderByPosition.get(fromPosition);
        if (holder != null && holder.position == fromPosition) {
            updateHolder(holder, toFocused, videoListFocus);
        }
    }

    @Override
    public int getItemCount() {
        return channelItem != null && channelItem.getItems() != null ? channelItem.getItems().size() : 0;
    }

    /**
     * Sets the colours, the selected mark and focusedHolder for one row. The duration text always
     * uses the secondary colour, and the description turns to the highlight colour only when
     * focused. The mark shows only when the row is focused and the video list itself lacks focus.
     * An unfocus clears focusedHolder only if it points at this holder.
     */
    private void updateHolder(PosterHolder holder, boolean hasFocus, boolean videoListFocus) {
        holder.focused = hasFocus;
        Context context = holder.root.getContext();
        holder.titleView.setTextColor(context.getResources().getColor(ResourceIds.colorTextSecondary));
        TVCommonLog.isDebug();
        if (hasFocus) {
            holder.descView.setTextColor(context.getResources().getColor(ResourceIds.colorTextHighlight));
        } else {
            holder.descView.setTextColor(context.getResources().getColor(ResourceIds.colorTextSecondary));
        }

        if (hasFocus && !videoListFocus) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }

        if (hasFocus) {
            focusedHolder = holder;
        } else if (focusedHolder == holder) {
            focusedHolder = null;
        }
    }

    /**
     * Skips null and already recycled bitmaps.
     */
    private void recycleBitmap(Bitmap b) {
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }

    /**
     * Poster row holder whose root view receives click, focus, key and hover events.
     */
    public class PosterHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener,
            View.OnKeyListener, View.OnHoverListener {
        public View root;
        public NetworkImageView poster;
        public NetworkImageView tagPoster;
        public TextView descView;
        public TextView titleView;
        public ImageView markIcon;
        public ImageView markIconSmall;
        public NetworkImageView subIcon;
        public TextView subText;
        public ImageView selectedMark;
        public FrameLayout frame;
        public View shadow;
        /**
         * Bound adapter position, -1 until the first bind.
         */
        public int position = -1;
        /**
         * Focused look as last set by updateHolder, separate from real view focus.
         */
        boolean focused = false;

        public PosterHolder(View v) {
            super(v);

            poster = itemView.findViewById(R.id.poster);
            tagPoster = itemView.findViewById(R.id.tagPoster);
            shadow = itemView.findViewById(R.id.shadow);
            descView = itemView.findViewById(R.id.description);
            titleView = itemView.findViewById(R.id.duration);
            markIcon = itemView.findViewById(R.id.markIcon);
            markIconSmall = itemView.findViewById(R.id.markIconSmall);
            subIcon = itemView.findViewById(R.id.subIcon);
            subText = itemView.findViewById(R.id.subText);
            selectedMark = itemView.findViewById(R.id.selectedMark);
            frame = itemView.findViewById(R.id.frameContainer);
            // Gives the shadow view a rounded background in the shadow colour on all corners.
            ViewBindings.setRoundBackground(shadow, DrawableGetter.getColor(ResourceIds.colorShadow), RoundType.ALL.ordinal(), DesignUIUtils.DesignConstants.borderWidth);

            root = v;

            root.setOnClickListener(this);
            root.setOnFocusChangeListener(this);
            root.setOnKeyListener(this);
            root.setOnHoverListener(this);
        }

        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClicked(v);
            if (itemListener != null) {
                itemListener.onItemSelected(v, position);
            }
        }

        /**
         * View focus drives only the scale animation and the listener; the focused styling comes
         * from updateHolder.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (focusScale != null) {
                focusScale.onItemFocused(v, hasFocus);
            }
            if (itemListener != null) {
                itemListener.onItemFocusChanged(v, hasFocus, position);
            }
        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
            // Hover entering a poster moves focus to it; every hover event is consumed.
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                v.requestFocus();
            }
            return true;
        }

        /**
         * Reports leaving the list at its ends: DPAD_DOWN on the last item sends the section title
         * with false, and DPAD_UP on the first item sends it with true. With five items, DOWN at
         * position 4 triggers the call. Returns false so the key still goes through normal focus
         * handling.
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (position == (channelItem.getItems().size() - 1)) {
                        if (adapterListener != null) {
                            adapterListener.onFocusChanged(channelItem.getTitle(), false);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (position == 0) {
                        if (adapterListener != null) {
                            adapterListener.onFocusChanged(channelItem.getTitle(), true);
                        }
                    }
                    break;
                }
            }
            return false;
        }
    }
}
