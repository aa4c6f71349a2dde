/*
 * Shows a playlist section's video items as rows in a RecyclerView, each with a poster, a
 * scrolling title, a "fullscreen" button, a "watch all" button and a follow control.
 * onBindViewHolder fills each holder from the section's items, sets click handlers and report
 * data, and records the selected row. Holders listen on the event bus only while attached to the
 * window, and they refresh their follow state from follow events. Focus changes in a row's
 * children drive the focus frame, the scale animation and the title marquee. D-pad presses on the
 * first or last row tell edgeListener, passing the section title, so focus can leave the list.
 */
package app.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.YoungMvActivity;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveH56Component;
import com.tencent.qqlivetv.arch.yjview.LogoH32TextCurveH56Component;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.utils.LikeManagerProxy;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.NinePatchFrameLayout;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import app.playlist.model.VideoItem2;

import app.databinding.NinePatchButtonBinding2;
import app.databinding.HiveInfoBinding2;

import app.detail2.DetailPageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.follow.event.TitlePair;
import app.follow.event.PassThroughTwentySeven;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.itemevent.ViewListener;

import app.report2.HotNewsReporter;
import app.playlist.model.PlaylistSection;

public class YoungMvPlayerListAdapter extends RecyclerView.Adapter<YoungMvPlayerListAdapter.PlayerItemHolder> {

    /**
     * Built once by loadDefaultImage. It stays null if the asset can't be read, and then rows are
     * bound with a null default drawable.
     */
    private Drawable defaultImage = null;

    private Context context;
    public PlaylistSection playlist;
    /**
     * Every holder that onCreateViewHolder creates, so release() can unregister detached holders
     * from the event bus too. The list only grows until release() empties it and sets it to null.
     */
    private List<PlayerItemHolder> holders;
    public YoungMvActivity.BuyButtonClickListener actionListener;
    public FocusCallback edgeListener;

    /**
     * Holders currently attached to the window, added and removed by the attach and detach
     * callbacks.
     */
    private final HashSet<PlayerItemHolder> attachedHolders = new HashSet<>();
    /**
     * The holder last bound as the selected row, kept by setHolderSelected and cleared when that
     * holder is rebound as unselected.
     */
    private PlayerItemHolder focusedHolder = null;

    public ViewListener itemListener;

    /**
     * One animation shared by all holders. It scales a focused child view to 1.1 in
     * onChildFocusChanged.
     */
    public FocusScaleAnimation focusAnimation;

    public String reportPageId;


    public YoungMvPlayerListAdapter(Context context,
                                    PlaylistSection playlist, String reportPageId) {
        // context must be assigned before loadDefaultImage, which reads assets through it.
        this.context = context;
        this.playlist = playlist;
        focusAnimation = new FocusScaleAnimation(false);
        focusAnimation.setScale(1.1f);
        loadDefaultImage();
        holders = new ArrayList<>();
        this.reportPageId = reportPageId;
    }


    public PlaylistSection getPlaylist() {
        return playlist;
    }

    @Override
    public void onBindViewHolder(@NonNull final PlayerItemHolder holder, final int position) {

        // A missing section or item list binds nothing. Otherwise position indexes straight into
        // the item list, so it must be below getItemCount().
        if (playlist == null || playlist.getItems() == null) {
            return;
        }
        VideoItem2 item = playlist.getItems().get(position);

        holder.binding.imageView.setDefaultImageDrawable(defaultImage);
        holder.binding.imageView.setImageUrl(item.getImageUrl());
        holder.position = position;
        holder.binding.marqueeText.setText(item.getTitle());

        HotNewsReporter.setDtReport(holder.rootView,
                HotNewsReporter.withPosterInfo(item.extraParams));

        // The fullscreen button is bound for every row. The watch-all button is shown only when
        // bindWatchAll succeeds, which needs a non-empty report id.
        bindFullscreen(holder, item);
        holder.binding.sideView.infoLayout.setVisibility(View.GONE);
        boolean sucess = bindWatchAll(holder, item);
        if (!sucess) {
            holder.binding.centreHive.setVisibility(View.GONE);
        } else {
            holder.binding.centreHive.setVisibility(View.VISIBLE);
        }

        // Selection comes from the section's selected index, not from item flags. A row is
        // selected when the index equals its position.
        boolean selected = playlist.getSelectedIndex() == position;
        TVCommonLog.isDebug();
        setHolderSelected(holder, selected);
        // Applies the pending binding changes now, so a recycled row doesn't draw the previous
        // item's content until the next frame.
        holder.binding.executePendingBindings();
    }

    @NonNull
    @Override
    public PlayerItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final NinePatchButtonBinding2 binding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.playerListItem, parent, false);
        final PlayerItemHolder holder = new PlayerItemHolder(binding);
        // Each new holder is recorded for release(). It is not removed when RecyclerView discards
        // it.
        holders.add(holder);

        return holder;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull PlayerItemHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("YoungMVPlayerListAdapter", "onViewAttachedToWindow idPlayerTitle:" + holder.binding.marqueeText.getText());
        }
        // Registration lasts only while the row is attached. The follow state is read again here
        // because events sent while the row was detached were not received. Rows with an empty
        // pgcId keep their follow flag as it is.
        if (holder != null) {
            attachedHolders.add(holder);
            holder.registerEventBus();
            if (!TextUtils.isEmpty(holder.pgcId)) {
                holder.updateFollowState(DetailPageUtils.isFollowingPgc(holder.pgcId));
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull PlayerItemHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("YoungMVPlayerListAdapter", "onViewDetachedFromWindow idPlayerTitle:" + holder.binding.marqueeText.getText());
        }
        if (holder != null) {
            // Clearing both follow flags makes a reused holder start as unfollowed with no pending
            // follow until the next attach queries the state again.
            attachedHolders.remove(holder);
            holder.followed = false;
            holder.followPending = false;
            holder.unregisterEventBus();
        }
    }

    /**
     * Unregisters every holder ever created and drops the list. Because holders becomes null, a
     * second call does nothing.
     */
    public void release() {
        if (holders != null) {
            for (PlayerItemHolder holder : holders) {
                if (holder != null) {
                    holder.unregisterEventBus();
                    holder.followed = false;
                    holder.followPending = false;
                }
            }
            holders.clear();
            holders = null;
        }
    }

    @Override
    public int getItemCount() {
        // An absent section or item list counts as zero rows.
        if (playlist == null || playlist.getItems() == null)
            return 0;
        return playlist.getItems().size();
    }

    public void setEdgeListener(FocusCallback listener) {
        edgeListener = listener;
    }

    /**
     * newPlaylist must be non-null whenever the current section has a title, because its title is
     * read for the comparison. After the swap, refreshSelection marks the selected item and
     * notifies only the rows whose selection flag is set or changes.
     */
    public void setPlaylist(PlaylistSection newPlaylist) {
        // Keeps the previous selection only when both sections share a title; a null current
        // playlist or null title keeps nothing.
        if (playlist != null && playlist.getTitle() != null
                && playlist.getTitle().equals(newPlaylist.getTitle())) {
            newPlaylist.setSelectedIndex(playlist.getSelectedIndex());
        }
        playlist = newPlaylist;
        refreshSelection();
    }

    public void setActionListener(YoungMvActivity.BuyButtonClickListener listener) {
        actionListener = listener;
    }

    public void setItemListener(ViewListener listener) {
        itemListener = listener;
    }

    /**
     * One row. It holds the data binding, the two button components, the side poster component,
     * follow flags and whether any of its five focusable children has focus.
     */
    public class PlayerItemHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnKeyListener, View.OnHoverListener{
        public NinePatchButtonBinding2 binding;
        /**
         * True while any of the five focusable children holds focus. onChildFocusChanged compares
         * against it, so onFocusChange runs only when the row as a whole gains or loses focus.
         */
        private boolean focused = false;
        LogoH32TextCurveH56Component watchAllComponent;
        LogoH32TextCurveH56Component fullscreenComponent;
        public View rootView;

        /**
         * Set on each bind and -1 before the first. Listener callbacks and the first-row and
         * last-row edge checks use it.
         */
        public int position = -1;

        /**
         * When true and the user is logged in, the next follow-update event runs doFollow. It is
         * cleared on detach, on release, and when the follow button is redrawn without focus.
         */
        public boolean followPending;
        public boolean followed = false;
        public String pgcId = "";

        public final CPLogoTextCurveH56Component posterComponent;

        @SuppressLint("ResourceType")
        public PlayerItemHolder(NinePatchButtonBinding2 binding) {
            super(binding.getRoot());
            this.binding = binding;
            watchAllComponent = new LogoH32TextCurveH56Component();
            fullscreenComponent = new LogoH32TextCurveH56Component();
            this.binding.centreHive.bind(watchAllComponent, null);
            this.binding.centerTopHive.bind(fullscreenComponent, null);
            this.rootView = binding.getRoot();

            followPending = false;
            resetAppearance();
            posterComponent = new CPLogoTextCurveH56Component();
            this.binding.sideView.hiveView.bind(posterComponent, null);
            this.binding.imageView.setDefaultImageResId(R.drawable.defaultPoster);
            posterComponent.setAutoScroll(false);
            posterComponent.setTitleMaxWidth(180);
            posterComponent.setTextMargin(20);

            watchAllComponent.setMaxTextWidth(100);
            watchAllComponent.setAlignLeft(false);
            AutoSizeUtils.setViewSize(this.binding.centreHive, 156, 56);

            fullscreenComponent.setMaxTextWidth(100);
            fullscreenComponent.setAlignLeft(false);
            AutoSizeUtils.setViewSize(this.binding.centerTopHive, 156, 56);

            this.binding.button.setOnClickListener(view -> onCoverClick(view));
            this.binding.sideView.hiveView.setOnKeyListener(this);
            this.binding.centerTopHive.setOnKeyListener(this);
            this.binding.button.setOnKeyListener(this);
            this.binding.sideView.rootLayout.setOnKeyListener(this);
            this.binding.centreHive.setOnKeyListener(this);
            this.binding.button.setOnFocusChangeListener(this::onChildFocusChanged);
            this.binding.centerTopHive.setOnFocusChangeListener(this::onChildFocusChanged);
            this.binding.sideView.hiveView.setOnFocusChangeListener(this::onChildFocusChanged);
            this.binding.sideView.rootLayout.setOnFocusChangeListener(this::onChildFocusChanged);
            this.binding.centreHive.setOnFocusChangeListener(this::onChildFocusChanged);
            this.rootView.setOnKeyListener(this);
            this.rootView.setOnHoverListener(this);
        }

        /**
         * hasFocus is true when the follow layout or any view inside it is focused.
         */
        private boolean isFollowFocused() {
            return binding.sideView.rootLayout.hasFocus();
        }



        /**
         * Adds a follow record for pgcId only when FollowManager has no record with a non-empty
         * id, so repeated calls don't add it twice. An empty pgcId logs a warning and does
         * nothing.
         */
        private void doFollow() {
            if (TextUtils.isEmpty(pgcId)) {
                TVCommonLog.w("YoungMVPlayerListAdapter", "doFollowInner with empty id return");
                return;
            }
            PgcInfo pgcInfo = new PgcInfo();
            pgcInfo.pgc_id = pgcId;
            PgcInfo pro = FollowManager.getPgcInfo(pgcInfo.pgc_id);
            if (pro == null || TextUtils.isEmpty(pro.pgc_id)) {
                FollowManager.addPgcInfo(pgcInfo);
            }
        }

        public void showLoading() {
            TVCommonLog.i("YoungMVPlayerListAdapter", "showLoading " + binding.marqueeText.getText());
            // The visibility check stops a second call from restarting an animation that is
            // already running.
            if (binding.animView.getVisibility() != View.VISIBLE) {
                binding.animView.setVisibility(View.VISIBLE);
                binding.animView.playAnimation();
            }
        }

        public void hideLoading() {
            TVCommonLog.isDebug();
            if (binding.animView.getVisibility() == View.VISIBLE) {
                // INVISIBLE rather than GONE keeps the animation's layout space, so the row
                // doesn't shift.
                binding.animView.setVisibility(View.INVISIBLE);
                binding.animView.pauseAnimation();
            }
        }

        public void hideDuration() {
            binding.labelText.setVisibility(View.GONE);
        }

        public void hidePoster() {
            if (binding.imageView.getVisibility() != View.INVISIBLE) {
                binding.imageView.setVisibility(View.INVISIBLE);
            }
        }

        public void showContent() {
            // Undoes the dimming set by resetAppearance: full poster alpha, visible title and full
            // content alpha.
            binding.imageView.setAlpha(1f);
            showTitle();
        }

        public void resetAppearance() {
            binding.imageView.setAlpha(0.2f);
            hideDuration();
            resetState();
        }

        public void resetState() {
            setTitleVisible(false);
            // Removes any marquee start that is still waiting, so a delayed marquee doesn't start
            // on a title that is now hidden.
            binding.marqueeText.removeCallbacks(marqueeRunnable);
            binding.contentLayout.setAlpha(0.05f);
        }

        private void setTitleVisible(boolean visible) {
            binding.marqueeText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        public void showTitle() {
            setTitleVisible(true);
            binding.contentLayout.setAlpha(1f);
        }

        public void showPoster() {
            if (binding.imageView.getVisibility() != View.VISIBLE) {
                binding.imageView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Runs only when the whole row gains or loses focus, and tells itemListener first.
         */
        private void onFocusChange(View v, boolean focused) {
            if (itemListener != null) {
                itemListener.onItemFocusChanged(v, focused, position);
            }

            if (focused) {
                // Whichever child got focus, focus ends on the fullscreen button. The nested
                // onChildFocusChanged finds focused already true and returns without coming back
                // here.
                binding.centerTopHive.requestFocus();
                ((NinePatchFrameLayout) rootView).setNinePatch(R.drawable.focusedNinePatch);
                // The title starts scrolling one second (1000 ms) after the row gains focus,
                // through marqueeRunnable.
                binding.marqueeText.postDelayed(marqueeRunnable, 1000);
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i("YoungMVPlayerListAdapter", "hasFocus selected=" + binding.marqueeText.isSelected() + " " +
                            this + " " + binding.marqueeText);
                }
            } else {
                ((NinePatchFrameLayout) rootView).clearNinePatch();
                binding.marqueeText.removeCallbacks(marqueeRunnable);
                // A TextView scrolls a marquee only while selected. Going back to END ellipsis and
                // unselecting stops the scroll and truncates the title again.
                binding.marqueeText.setEllipsize(TextUtils.TruncateAt.END);
                binding.marqueeText.setSelected(false);
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i("YoungMVPlayerListAdapter", "lostFocus selected=" + binding.marqueeText.isSelected() + " " +
                            this + " " + binding.marqueeText);
                }
            }
        }

        void onSelectedChanged(boolean selected) {
        }

        /**
         * Records the click with EventCollector, then passes the row position to actionListener if
         * one is set.
         */
        private void onCoverClick(View v) {
            EventCollector.getInstance().onViewClicked(v);

            if (actionListener != null) {
                actionListener.onItemClick(v, position);
            }
        }

        /**
         * Reached from the fullscreen button through onHolderClick. It passes the row position to
         * itemListener, and the item argument is not read.
         */
        public void dispatchItemClick(VideoItem2 videoItem2, View v) {
            if (itemListener != null) {
                itemListener.onItemSelected(v, position);
            }
        }

        /**
         * A total of 0 hides the label. Example: playPos 75000 ms gives 1 min 15 s and total
         * 3723000 ms gives 62 min 3 s; mlen is max(2, 2) = 2, so the text is "01:15/62:03". With a
         * 125-minute total, mlen is 3 and the text reads "001:15/125:03".
         */
        public void setDurationText(long playPos, long totalDuration) {
            if (totalDuration == 0) {
                hideDuration();
                return;
            }
            long playPos_m = TimeUnit.MILLISECONDS.toMinutes(playPos);
            long playPos_s = TimeUnit.MILLISECONDS.toSeconds(playPos) -
                    TimeUnit.MINUTES.toSeconds(playPos_m);

            long total_m = TimeUnit.MILLISECONDS.toMinutes(totalDuration);
            long total_s =
                    TimeUnit.MILLISECONDS.toSeconds(totalDuration) -
                            TimeUnit.MINUTES.toSeconds(total_m);

            // Minutes are padded to at least two digits, or to the digit count of the total's
            // minutes, so both halves of the label line up.
            int mlen = Math.max(2, String.valueOf(total_m).length());
            String durtaionString = getDurationFormat(String.valueOf(mlen));

            // A fixed locale keeps the digit formatting independent of the device locale.
            String durtionText = String.format(Locale.CHINA, durtaionString,
                    playPos_m, playPos_s, total_m, total_s);

            binding.labelText.setText(durtionText);
            binding.labelText.setVisibility(View.VISIBLE);
        }

        // Minutes are zero-padded to the width of the total duration's minutes
        private String getDurationFormat(String sNumberLength) {
            return "%1$0" + sNumberLength + "d:%2$02d/%3$0" + sNumberLength + "d:%4$02d";
        }

        @Override
        public void onClick(View view) {
            // Records the click, then tells itemListener which row was picked.
            EventCollector.getInstance().onViewClicked(view);
            if (itemListener != null) {
                itemListener.onItemSelected(view, position);
            }
        }

        public void onChildFocusChanged(final View v, final boolean hasFocus) {
            // The scale animation runs for every child focus change, before the row-level checks
            // below.
            FocusScaleAnimation anim = focusAnimation;
            if (anim != null) {
                anim.onItemFocused(v, hasFocus);
            }

            HiveInfoBinding2 info = binding.sideView;
            // The side overlay is hidden while either the side poster (hiveView) or the follow
            // layout holds focus, and shown otherwise.
            final boolean signFocus = info.hiveView == v && hasFocus;
            final boolean followFocus = info.rootLayout == v && hasFocus;

            updateFollowButton(followFocus);
            binding.sideView.overlayView.setVisibility(followFocus || signFocus ? View.INVISIBLE : View.VISIBLE);

            // Every focusable child is checked again rather than trusting hasFocus, because this
            // callback fires for both the view losing focus and the view gaining it.
            boolean childFocused =
                    binding.button.isFocused() || binding.centerTopHive.isFocused() || binding.sideView.hiveView.isFocused() || binding.sideView.rootLayout.isFocused() || binding.centreHive.isFocused();

            if (childFocused == focused)
                return;
            // Stored before the callback so a nested focus change raised from onFocusChange
            // compares against the new value.
            focused = childFocused;
            onFocusChange(v, childFocused);
        }

        /**
         * The parameter is whether the follow control has focus: its background shows only then.
         * Redrawing without focus cancels a pending follow. Label text and icon follow the
         * followed flag.
         */
        public void updateFollowButton(boolean forceUpdate) {
            boolean focus = forceUpdate;
            if (!focus && followPending) {
                followPending = false;
            }
            binding.sideView.backgroundImage.setVisibility(focus ? View.VISIBLE : View.INVISIBLE);
            boolean followed = this.followed;

            binding.sideView.labelText.setTextColor(DrawableGetter.getColor(ResourceIds.followTextColor));

            binding.sideView.labelText.setText(followed ? R.string.followedLabel : R.string.followLabel);
            int logoId = followed ? R.drawable.followedIcon : R.drawable.followIcon;
            binding.sideView.iconImage.setImageResource(logoId);
        }

        /**
         * Redraws only on a real change. It passes the follow layout's current focus, so the
         * highlighted background survives the redraw.
         */
        public void updateFollowState(boolean isFollowed) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("YoungMVPlayerListAdapter", "updateFollowDataState:" + isFollowed + ",mIsFollowed:" + followed);
            }
            if (isFollowed != followed) {
                followed = isFollowed;
                updateFollowButton(isFollowFocused());
            }
        }

        /**
         * Posted one second after the row gains focus. MARQUEE ellipsis plus selected makes the
         * TextView start scrolling. The null check covers a run after binding has been cleared.
         */
        private Runnable marqueeRunnable = new Runnable() {
            @Override
            public void run() {
                if (binding == null)
                    return;
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i("YoungMVPlayerListAdapter", "MarqueeRunnable " + binding.marqueeText.isSelected() + " " +
                            binding.marqueeText.getEllipsize() + " " + binding.marqueeText);
                }
                binding.marqueeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                binding.marqueeText.setSelected(true);
            }
        };

        /**
         * Delivered on the main thread. Events apply only when their subtitle matches this
         * holder's non-empty pgcId, and the title picks one of four outcomes. Add success marks
         * the row followed and shows a tip. Delete success shows a tip and then clears the flag.
         * The two failures only show a tip.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onFollowEvent(TitlePair event) {
            if (event != null && !TextUtils.isEmpty(event.subtitle) && TextUtils.equals(event.subtitle, pgcId)) {
                if (TextUtils.equals(event.title, "FOLLOW_CLOUD_ADD_SUCCESS")) {
                    updateFollowState(true);
                    TipsToastManager.getInstance().showTextWithWidth(ApplicationConfig.getAppContext().getString(R.string.followSuccessTip), AutoDesignUtils.designpx2px(100.0f));
                } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_ADD_FAIL")) {
                    TipsToastManager.getInstance().showTextWithWidth(ApplicationConfig.getAppContext().getString(R.string.followFailTip), AutoDesignUtils.designpx2px(100.0f));
                } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_DELETE_SUCCESS")) {
                    TipsToastManager.getInstance().showTextWithWidth(ApplicationConfig.getAppContext().getString(R.string.unfollowSuccessTip), AutoDesignUtils.designpx2px(100.0f));
                    updateFollowState(false);
                } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_DELETE_FAIL")) {
                    TipsToastManager.getInstance().showTextWithWidth(ApplicationConfig.getAppContext().getString(R.string.unfollowFailTip), AutoDesignUtils.designpx2px(100.0f));
                }
            }
        }

        /**
         * Runs a pending follow once the user is logged in, then reads the follow state again for
         * pgcId, whatever the event carries.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onFollowUpdateEvent(PassThroughTwentySeven event) {
            if (UserAccountInfoServer.getInstance().getUserInfo().isLogin() && followPending) {
                followPending = false;
                doFollow();
            }

            boolean isFollowed = DetailPageUtils.isFollowingPgc(pgcId);
            updateFollowState(isFollowed);
        }

        public void registerEventBus() {
            // greenrobot EventBus rejects a second registration of the same subscriber. The check
            // lets the attach callback run more than once without error.
            if (!InterfaceTools.getEventBus().isRegistered(this)) {
                TVCommonLog.i("YoungMVPlayerListAdapter", "registerEventBus " + pgcId);
                InterfaceTools.getEventBus().register(this);
            }
        }

        public void unregisterEventBus() {
            TVCommonLog.i("YoungMVPlayerListAdapter", "unregisterEventBus " + pgcId);
            InterfaceTools.getEventBus().unregister(this);
        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER){
                v.requestFocus();
            }
            return true;
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {

            // Only key-down is handled. UP on row 0 reports the top edge with true, and DOWN on
            // the last row reports the bottom edge with false. Returning false lets normal focus
            // search handle the key as well.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP: {

                        if (position == 0) {
                            FocusCallback listener = edgeListener;
                            if (listener != null) {
                                listener.onFocusChanged(playlist.getTitle(), true);
                            }
                        }

                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_DOWN: {

                        if (position == playlist.getItems().size() - 1) {
                            FocusCallback listener = edgeListener;
                            if (listener != null) {
                                listener.onFocusChanged(playlist.getTitle(), false);
                            }
                        }
                        break;

                    }
                }
            }
            return false;
        }
    }

    // Centres the default icon on a blank poster-sized bitmap
    private void loadDefaultImage() {
        // Draws the icon at ((W - w) / 2, (H - h) / 2) on a canvas of 1074×604 design px. If that
        // canvas converts to 1074×604 px and the icon is 200×100, the icon lands at (437, 252).
        // Only the composed bitmap is kept, so the source icon is recycled. A read failure is
        // logged and leaves defaultImage null. The stream is closed in finally either way.
        InputStream ins = null;
        try {
            ins = context.getAssets().open("default_image_icon.png");
            if (ins != null) {
                BitmapDrawable drawable = (BitmapDrawable) Drawable.createFromStream(ins, "");
                int draw_width = AutoDesignUtils.designpx2px(1074.0f);
                int draw_height = AutoDesignUtils.designpx2px(604.0f);
                Bitmap resultBitmap = Bitmap.createBitmap(draw_width, draw_height, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(resultBitmap);
                Paint paint = new Paint(
                        Paint.ANTI_ALIAS_FLAG);

                Bitmap defaultIcon = drawable.getBitmap();
                canvas.drawBitmap(defaultIcon, (draw_width - defaultIcon.getWidth()) / 2,
                        (draw_height - defaultIcon.getHeight()) / 2, paint);
                BitmapDrawable target_drawable = new BitmapDrawable(resultBitmap);
                defaultImage = target_drawable;
                recycleBitmap(defaultIcon);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Sends action 1 with cover_id set to the item's report id. context must be an Activity for
     * the cast. The click report is built and sent on the computation thread, off the main thread.
     */
    private void onWatchAllClick(final VideoItem2 item, View v){
        EventCollector.getInstance().onViewClicked(v);
        ActionValueMap map = new ActionValueMap();
        map.put("cover_id", item.getReportId());
        TvVideoUtils.setReleasePlayerPolicy(context);
        FrameManager.getInstance().startAction((Activity) context, 1, map);
        ThreadPoolUtils.getComputationThreadPublicHandler().post(new Runnable() {
            @Override
            public void run() {
                ReportInfo positive = buildReportInfo("positive", item);
                HotNewsReporter.reportButtonClick("positive", reportPageId,
                        playlist, positive, item.getVid());

            }
        });
    }
    /**
     * Returns false when the holder or item is null or the report id is empty, and
     * onBindViewHolder then hides the button. On success it sets the title, background and icons,
     * and tags the button for reporting at position "1".
     */
    private boolean bindWatchAll(PlayerItemHolder holder, final VideoItem2 videoItem2){
        if (holder == null || videoItem2 == null) {
            return false;
        }
        final VideoItem2 item = videoItem2;
        if (TextUtils.isEmpty(item.getReportId())){
            return false;
        }

        holder.watchAllComponent.setTitle(context.getString(R.string.watchAllTitle));
        holder.watchAllComponent.setBackground(DrawableGetter.getDrawable(R.drawable.buttonBackground));
        holder.watchAllComponent.setIcon(DrawableGetter.getDrawable(R.drawable.watchAllIcon));
        holder.watchAllComponent.setIconHighlight(DrawableGetter.getDrawable(R.drawable.watchAllIconFocused));

        HotNewsReporter.setDtReport(holder.binding.centreHive,
                HotNewsReporter.withEventInfo(item.extraParams, "watch_all",
                        "bxbk_poster_list", String.valueOf(1)));
        holder.binding.centreHive.setOnClickListener(view-> onWatchAllClick(item, view));
        return true;
    }
    /**
     * Static because the holder is passed in explicitly. It records the click and then hands it to
     * the holder.
     */
    private static void onHolderClick(PlayerItemHolder holder, VideoItem2 item,View v) {
        EventCollector.getInstance().onViewClicked(v);
        holder.dispatchItemClick(item,v);
    }

    /**
     * item must be non-null, since its extraParams feed the report tag at position "98". The click
     * is routed through onHolderClick to itemListener.
     */
    private void bindFullscreen(PlayerItemHolder holder, VideoItem2 videoItem2){
        if (holder == null) {
            return;
        }

        final VideoItem2 item = videoItem2;

        holder.fullscreenComponent.setTitle(context.getString(R.string.fullscreenTitle));
        holder.fullscreenComponent.setBackground(DrawableGetter.getDrawable(R.drawable.buttonBackground));
        holder.fullscreenComponent.setIcon(DrawableGetter.getDrawable(R.drawable.fullscreenIcon));
        holder.fullscreenComponent.setIconHighlight(DrawableGetter.getDrawable(R.drawable.fullscreenIconFocused));

        HotNewsReporter.setDtReport(holder.binding.centerTopHive,
                HotNewsReporter.withEventInfo(item.extraParams, "fullscreen",
                        "bxbk_poster_list", String.valueOf(98)));
        holder.binding.centerTopHive.setOnClickListener(view->onHolderClick(holder,item,view));
    }
    /**
     * Always returns a ReportInfo with a non-null map. pgc_id is added only when the item has an
     * action title, a jump URL, an action with id > 0 and non-null arguments. "subscribe" adds the
     * follow status for that pgc_id, and "comment" adds the like status only for click action id
     * 100. Any other key, such as the "positive" used by onWatchAllClick, can add only pgc_id.
     */
    public ReportInfo buildReportInfo(String reportKey, VideoItem2 item) {
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.reportData = new HashMap<>();
        if (item == null) {
            return reportInfo;
        }
        String pgc_id = "";
        if (!TextUtils.isEmpty(item.getActionTitle()) && !TextUtils.isEmpty(item.getJumpUrl()) && item.getAction() != null && item.getAction().actionId > 0 && item.getAction().actionArgs != null) {
            Value pgcValue = item.getAction().actionArgs.get("pgc_id");
            if (pgcValue != null) {
                pgc_id = pgcValue.strVal;
            }
            reportInfo.reportData.put("pgc_id", pgc_id);
        }
        if (TextUtils.equals("subscribe", reportKey)) {
            PgcInfo pgcInfo = FollowManageProxy.getInstance().getPgcRecordByPgcId(pgc_id);
            boolean isFollow = false;
            if (pgcInfo != null && !TextUtils.isEmpty(pgcInfo.pgc_id)) {
                isFollow = true;
            }
            if (isFollow) {
                reportInfo.reportData.put("subscribe_btn_status", "subscribed");
            } else {
                reportInfo.reportData.put("subscribe_btn_status", "subscribe");
            }
        } else if (TextUtils.equals("comment", reportKey) && item.getClickAction() != null && item.getClickAction().actionId == 100) {
            if (LikeManagerProxy.getInstance().isLiked(item.getVid())) {
                reportInfo.reportData.put("comment_btn_status", "commented");
            } else {
                reportInfo.reportData.put("comment_btn_status", "comment");
            }

        }
        return reportInfo;
    }
    private void recycleBitmap(Bitmap bm) {
        // Skips null and already-recycled bitmaps, so calling it twice is harmless.
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
    }

    /**
     * Passes the selection to the holder, then points focusedHolder at the selected row or clears
     * it if that holder is now unselected.
     */
    private void setHolderSelected(PlayerItemHolder holder, boolean selected) {
        holder.onSelectedChanged(selected);

        if (selected) {
            focusedHolder = holder;
        } else if (focusedHolder == holder) {
            focusedHolder = null;
        }
    }
    /**
     * Makes item flags match the selected index. Example: index moves from 2 to 4 while item 2 is
     * flagged. Item 4 is set and row 4 notified, then item 2 is cleared and row 2 notified. The
     * selected row is notified even if already flagged, and an index outside the list only clears
     * flags.
     */
    private void refreshSelection() {
        if (playlist == null) {
            return;
        }

        List<VideoItem2> items = playlist.getItems();
        if (items == null || items.isEmpty()) {
            return;
        }

        int selectedItem = playlist.getSelectedIndex();

        for (int i = 0; i < items.size(); i++) {
            final VideoItem2 item = items.get(i);
            if (selectedItem == i) {
                item.setSelected(true);
                // notifyItemChanged rebinds the row in onBindViewHolder, so its shown state follows
                // the current item.
                notifyItemChanged(selectedItem);
            } else if (item.isSelected()) {
                item.setSelected(false);
                notifyItemChanged(i);
            }
        }
    }

}
